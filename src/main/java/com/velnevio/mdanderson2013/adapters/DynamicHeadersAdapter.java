/*
 * Splits a list of Listable items into labelled sections, either by date header or by the first
 * letter of the alpha header, and registers one child adapter per section through addSection.
 * Sections appear in the order their keys are first met in the input, because the index is a
 * LinkedHashMap. Date sections use PresentationAdapter and alpha sections use DynamicAdapter, each
 * given only its own section's items. Any other HEADER value creates no headers adapter and adds
 * no sections.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.interfaces.Listable;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DynamicHeadersAdapter extends DefaultHeaders {
	
	List<? extends Listable> items = null;
	
		
    public final static int DATE_HEADER = 1;
    public final static int ALPHA_HEADER = 2;
	// Maps each section key to the items in that section, keeping keys in first-insertion order.
	private HashMap<String, List> headerIndexer = new LinkedHashMap<String, List>();
		
 
 
    public DynamicHeadersAdapter(Context context, int textViewResourceId, List<? extends Listable> items, Dao<PresentationData, String> dao2, ImageLoader imageLoader, boolean showStar, boolean showIcon,int HEADER,boolean clickEnabled, final boolean SHOW_AUTHORS_ON_LISTS, int NOTHUMBNAIL) {
    	
    	// Copies the input so that later changes to the caller's list do not alter the grouping.
    	this.items = new ArrayList<Listable>(items);
    	
    	if (HEADER == DATE_HEADER) {
	        headers = new ArrayAdapter<String>(context, R.layout.list_header);
	        
	        for (int i=0; i<this.items.size(); i++){
	        	
	        
	        	String headKey = this.items.get(i).getDateHeader();
	        	
	        	// Items with the same key are grouped even when they are not adjacent. For
	        	// example, keys A, B, A give section A with two items followed by section B.
	        	if(!headerIndexer.containsKey(headKey)){
		               List my_list = new ArrayList<Listable>();
		               my_list.add(this.items.get(i));
		               headerIndexer.put(headKey, my_list);
		        } else {
		               headerIndexer.get(headKey).add(this.items.get(i));
	        	}  
	        }
	        
	        
	        Iterator<String> it = headerIndexer.keySet().iterator();
	        
	        while (it.hasNext()) {
	            String key = it.next();
	            // Date sections pass 0 as the no-thumbnail resource instead of NOTHUMBNAIL.
	            addSection(key, new PresentationAdapter(context, R.layout.presentation_search_list, headerIndexer.get(key), dao2, imageLoader, showStar, showIcon, clickEnabled, SHOW_AUTHORS_ON_LISTS, 0));
	        }
    	} else if (HEADER == ALPHA_HEADER) {
	        headers = new ArrayAdapter<String>(context, R.layout.list_header);
	        
	        for (int i=0; i<this.items.size(); i++){
	        	
	        
	        	// Takes the first character and upper-cases it. An empty alpha header makes
	        	// substring throw StringIndexOutOfBoundsException.
	        	String headKey = this.items.get(i).getAlphaHeader().substring(0,1).toUpperCase();
	        	
	        	// Anything outside A–Z goes into the "@" section. For example, "3D" gives "3" and
	        	// "éclair" gives "É", both above or below the range.
	        	if (headKey.charAt(0) > 'Z' || headKey.charAt(0) < 'A') {
	        		headKey = "@";
	        	}
	        	
	        	if(!headerIndexer.containsKey(headKey)){
		               List my_list = new ArrayList<Listable>();
		               my_list.add(this.items.get(i));
		               headerIndexer.put(headKey, my_list);
		        } else {
		               headerIndexer.get(headKey).add(this.items.get(i));
	        	}  
	        }
	        
	        
	        Iterator<String> it = headerIndexer.keySet().iterator();
	        
		    while (it.hasNext()) {
	            String key = it.next();
	            addSection(key, new DynamicAdapter(context, R.layout.dynamic_search_list, headerIndexer.get(key), dao2, imageLoader, showStar, showIcon, clickEnabled, SHOW_AUTHORS_ON_LISTS, NOTHUMBNAIL));
	        }
	        
    	}
        
       
    }
 
}
