/*
 * Binds booths to rows with an optional logo, a bookmark star and the company name, which may
 * include the booth number, reusing inflated rows through a tag holder. Options given to the
 * constructor decide which parts appear and how the title is formatted. Tapping the star flips the
 * booth's bookmarked flag, saves it through the ORMLite DAO, then on a background thread sends it
 * to a server and marks the booth unsynched when that call fails. Rows are enabled only when booth
 * numbers are shown or the booth has a website.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

public class BoothAdapter extends ArrayAdapter {
	List<BoothData> filtered = null;
	/**
	 * BOOTH_NUMBERS_ORD puts the number before the name, any other value puts it after; it is used
	 * only when both showStar and showBoothNumber are true.
	 */
	int ordering = 1;
	Context context;
	DisplayImageOptions options;
	Dao<BoothData, String> boothDao = null;
	/**
	 * When false, the star is hidden, gets no click listener, and the title is the bare company
	 * name.
	 */
	boolean showStar = true;
	ImageLoader imageLoader = null;
	boolean showBoothNumber = false;
	boolean hideExLogos = false;
	public final static int BOOTH_NUMBERS_ORD = 1;
	public final static int EXHIBITOR_NAMES_ORD = 2;
	
	public BoothAdapter(Context context, int textViewResourceId, List<BoothData> boothData, Dao<BoothData, String> boothDao, int ordering, boolean showStar, ImageLoader imageLoader, boolean showBoothNumber, boolean hideExLogos) {
		super(context, textViewResourceId);
		this.context = context;
		filtered = boothData;
		this.ordering = ordering;
		this.imageLoader = imageLoader;
		this.boothDao = boothDao;
		this.showStar = showStar;
		this.showBoothNumber = showBoothNumber;
		this.hideExLogos = hideExLogos;
		this.options = new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.cacheInMemory()
			.resetViewBeforeLoading()
			.build();
	}
	
	private static class BoothItem {
		public TextView title;
		public ImageView icon;
		public ProgressBar progressBar;
		public ImageView bookmarked;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        BoothItem bi;
        ImageView icon;
        TextView title;
        ProgressBar progBar;
        ImageView bookmarked;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.booth_search_list, parent, false);
            icon = (ImageView) v.findViewById(R.id.list_icon);
            // Hidden once at inflate; since the flag is fixed for the adapter, recycled rows keep
            // that state.
            if (hideExLogos)
            	icon.setVisibility(View.GONE);
            title = (TextView) v.findViewById(R.id.list_content);
            progBar = (ProgressBar) v.findViewById(R.id.progressBar);
            bookmarked = (ImageView) v.findViewById(R.id.bookmarked);
            if (!showStar) {
            	bookmarked.setVisibility(View.GONE);
            }
             
            bi = new BoothItem();
            bi.title = title;
            bi.icon = icon;
            bi.progressBar = progBar;
            bi.bookmarked = bookmarked;
            
            v.setTag(bi);
        } else {
            bi = (BoothItem)v.getTag();
            icon = bi.icon;
            title = bi.title;
            progBar = bi.progressBar;
            bookmarked = bi.bookmarked;
        }
		
		BoothData bd = filtered.get(position);
		
		// A logo loads only when getCompanyLogoRastor is not false and logos are not hidden;
		// otherwise the icon is cleared and the progress bar hidden so a recycled row drops its
		// old logo.
		if (ESUtils.isFalse(bd.getCompanyLogoRastor()) || hideExLogos) {
			icon.setImageBitmap(null);
			progBar.setVisibility(View.GONE);
		} else {
			imageLoader.displayImage(bd.getBitmapURL(), icon, options, new FadeInListener(progBar));
		}

		// The star image is set even when the star is hidden, keeping recycled rows consistent.
		if (ESUtils.isTrue(bd.getBookmarked())) {
			imageLoader.displayImage("drawable://2130837567", bookmarked);
		} else {
			imageLoader.displayImage("drawable://2130837566", bookmarked);
		}
		
		if (showStar) {
			bookmarked.setOnClickListener(getBookmarkListener(bd));
			
			// For booth "101" and company "Acme" the title is "(101) Acme" under BOOTH_NUMBERS_ORD
			// and "Acme (101)" otherwise.
			if (showBoothNumber) {
				if (ordering == BOOTH_NUMBERS_ORD) {
					title.setText("(" + bd.getCompanyBoothNumber() + ") " + bd.getCompanyName());
				} else {
					title.setText(bd.getCompanyName() + " (" + bd.getCompanyBoothNumber() + ")");
				}
			} else {
				title.setText(bd.getCompanyName());
			}
			
		} else {
			title.setText(bd.getCompanyName());
		}
		
		// A null or "0" modifier gives black text; any other value, such as "1", gives blue.
		if (bd.getBoothOrderModifier() == null || "0".equals(bd.getBoothOrderModifier())) {
			title.setTextColor(Color.BLACK);
		} else {
			title.setTextColor(Color.parseColor("#2A63B8"));
		}

       
        return v;
	}
	
	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public BoothData getItem(int position) {
		return filtered.get(position);
	}
	
	/**
	 * Protected so a subclass can give the star different click behavior.
	 */
	protected View.OnClickListener getBookmarkListener(BoothData mybd) {
		return new BookmarkListener(mybd);
	}
	
	private class BookmarkListener implements View.OnClickListener {
		BoothData bd = null;
		
		public BookmarkListener(BoothData bd) {
			this.bd = bd;
		}

		public void onClick(View v) {
			if (ESUtils.isTrue(bd.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837566", (ImageView) v, options);
				bd.setBookmarked("0");
			} else {
				imageLoader.displayImage("drawable://2130837567", (ImageView) v, options);
				bd.setBookmarked("1");
			}
			try {
				boothDao.update(bd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// The server report runs on its own thread so the click returns at once.
			Thread t = new Thread() {
				public void run() {
					saveBoothData();
				}
			};
			t.start();
		}
		
		
		/**
		 * Sends the account key, event id and account id from "CurrentUser" preferences (each
		 * "Unknown" when absent), plus booth id, bookmark flag and time in Unix seconds. When
		 * checkMclippert returns false, synched is set to "0"; in either case the booth is saved
		 * again.
		 */
		private void saveBoothData() {
			SharedPreferences prefs = context.getSharedPreferences("CurrentUser", 0);;
			if (!Downloader.checkMclippert(String.format("https://www.planner-host.example/app/planner/FavPushEx.asp?accountKey=%s&eventID=%s&accountID=%s&boothID=%s&isScheduled=%s&date=%s", 
					prefs.getString("AccountKey", "Unknown"), 
					prefs.getString("EventId", "Unknown"), 
					prefs.getString("AccountId", "Unknown"), 
					bd.getBoothID(),
					bd.getBookmarked(),
					System.currentTimeMillis()/1000)))
					bd.setSynched("0");
			
			try {
				boothDao.update(bd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For example, a booth whose website is false gives a disabled row unless booth numbers are
	 * shown.
	 */
	@Override
	public boolean isEnabled(int position) {
		return showBoothNumber || !ESUtils.isFalse(getItem(position).getCompanyWebsite());
	}
}
