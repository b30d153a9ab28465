package com.velnevio.mdanderson2013.handler;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.MessageData;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * The SAX Handler for the Messages XML.
 */
public class MessagesHandler extends CustomHandler {
	//True if we are parsing a message block, false otherwise.
	private boolean messageTag= false;
	
	//The current object being parsed.
	private MessageData message = null;
	
	//The collection of messages we have parsed so far.
	ArrayList<MessageData> messages = null;
	
	//The general DataAccessObject we can use to insert messages into the DB.
	Dao<MessageData, String> messageDataDao = null;
	
	/**
	 * Create a handler for the given context.
	 * @param cxt The context of the application.
	 */
	public MessagesHandler(Context cxt) {
		// The DAO is not available until startDocument runs.
		super(cxt);
	}
	
	//Begin the event.
	public void startDocument() throws SAXException {
		//Initialize the Helper's connection.
		super.startDocument();	
			
		//Get the Dao and keep a reference to it.
		messageDataDao =  helper.getMessageDataDao();
		messages = new ArrayList<MessageData>();
	}

	/**
	 * Parses a start tag.
	 * 
	 * @param namespaceURI -- not used
	 * @param localName -- the name of the start tag
	 * @param qName -- not used
	 * @param atts -- the attributes of the tag
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		try {
			//Ignore messages tag.
			if (!localName.equals("messages")) {
				//Initialize all the objects necessary.
				if(localName.equals("message")) {
					// While messageTag is true, following elements are treated as fields of this
					// message.
					messageTag = true; 
					message = new MessageData();
				}
			}
		}
		catch (Exception e) { 
		}	
	}
	
	/**
	 * Parse an end tag.
	 * 
	 * @param namespaceURI -- Not used
	 * @param localName -- The name of the end tag.
	 * @param qName -- Not used
	 */
	public void endElement(String namespaceURI, String localName, String qName) 
	throws SAXException {
		// Any exception in this method is caught and dropped, and parsing goes on with the next
		// element.
		try {
				//Add the text we have collected between the start and now.
				String result = stringBuffer.toString();
				// The buffer is cleared at every end tag, so each field's value is only the text
				// collected since the previous end tag.
				stringBuffer.setLength(0);

				//Add the corresponding object.
				if (localName.equals("messages")) {
					// The closing messages tag writes all messages at once. createOrUpdate keys on
					// id, so a message whose id repeats replaces the stored row, and the last one
					// parsed wins.
					
					//This makes the entire message loop a single transaction.
					messageDataDao.callBatchTasks(new Callable<Void>() {
					    public Void call() throws Exception {
					        for (MessageData myMessage : messages) {
					        	messageDataDao.createOrUpdate(myMessage); 
							}
					        return null;
					    }
					});
					success = true;
				} else if (localName.equals("message")) {
					messageTag = false;
					messages.add(message);
				} else if (messageTag) {
					setData(message, localName, result);
				}
		}
		catch(Exception e){
			
		}
	}
}
