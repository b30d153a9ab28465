/*
 * Flattens named sections into one list, each a header row followed by its adapter's rows. Every
 * lookup walks the sections in insertion order and subtracts each section's size until the
 * position falls inside one. sections and headers must stay in step, because getView takes the
 * header view from headers by the section's index. Positions past the end give null, -1 or false.
 */
package com.velnevio.mdanderson2013.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of sections, each a header row followed by the rows of its own adapter. Subclasses fill
 * headers (the header rows' adapter), group their items in headerIndexer and add one section per key.
 */
@SuppressWarnings({ "rawtypes" })
public class DefaultHeaders extends BaseAdapter {

    private final static int TYPE_SECTION_HEADER = 0;
    public ArrayAdapter<String> headers;
    // A LinkedHashMap, so groups come back in the order they were put in.
    protected HashMap<String, ArrayList> headerIndexer = new LinkedHashMap<String, ArrayList>();

    public Map<String,Adapter> sections = new LinkedHashMap<String, Adapter>();

    // headers must be set before the first call. Names must be unique: a repeated name replaces
    // that section's adapter in place but adds another header, so header indexes and section order
    // no longer match.
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }
 
    // With section A of 3 rows and section B of 2, header A is position 0 and A's rows are 1–3;
    // header B is 4 and B's rows are 5–6. Position 5 drops to 1 after A, so B.getItem(0) is
    // returned. A header position returns the section name itself.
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
        // Each section's types get their own range after type 0, which is for headers; with one
        // type in A and two in B the count is 4.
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
            // Shifts the base past this section's types, so in that example B's rows get types 2
            // and 3.
            type += adapter.getViewTypeCount();
        }
        return -1;
    }
    
    // Section headers are not clickable, nor the rows that their section's adapter disables
    @Override
    public boolean isEnabled(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) return false;
            // Every section adapter must also be a ListAdapter, or this cast throws.
            if (position < size) return ((ListAdapter) adapter).isEnabled(position - 1);

            // Otherwise jump into the next section
            position -= size;
        }
        return false;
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
