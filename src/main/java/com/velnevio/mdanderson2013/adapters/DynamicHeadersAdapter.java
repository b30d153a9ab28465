package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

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
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DynamicHeadersAdapter extends BaseAdapter {
	
	List<? extends Listable> items = null;
	
		
    private final static int TYPE_SECTION_HEADER = 0;
    public final static int DATE_HEADER = 1;
    public final static int ALPHA_HEADER = 2;
    public ArrayAdapter<String> headers;
	private HashMap<String, List> headerIndexer = new LinkedHashMap<String, List>();
		
 
    public Map<String,Adapter> sections = new LinkedHashMap<String, Adapter>();
 
    public DynamicHeadersAdapter(Context context, int textViewResourceId, List<? extends Listable> items, Dao<PresentationData, String> dao2, ImageLoader imageLoader, boolean showStar, boolean showIcon,int HEADER,boolean clickEnabled, final boolean SHOW_AUTHORS_ON_LISTS, int NOTHUMBNAIL) {
    	
    	this.items = new ArrayList<Listable>(items);
    	
    	if (HEADER == DATE_HEADER) {
	        headers = new ArrayAdapter<String>(context, R.layout.list_header);
	        
	        for (int i=0; i<this.items.size(); i++){
	        	
	        
	        	String headKey = this.items.get(i).getDateHeader();
	        	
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
	            addSection(key, new PresentationAdapter(context, R.layout.presentation_search_list, headerIndexer.get(key), dao2, imageLoader, showStar, showIcon, clickEnabled, SHOW_AUTHORS_ON_LISTS, 0));
	        }
    	} else if (HEADER == ALPHA_HEADER) {
	        headers = new ArrayAdapter<String>(context, R.layout.list_header);
	        
	        for (int i=0; i<this.items.size(); i++){
	        	
	        
	        	String headKey = this.items.get(i).getAlphaHeader().substring(0,1).toUpperCase();
	        	
	        	if ((headKey.charAt(0)) > (int) 'Z' || (headKey.charAt(0)) < (int) 'A') {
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
 
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }
 
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;
                
                if (position == 0) return section;
                if (position < size) return adapter.getItem(position - 1);
                
                // Otherwise jump into the next section
                position -= size;
        	}
			return null;
    }
 
    public int getCount() {
        // Total together all sections, plus one for each section header
        int total = 0;
        for(Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }
 
    @Override
    public int getViewTypeCount() {
        // Assume that headers count as one, then total all sections.
        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }
 
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);
 
            // Otherwise jump into the next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }
    
    // Section headers are not clickable
    @Override
    public boolean isEnabled(int position) {
    	
    	if (getItemViewType(position) == 0) {
    		return false;
    	} else {
    		return true;   		
    	}
   
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) return headers.getView(sectionnum, convertView, parent);
            if (position < size) return adapter.getView(position - 1, convertView, parent);
 
            // Otherwise jump into the next section
            position -= size;
            sectionnum++;
        }
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }

}
