/*
 * Parses an app-user list with SAX: each appuser element becomes an AppUser filled by setData from
 * its child elements. Closing appusers saves the whole list in one batch through the AppUser DAO,
 * carrying over two stored per-user values.
 */
package com.velnevio.mdanderson2013.handler;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.AppUser;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AppUserHandler extends CustomHandler {

    private boolean appUserTag = false;
    private AppUser au = null;
    
    ArrayList<AppUser> appUsers = null;
        
    Dao<AppUser, String> appUserDao = null;
    
	public AppUserHandler(Context context) {
		super(context);
	}
	
	@Override
	public void startDocument () throws SAXException {
		super.startDocument();
		appUserDao = helper.getAppUserDao();
		appUsers = new ArrayList<AppUser>();
	}

	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {			
			if (localName.equals("appusers")) {
	    		
			}
			else if (localName.equals("appuser")) {
				appUserTag = true;
				au = new AppUser();
			}
		} 
		catch (Exception e) {
		}
	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
		try
        {
            // The buffer is cleared at every end tag, so it holds only the text since the previous
            // end tag.
            String result = stringBuffer.toString();
    		stringBuffer.setLength(0);
    		
            
            if (localName.equals("appusers"))
            {
                appUserDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (AppUser myau : appUsers) {
                        	// An existing row with the same id keeps its contacts and bookmark
                        	// values, which createOrUpdate would otherwise replace with the parsed
                        	// values.
                        	AppUser oldUser = appUserDao.queryForSameId(myau);
                        	if (oldUser != null) {
                        		myau.setAddedToContacts(oldUser.getAddedToContacts());
                        		myau.setBookmarked(oldUser.getBookmarked());
                        	}
                        	appUserDao.createOrUpdate(myau);
	                    }
                        return null;
                      }
                    });
                // Reached only if the batch finished without throwing; any exception is swallowed
                // below and leaves success false.
                success = true;
            }
            else if (localName.equals("appuser"))
            {
                appUserTag = false;
                appUsers.add(au);
            }
            else if (appUserTag)
            {
                // Child text is passed untrimmed because setData trims it; children outside an
                // appuser element are ignored.
                setData(au,localName,result);
            }

        }
        catch (Exception e) {}
	}
}
