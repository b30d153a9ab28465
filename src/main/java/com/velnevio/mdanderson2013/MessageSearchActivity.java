/*
 * Lists stored messages newest first, filtered by search text, bookmark state and a footer toggle
 * for all, unread or read, and opens a tapped one in MessageView. The footer is built before any
 * filter styling because the three filter views it finds are used by every select method. Filter
 * taps set ordering and call setData, which getData answers by building an ORMLite query from
 * ordering, isBookmarkFiltered and the text. Each resume and each pull gesture runs
 * PullToRefreshDataTask, which downloads newer messages, reloads the list on the UI thread and
 * ends the refresh spinner.
 */
package com.velnevio.mdanderson2013;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevio.mdanderson2013.adapters.MessageAdapter;
import com.velnevio.mdanderson2013.dataset.MessageData;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.velnevio.views.PullToRefreshListView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * This class displays a list of all the sent Messages.
 *
 */
public class MessageSearchActivity extends AbstractListActivity {

	/**
	 * Built anew by each setAdapter call and notified after a background refresh.
	 */
	ArrayAdapter adapter = null;
	
	/**
	 * Holds the last query result; getData and onListItemClick both read it, so list positions map
	 * onto it.
	 */
	List<MessageData> messages = null;
	Dao<MessageData, String> messageDataDao = null;

	
	// 0 - view all
	// 1 - unread messages
	// 2 - read messages
	int ordering = 0;
	/**
	 * Values for ordering; getData adds a viewed clause only for the unread and read cases.
	 */
	private static final int VIEW_ALL = 0;
	private static final int VIEW_UNREAD = 1;
	private static final int VIEW_READ = 2;
	
	
	
	
	/**
	 * Found inside the footer by showFooter and null until it runs.
	 */
	TextView allFilter = null;
	TextView unReadFilter = null;
	TextView readFilter = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.message_search);
		super.onCreate(savedInstanceState);
		
		messageDataDao = helper.getMessageDataDao();
		
		// Runs first because selectFilterAll styles the footer views that showFooter looks up.
		showFooter();
		selectFilterAll();
		
		// Refresh Method
		((PullToRefreshListView) getListView())
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new PullToRefreshDataTask().execute();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Also runs right after the first onCreate, so the list is loaded with fresh data on every
		// return to the screen.
		new PullToRefreshDataTask().execute();
	}
	
	protected void showFooter() {
		
		// Get a reference to the layout inflator
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//inflate the footer view
		View footer = inflater.inflate(R.layout.message_search_footer,null);
		
		//get a ref to the view group to attach it to
		ViewGroup default_search_layout = getListViewGroup();
		
		//create the layout params for the footer so the layout knows where to put it
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The inflate call above passes no root, so the footer's position comes only from these
		// params.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);			//set the footer to stick to the bottom of the parent view
		default_search_layout.addView(footer, params);				//insert the view
		
		// Looked up again by id after insertion, so later calls act on the view attached to the
		// layout.
		footer = findViewById(R.id.message_search_footer);
		footer.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
		
		allFilter = (TextView)footer.findViewById(R.id.all_filter);
		unReadFilter = (TextView)footer.findViewById(R.id.unread_filter);
		readFilter = (TextView)footer.findViewById(R.id.read_filter);
		
		//shift the list view up so the footer does not cover any content
		RelativeLayout holder = getListHolder();
		RelativeLayout.LayoutParams holder_params = (RelativeLayout.LayoutParams)holder.getLayoutParams();
		// Pins the list holder above the footer so the bottom rows stay visible.
		holder_params.addRule(RelativeLayout.ABOVE, footer.getId());
		holder.setLayoutParams(holder_params);
		
		selectFilterAll();
	}
	
	
	protected ViewGroup getListViewGroup()
	{
		return (ViewGroup)findViewById(R.id.default_search_layout);
	}
	
	protected RelativeLayout getListHolder()
	{
		return (RelativeLayout)findViewById(R.id.holder);
	}
	
	
	// Open the selected message
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		//0 indicates the header
		Intent intent = new Intent(this, MessageView.class);
		// The header takes position 0, so position 1 opens messages index 0.
		intent.putExtra(MessageView.MESSAGE_ID, messages.get(position - 1).getId());

		startActivity(intent);
        
       
		
	}

	// Filter set methods
	private void setUnselectedTools() {
		// Resets all three filters to the unselected look; each select method then highlights just
		// one.
		UIUtils.setBackgroundLeft(allFilter, this.getResources(), false);
		allFilter.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		
		
		unReadFilter.setBackgroundResource(R.drawable.tools_center);
		unReadFilter.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		
		UIUtils.setBackgroundRight(readFilter, this.getResources(), false);
		readFilter.setTextColor(getResources().getColor(R.color.tools_selected_begin));
	}
	
	public void setFilterAll(View v) {
		selectFilterAll();
		// Set before setData so getData builds its query with the new filter.
		ordering = VIEW_ALL;
		setData(this.savedFilteredText);
	}
	
	private void selectFilterAll() {
		setUnselectedTools();
		
		UIUtils.setBackgroundLeft(allFilter, this.getResources(), true);
		allFilter.setTextColor(Color.rgb(204, 204, 204));
	}

	public void setFilterUnread(View v) {
		selectFilterUnread();
		ordering = VIEW_UNREAD;
		setData(this.savedFilteredText);
	}

	private void selectFilterUnread() {
		setUnselectedTools();
		
		unReadFilter.setBackgroundResource(R.drawable.tools_center_selected);
		unReadFilter.setTextColor(Color.rgb(204, 204, 204));
		
	}

	public void setFilterRead(View v) {
		selectFilterRead();
		ordering = VIEW_READ;
		setData(this.savedFilteredText);
	}

	private void selectFilterRead() {
		setUnselectedTools();
		
		UIUtils.setBackgroundRight(readFilter, getResources(), true);
	
		readFilter.setTextColor(Color.rgb(204, 204, 204));
	}

	
	// Controls which features are used by the AbstractActivity
	
	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}

	@Override
	public boolean hasSearch() {
		return true;
	}

	@Override
	public boolean hasBookmarkFilter() {
		return true;
	}
	
	/**
	 * Adds each clause onto one Where in turn: with the text "flu", or(2) joins the two LIKE
	 * clauses on "%flu%" and and(2) then joins that pair with the clauses before it. SelectArg
	 * sends the pattern as a bound argument.
	 */
	@Override
	public List getData(CharSequence filteredText) {
		QueryBuilder<MessageData, String> qb = messageDataDao.queryBuilder();
		
		try {
			Where<MessageData, String> where = qb.where();
			where.isNotNull("id");	
			qb.orderBy("sentUnixTimeStamp", false);
			
			if(isBookmarkFiltered)
				where.and().eq("bookmarked", "1");
			
			if(filteredText != null)
				where.like("title", new SelectArg("%" + filteredText + "%")).like("msg", new SelectArg("%" + filteredText + "%")).or(2).and(2);
			
			if(ordering == VIEW_UNREAD)
				where.and().eq("viewed", "0");
			else if(ordering == VIEW_READ)
				where.and().eq("viewed", "1");
			
			// If the query fails, messages keeps its earlier list and that list is returned.
			messages = messageDataDao.query(qb.prepare());
			
 		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return messages;
	}

	@Override
	public void setAdapter(List data) {
		// Builds from the messages field, which getData filled, and not from the data argument.
		adapter = new MessageAdapter(this, R.layout.message_list_row, messages, messageDataDao, imageLoader);
	
		setListAdapter(adapter);
	}

	@Override
	public boolean isDefaultContentView() {
		return false;
	}

	private class PullToRefreshDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			if (!isCancelled()) {
				// only fetch messages newer than the highest id already stored (all rows, not the
				// filtered list shown, so a fetch never rewrites a message's read or bookmark flag)
				String maxID = "0";
				// Walks every stored row, unfiltered, comparing ids as integers: for ids "3", "12"
				// and "7", "12" wins, where text order would pick "7". An empty table leaves "0".
				for (MessageData md : messageDataDao) {
					if(Integer.valueOf(md.getId()).compareTo(Integer.valueOf(maxID)) >  0)
						maxID = md.getId();
				}
				
				Downloader.downloadMessages(SharedPrefs.getSharedPrefs(), MessageSearchActivity.this, maxID);
					// The reload touches views, so it goes to the UI thread from this background
					// thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setData(savedFilteredText);
						}
					});
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the download and ends the pull-to-refresh spinner.
			adapter.notifyDataSetChanged();

			((PullToRefreshListView) getListView()).onRefreshComplete();

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			((PullToRefreshListView) getListView()).onRefreshComplete();
		}
	}	
	
}
