/*
 * Parses attendee XML with SAX: each Atendee element becomes an AttendeeData filled through
 * setData from its child elements. Closing attendeeInformation writes all collected attendees in
 * one batch task.
 */
package com.velnevio.mdanderson2013.handler;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.AttendeeData;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AttendeeHandler extends CustomHandler {

	private boolean Atendee = false;
    /**
     * Replaced with a new object at each Atendee start tag.
     */
    private AttendeeData ad = new AttendeeData();
    
    ArrayList<AttendeeData> attendees = null;
        
    Dao<AttendeeData, String> attendeeDao = null;
    
	public AttendeeHandler(Context context) {
		super(context);
	}
	
	@Override
	public void startDocument () throws SAXException {
		super.startDocument();
		attendeeDao = helper.getAttendeeDataDao();
		attendees = new ArrayList<AttendeeData>();
	}

	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {			
			if (localName.equals("attendeeInformation")) {
	    		
			}
			else if (localName.equals("Atendee")) {
				Atendee = true;
				ad = new AttendeeData();
			}
		} 
		catch (Exception e) {
		}
	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
		try
        {
            String result = stringBuffer.toString();
    		stringBuffer.setLength(0);
            
            if (localName.equals("attendeeInformation"))
            {
                // createOrUpdate replaces any existing row with the parsed values; unlike the
                // app-user handler, no stored fields are carried over.
                attendeeDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (AttendeeData myad : attendees) {
                        	attendeeDao.createOrUpdate(myad);
	                    }
                        return null;
                      }
                    });
                // Set only after the batch returns; a thrown exception is swallowed and leaves
                // success false.
                success = true;
            }
            else if (localName.equals("Atendee"))
            {
                Atendee = false;
                attendees.add(ad);
            }
            else if (Atendee)
            {
                // Child elements are routed only while an Atendee is open; elsewhere their text is
                // dropped when the buffer is cleared.
                setData(ad,localName,result);
            }

        }
        catch (Exception e) {}
	}
}
