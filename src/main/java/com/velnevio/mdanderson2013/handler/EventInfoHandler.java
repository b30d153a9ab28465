/*
 * Parses event-information XML with SAX into schedules, courses, sessions, presenters and
 * presentations. Each container element has a flag and a current object: its start tag sets the
 * flag and creates the object, child end tags fill it through setData, and its end tag clears the
 * flag and appends the object to that type's list. When eventInformation closes, each list is
 * written in its own batch task, with presentations last and keeping some stored presentation
 * fields. success marks that all five batches finished.
 */
package com.velnevio.mdanderson2013.handler;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.CourseData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.dataset.ScheduleData;
import com.velnevio.mdanderson2013.dataset.SessionData;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventInfoHandler extends CustomHandler {
	
	private boolean scheduleData = false;
    private boolean courseData = false;
    private boolean sessionData = false;
    private boolean presenterData = false;
    private boolean presentationData = false;

	/**
	 * Current object per type, replaced with a new one at each matching start tag.
	 */
	private ScheduleData sd = new ScheduleData();
	private PresentationData pd = new PresentationData();
	private PresenterData prd = new PresenterData();
	private CourseData cd = new CourseData();
	private SessionData ssd = new SessionData();
	
	/**
	 * Per-document lists, created in startDocument and written only when eventInformation closes.
	 */
	ArrayList<PresentationData> presentations = null;
	ArrayList<PresenterData> presenters = null;
	ArrayList<ScheduleData> schedules = null;
	ArrayList<SessionData> sessions = null;
	ArrayList<CourseData> courses = null;
	
	Dao<ScheduleData, String> scheduleDao = null;
    Dao<PresentationData, String> presentationDao = null;
    Dao<PresenterData, String> presenterDao = null;
    Dao<CourseData, String> courseDao = null;
    Dao<SessionData, String> sessionDao = null;

	public EventInfoHandler(Context context) {
		super(context);
	}

	@Override
	public void startDocument () throws SAXException {
		super.startDocument();
		// These DAOs come from the helper opened by the superclass, which closes it in
		// endDocument.
		scheduleDao = helper.getScheduleDataDao();
		presentationDao = helper.getPresentationDataDao();
		presenterDao = helper.getPresenterDataDao();
		courseDao = helper.getCourseDataDao();
		sessionDao = helper.getSessionDataDao();
		stringBuffer = new StringBuffer();
		
		presentations = new ArrayList<PresentationData>();
		presenters = new ArrayList<PresenterData>();
		courses = new ArrayList<CourseData>();
		schedules = new ArrayList<ScheduleData>();
		sessions = new ArrayList<SessionData>();
	}

	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {			
			// The root tag needs no setup; its end tag triggers the database writes.
			if (localName.equals("eventInformation")) {
	    		
			}
			else if (localName.equals("scheduleData")) {
				scheduleData = true;
				sd = new ScheduleData();
			}
			else if (localName.equals("courseData")) {
				courseData = true;
				cd = new CourseData();
			}
			else if (localName.equals("sessionData")) {
				sessionData = true;
				ssd = new SessionData();
			}
			else if (localName.equals("presenterData")) {
				presenterData = true;
				prd = new PresenterData();
			}
			else if (localName.equals("presentationData")) {
				presentationData = true;
				pd = new PresentationData();
			}
		} 
		catch (Exception e) {

		}
	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {

		try
        {
            // Holds the text since the previous end tag; clearing it here keeps one child's text
            // from leaking into the next.
            String result = stringBuffer.toString();
    		stringBuffer.setLength(0);
            
            if (localName.equals("eventInformation"))
            {
                // Batches run one after another in this order; if one throws, the later ones are
                // skipped, the exception is printed and success stays false.
                scheduleDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (ScheduleData mysd : schedules) {
                        	scheduleDao.createOrUpdate(mysd);
	                    }
                        return null;
                      }
                    });
                
                courseDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (CourseData mycd : courses) {
                        	courseDao.createOrUpdate(mycd);
	                    }
                        return null;
                      }
                    });
                
                sessionDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (SessionData myssd : sessions) {
                        	sessionDao.createOrUpdate(myssd);
	                    }
                        return null;
                      }
                    });
                
                presenterDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (PresenterData myprd : presenters) {
                        	presenterDao.createOrUpdate(myprd);
	                    }
                        return null;
                      }
                    });
                
				// Presentations are written last and, unlike the other types, merge stored values
				// before writing.
				presentationDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (PresentationData mypd : presentations) {
                        	// Looks up the stored row with the same id so that its values for the
                        	// five fields below survive createOrUpdate.
                        	PresentationData old_data = presentationDao.queryForSameId(mypd);
                        	
                        	if (old_data != null) {
                        		// The stored bookmark is a string; only "1" counts as bookmarked,
                        		// so "0", null or any other value passes false to toggleBookmark.
                        		mypd.toggleBookmark("1".equals(old_data.getBookmarked()));
                        		mypd.setSynched(old_data.getSynched());
                        		mypd.setBitly(old_data.getBitly());
                        		mypd.setAuthorsDisplay(old_data.getAuthorsDisplay());
                        		mypd.setEventCalendarID(old_data.getEventCalendarID());
                        	}
                        	// A presentation with no stored row is written exactly as parsed.
                        	presentationDao.createOrUpdate(mypd);
	                    }
                        return null;
                      }
                    });
                success = true;
	                
            }
            else if (localName.equals("scheduleData"))
            {
                // Container end tags are tested before the flag branches, so the closing tag never
                // reaches setData, and the object is added only after all its children have been
                // set.
                scheduleData = false;
                schedules.add(sd);
            }
            else if (localName.equals("courseData"))
            {
                courseData = false;
                courses.add(cd);
            }
            else if (localName.equals("sessionData"))
            {
                sessionData = false;
                sessions.add(ssd);
            }
            else if (localName.equals("presenterData"))
            {
                presenterData = false;
                presenters.add(prd);
            }
            else if (localName.equals("presentationData"))
            {
                presentationData = false;
                presentations.add(pd);
            }
            else  if (scheduleData)
            {
                // Flags are tested in a fixed order, schedule first and presentation last, so if
                // two were open at once the earlier one would receive the child's text.
                setData(sd,localName,result);
            }
            else  if (courseData)
            {
                setData(cd,localName,result);
            }
            else  if (sessionData)
            {
                setData(ssd,localName,result);
            }
            else  if (presenterData)
            {
                setData(prd,localName,result);
            }
            else  if (presentationData)
            {
                setData(pd,localName,result);
            }

        }
        catch (Exception e) {e.printStackTrace();}
	}
}
