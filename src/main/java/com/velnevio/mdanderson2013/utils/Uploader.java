/*
 * Sends one slide's notes, bookmark flag and drawn strokes to Constants.NOTES_PUSH as a
 * multipart/form-data POST. postFile writes each text field with writeHeader, then a file part
 * whose body is a PNG drawn from the slide's Coords rows, which it loads with ORMLite together
 * with the PresentationData holding the slide size. The static lineEnd, twoHyphens and boundary
 * strings are shared by the Content-Type header and every delimiter in the body, so they must stay
 * consistent. The result is true once the server's response has been read in full, and false on
 * any exception.
 */
package com.velnevio.mdanderson2013.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

public class Uploader {

	static String lineEnd = "\r\n";
	static String twoHyphens = "--";
	static String boundary = "14737809831466499882746641449";

	
	
	/**
	 * Each call writes one part and then the next delimiter. This means a delimiter must already
	 * be on the stream before the first call, and after the last call the stream is ready for the
	 * next part's headers.
	 */
	private static void writeHeader(DataOutputStream dos, String key, String value) throws IOException {
		dos.writeBytes("Content-Disposition: form-data; name=\""+key+"\"" + lineEnd);
		dos.writeBytes(lineEnd);
		// the value goes out as UTF-8: writeBytes would keep only the low byte of each char
		dos.write(value.getBytes("UTF-8"));
		dos.writeBytes(lineEnd + "--" + boundary + lineEnd);
	}
	
	public static boolean postFile(DatabaseHelper db, ImageLoader imageLoader, String accountKey, SlideData sd) {
		try {
		
		URL connectURL;
		
			connectURL = new URL(Constants.NOTES_PUSH);
			
			//start compiling header info now:
			String e = sd.getEventID();
			String pr =sd.getPresentationID();
			String psn = sd.getSlideNum();
			String psnoa = sd.getNotes();
			String psb = sd.getBookmarked();
			
			int bytesRead, bytesAvailable, bufferSize;
			byte[] buffer;
			int maxBufferSize = 8 * 1024;
			
			HttpURLConnection conn = (HttpURLConnection)connectURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			
			
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// A CRLF before the first delimiter is allowed by the multipart format, where it
			// counts as part of the preamble.
			dos.writeBytes(lineEnd + "--" + boundary + lineEnd);
			
			//Headers
			writeHeader(dos, "accountKey", accountKey);
			
			writeHeader(dos, "eventID", e);
			

			writeHeader(dos, "presentationID", pr);
			
			writeHeader(dos, "presentationSlideNumber", psn);
			
			// Null notes are sent as an empty field and a null bookmark as "0", so every field is
			// always present in the request.
			if (psnoa == null) {
				writeHeader(dos, "presentationSlideNotes", "");
			}else{
				writeHeader(dos, "presentationSlideNotes", psnoa);
			}
			if (psb != null) {
				writeHeader(dos, "presentationSlideBookmark", psb);
			}
			else{
				writeHeader(dos, "presentationSlideBookmark", "0");
			}
			// End Headers
			
			dos.writeBytes("Content-Disposition: form-data; name=\"UploadSlot1\"; filename=\"zzz.png\"" + lineEnd);
			
			dos.writeBytes("Content-Type: application/octet-stream" + lineEnd);
			dos.writeBytes(lineEnd);
			
			
			// If there are no strokes, or the query failed and returned null, the file part goes
			// out with an empty body.
			List<Coords> coords = getSlideCoords(sd, db);
			
			if (coords != null && coords.size() > 0) {
				Bitmap newbm;
				ByteArrayOutputStream bos = null;
				InputStream in = null;

				try {
					PresentationData pd = getPresentationData(sd.getPresentationID(), db);
					
					// This throws if the slide number is not numeric or no presentation row
					// exists. The inner catch logs the error and the request still finishes with
					// whatever was written so far.
					BitmapFactory.Options dims = pd.getSlideDims(imageLoader, Integer.valueOf(sd.getSlideNum()));
					newbm = Bitmap.createBitmap(dims.outWidth, dims.outHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(newbm);
					
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					
					// Slides taller than 800 px are drawn with a scale factor of 2 and then
					// resized to exactly 800x600. For example, 1600x1200 dims use factor 2 and end
					// up at 800x600, while a 1024x768 slide keeps factor 1 and its own size.
					boolean reduceSize = (dims.outHeight > 800);
					int scaleFactor = (reduceSize ? 2 : 1);
					Painter.drawCoords(canvas, coords, scaleFactor);
					
					canvas.save();
					if (reduceSize)
						newbm = Bitmap.createScaledBitmap(newbm, 800, 600, true);
					
					bos = new ByteArrayOutputStream();
					newbm.compress(Bitmap.CompressFormat.PNG, 90, bos);
					in = new ByteArrayInputStream(bos.toByteArray());

					// For a ByteArrayInputStream, available() is the number of bytes left, so the
					// data is copied in chunks of up to 8 KB. A 20,000-byte PNG goes out as 8192,
					// 8192 and 3616 bytes; after that bufferSize is 0, read returns 0 and the loop
					// stops.
					bytesAvailable = in.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					buffer = new byte[bufferSize];
					bytesRead = in.read(buffer, 0, bufferSize);
					while (bytesRead > 0) {
						dos.write(buffer, 0, bufferSize);
						bytesAvailable = in.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = in.read(buffer, 0, bufferSize);
					}
					in.close();
					

				}
				catch(Exception e2) {
					e2.printStackTrace();
				} 
				finally {
					if (bos != null) {
						try {bos.flush(); bos.close(); } catch (Exception e2) { /* ignored */ }
					}
					if (in != null) {
						try { in.close(); } catch (Exception e2) { /* ignored */ }
					}
					
				}
			}
			
			
			// The CRLF ends the file data, and "--boundary--" closes the multipart body.
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


			dos.flush();
			
			// getInputStream sends the request and waits for the reply. For HTTP error statuses it
			// throws an IOException, which makes the method return false.
			InputStream is = conn.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while((ch=is.read()) != -1)
				b.append((char)ch);
			b.toString();
			
			dos.close();
			
			return true;
			
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Loads the strokes stored for this slide in ascending id order. It returns null if the query
	 * throws.
	 */
	private static List<Coords> getSlideCoords(SlideData sd, DatabaseHelper db) {
		

		List<Coords> data = null;
		
		Dao<Coords,Integer> coordsDao = db.getCoordsDao();
		try {
			QueryBuilder<Coords,Integer> qb = coordsDao.queryBuilder();
			qb.where().eq("slideData_id", sd.getId());
			qb.orderBy("id", true);
			PreparedQuery<Coords> q = qb.prepare();
			data = coordsDao.query(q);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * ORMLite's queryForId returns null when no row has this id. The caller does not check for
	 * that, so the null reaches its inner catch.
	 */
	private static PresentationData getPresentationData (String presentationID, DatabaseHelper db) throws SQLException {
		Dao<PresentationData,String> presentationDao = db.getPresentationDataDao();
		return presentationDao.queryForId(presentationID);
	}
}
