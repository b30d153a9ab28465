package com.velnevio.mdanderson2013.handler;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.PosterData;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * PosterHandler implements the handler for the XML document.
 */
public class PosterHandler extends CustomHandler {
	//Holds whether or not we are parsing the posterData values.
	private boolean posterData = false;

	//Holds the current PosterData being parsed.
	private PosterData pd = new PosterData();
	
	//Holds an instance of a PosterData Dao.
	Dao<PosterData, String> posterDao = null;
	
	//Holds a list of PosterData being parsed.
	ArrayList<PosterData> posters = null;
		
	//The constructor to initialize the handler.
	public PosterHandler(Context cxt) {
		super(cxt);
	}
	
	//Begin the event.
	public void startDocument() throws SAXException {
		//Initialize the Helper's connection.
		super.startDocument();	
			
		//Get the Dao and keep a reference to it.
		posterDao = helper.getPosterDataDao();
		posters = new ArrayList<PosterData>();
	}

	/*
	 * Parses the referenced start tag.
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) 
			throws SAXException {
		try {
			//skip the eventInformation tag
			if (localName.equals("eventInformation") == false) {						
				// Each posterData block gets a fresh object, so entries in posters never alias one
				// another.
				if (localName.equals("posterData")) {
					posterData = true;
					pd = new PosterData();
				}
			}
		} catch (Exception e) { 
		}	
	}
	
	public void endElement(String namespaceURI, String localName,
			String qName) 
			throws SAXException {
		try {
				String result = stringBuffer.toString();
				stringBuffer.setLength(0);
			
				// eventInformation is the root. Its end tag saves every parsed poster in one
				// batch.
				if (localName.equals("eventInformation")) {
					
					//This makes the entire poster loop a single transaction.
					posterDao.callBatchTasks(new Callable<Void>() {
					    public Void call() throws Exception {
					        for (PosterData mypd : posters) {
							
								//Keep the bookmark, notes and sync state of any poster that is being fetched again.
								PosterData old_data = posterDao.queryForSameId(mypd);
								if (old_data != null) {
									// The stored bookmark counts as set only when it equals the
									// string "1". Any other value, including null, clears it.
									mypd.toggleBookmark("1".equals(old_data.getBookmarked()));
									mypd.setNotes(old_data.getNotes());
									mypd.setSynced(old_data.getSynced());
								}
								
								posterDao.createOrUpdate(mypd); 
							}
					        return null;
					    }
					});	
					success = true;
				} else if (localName.equals("posterData")) {
					posterData = false;
					posters.add(pd);
				} else if (posterData == true) {
					// Elements outside a posterData block are skipped.
					setData(pd, localName, result);
				}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
