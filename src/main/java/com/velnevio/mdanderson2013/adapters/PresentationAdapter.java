/*
 * Builds one list row per PresentationData from the adapter's own copy of the list. A row is
 * either a plain section header, used when sections are on and the item has no presentation ID, or
 * a full row with title, optional bookmark star, thumbnail, subhead and a disk-size label. Each
 * full row refreshes its item from the Dao before binding, so the row shows stored values. Tapping
 * the star flips the bookmark, writes it through the Dao at once, then pushes it on a separate
 * thread and marks the item unsynched if that push fails. Disk size is filled in later by an
 * AsyncTask when the item has no cached value.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PresentationAdapter extends ArrayAdapter {
	
	/**
	 * Every position refers to this list, a copy of the constructor's list, so later changes to
	 * the caller's list do not reach the adapter.
	 */
	List<PresentationData> filtered = null;
	List<PresentationData> items = null;
	int layoutResourceId; 
	private static final int TYPE_SECTION_HEADER = 0;
	private static final int TYPE_LIST_ITEM = 1;
	Dao<PresentationData, String> presentationDao = null;
	boolean showStar = true; 
	boolean showIcon = true;
	ImageLoader imageLoader = null;
	Context context;
	boolean enableSections = false;
	private boolean clickEnabled = true;
	boolean showAuthors = false;
	DisplayImageOptions options;
	public static final int DEFAULT = 0;
	public static final int DISPLAY_PRESENTATION_NUMBER = 1;
	/**
	 * With DISPLAY_PRESENTATION_NUMBER the title gets the presentation number in front; any other
	 * value shows the plain title.
	 */
	int display_option = DEFAULT;
	LayoutInflater vi;
	
	public PresentationAdapter(Context context, int resource,
			List<PresentationData> presentationData,
			Dao<PresentationData, String> presentationDao,
			ImageLoader imageLoader, boolean showStar, boolean showIcon, boolean clickEnabled, boolean showAuthors, int option) {

		// The base adapter gets no items; getCount, getItem and getView are overridden to read
		// filtered instead.
		super(context, resource);
		this.layoutResourceId = resource;
		this.context = context;
		this.showAuthors = showAuthors;
		this.presentationDao = presentationDao;
		this.showStar = showStar;
		// These options are shared by thumbnails and stars: images are cached on disc, and each
		// view is cleared before loading so it never shows an earlier image while the new one
		// loads.
		this.options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.resetViewBeforeLoading()
		.build();
		this.imageLoader = imageLoader;
		this.showIcon = showIcon;
		this.vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.filtered = new ArrayList<PresentationData>(presentationData);
		this.clickEnabled = clickEnabled;
		display_option = option;
	}
	
	/**
	 * A row takes taps only when clicking is on, the row is not a header, and the item's schedule
	 * code is not "G"; a list item with code "G" is still drawn but ignores taps.
	 */
	public boolean isEnabled(int position) {
        return clickEnabled && getItemViewType(position) != TYPE_SECTION_HEADER && !"G".equals(getItem(position).getScheduleCode());
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		
		final PresentationData pd = filtered.get(position);

		// With sections on, an item without a presentation ID becomes a header showing its title;
		// clearing the listeners stops it from reacting to taps.
		if (this.enableSections && pd.getPresentationID() == null) {
			v = vi.inflate(R.layout.list_header, parent, false);
			v.setOnClickListener(null);
			v.setOnLongClickListener(null);
			v.setLongClickable(false);
			
			final TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
			sectionView.setText(pd.getPresentationTitle());

		} else {

			// A new row is inflated on every call and convertView is never reused, so the tag set
			// below is not read back here.
			v = vi.inflate(layoutResourceId, parent, false);

			ImageView icon = (ImageView) v.findViewById(R.id.list_icon);
			TextView title = (TextView) v.findViewById(R.id.list_content);
			ProgressBar progBar = (ProgressBar) v.findViewById(R.id.progressBar);
			ImageView bookmarked = (ImageView) v.findViewById(R.id.bookmarked);
			TextView subhead = (TextView) v.findViewById(R.id.list_subhead);
			TextView filesize = (TextView) v.findViewById(R.id.filesize);
			
			if (showStar == false) {
				bookmarked.setVisibility(View.GONE);
			} 
			if (showIcon == false) {
				icon.setVisibility(View.GONE);
			}
			
			PresentationItem pi = new PresentationItem(title, icon, progBar, bookmarked, subhead, filesize);
			v.setTag(pi);

			try {
				// Items with an ID are reloaded from the database so the bookmark and other fields
				// match stored values; on failure the error is only printed and the old values are
				// shown.
				if (presentationDao!=null && pd.getPresentationID()!=null) { presentationDao.refresh(pd);	}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// The star
			if (showStar && pd.getPresentationID()!=null) {
				// The listener keeps this row's item, so a tap changes the same object the row
				// displays.
				bookmarked.setOnClickListener(new BookmarkListener(pd));

				if(ESUtils.isTrue(pd.getBookmarked())){
					imageLoader.displayImage("drawable://2130837567", bookmarked, options);
				}else{
					imageLoader.displayImage("drawable://2130837566", bookmarked, options);
				}
			} else {
				bookmarked.setVisibility(View.GONE);
			}

			// The picture
			if (showIcon == false) {
				progBar.setVisibility(View.GONE);
			} else if (pd.getPresentationID() == null) {
				progBar.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
			} else if (ESUtils.isFalse(pd.getPresentationSlidesCount())) {
				icon.setVisibility(View.INVISIBLE);
				progBar.setVisibility(View.GONE);
			} else {
				// Only items with an ID whose slides count ESUtils.isFalse rejects get a
				// thumbnail, the first slide's, and FadeInListener receives the progress bar; a
				// false count leaves the icon INVISIBLE, so the row keeps that space empty.
				imageLoader.displayImage(pd.getThumbnailURL("1"), icon, options, new FadeInListener(progBar));
			}

			// The title	
			switch (display_option) {
			case DISPLAY_PRESENTATION_NUMBER:
				// The title is parsed as HTML; an item numbered 12 shows "(12) " before its title.
				title.setText(Html.fromHtml("(" + pd.getPresentationNumber() + ") " + pd.toString()));
				break;
			default:
				title.setText(Html.fromHtml(pd.toString()));
				break;
			}

			// The subhead (either Authors or Date/Time)
			if (layoutResourceId == R.layout.speakers_presentation_list) {
				// The speakers layout always shows the date on one line and the start and end
				// times, joined by "-", on the next, whatever showAuthors is set to.
				subhead.setText(Html.fromHtml(pd.getPresentationDate() + "<br/>" + pd.getStartTime() + "-" + pd.getEndTime()));
				subhead.setSingleLine(false);
				subhead.setVisibility(TextView.VISIBLE);
			} else if (showAuthors) {
				StringBuilder sb = new StringBuilder();

				// A room that is null, the literal text "null" or empty is left out.
				if (pd.getPresentationRoom() != null && pd.getPresentationRoom().equals("null") == false && pd.getPresentationRoom().equals("") == false) {
					sb.append("Room: " + pd.getPresentationRoom() + " ");
				}

				if (pd.getAuthorsDisplay() != null) {
					// Authors always start after a line break, even when no room was added before
					// them.
					sb.append(Html.fromHtml("<br/>" + pd.getAuthorsDisplay()));
				}

				// With neither room nor authors, the subhead keeps whatever the inflated layout
				// gives it.
				if (sb.length() > 0) {
					subhead.setText(sb);
					subhead.setVisibility(TextView.VISIBLE);
				}
			} else {
				subhead.setVisibility(TextView.INVISIBLE);
			}

			// Only layouts with a filesize view get a size. If no cached size exists, a
			// DiskSizeUsed task fills the label later; otherwise the cached text is shown at once.
			if (filesize != null) {
				if (pd.getTempSpaceUsed() == null) {
					DiskSizeUsed dsu = new DiskSizeUsed(filesize);
					dsu.execute(pd);
				} else {
					filesize.setText(pd.getTempSpaceUsed());
				}
			}
		}

		return v;
	}

	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Items without a title are typed as headers (0) and all others as list items (1),
		// matching the two view types above.
		return (filtered.get(position).getPresentationTitle() == null) ? TYPE_SECTION_HEADER : TYPE_LIST_ITEM;
	}
	
	/**
	 * Holds the child views of one full row and is set as that row's tag.
	 */
	private static class PresentationItem {

		public PresentationItem(TextView title, ImageView icon, ProgressBar progressBar, ImageView bookmarked, TextView subhead, TextView filesize) {
			this.title = title;
			this.icon = icon;
			this.progressBar = progressBar;
			this.bookmarked = bookmarked;
			this.subhead = subhead;
			this.filesize = filesize;
		}

		public TextView title;

		public ImageView icon;

		public ProgressBar progressBar;

		public ImageView bookmarked;

		public TextView subhead;

		public TextView filesize;
	}
	
	@Override
	public PresentationData getItem(int position) {	
		return filtered.get(position);
	}
	
	private class BookmarkListener implements View.OnClickListener {
		PresentationData pd = null;

		public BookmarkListener(PresentationData pd) {
			this.pd = pd;
		}
		
		@Override
		public void onClick(View v) {
			
			// The star image changes first so the tap shows at once; then the item is toggled to
			// the opposite of its current value.
			if (ESUtils.isTrue(pd.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837566",(ImageView) v,	new DisplayImageOptions.Builder().cacheInMemory().build());
				pd.toggleBookmark(false);
			} else {
				imageLoader.displayImage("drawable://2130837567",(ImageView) v,new DisplayImageOptions.Builder().cacheInMemory().build());
				pd.toggleBookmark(true);
			}

			try {
				// The local write runs on the UI thread before the push, so the new state is
				// stored even when the push fails.
				presentationDao.update(pd);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// The network push runs on a plain background thread, off the UI thread.
			Thread t = new Thread() {
				public void run() {
					savePresentationData();
				}
			};
			t.start();
		}
		
		private void savePresentationData() {

			// Account key, event ID and account ID come from the "CurrentUser" preferences; any
			// missing one is sent as "Unknown".
			SharedPreferences prefs = context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);

			String urlFormat = "https://www.planner-host.example/app/planner/FavPush.asp?accountKey=%s&eventID=%s&accountID=%s&presentationID=%s&isScheduled=%s&date=%s";
			
			// Get AccountKey and push it with data about the cell you clicked on
			String url = String.format(urlFormat, prefs.getString("AccountKey", "Unknown"), prefs.getString("EventId", "Unknown"), prefs.getString("AccountId", "Unknown"), pd.getPresentationID(), pd.getBookmarked(), System.currentTimeMillis() / 1000);
			
			// The request carries the presentation ID, the bookmarked value and the current time
			// in seconds. When Downloader.checkMclippert returns false, the item is marked synched
			// "0"; the update below runs either way.
			if (!Downloader.checkMclippert(url)) {
				pd.setSynched("0");
			}
			
			try {
				presentationDao.update(pd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Computes getSpaceUsed for the first argument off the UI thread, then writes the result into
	 * the label on the UI thread.
	 */
	private class DiskSizeUsed extends AsyncTask<PresentationData, Void, String> {
		TextView filesize = null;
		public DiskSizeUsed(TextView v) {
			this.filesize = v;
		}
		
		protected String doInBackground(PresentationData... pdata) {
			return pdata[0].getSpaceUsed();
		}

		protected void onPostExecute(String result) {
			filesize.setText(result);
		}
	}
}
