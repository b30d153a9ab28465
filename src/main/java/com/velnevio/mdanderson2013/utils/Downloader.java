/*
 * Fetches conference data over HTTP and hands it to SAX content handlers, which store it. It also
 * has small helpers that post slide notes, test connectivity, read short text or JSON replies and
 * save files. Most download methods fill a Constants format string with ids read from
 * SharedPreferences, pass the URL to processXML, and return the handler's getSuccess flag.
 * processXML chooses HttpURLConnection or the Apache client based on UIUtils.hasGingerbread. Three
 * static flags record whether event, config and exhibitor data were loaded in this process, so
 * later calls to the synchronized download methods skip the network unless shouldFetch is set.
 */
package com.velnevio.mdanderson2013.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.velnevio.mdanderson2013.handler.AccountHandler;
import com.velnevio.mdanderson2013.handler.AppUserHandler;
import com.velnevio.mdanderson2013.handler.AttendeeHandler;
import com.velnevio.mdanderson2013.handler.ConfigInfoHandler;
import com.velnevio.mdanderson2013.handler.EventInfoHandler;
import com.velnevio.mdanderson2013.handler.ExhibitorHandler;
import com.velnevio.mdanderson2013.handler.MessagesHandler;
import com.velnevio.mdanderson2013.handler.PosterHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Downloader {
	static boolean useDownload2 = false;
	/**
	 * These flags are set to true only after a fully successful download, and this class never
	 * sets them back to false. Once one is true, its download method returns true without fetching
	 * unless the caller passes shouldFetch.
	 */
	static boolean eventDownloaded = false;
	static boolean configInfoDownloaded = false;
	static boolean exhibitorDownloaded = false;

	/**
	 * Synchronized on the class, so two callers cannot run the three event feeds at the same time.
	 * They also cannot overlap with the other synchronized downloads here.
	 */
	public synchronized static boolean downloadEvent(SharedPreferences sp,
			Context c, boolean shouldFetch) {

		// When data is already loaded and no refetch is asked for, the method skips everything and
		// falls through to return true.
		if (shouldFetch || !eventDownloaded) {
			// A null preferences object or context returns false before any request is made.
			if (sp != null && c != null) {

				try {

					boolean downloadedSchedule = false;
					boolean downloadedPresenters = false;
					boolean downloadedPresentations = false;
					// One EventInfoHandler parses all three feeds. Its success flag is read
					// straight after each parse, before the next feed can change it.
					EventInfoHandler eventInfoHandler = new EventInfoHandler(c);

					// Missing EventId or ClientId preferences become empty strings in the URL
					// rather than causing an error.
					processXML(String.format(Constants.DOCKING_SCHEDULE,
							sp.getString("EventId", ""),
							sp.getString("ClientId", "")), eventInfoHandler);

					downloadedSchedule = eventInfoHandler.getSuccess();

					processXML(String.format(Constants.DOCKING_PRESENTERS,
							sp.getString("EventId", ""),
							sp.getString("ClientId", "")), eventInfoHandler);

					downloadedPresenters = eventInfoHandler.getSuccess();

					// Unlike the other two feeds, the presentations URL also takes the AccountId.
					processXML(String.format(Constants.DOCKING_PRESENTATIONS,
							sp.getString("EventId", ""),
							sp.getString("ClientId", ""),
							sp.getString("AccountId", "")), eventInfoHandler);

					downloadedPresentations = eventInfoHandler.getSuccess();

					// All three feeds must succeed. If any one fails, the flag keeps its old value
					// and the method returns false, even when the other feeds were already stored
					// by the handler.
					if (downloadedSchedule && downloadedPresenters
							&& downloadedPresentations) {
						eventDownloaded = true;
					} else {
						return false;
					}

				} catch (Exception e) {
					// Any exception, whether network, parse or handler, is swallowed and reported
					// only as false.
					return false;
				}

			} else {
				return false;
			}
		}

		return true;

	}

	public static boolean getEventDownloaded() {
		return eventDownloaded;
	}

	/**
	 * Parses on the calling thread, and results arrive only through the handler's callbacks.
	 * Network and parse exceptions propagate to the caller, which decides how to report them.
	 */
	public static void processXML(String url, DefaultHandler dh)
			throws IOException, ParserConfigurationException, SAXException {

		// Gingerbread and newer use HttpURLConnection; older platforms fall back
		// to the Apache client.
		if (UIUtils.hasGingerbread()) {
            URL myUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) myUrl
                    .openConnection();            

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // External entities are turned off before the handler is attached, so this must stay
            // ahead of parse.
            disableExternalEntities(xr);
            xr.setContentHandler(dh);
            try {
                xr.parse(new InputSource(urlConnection.getInputStream()));
            } finally {
                // The connection is released whether parsing succeeds or throws.
                urlConnection.disconnect();
            }
        } else {

            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = client.execute(httpget);

            HttpEntity responseEntity = response.getEntity();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            disableExternalEntities(xr);
            xr.setContentHandler(dh);
            try {
                // retrieveInputStream sets the encoding to utf-8 explicitly, whatever the response
                // headers declare.
                xr.parse(retrieveInputStream(responseEntity));
            } finally {
                // Shutting down the connection manager frees this one-off client's connections on
                // both success and failure.
                client.getConnectionManager().shutdown();
            }
        }
	}

	// Keeps downloaded XML from resolving external entities.
	private static void disableExternalEntities(XMLReader xr) {
		try {
			// All three setFeature calls share one try. If the parser rejects the first feature,
			// the other two are skipped as well.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setFeature("http://xml.org/sax/features/namespaces", true);
		} catch (SAXException e) {
			// parser does not support these features
		}
	}

	// GET EVENT //
	public static boolean downloadEventTurbo(SharedPreferences sp, Context c) {
		// A single combined feed replaces the three calls in downloadEvent. This method neither
		// checks nor sets eventDownloaded and is not synchronized.
		try {

			EventInfoHandler eventInfoHandler = new EventInfoHandler(c);

			processXML(String.format(Constants.TURBO_DOCKING4,
					sp.getString("EventId", ""), sp.getString("ClientId", "")),
					eventInfoHandler);

			// The result is whatever the handler reports after parsing. An exception instead goes
			// to Constants.handleException and returns false.
			return eventInfoHandler.getSuccess();
		} catch (Exception e) {
			Constants.handleException(e);
			e.printStackTrace();
			return false;
		}
	}

	public static boolean downloadPosterInfo(SharedPreferences sp, Context c) {
		try {
			// Posters use their own posterEventID and posterClientID preferences, both defaulting
			// to "-1" when absent.
			PosterHandler posterHandler = new PosterHandler(c);
			// Docks posters
			processXML(String.format(Constants.POSTER_DOCKING,
					sp.getString("posterEventID", "-1"),
					sp.getString("posterClientID", "-1")), posterHandler);

			return posterHandler.getSuccess();
		} catch (Exception e) {
			Constants.handleException(e);
			return false;
		}
	}

	public static boolean downloadAttendeeInfo(SharedPreferences sp, Context c) {
		try {
			AttendeeHandler attendeeHandler = new AttendeeHandler(c);
			
			// Only the event id goes into this URL, with a fixed fallback id when none is stored.
			processXML(String.format(Constants.ATTENDEE_DOCKING,
					sp.getString("EventId", "824")), attendeeHandler);

			return attendeeHandler.getSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			Constants.handleException(e);
			return false;
		}
	}

	/**
	 * Downloads exhibitor data unless it was already downloaded and no
	 * refetch is requested.
	 */
	public synchronized static boolean downloadExhibitorData(SharedPreferences sp,
			Context c, boolean shouldFetch) {
		// sp is not checked for null here. A null sp throws inside the try below when the URL is
		// built, so the method returns false.
		if (shouldFetch || !exhibitorDownloaded) {
			ExhibitorHandler exhibitorHandler = new ExhibitorHandler(c);	
			
			try {
				processXML(String.format(Constants.EXHIBITOR_DOCKING,
						sp.getString("EventId", ""),
						sp.getString("ClientId", "")), exhibitorHandler);

			} catch (Exception e) {
				return false;
			}

			// The flag is set only when the handler reports success. A parse that finishes but
			// yields no success leaves it unchanged.
			if (exhibitorHandler.getSuccess()) {
				exhibitorDownloaded = true;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public static boolean getExhibitorDownloaded() {
		return exhibitorDownloaded;
	}

	/**
	 * Returns null when the entity's content cannot be opened, after reporting the error through
	 * Constants.handleException.
	 */
	private static InputSource retrieveInputStream(HttpEntity httpEntity) {
		InputSource insrc = null;
		try {
			insrc = new InputSource(httpEntity.getContent());
			insrc.setEncoding("utf-8");
		} catch (Exception e) {
			Constants.handleException(e);
		}
		return insrc;
	}

	// GET BACKUP EVENT //
	public static boolean downloadEventBackup(SharedPreferences sp, Context c) {
		// Always uses the Apache client and the backup URL, whatever the platform version, so it
		// does not go through processXML.
		DefaultHttpClient client = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(String.format(Constants.BACKUP_DOCKING3,
				sp.getString("EventId", ""), sp.getString("ClientId", "")));

		try {
			HttpResponse response = client.execute(httpget);

			HttpEntity responseEntity = response.getEntity();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp2 = spf.newSAXParser();
			XMLReader xr = sp2.getXMLReader();
			disableExternalEntities(xr);
			EventInfoHandler eventInfoHandler = new EventInfoHandler(c);
			xr.setContentHandler(eventInfoHandler);
			// Parsing follows the same steps as processXML's older-platform branch: external
			// entities off, then the handler attached.
			xr.parse(retrieveInputStream(responseEntity));

			return eventInfoHandler.getSuccess();
		} catch (Exception e) {
			Constants.handleException(e);
			return false;
		}
	}

	// END BACKUP SCHEDULE DOWNLOAD //

	// POST NOTES //
	public static void postSlideNotes(String accountKey, String eventID,
			String presentationID, String presentationSlideNumber,
			String presentationSlideNotes, boolean presentationSlideBookmark,
			Bitmap bmp) {
		// Gives no result to the caller. Failures are only passed to Constants.handleException,
		// and the response is never read or checked.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Constants.NOTES_PUSH);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("accountKey", accountKey));
			nameValuePairs.add(new BasicNameValuePair("eventID", eventID));
			nameValuePairs.add(new BasicNameValuePair("presentationID",
					presentationID));
			nameValuePairs.add(new BasicNameValuePair(
					"presentationSlideNumber", presentationSlideNumber));
			nameValuePairs.add(new BasicNameValuePair("presentationSlideNotes",
					presentationSlideNotes));

			// The server receives the bookmark flag as the string "1" or "0".
			if (presentationSlideBookmark == true) {
				nameValuePairs.add(new BasicNameValuePair(
						"presentationSlideBookmark", "1"));
			} else {
				nameValuePairs.add(new BasicNameValuePair(
						"presentationSlideBookmark", "0"));
			}

			// The form body is encoded as UTF-8 so that non-ASCII note text survives.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			
			  HttpResponse response = httpclient.execute(httppost);
			  response.getAllHeaders();
			  
		} catch (Exception e) {
			Constants.handleException(e);
		}
	}

	// END POST NOTES //
	public static boolean checkInternet() {

		// True only when the check URL's whole body equals the fixed token used in checkMclippert.
		return checkMclippert(Constants.CONNECTION_CHECK);
	}

	public static boolean checkBackupInternet() {
		// Same test as checkInternet, against the backup check URL.
		return checkMclippert(Constants.BACKUP_CONNECTION_CHECK);
	}

	public static boolean retrievePassword(String email, String EventId) {
		// The URL builder takes the event id first and the email second. The call succeeds only if
		// the server replies with exactly "1".
		return checkSuccess(Constants.getRetrievePasswordURL(EventId, email),
				"1");
	}

	public static boolean launchEmailSummary(String YourAccessKey,
			String EventId, String ClientID) {

		// Arguments fill the format in the order access key, event id, client id. Success again
		// means a body of exactly "1".
		return checkSuccess(String.format(Constants.EMAIL_SUMMARY,
				YourAccessKey, EventId, ClientID), "1");
	}

	public static synchronized boolean downloadConfigInfo(SharedPreferences sp,
			Context c, boolean shouldFetch) {

		// Returns true at once when config is already loaded and no refetch is asked for.
		if (shouldFetch || !configInfoDownloaded) {
			if (sp != null && c != null) {

				ConfigInfoHandler configInfoHandler = new ConfigInfoHandler(c);
				
				try {

					// Docks EventInfo
					processXML(String.format(Constants.EVENT_INFO_2013,
							sp.getString("EventId", ""),
							sp.getString("ClientId", ""),
							sp.getString("AccountId", "")), configInfoHandler);

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				// The flag is set only when the handler reports success. A thrown exception
				// returns false before this point.
				if (configInfoHandler.getSuccess()) {
					configInfoDownloaded = true;
					return true;
				} else {
					return false;
				}

			}
		} else {
			return true;
		}

		// Reached only when sp or c is null, so no request was made.
		return false;
	}

	public static boolean getConfigInfoDownloaded() {
		return configInfoDownloaded;
	}

	/**
	 * Returns null on any failure. A read error leaves json empty, which JSONObject rejects, and a
	 * parse error is logged under the "JSON Parser" tag.
	 */
	public static JSONObject getJSONFromUrl(String url) {

		JSONObject jObj = null;
		String json = "";

		try {

			URLConnection ucon = new URL(url).openConnection();
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);

			ByteArrayBuffer baf = new ByteArrayBuffer(300);

			int current = 0;
			// Reads the response one byte at a time through the 8192-byte buffer. ByteArrayBuffer
			// grows past its starting 300 bytes as needed.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			// The bytes are decoded with the platform default charset.
			json = new String(baf.toByteArray());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {

			jObj = new JSONObject(json);

		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return jObj;

	}

	/**
	 * Returns the shortening service's raw text reply for shareUrl, or null on any failure.
	 * shareUrl is percent-encoded into the query string.
	 */
	public static String getBitly(String shareUrl) {
		InputStream is = null;

		try {

			String bitlyapi = "http://api.bit.ly/v3/shorten?login=example_user&apiKey=YOUR_BITLY_API_KEY&uri="
					+ URLEncoder.encode(shareUrl) + "&format=txt";
			URL url = new URL(bitlyapi);
			URLConnection ucon = url.openConnection();
			is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);

			ByteArrayBuffer baf = new ByteArrayBuffer(300);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			return new String(baf.toByteArray());

		} catch (Exception e) {
			Constants.handleException(e);
			return null;
		} finally {
			if (is != null) {
				try {
					// Closes the stream on every path, including the one that returns null.
					is.close();
				} catch (Exception e) {
					Constants.handleException(e);
				}
			}
		}

	}

	/**
	 * Returns the raw reply body for the given account, or null on any failure. Both connect and
	 * read time out after 5000 ms.
	 */
	public static String downloadNames(String accountID) {
		InputStream is = null;
		try {

			URL url = new URL(String.format(
					"http://www.eventhost.example/app/accounts/AccountFix.asp?AccountID=%s", accountID));
			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(5000);
			ucon.setReadTimeout(5000);
			is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);

			ByteArrayBuffer baf = new ByteArrayBuffer(300);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			return new String(baf.toByteArray());

		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Parses the reply to a login URL into the given AccountHandler. Exceptions reach the caller,
	 * who reads the outcome from the handler.
	 */
	public static void loginAttempt(String postUrl, AccountHandler accountHandler) throws Exception {
		processXML(postUrl, accountHandler);
	}
	
	/**
	 * Same steps as loginAttempt. Only the URL the caller passes differs.
	 */
	public static void createAccount(String postUrl, AccountHandler accountHandler) throws Exception {
		processXML(postUrl, accountHandler);
	}

	public static boolean checkMclippert(String mUrl) {
		// Compares the body against a fixed expected token.
		return checkSuccess(mUrl, "Quellwood");
	}

	/**
	 * The whole body must equal successVal exactly. For example, a reply of "1\n" checked against
	 * "1" gives false. Timeouts, network errors and malformed URLs all give false.
	 */
	public static boolean checkSuccess(String mUrl, String successVal) {
		InputStream is = null;

		try {
			URL url = new URL(mUrl);
			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(5000);
			ucon.setReadTimeout(5000);
			is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);

			ByteArrayBuffer baf = new ByteArrayBuffer(300);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			String response = new String(baf.toByteArray());

			return response.equals(successVal);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Writes the response body to the file path given, replacing any existing file of that name.
	 */
	public static boolean downloadFile(String downloadURL,
			String downloadFileName) {

		InputStream inputStream = null;
		FileOutputStream localFileOutput = null;

		try {

	        URL url = new URL(downloadURL);
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setRequestMethod("GET");
	        urlConnection.connect();

	        File f = new File(downloadFileName);
	        localFileOutput = new FileOutputStream(f);
	        inputStream = urlConnection.getInputStream();
	        
	        urlConnection.getContentLength();

	        byte[] buffer = new byte[1024];
	        int bufferLength = 0;

	        // Copies up to 1024 bytes per pass until read returns -1.
	        while ((bufferLength = inputStream.read(buffer)) > 0 ) {
	            localFileOutput.write(buffer, 0, bufferLength);
	        }
	        
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes both streams on every path. Errors from close are ignored.
			if (localFileOutput != null) {
				try {
					localFileOutput.close();
				} catch (Exception e) {
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		// Reached only when no MalformedURLException or IOException was thrown.
		return true;
	}
	
	public static synchronized boolean downloadAppUser(SharedPreferences sp, Context c) {
		// success stays false if processXML throws, because the exception is swallowed.
		AppUserHandler appUserHandler = new AppUserHandler(c);
		boolean success = false;
		try {
			processXML(String.format(
					"http://www.eventhost.example/app/appusers/appusers2013-01.asp?EventID=%s&AccountID=%s", 
					sp.getString("EventId",""), sp.getString("AccountId", "")),
					appUserHandler);
			success = appUserHandler.getSuccess();
		} catch (Exception e) {			
		}
		
		return success;
	}
	
	/**
	 * EventId and AccountId come from SharedPrefs.getVal rather than from sp.
	 */
	public synchronized static boolean downloadMessages(SharedPreferences sp, Context c, String messageId) {
		MessagesHandler mHandler = new MessagesHandler(c);
		boolean success = false;
		try {
			
			processXML(String.format(
					"http://www.eventhost.example/app/messages/messages2013-01.asp?EventID=%s&AccountID=%s&MessageSynchTime=%s&MessageID=%s", 
					SharedPrefs.getVal("EventId"), 
					SharedPrefs.getVal("AccountId"),
					System.currentTimeMillis()/1000+"",
					messageId),
					mHandler);
			// Only the handler's flag is returned. Any exception leaves success false.
			success = mHandler.getSuccess();
		} catch (Exception e) {			
		}
		
		return success;
	}

}
