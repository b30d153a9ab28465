package com.velnevio.mdanderson2013.handler;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * ExhibitorHandler implements the handler for the XML document.
 */
public class ExhibitorHandler extends CustomHandler {
	//Holds whether or not we are parsing the boothData values.
	private boolean boothData = false;

	//Holds the current BoothData being parsed.
	private BoothData bd = new BoothData();
	
	//Holds a list of BoothData being parsed.
	ArrayList<BoothData> booths = null;
	
	//Holds an instance of a BoothData Dao.
	Dao<BoothData, String> boothDao = null;
	
	//The constructor to initialize the handler.
	public ExhibitorHandler(Context cxt) {
		// The Context is handed to CustomHandler. The DAO is fetched only later, in startDocument.
		super(cxt);
	}
	
	//Begin the event.
	public void startDocument() throws SAXException {
		//Initialize the Helper's connection.
		super.startDocument();	
			
		//Get the Dao and keep a reference to it.
		boothDao = helper.getBoothDataDao();
		booths = new ArrayList<BoothData>();
	}

	/*
	 * Parses the referenced start tag.
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) 
			throws SAXException {
		try {
			//skip the exhibitorData tag
			if (localName.equals("exhibitorData") == false) {						
				// Only boothData opens a record. Every other tag inside it is a field, and its
				// text is read when the tag ends. A new BoothData is made for each record, so
				// every element added to booths is a separate object.
				if (localName.equals("boothData")) {
					boothData = true;
					bd = new BoothData();
				}
			}
		} catch (Exception e) { 
			//Do Nothing
		}	
	}
	
	public void endElement(String namespaceURI, String localName,
			String qName) 
			throws SAXException {
		try {
				String result = stringBuffer.toString();
				// The buffer is cleared at every end tag, so each field gets only the text since
				// the previous end tag.
				stringBuffer.setLength(0);
			
				// The closing root tag writes every collected booth in one batch. createOrUpdate
				// matches rows by id, so a later booth with the same id overwrites an earlier one.
				if (localName.equals("exhibitorData")) {
					
					//This makes the entire booth loop a single transaction.
					boothDao.callBatchTasks(new Callable<Void>() {
					    public Void call() throws Exception {
					        for (BoothData mybd : booths) {
								boothDao.createOrUpdate(mybd);
							}
					        return null;
					    }
					});	
					success = true;
				} else if (localName.equals("boothData")) {
					boothData = false;
					booths.add(bd);
				} else if (boothData == true) {
					setData(bd, localName, result);
				}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
