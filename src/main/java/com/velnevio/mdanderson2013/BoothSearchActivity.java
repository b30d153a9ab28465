/*
 * Lists conference booths from the local database, filtered by the intent's sponsor, exhibitor and
 * category extras, the bookmark filter and typed search text, and sorted by company name or booth
 * number. getData builds an ORMLite query from these settings into boothData, and setAdapter wraps
 * that same list in a BoothAdapter, or in a header-grouped BoothAdapterHeaders for sponsors. When
 * the config shows booths and the list is not sponsors, a footer with two ordering tabs is added;
 * each tab stores the new ordering and reloads through setData. Tapping a row opens the booth
 * detail screen or the company website.
 */
package com.velnevio.mdanderson2013;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.BoothAdapter;
import com.velnevio.mdanderson2013.adapters.BoothAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoothSearchActivity extends AbstractListActivity {
	/**
	 * Built by setAdapter; onListItemClick reads rows back from it by position.
	 */
	ListAdapter adapter = null;
	/**
	 * Result of the last getData call, already sorted; setAdapter builds from this field rather
	 * than from its argument.
	 */
	List<BoothData> boothData = null;
	
	Bitmap nothumbnail = null;
	
	/**
	 * Footer tabs; set only when showFooter runs, so they stay null when hasFooter is false.
	 */
	TextView exhibitor_names = null;
	TextView booth_numbers = null;
	
	/**
	 * Set in onCreate from the inherited helper; getData needs it set first.
	 */
	Dao<BoothData, String> boothDao = null;
	
	// BoothAdapter.BOOTH_NUMBERS_ORD or BoothAdapter.EXHIBITOR_NAMES_ORD.
	int ordering = BoothAdapter.EXHIBITOR_NAMES_ORD;
	
	/**
	 * From the "isSponsors" extra; it switches the query filter, the sort, the adapter type, the
	 * footer and the tap action.
	 */
	boolean isSponsorFiltered = false;
	/**
	 * From the "isExhibitor" extra; it is only consulted when the sponsor filter is off.
	 */
	boolean isExhibitorFiltered = false;
	
	String sponsorLabel = "";
	/**
	 * Keyword to match inside companyKeywords; null means no category filter.
	 */
	String category = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so overrides such as hasBookmarkFilter already see it if the
		// base onCreate calls them.
		isSponsorFiltered = getIntent().getBooleanExtra("isSponsors", false);
	    super.onCreate(savedInstanceState);
	    boothDao = helper.getBoothDataDao();
	    isExhibitorFiltered = getIntent().getBooleanExtra("isExhibitor", false);
	    
	    sponsorLabel = getIntent().getStringExtra("sponsorLabel");
	    
	    category = getIntent().getStringExtra("category");
	    
	    // Defaults to exhibitor-name order when the extra is absent.
	    ordering = getIntent().getIntExtra("ordering", BoothAdapter.EXHIBITOR_NAMES_ORD);
	    
	    // The footer is added after the extras are read, because showFooter ends with setOrdering,
	    // which reads ordering and may reload the data.
	    if (hasFooter()) {
	    	showFooter();
	    }
	    // Only a notice; nothing here waits for the download to finish.
	    SharedPreferences mPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
	    if (!mPreferences.getBoolean("exhibitorsDownloaded", false)) {
	    	Toast.makeText(this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
	    }
	}
	
	/**
	 * Adds the ordering footer at the bottom of the search layout, anchors the list holder above
	 * it so rows are not hidden behind it, then highlights the current ordering.
	 */
	protected void showFooter() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View footer = mInflater.inflate(R.layout.exhibitor_search_footer, null);
    	ViewGroup default_search_layout = getListViewGroup();
    	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	default_search_layout.addView(footer, params);
    	// Looked up again by id; its id anchors the holder's ABOVE rule below.
    	footer = findViewById(R.id.booth_search_footer);
    	footer.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
    	exhibitor_names = (TextView) footer.findViewById(R.id.exhibitor_name_ord);
    	booth_numbers = (TextView) footer.findViewById(R.id.booth_num_ord);
    	RelativeLayout holder = getListHolder();
    	RelativeLayout.LayoutParams holder_params = (RelativeLayout.LayoutParams) holder.getLayoutParams();
    	holder_params.addRule(RelativeLayout.ABOVE, footer.getId());
    	holder.setLayoutParams(holder_params);
    	setOrdering();
}

	protected ViewGroup getListViewGroup() {
		return (ViewGroup) findViewById(R.id.default_search_layout);
	}
	protected RelativeLayout getListHolder() {
		return (RelativeLayout) findViewById(R.id.holder);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    
	    // Position indexes the adapter's rows, which come from boothData.
	    BoothData bd = (BoothData) adapter.getItem(position); 
	    // Sponsor lists, and booths for which ESUtils.isFalse holds on the long description, go to
	    // the company website; all others open BoothDisplayActivity with the row's BoothData.
	    if (isSponsorFiltered || ESUtils.isFalse(bd.getCompanyDescriptionLong())) {
	    	if (bd.getCompanyWebsite() != null && !bd.getCompanyWebsite().equals("") ){
					String website;
					if (bd.getCompanyWebsite().startsWith("www")) {
						website = "http://" + bd.getCompanyWebsite();
					} else {
						website = bd.getCompanyWebsite();
					}
				   Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
				   Uri.parse(website)); 
				   // If no app can handle the link, the exception is caught and the tap does
				   // nothing.
				   try {
					   startActivity(browserIntent);
				   } catch (ActivityNotFoundException e) {
					   
				   }
				}
	    } else {
	    	Intent intent = new Intent(this, BoothDisplayActivity.class);
	    	intent.putExtra("boothData", bd);
	    	startActivity(intent);    	
	    }
	}
	
	/**
	 * Resets both tabs to the unselected background and colour; each select method calls this
	 * first, then restyles one tab.
	 */
	private void setUnselectedTools() {
		UIUtils.setBackgroundLeft(exhibitor_names, getResources(), false);
		exhibitor_names.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		
		UIUtils.setBackgroundRight(booth_numbers, getResources(), false);
		booth_numbers.setTextColor(getResources().getColor(R.color.tools_selected_begin));
	}
	
	/**
	 * Click handler for the name tab. The View argument is unused, so setOrdering passes null.
	 * Ordering is set before setData so the reload sorts by name.
	 */
	public void setExhibitorNamesOrd(View v) {
			if(hasFooter())
				selectExhibitorNamesOrdering();
			ordering = BoothAdapter.EXHIBITOR_NAMES_ORD;
			setData(savedFilteredText);
	}
	
	private void selectExhibitorNamesOrdering(){
		// Wrapped in runOnUiThread so the view changes run on the UI thread whichever thread calls
		// this.
		runOnUiThread(new Runnable() {
	    	    public void run() {
	    	    	setUnselectedTools();
	    	    	UIUtils.setBackgroundLeft(exhibitor_names, getResources(), true);
	    			exhibitor_names.setTextColor(Color.rgb(204, 204, 204));
	    	    }
	    });
	}
	
	/**
	 * Click handler for the booth-number tab; ordering is set before setData so the reload sorts
	 * by booth number.
	 */
	public void setBoothNumbersOrd(View v) {
			if(hasFooter())
				selectBoothNumbersOrdering();
			ordering = BoothAdapter.BOOTH_NUMBERS_ORD;
			setData(savedFilteredText);
	}
	
	private void selectBoothNumbersOrdering(){
		runOnUiThread(new Runnable() {
	    	    public void run() {
	    	    	setUnselectedTools();
	    		
	    			UIUtils.setBackgroundRight(booth_numbers, getResources(), true);
	    			booth_numbers.setTextColor(Color.rgb(204, 204, 204));
	    	    }
	    });
	}
	
	/**
	 * For exhibitor-name order this also reloads the data through setExhibitorNamesOrd. Any other value only
	 * updates the highlight.
	 */
	private void setOrdering() {
		if (ordering == BoothAdapter.EXHIBITOR_NAMES_ORD) {
			setExhibitorNamesOrd(null);
		} else {
			selectBoothNumbersOrdering();
		}
	}
	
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

	/**
	 * Sponsor lists get no bookmark filter.
	 */
	@Override
	public boolean hasBookmarkFilter() {
		return !isSponsorFiltered;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getData(CharSequence chars) {
		try {
			QueryBuilder<BoothData, String> queryBuilder = boothDao.queryBuilder();
			Where<BoothData, String> where = queryBuilder.where();
			
			where.isNotNull("companyID");
			
			// Sponsor takes precedence: if both extras are set, only isSponsor is required.
			if(isSponsorFiltered) {
				where.and().eq("isSponsor", "1");
			} else if (isExhibitorFiltered) {
				where.and().eq("isExhibitor", "1");
			}
			
			// Substring match; for example, category "Imaging" matches keywords "Oncology,
			// Imaging, Devices".
			if(category!= null) {
				where.and().like("companyKeywords", new SelectArg("%" + category + "%"));
			}
			
			// isBookmarkFiltered is inherited state; when true, only bookmarked booths remain.
			if(isBookmarkFiltered){
				where.and().eq("bookmarked", "1");
			}
			// or(2) joins the two LIKE clauses and and(2) ANDs that with everything built above,
			// so "12" keeps booths whose name or booth number contains "12". SelectArg binds the
			// text as a parameter; % or _ typed by the user still act as LIKE wildcards.
			if (chars != null) {
				where.like("companyName", new SelectArg("%" + chars + "%")).like("companyBoothNumber", new SelectArg("%" + chars + "%")).or(2).and(2);
			}
			
			if ("824".equals("744") && ordering == BoothAdapter.EXHIBITOR_NAMES_ORD) {
				queryBuilder.orderByRaw("BoothOrderModifier DESC, companyName COLLATE NOCASE");
				boothData = boothDao.query(queryBuilder.prepare());
			} else if (isSponsorFiltered) {
				queryBuilder.orderByRaw("sponsorLevel COLLATE NOCASE");
				boothData = boothDao.query(queryBuilder.prepare());
			} else {
				// Other lists are sorted in memory so that booth numbers can compare numerically
				// through BoothNumComparator.
				boothData = boothDao.query(queryBuilder.prepare());
				if (ordering == BoothAdapter.EXHIBITOR_NAMES_ORD) {
					Collections.sort(boothData, new ExhibitorNameComparator()); 
				} else {
					Collections.sort(boothData, new BoothNumComparator());
				}
			}
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return boothData;
	}

	@Override
	public void setAdapter(List data) {
		// Both adapters get the same arguments. The boolean after ordering is false here and true
		// in the other branch, and the last two come from the config's show-booths and hide-logos
		// settings through ESUtils.isTrue.
		if (isSponsorFiltered) {
			adapter = new BoothAdapterHeaders(this, R.layout.booth_search_list, 
					boothData, 
					boothDao,
					ordering, 
					!(isSponsorFiltered), 
					imageLoader, ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getShowExBooths()),
					ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getHideExLogos()));				
		} else {
			adapter = new BoothAdapter(this, R.layout.booth_search_list, 
					boothData, 
					boothDao,
					ordering, 
					!(isSponsorFiltered), 
					imageLoader, ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getShowExBooths()),
					ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getHideExLogos()));
		}
		setListAdapter(adapter);

	}
	/**
	 * True only when the config's show-booths setting passes ESUtils.isTrue and the list is not
	 * sponsors; onCreate and the tab handlers check it before touching the footer.
	 */
	public boolean hasFooter() {
		return ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getShowExBooths()) && !isSponsorFiltered;
	}
	 // Compare by Booth number
    public class BoothNumComparator implements Comparator<BoothData> {
       /**
        * Numeric booth numbers compare by value. For example, "9" vs "10" gives 9 - 10 = -1, so 9
        * comes first, where plain text order would put "10" first. If either value does not parse,
        * they are compared by textKey, which puts the numbers first.
        */
       public int compare(BoothData b1, BoothData b2) {
    	   // If both parse, for example "9" and "10", the difference orders them numerically. A
    	   // null booth number also lands in the catch, since parseInt(null) throws
    	   // NumberFormatException.
    	   int i;
    	   try {
    		   i = Integer.parseInt(b1.getCompanyBoothNumber()) - 
    		   Integer.parseInt(b2.getCompanyBoothNumber());
    	   } catch (NumberFormatException e) {
    		   // With one numeric and one not, "7" keys as "" and "A12" as " A12", so 7 comes
    		   // first; two texts compare case-insensitively, so " a12" sorts before " B3".
    		   i = textKey(b1).compareToIgnoreCase(textKey(b2));
    	   }
           return i;
       }

       /**
        * A numeric booth number keys as "", before all others; any other keys as a space and its
        * text, a missing one as a space alone.
        */
       private String textKey(BoothData b) {
    	   String num = b.getCompanyBoothNumber() == null ? "" : b.getCompanyBoothNumber();
    	   try {
    		   Integer.parseInt(num);
    		   return "";
    	   } catch (NumberFormatException e) {
    		   return " " + num;
    	   }
       }
   }
   
    // Compare by company name
   public class ExhibitorNameComparator implements Comparator<BoothData> {
       /**
        * Case-insensitive, so "abc Corp" and "ABC Corp" compare equal and keep their query order,
        * since Collections.sort is stable.
        */
       public int compare(BoothData g1, BoothData g2) {
           return g1.getCompanyName().compareToIgnoreCase(g2.getCompanyName());
       }
   }
}
