/*
 * Lists tweets for the configured hashtag from the Twitter search JSON service, filling a
 * pull-to-refresh list through the base list activity's getData and setAdapter hooks. Every path
 * shares the one data list: getData appends the first page, the refresh task clears and refills
 * it, and the load-more task appends the page named by next_page. Each downloaded page goes
 * through addData, which also updates next_page. Tapping a row opens that tweet in
 * WebviewActivity, and sendTweet composes a tweet either through the intent from Constants or
 * through a text dialog.
 */
package com.velnevio.mdanderson2013;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.TwitterAdapter;
import com.velnevio.mdanderson2013.dataset.TwitterData;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.views.PullAndLoadListView;
import com.velnevio.views.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterActivity extends AbstractListActivity {
	/**
	 * Created in setAdapter and notified by both tasks after their downloads, so it is null until
	 * the base class calls setAdapter.
	 */
	ArrayAdapter adapter = null;
	/**
	 * Query part of the next search page, taken from the last parsed feed; null when that feed had
	 * none, which makes LoadMoreDataTask stop paging.
	 */
	String next_page = null;
	ArrayList<TwitterData> data = null;
	/**
	 * Read once in onCreate and reused for the title, the search query and the tweet text.
	 */
	String hashtag = null;
    
    
    /**
     * Each pull or scroll starts a new task instance, since an AsyncTask can be executed only
     * once.
     */
    public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.twitter_list);
		super.onCreate(savedInstanceState);
		
        EventScribeApplication application = (EventScribeApplication)getApplication(); 
        hashtag = application.getConfigInfoInstance().getTwitterHashtag();
        
        TextView title = (TextView)findViewById(R.id.title_txt);
        title.setText(hashtag + " Tweets");
                
    	((PullAndLoadListView) getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new PullToRefreshDataTask().execute();
			}
		});
		
		((PullAndLoadListView) getListView()).setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			public void onLoadMore() {
				new LoadMoreDataTask().execute();
			}
		});
    }
    
    protected void onResume() {
    	// A new empty list on every resume, made before super.onResume, so addData never appends
    	// to tweets from an earlier visit.
    	data = new ArrayList<TwitterData>();
    	super.onResume();
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		
		Intent intent = new Intent(this, WebviewActivity.class);
    	// The code treats list position 1 as the first tweet, so tapping position 3 opens
    	// data.get(2); the status URL is built from that tweet's sender and id string.
    	String tweet_url = String.format("http://twitter.com/%s/status/%s", data.get(position - 1).getFrom_user(), data.get(position-1).getId_str());

		intent.putExtra(WebviewActivity.WEBVIEW_URL, tweet_url);
		startActivity(intent); 
	}
	
	
	
    /**
     * With no intent from Constants, shows a dialog prefilled with the hashtag and "#eventScribe "
     * and sends its text to a plain-text ACTION_SEND chooser; otherwise the returned intent gets
     * the same prefilled text.
     */
    public void sendTweet(View v) {
		//Code for sending a tweet
    	Intent tweet_intent = Constants.getTwitterIntent(getPackageManager(), false);
		if (tweet_intent == null) {
			final EditText input = new EditText(this);
			input.setSingleLine(false);
			// Caps the text at 140 characters, and the prefilled tags count toward that limit.
			input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)}); 
			input.setText("");
			input.append(hashtag + " #eventScribe ");
			
			new AlertDialog.Builder(this)
		    .setTitle("Tweet")
		    .setView(input)
		    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            Editable value = input.getText();
		    		final Intent post_intent = new Intent(Intent.ACTION_SEND);
		    		post_intent.setAction(Intent.ACTION_SEND);
		    		post_intent.setType("text/plain");
		    		post_intent.putExtra(android.content.Intent.EXTRA_TEXT, value.toString());
		    		startActivity(Intent.createChooser(post_intent, "Send Tweet"));
		        }
		    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {}
		    }).show();
		} else {
    		tweet_intent.putExtra(android.content.Intent.EXTRA_TEXT, hashtag + " #eventScribe ");
    		startActivity(Intent.createChooser(tweet_intent, "Send Tweet"));
		}
    }


	@Override
	public List getData(CharSequence filteredText) {
		// Without a connection it returns null after a toast posted through runOnUiThread, so the
		// toast works whichever thread calls getData; if no tweets are loaded yet the activity
		// also finishes.
		if (Constants.isInternetReady(this) == false) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(TwitterActivity.this, "Internet is required for Twitter feeds", Toast.LENGTH_LONG).show();
				}
				
			});
			if (data.size() == 0) {
				finish();
			}
			return null;
		}
		// Downloads the first page for the URL-encoded hashtag and appends it to data, which
		// onResume has just emptied.
		JSONObject feed = Downloader.getJSONFromUrl("http://search.twitter.com/search.json?q=" + URLEncoder.encode(hashtag));
		
		addData(feed);
		return data;		
	}
	
	/**
	 * Appends each entry of the feed's "results" array to data and records next_page. A null feed
	 * changes nothing, next_page included. A missing next_page sets it to null; a missing tweet
	 * field ends the loop at that tweet, keeps the tweets already added and shows an error toast.
	 */
	private void addData(JSONObject feed) {
		if (feed != null) {
			try {
				JSONArray jArray =  feed.getJSONArray("results");
				try {
					next_page = feed.getString("next_page");
				} catch (JSONException e1) {
					next_page = null;
				}
				TwitterData twitterData;
				for (int i=0; i < jArray.length(); i++) {
					JSONObject oneObject = jArray.getJSONObject(i);
					twitterData = new TwitterData(oneObject.getString("id_str"), oneObject.getString("profile_image_url"), oneObject.getString("text"), oneObject.getString("created_at"), oneObject.getString("from_user"));
					data.add(twitterData);
				}
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TwitterActivity.this, "There was an error downloading tweets.  Please try again later.", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	
	@Override
	public void setAdapter(List data) {
		// Keeps the adapter in a field so the refresh and load-more tasks can notify it after
		// changing data.
		adapter = new TwitterAdapter(this, R.layout.twitter_row, data, imageLoader);
		setListAdapter(adapter);
	}
	
	/**
	 * Downloads the first page again off the UI thread, then on the UI thread clears data,
	 * notifies the adapter and appends the new page.
	 */
	private class PullToRefreshDataTask extends AsyncTask<Void, Void, Void> {

		public PullToRefreshDataTask() {
		}
	     @Override
	     protected Void doInBackground(Void... params) {
	           if (!isCancelled()) {
					EventScribeApplication application = (EventScribeApplication)getApplication(); 
			        final JSONObject feed = Downloader.getJSONFromUrl("http://search.twitter.com/search.json?q=" + URLEncoder.encode(application.getConfigInfoInstance().getTwitterHashtag()));

					// The clear and append are posted to the UI thread, so data only changes on
					// the thread where the adapter reads it.
					runOnUiThread(new Runnable() {
						public void run() {
							data.clear();
							adapter.notifyDataSetChanged();
							addData(feed);
						}
					});
	           }
	           return null;
	     }

	     @Override
	     protected void onPostExecute(Void result) {
	           // Ends the pull-to-refresh state of the list once the adapter has been notified.
	           adapter.notifyDataSetChanged();
	           ((PullAndLoadListView) getListView()).onRefreshComplete();

	           super.onPostExecute(result);
	     }

	     @Override
	     protected void onCancelled() {
	           ((PullAndLoadListView) getListView()).onLoadMoreComplete();
	     }
	}
	
	
	
	/**
	 * Downloads the page named by next_page and appends it; when there is none, the task is
	 * cancelled and the load-more listener removed, so further scrolling starts no task.
	 */
	private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

	     @Override
	     protected void onPreExecute() {
	           if (next_page == null) {
	        	   ((PullAndLoadListView) getListView()).onLoadMoreComplete();
	        	   ((PullAndLoadListView) getListView()).hideLoadMore();
	        	   ((PullAndLoadListView) getListView()).setOnLoadMoreListener(null);
	     		   // After cancel(false), doInBackground still runs but its isCancelled check
	     		   // skips the download, and onCancelled runs instead of onPostExecute.
	     		   cancel(false);
					Toast.makeText(TwitterActivity.this, "No more tweets available.", Toast.LENGTH_LONG).show();
	           }
	           
	     }

	     @Override
	     protected Void doInBackground(Void... params) {
	           if (!isCancelled()) {
	        	   // next_page is put straight after the search path, so it carries its own query
	        	   // part.
	        	   final JSONObject feed = Downloader.getJSONFromUrl("http://search.twitter.com/search.json" + next_page);
					runOnUiThread(new Runnable() {
						public void run() {
							addData(feed);
						}
					});
	           }
	           return null;
	     }

	     @Override
	     protected void onPostExecute(Void result) {
	           adapter.notifyDataSetChanged();
	           ((PullAndLoadListView) getListView()).onLoadMoreComplete();

	           super.onPostExecute(result);
	     }

	     @Override
	     protected void onCancelled() {
	           ((PullAndLoadListView) getListView()).onLoadMoreComplete();
	     }
	}
	
	/**
	 * These flags tell the base list activity what to set up: image loader and banner on;
	 * database, search, bookmark filter and default content view off.
	 */
	public boolean hasImageLoader() {
		return true;
	}

	public boolean hasDatabase() {
		return false;
	}

	public boolean hasSearch() {
		return false;
	}

	public boolean hasBanner() {
		return true;
	}

	public boolean hasBookmarkFilter() {
		return false;
	}

	public boolean isDefaultContentView() {
		return false;
	}

}
