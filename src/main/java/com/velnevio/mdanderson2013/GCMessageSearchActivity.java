/*
 * Lists stored messages in a searchable, filterable list and opens a tapped message in
 * GCMessageView. onCreate takes the message DAO from the base class helper and builds a footer
 * with three tabs: all, unread and read. Each tab handler first restyles the tabs, then stores the
 * choice in viewFilter, then reloads through setData. getData builds one ORMLite query from that
 * choice, the bookmark flag and the search text. setAdapter then binds the resulting list to a
 * GCMessageAdapter.
 */
package com.velnevio.mdanderson2013;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevio.mdanderson2013.adapters.GCMessageAdapter;
import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class GCMessageSearchActivity extends AbstractListActivity {
	ListAdapter adapter = null;
	/**
	 * Result of the last successful getData query. setAdapter passes this field to the adapter,
	 * not its own argument. A failed query leaves the previous list in place, which is null before
	 * the first query.
	 */
	List<GCMessage> gcMessages = null;
	Dao<GCMessage, Integer> gcmDao = null; 
	/**
	 * Holds VIEW_ALL, VIEW_UNREAD or VIEW_READ. Starts at VIEW_ALL, which matches the tab
	 * highlighted in onCreate.
	 */
	int viewFilter = VIEW_ALL;
	private final static int VIEW_ALL = 0;
	private final static int VIEW_UNREAD = 1;
	private final static int VIEW_READ = 2;
	
	/**
	 * The three footer tabs, assigned in showFooter. Every select method and setUnselectedTools
	 * needs them set, so showFooter must run before any of those.
	 */
	TextView allFilter = null;
	TextView unReadFilter = null;
	TextView readFilter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        gcmDao = helper.getGCMessageDao();
     
        showFooter();
        selectFilterAll();
	}

	
	/**
	 * Inflates the footer tab bar and pins it to the bottom of the search layout. It then adds an
	 * ABOVE rule to the list holder so the list ends where the footer begins and does not run
	 * underneath it.
	 */
	protected void showFooter() {   
    	View footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_search_footer, null);
        ViewGroup default_search_layout = getListViewGroup();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        default_search_layout.addView(footer, params);
        
        // Looks the footer up again by id after it has been attached, because the ABOVE rule below
        // needs footer.getId().
        footer = (View) findViewById(R.id.message_search_footer);
        footer.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
        
        allFilter = (TextView) footer.findViewById(R.id.all_filter);
        unReadFilter = (TextView) footer.findViewById(R.id.unread_filter);
        readFilter = (TextView) footer.findViewById(R.id.read_filter);
        
        RelativeLayout holder = getListHolder();
        RelativeLayout.LayoutParams holder_params = (RelativeLayout.LayoutParams) holder.getLayoutParams();
        holder_params.addRule(RelativeLayout.ABOVE, footer.getId());
        holder.setLayoutParams(holder_params);  
        
        selectFilterAll();
    }
	
	protected ViewGroup getListViewGroup() {
		return (ViewGroup) findViewById(R.id.default_search_layout);
	}
	
	protected RelativeLayout getListHolder() {
		return (RelativeLayout) findViewById(R.id.holder);
	}
	
	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// List positions map directly to adapter items. The row's GCMessage id becomes the
		// MESSAGE_ID extra that GCMessageView loads.
		GCMessage gcm = (GCMessage) adapter.getItem(position);
		Intent intent = new Intent(this, GCMessageView.class);
		intent.putExtra(GCMessageView.MESSAGE_ID, gcm.getId());	
		startActivity(intent);
    }
	
	/**
	 * Resets all three tabs to the unselected look. Each select method calls this first and then
	 * restyles only its own tab, so just one tab looks selected at a time.
	 */
	private void setUnselectedTools() {
		UIUtils.setBackgroundLeft(allFilter, getResources(), false);
		allFilter.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		unReadFilter.setBackgroundResource(R.drawable.tools_center);
		unReadFilter.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		UIUtils.setBackgroundRight(readFilter, getResources(), false);
		readFilter.setTextColor(getResources().getColor(R.color.tools_selected_begin));
	}
	
	/**
	 * Has the signature of a click handler. The order of steps (restyle, then set viewFilter, then
	 * reload) matters because getData reads viewFilter; the current search text is kept across the
	 * switch.
	 */
	public void setFilterAll(View v) { 
		selectFilterAll();
		
		// For VIEW_ALL getData adds no viewed clause.
		viewFilter = VIEW_ALL;
		setData(savedFilteredText);
	}
	
	private void selectFilterAll() {
		setUnselectedTools();
		UIUtils.setBackgroundLeft(allFilter, getResources(), true);
		allFilter.setTextColor(Color.rgb(204, 204, 204));
	}
	
	public void setFilterUnread(View v) { 
		selectFilterUnread();
		
		// VIEW_UNREAD keeps rows with viewed = "0".
		viewFilter = VIEW_UNREAD;
		setData(savedFilteredText);
	}
	
	private void selectFilterUnread() {
		setUnselectedTools();
		unReadFilter.setBackgroundResource(R.drawable.tools_center_selected);
		unReadFilter.setTextColor(Color.rgb(204, 204, 204));
	}
	
	public void setFilterRead(View v) { 
		selectFilterRead();
		
		// VIEW_READ keeps rows with viewed = "1".
		viewFilter = VIEW_READ;
		setData(savedFilteredText);
	}
	
	private void selectFilterRead() {
		setUnselectedTools();
		UIUtils.setBackgroundRight(readFilter, getResources(), true);
		readFilter.setTextColor(Color.rgb(204, 204, 204));
	}

    public boolean hasImageLoader() {
		return true;
	}
    
    public boolean hasBanner() {
		return true;
	}
    
    public boolean hasDatabase() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.velnevio.mdanderson2013.AbstractListActivity#hasSearch()
	 */
	@Override
	public boolean hasSearch() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.velnevio.mdanderson2013.AbstractListActivity#hasBookmarkFilter()
	 */
	@Override
	public boolean hasBookmarkFilter() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.velnevio.mdanderson2013.AbstractListActivity#getData(java.lang.CharSequence)
	 */
	@Override
	public List getData(CharSequence filteredText) {	
		QueryBuilder<GCMessage, Integer> builder = gcmDao.queryBuilder();
		
		try {		
			// isNotNull on id matches every row and gives the later and() calls a clause to join
			// to.
			Where<GCMessage, Integer> where = builder.where();
			
			where.isNotNull("id");
			
			// false sorts descending, so the newest timeReceived comes first.
			builder.orderBy("timeReceived", false);
			
			// Flags are stored as the strings "0" and "1", which is why the comparisons use
			// strings.
			if (isBookmarkFiltered) {
				where.and().eq("bookmarked", "1");
			}
			
			// Keeps rows whose title or message contains the text as a substring. For example
			// "flu" becomes "%flu%", bound through SelectArg so the text is passed as a parameter
			// rather than as SQL.
			if (filteredText != null) {			
				where.and(where, where.or(where.like("title", new SelectArg("%" + filteredText + "%")),
					where.like("message", new SelectArg("%" + filteredText + "%"))));
			}
			
			// VIEW_ALL adds no clause here, so it returns both read and unread rows.
			if (viewFilter == VIEW_UNREAD) {
				where.and().eq("viewed", "0");
			} else if (viewFilter == VIEW_READ) {
				where.and().eq("viewed", "1");
			}
			
			gcMessages = gcmDao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}		   
		
		return gcMessages;
	}
	
	/* (non-Javadoc)
	 * @see com.velnevio.mdanderson2013.AbstractListActivity#setAdapter(java.util.List)
	 */
	@Override
	public void setAdapter(List data) {  
		// The adapter also receives the DAO and the shared image loader.
		adapter = new GCMessageAdapter(this, R.layout.message_list_row, gcMessages, gcmDao, imageLoader);
		setListAdapter(adapter);
	}	
}
