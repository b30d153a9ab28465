package com.velnevio.mdanderson2013.utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

public class FormPost {
	
	public static final String MSG = "msg";
	public static final String LINK = "link";
	public static final String GUID = "guid";
	public static final String TITLE = "title";
	public static final String ACCOUNT_TO = "accountTO";
	public static final String ASF = "asf";
	public static final String ACCOUNT_ID = "accountID";
	public static final String EVENT_ID = "eventID";
	public static final String CLIENT_ID = "clientID";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	public static final String POSITION = "position";
	public static final String ORG = "org";
	public static final String CITY = "city";
	public static final String STATE = "state";
	public static final String COUNTRY = "country";
	public static final String CELL_PHONE = "cellPhone";
	public static final String OFFICE_PHONE = "officePhone";
	public static final String EMAIL = "email";

	
	final String TAG = "FormPost";

	/**
	 * The CRLF line ends and this boundary must match between the Content-Type header and the
	 * body.
	 */
	static String lineEnd = "\r\n";
	static String twoHyphens = "--";
	static String boundary = "14737809831466499882746641449";
	byte[] dataToServer;

	/**
	 * Write a single form field followed by the boundary
	 * @param dos
	 * @param name
	 * @param value
	 * @throws IOException
	 */
	protected static void writeHeader(DataOutputStream dos, String name, String value) throws IOException {
		// The value goes out as UTF-8 (writeBytes would keep only the low byte of each char). A
		// null value throws, which postFile reports as false.
		dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" );
		dos.writeBytes(lineEnd);
		dos.writeBytes(lineEnd);
		dos.write(value.getBytes("UTF-8"));
		dos.writeBytes(lineEnd);
		// Each field ends with the next boundary line, so together with the opening delimiter
		// every part is framed.
		dos.writeBytes("--" + boundary + lineEnd);	
	}
		
	
	/**
	 * Post the values as a multipart form
	 * @param mURL
	 * @param values form fields to send
	 * @return true if the server accepted the post
	 */
	public static boolean postFile(String mURL, HashMap<String, String> values) {
		try {
			URL connectURL = new URL(mURL);

			HttpURLConnection conn = (HttpURLConnection) connectURL
					.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn
					.getOutputStream());

			// This is the opening delimiter, and every field written after it closes itself with
			// the next one.
			dos.writeBytes("\r\n--" + boundary + "\r\n");
			
			// HashMap order is unspecified, so fields are sent in no fixed order.
			Set<String> keyset = values.keySet();
			for(String key: keyset){
				String value = values.get(key);
				writeHeader(dos, key, value);
			}
			
			dos.flush();
			
			InputStream is = conn.getInputStream();

			// retrieve the response from server
			int ch;

			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				// Each byte is taken as one char, so only single-byte responses read back
				// faithfully.
				b.append((char) ch);
			}
			String s = b.toString();
			
			dos.close();
			System.out.println(s);
			
			// Only an exact "PostAccepted" body counts as success. Any other text, an HTTP error
			// or an exception gives false.
			if("PostAccepted".equals(s)){
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return false;
	}

	/**
	 * Post the user profile
	 * @return true if post was successful
	 */
	public static boolean postUserProfile() {
		HashMap<String, String> postValues = new HashMap<String, String>();
		postValues.put(ACCOUNT_ID, SharedPrefs.getVal("AccountId"));
		postValues.put(EVENT_ID, SharedPrefs.getVal("EventId"));
		postValues.put(CLIENT_ID, SharedPrefs.getVal("ClientId"));
		postValues.put(FIRST_NAME, SharedPrefs.getVal(FIRST_NAME));
		postValues.put(LAST_NAME, SharedPrefs.getVal(LAST_NAME));
		postValues.put(POSITION, SharedPrefs.getVal(POSITION));
		postValues.put(ORG, SharedPrefs.getVal(ORG));
		postValues.put(CITY, SharedPrefs.getVal(CITY));
		postValues.put(STATE, SharedPrefs.getVal(STATE));
		postValues.put(COUNTRY, SharedPrefs.getVal(COUNTRY));
		postValues.put(CELL_PHONE, SharedPrefs.getVal(CELL_PHONE));
		postValues.put(OFFICE_PHONE, SharedPrefs.getVal(OFFICE_PHONE));
		postValues.put(EMAIL, SharedPrefs.getVal(EMAIL));
		// The share choice is sent as "1" or "0", and an unset choice reads as "0".
		postValues.put(ASF, SharedPrefs.getSharedPrefs().getBoolean("shareOption", false) ? "1" : "0");
		
		return postFile("https://www.conference-app.example/app/appusers/appuserpush2013-01.asp", postValues);
	}

	/**
	 * Post a message
	 * @param accountTo
	 * @param title
	 * @param msg
	 * @param link
	 * @param guid
	 * @return true if post was successful
	 */
	public static boolean postMessage(String accountTo, String title,
			String msg, String link, String guid) {
		HashMap<String, String> postValues = new HashMap<String, String>();
		postValues.put(ACCOUNT_ID, SharedPrefs.getVal("AccountId"));
		postValues.put(EVENT_ID, SharedPrefs.getVal("EventId"));
		postValues.put(CLIENT_ID, SharedPrefs.getVal("ClientId"));
		postValues.put(ACCOUNT_TO, accountTo);
		postValues.put(TITLE,title);
		postValues.put(MSG,msg);
		postValues.put(LINK,link);
		postValues.put(GUID,guid);
		
		
		return postFile("https://www.conference-app.example/app/messages/messagePush2013-01.asp", postValues);
	}

}
