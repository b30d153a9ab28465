package com.velnevio.mdanderson2013.handler;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.dataset.MapData;
import com.velnevio.mdanderson2013.dataset.PageData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Method;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler. It opens the database helper for each document, buffers element text, and maps
 * element names to setters.
 */
public class CustomHandler extends DefaultHandler {

	protected StringBuffer stringBuffer;
	
	/**
	 * Subclasses set this once their closing root element has been handled.
	 */
	protected boolean success = false;
	
	DatabaseHelper helper = null;
	Context context = null;
	
	Dao<PageData, Integer> pageDao = null;
    Dao<MapData, Integer> mapDao = null;
    Dao<ConfigInfo, Integer> configInfoDao = null;
    
    public CustomHandler(Context context) {
    	this.context = context;
    }
    
	public boolean getSuccess() {
		return success;
	}

	@Override
	public void startDocument () throws SAXException {
		// The helper is obtained at every startDocument and closed at endDocument, so one instance
		// can parse several documents in turn.
		helper = DatabaseHelper.getHelper(context);
		success = false;
		
		stringBuffer = new StringBuffer();
	}

	@Override
	public void endDocument () throws SAXException {
		helper.close();
	}
	
	@Override
	public void characters (char ch[], int start, int length) {
		stringBuffer.append( new String(ch, start, length) );
	}
	
	/**
	 * Calls Setters via java reflection of the specified class.
	 * @param dataObject object whose setter is called
	 * @param localName XML tag localName - should have setter function in dataset
	 * @param val XML tag value that will be stored
	 */
	protected void setData(Object dataObject, String localName, String val) {  	
    	// Tag "sessionName" becomes "setSessionName". An empty localName throws here, outside the
    	// try.
    	String fn = Character.toUpperCase(localName.charAt(0)) + localName.substring(1,localName.length());
    	
    	try {
	    	Method method = dataObject.getClass().getDeclaredMethod("set" + fn, String.class);
	    	method.invoke(dataObject, ESUtils.getDecodedResult(val.trim()));
    	}
    	catch (Exception e) {
    		// The setter doesn't exist
    		System.out.println(this.getClass() + " var does not exist: " + localName + " " + val);
    	}
    }

}
