/*
 * Parses event configuration XML with SAX into one ConfigInfo, a list of PageData and a list of
 * MapData. Child elements go to the open page or map, and anything else goes to the ConfigInfo.
 * When eventInfo closes, the three tables are emptied and refilled from the parsed objects, and
 * the ConfigInfo becomes the application-wide instance. endDocument then copies the poster client
 * and event ids into the CurrentUser preferences.
 */
package com.velnevio.mdanderson2013.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.dataset.MapData;
import com.velnevio.mdanderson2013.dataset.PageData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigInfoHandler extends CustomHandler {
	
	private boolean pageData = false;
    private boolean mapData = false;
	
    private PageData pd = new PageData();
    private MapData md = new MapData();
    private ConfigInfo ci = new ConfigInfo();
    
    /**
     * Collected pages and maps, written to the database only when eventInfo closes.
     */
    private ArrayList<PageData> new_pds = new ArrayList<PageData>();
    private ArrayList<MapData> new_mds = new ArrayList<MapData>();
    
    Dao<PageData, Integer> pageDao = null;
    Dao<MapData, Integer> mapDao = null;
    Dao<ConfigInfo, Integer> configInfoDao = null;

	public ConfigInfoHandler(Context context) {
		super(context);
	}
	
	public boolean getSuccess() {
		return success;
	}

	@Override
	public void startDocument () throws SAXException {
		super.startDocument();
		pageDao = helper.getPageDataDao();
		mapDao = helper.getMapDataDao();
		configInfoDao = helper.getConfigInfoDao();
	}

	@Override
	public void endDocument () throws SAXException {
		// The superclass closes the database helper first; the preference write that follows needs
		// only the context.
		super.endDocument();
		
		SharedPreferences mPreferences = context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("posterClientID", ci.getPosterClientId());
		editor.putString("posterEventID", ci.getPosterEventId());
		// commit writes the preferences synchronously on the parsing thread.
		editor.commit();
	}

	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try { 
			if (localName.equals("eventInfo")) {
	    		
			}
			else if (localName.equals("page")) {
				pageData = true;
				pd = new PageData();
			}
			else if (localName.equals("map")) {
				mapData = true;
				md = new MapData();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
		try
        {
            String result = stringBuffer.toString();
    		stringBuffer.setLength(0);
            
            if (localName.equals("eventInfo"))
            {
            	// Clears the config, page and map tables before storing the new data
            	DeleteBuilder<ConfigInfo, Integer> ciDeleteBuilder = configInfoDao.deleteBuilder();
        		// Deleting every row first makes the stored pages and maps match this document
        		// exactly instead of merging with earlier rows.
        		configInfoDao.delete(ciDeleteBuilder.prepare());
        		
            	DeleteBuilder<PageData, Integer> pdDeleteBuilder = pageDao.deleteBuilder();
        		pageDao.delete(pdDeleteBuilder.prepare());
        		
            	DeleteBuilder<MapData, Integer> mdDeleteBuilder = mapDao.deleteBuilder();
        		mapDao.delete(mdDeleteBuilder.prepare());
        		
        		configInfoDao.create(ci);
        		// Published after the row is created, so the in-memory instance is the one just
        		// stored.
        		EventScribeApplication.setConfigInfoInstance(ci);
	            
        		for (PageData my_pd : new_pds) {
        			pageDao.create(my_pd);
        		}
        		
        		for (MapData my_mp : new_mds) {
            		mapDao.create(my_mp);
            	}
        		
            	// Reached only when every delete and create above succeeded; any exception is
            	// printed by the catch and leaves success false.
            	success = true;
            }
	        else if (localName.equals("pages")) {}
            else if (localName.equals("page")) {
            	// The page and map end tags are matched before the flag branches, so the closing
            	// tag itself never reaches setData. The empty pages and maps branches keep
            	// container text away from the ConfigInfo.
            	pageData = false;
            	new_pds.add(pd);
            }
            else if (localName.equals("map")) {
            	mapData = false;
            	new_mds.add(md);
            }
            else if (localName.equals("label") && !mapData && !pageData) {
            	// A top-level label is decoded into the label map; a label inside a page or map
            	// falls through to that object's setData instead.
            	ci.setLabelMap(ESUtils.getDecodedResult(result));
            }
            else if (localName.equals("maps")) {}
            else if (pageData) {
	        	// page is tested before map, so if both were open the text would go to the page.
	        	setData(pd, localName, result);
            }
            else if (mapData) {
            	setData(md, localName, result);
            }
            else {
	        	setData(ci, localName, result);
	        }
        }
        catch (Exception e) {e.printStackTrace();}
		}
}
