/*
 * Its run() method chooses between two uploads by whether the markup file exists, and stores the
 * outcome in the public sent field for the caller to read after run returns. With a markup file,
 * it builds the multipart body by hand using FormPost's boundary, line end and writeHeader
 * helpers: the six text fields first, then the file part, then the closing boundary. run blocks on
 * network I/O, so it belongs on a worker thread.
 */
package com.velnevio.mdanderson2013.utils;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one slide's notes, bookmark and markup PNG file to Constants.NOTES_PUSH as a
 * multipart/form-data POST, in the same form as Uploader.postFile. Without a markup file, the
 * slide goes up by Uploader.postFile, which draws the PNG from the slide's Coords rows (where
 * SlideShowActivity keeps a drawing), so a manual sync keeps the drawing.
 */
public class FileUploader implements Runnable {

	/**
	 * These are set only by the constructor; run reads them and never changes them.
	 */
	String accountKey = null;
	SlideData sd = null;
	String markupPath = null;
	/** Whether the server took the slide; set by run. */
	public boolean sent = false;

	public FileUploader(String accountKey, SlideData sd, String markupPath) {
		this.accountKey = accountKey;
		this.sd = sd;
		this.markupPath = markupPath;
	}

	@Override
	public void run() {
		// markupPath must not be null, because new File(null) throws a NullPointerException before
		// anything is sent.
		File markup = new File(markupPath);
		if (!markup.exists()) {
			DatabaseHelper helper = DatabaseHelper.getHelper(EventScribeApplication.getInstance());
			// The fallback opens its own helper, closes it afterwards, and its result becomes
			// sent.
			sent = Uploader.postFile(helper, ImageLoader.getInstance(), accountKey, sd);
			helper.close();
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constants.NOTES_PUSH).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + FormPost.boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(FormPost.lineEnd + "--" + FormPost.boundary + FormPost.lineEnd);
			FormPost.writeHeader(dos, "accountKey", accountKey);
			FormPost.writeHeader(dos, "eventID", sd.getEventID());
			FormPost.writeHeader(dos, "presentationID", sd.getPresentationID());
			FormPost.writeHeader(dos, "presentationSlideNumber", sd.getSlideNum());
			FormPost.writeHeader(dos, "presentationSlideNotes", sd.getNotes() == null ? "" : sd.getNotes());
			// Null notes go up as empty text and a null bookmark as "0", so no field ever carries
			// the text "null".
			FormPost.writeHeader(dos, "presentationSlideBookmark", sd.getBookmarked() == null ? "0" : sd.getBookmarked());

			// The file part comes after the last text field under the name UploadSlot1, with a
			// fixed file name whatever markupPath is.
			dos.writeBytes("Content-Disposition: form-data; name=\"UploadSlot1\"; filename=\"zzz.png\"" + FormPost.lineEnd);
			dos.writeBytes("Content-Type: application/octet-stream" + FormPost.lineEnd);
			dos.writeBytes(FormPost.lineEnd);
			InputStream in = new FileInputStream(markup);
			// Copies the PNG in 8 KB chunks, so the whole file is never held in memory.
			byte[] buffer = new byte[8 * 1024];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) > 0) {
				dos.write(buffer, 0, bytesRead);
			}
			in.close();
			dos.writeBytes(FormPost.lineEnd);
			// The boundary with two hyphens on each side marks the end of the multipart body; the
			// server sees no end of the form without it.
			dos.writeBytes(FormPost.twoHyphens + FormPost.boundary + FormPost.twoHyphens + FormPost.lineEnd);
			dos.flush();

			// Reading the response sends the request; the body is not used.
			InputStream is = conn.getInputStream();
			while (is.read() != -1) {
			}
			is.close();
			dos.close();
			// Set only after the response has been read without an exception;
			// HttpURLConnection.getInputStream throws for a status of 400 or above, so an error
			// status leaves sent false.
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
