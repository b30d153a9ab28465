/*
 * Lists attendees from the local database through ORMLite and lets the user switch the list
 * between attendees sorted by last name and distinct values of company, city, country, state or
 * specialty, using footer tabs. Each tab handler sets display_id and sql_ordering together, then
 * calls setData with the saved search text. getData builds the query from those fields, and
 * setAdapter builds rows for the current display_id. Tapping a grouped value sets filter_by_id and
 * filter_by_text and switches back to the name view limited to that value, while tapping a name
 * opens AttendeeView. The bookmark icon on each name row writes its change back through the same
 * DAO.
 */
package com.velnevio.mdanderson2013;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.AttendeeData;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing attendee search
 * 
 * @extends AbstractListActivity
 */
public class AttendeeSearchActivity extends AbstractListActivity {

	/**
	 * Rebuilt by setAdapter on every load; onListItemClick reads the tapped row from it, so it
	 * must match the list currently shown.
	 */
	ArrayAdapter adapter = null;
	ArrayList<AttendeeData> attendeeData = null;
	Dao<AttendeeData, String> attendeeDao = null;
	TextView nameaz = null;
	TextView cityaz = null;
	TextView orgaz = null;
	TextView countryaz = null;
	TextView stateaz = null;
	TextView specialty = null;
	/**
	 * Raw ORDER BY clauses for orderByRaw; upper() makes the sort ignore letter case, so "boston"
	 * and "Boston" sort together.
	 */
	final String COMPANY_ASC = "upper(company) asc";
	final String CITY_ASC = "upper(city) asc";
	final String NAME_ASC = "upper(lastname) asc";
	final String COUNTRY_ASC = "upper(country) asc";
	final String STATE_ASC = "upper(state) asc";
	final String SPECIALTY_ASC = "upper(expertizeArea) asc";
	/**
	 * Current ordering; the tab handlers always change it together with display_id so the sort
	 * matches the column shown.
	 */
	String sql_ordering = NAME_ASC;
	/**
	 * Values for display_id, which picks the query columns in getData and the row layout in
	 * AttendeeAdapter.
	 */
	final int NAME_ORD = 1;
	final int COMPANY_ORD = 2;
	final int CITY_ORD = 3;
	final int COUNTRY_ORD = 4;
	final int STATE_ORD = 5;
	final int SPECIALTY_ORD = 6;
	int display_id = NAME_ORD;
	/**
	 * Drill-down filter set by a tap in a grouped view; every tab handler resets it to NO_FILTER
	 * so a new grouping shows all values.
	 */
	final int NO_FILTER = 0;
	final int FILTER_BY_COMPANY = 1;
	final int FILTER_BY_CITY = 2;
	final int FILTER_BY_COUNTRY = 3;
	final int FILTER_BY_STATE = 4;
	final int FILTER_BY_SPECIALTY = 5;
	int filter_by_id = NO_FILTER;
	/**
	 * Value the list is limited to when filter_by_id is not NO_FILTER; copied from the tapped row.
	 */
	String filter_by_text = "";
	ConfigInfo ci = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The configuration must be fetched before hasFooter(), because each of its checks reads
	    // it.
	    EventScribeApplication application = (EventScribeApplication) getApplication();
		ci = application.getConfigInfoInstance();
		
	    if(hasFooter()) setFooter();

		attendeeDao = helper.getAttendeeDataDao();
		
		// The flag defaults to false, so the notice shows until something stores true under
		// "attendeesDownloaded".
		SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
		if(!prefs.getBoolean("attendeesDownloaded", false)) {
			Toast.makeText(this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Only recolors the tabs; it neither reloads data nor resets the ordering or filter.
		if (this.hasFooter()) this.initialFooterSet();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		super.onListItemClick(l, v, position, id);
		// The row is read before display_id changes, because it comes from the adapter built for
		// the current view.
		AttendeeData ad = (AttendeeData) adapter.getItem(position);
		
		// Example: in the city view, tapping a row whose city is Houston sets FILTER_BY_CITY with
		// text Houston, and getData then adds city = 'Houston' to the name query.
		switch(display_id) {
			case NAME_ORD:
				// The last name was clicked
				filter_by_id = NO_FILTER;
				filter_by_text = "";
				break;
			case COMPANY_ORD:
				// The company name was clicked
				filter_by_id = FILTER_BY_COMPANY;
				filter_by_text = ad.getCompany();
				break;
			case CITY_ORD:
				filter_by_id = FILTER_BY_CITY;
				filter_by_text = ad.getCity();
				break;
			case COUNTRY_ORD:
				filter_by_id = FILTER_BY_COUNTRY;
				filter_by_text = ad.getCountry();
				break;
			case STATE_ORD:
				filter_by_id = FILTER_BY_STATE;
				filter_by_text = ad.getState();
				break;
			case SPECIALTY_ORD:
				filter_by_id = FILTER_BY_SPECIALTY;
				filter_by_text = ad.getExpertizeArea();
				break;
		}
		
		// In a grouped view, a click drills down: the list switches to attendees sorted by name
		// and limited to the tapped value. The search text, typed for the grouped column, is
		// dropped. Only a click in the name view opens the detail screen.
		if(display_id != NAME_ORD) {
			sql_ordering = NAME_ASC;
			display_id = NAME_ORD;
			
			// Clearing the saved text before setData(null) means a later tab switch also passes
			// null instead of reapplying the old search.
			savedFilteredText = null;
			setData(null);
		}else{
			// The attendee is sent as a Parcelable extra; AttendeeView reads it back under the
			// same key.
			Intent i = new Intent(this, AttendeeView.class);
			i.putExtra("attendeeData", ad);
			startActivity(i);
		}
	}
	
	/**
	 * Each tab handler runs the same steps: reset all tab styles, highlight its own tab, set
	 * display_id and sql_ordering, clear any drill-down filter, then reload with the saved search
	 * text.
	 */
	public void setOrgAZ(View v){
		setUnselectedTools();
		orgaz.setBackgroundResource(R.drawable.tools_center_selected);
		orgaz.setTextColor(Color.rgb(204, 204, 204));
		display_id = COMPANY_ORD;
		sql_ordering = COMPANY_ASC;
		filter_by_id = NO_FILTER;
		setData(savedFilteredText);
	}
	
	public void setCountryAZ(View v){
		setUnselectedTools();
		countryaz.setBackgroundResource(R.drawable.tools_center_selected);
		countryaz.setTextColor(Color.rgb(204, 204, 204));
		display_id = COUNTRY_ORD;
		sql_ordering = COUNTRY_ASC;
		filter_by_id = NO_FILTER;
		setData(savedFilteredText);
	}

	/**
	 * Highlights the name tab without touching query state; used when the footer is built and on
	 * resume.
	 */
	private void initialFooterSet() {
	 	setUnselectedTools();
		nameaz.setBackgroundResource(R.drawable.tools_center_selected);
		nameaz.setTextColor(Color.rgb(204, 204, 204));
	}
	
	public void setNameAZ(View v){
		setUnselectedTools();
		nameaz.setBackgroundResource(R.drawable.tools_center_selected);
		nameaz.setTextColor(Color.rgb(204, 204, 204));
		display_id = NAME_ORD;
		sql_ordering = NAME_ASC;
		filter_by_id = NO_FILTER;
		setData(savedFilteredText);
	}
	
	public void setCityAZ(View v){
		setUnselectedTools();
		cityaz.setBackgroundResource(R.drawable.tools_center_selected);
		cityaz.setTextColor(Color.rgb(204, 204, 204));
		display_id = CITY_ORD;
		sql_ordering = CITY_ASC;
		filter_by_id = NO_FILTER;
		setData(savedFilteredText);
	}
	
	public void setStateAZ(View v){
		setUnselectedTools();
		stateaz.setBackgroundResource(R.drawable.tools_center_selected);
		stateaz.setTextColor(Color.rgb(204, 204, 204));
		display_id = STATE_ORD;
		sql_ordering = STATE_ASC;
		filter_by_id = NO_FILTER;
		setData(savedFilteredText);
	}
	
	public void setSpecialty(View v){
		setUnselectedTools();
		specialty.setBackgroundResource(R.drawable.tools_center_selected);
		specialty.setTextColor(Color.rgb(204, 204, 204));
		display_id = SPECIALTY_ORD;
		sql_ordering = SPECIALTY_ASC;
		filter_by_id = NO_FILTER;
		setData(savedFilteredText);
	}

	/**
	 * Resets all six tabs, including hidden ones, so only the tab highlighted afterwards stands
	 * out. The tab fields are set only in setFooter, so this must not run when hasFooter() is
	 * false.
	 */
	private void setUnselectedTools() {
		nameaz.setBackgroundResource(R.drawable.tools_center);
		nameaz.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		cityaz.setBackgroundResource(R.drawable.tools_center);
		cityaz.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		orgaz.setBackgroundResource(R.drawable.tools_center);
		orgaz.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		stateaz.setBackgroundResource(R.drawable.tools_center);
		stateaz.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		countryaz.setBackgroundResource(R.drawable.tools_center);
		countryaz.setTextColor(getResources().getColor(R.color.tools_selected_begin));
		specialty.setBackgroundResource(R.drawable.tools_center);
		specialty.setTextColor(getResources().getColor(R.color.tools_selected_begin));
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
	
	@Override
	public boolean hasBookmarkFilter() {
		return true;
	}
	
	@Override
	public List getData(CharSequence filteredText) {
		// One query is built from three independent parts: display_id picks the columns and the
		// search match, filter_by_id adds an equality drill-down, and isBookmarkFiltered adds a
		// bookmark check. On SQLException the error is printed and null is returned.
		QueryBuilder<AttendeeData, String> attendeeQb = attendeeDao.queryBuilder();
		attendeeQb.orderByRaw(sql_ordering);
		Where<AttendeeData, String> where = attendeeQb.where();
		List<AttendeeData> filtered = null;
		try {			
			switch(display_id) {
				case COMPANY_ORD:
					// Grouped views select only this column with DISTINCT, and rows where it is
					// null or empty are excluded. Three Houston attendees and one Austin attendee
					// give two rows, each an AttendeeData holding just the city.
					attendeeQb.selectColumns("company").distinct();
					where.ne("company", "");
					where.and().isNotNull("company");
					// The search text is wrapped in % so it matches anywhere in the value, and
					// SelectArg binds it as a parameter rather than writing it into the SQL.
					if(filteredText != null) where.and().like("company", new SelectArg("%"+filteredText+"%"));
					break;
				case CITY_ORD:
					attendeeQb.selectColumns("city").distinct();
					where.ne("city", "");
					where.and().isNotNull("city");
					if(filteredText != null) where.and().like("city", new SelectArg("%"+filteredText+"%"));
					break;
				case COUNTRY_ORD:
					attendeeQb.selectColumns("country").distinct();
					where.ne("country", "");
					where.and().isNotNull("country");
					if(filteredText != null) where.and().like("country", new SelectArg("%"+filteredText+"%"));
					break;
				case STATE_ORD:
					attendeeQb.selectColumns("state").distinct();
					where.ne("state", "");
					where.and().isNotNull("state");
					if(filteredText != null) where.and().like("state", new SelectArg("%"+filteredText+"%"));
					break;
				case SPECIALTY_ORD:
					attendeeQb.selectColumns("expertizeArea").distinct();
					where.ne("expertizeArea", "");
					where.and().isNotNull("expertizeArea");
					if(filteredText != null) where.and().like("expertizeArea", new SelectArg("%"+filteredText+"%"));
					break;
				// The name view matches the search text against either first or last name.
				case NAME_ORD:
				default:
					where.ne("attendeeID", "");
					where.and().isNotNull("attendeeID");
					if(filteredText != null) where.and(where, where.or(where.like("firstName", new SelectArg("%"+filteredText+"%")), where.like("lastName", new SelectArg("%"+filteredText+"%"))));
					break;
			}
			// The drill-down is added on top of the view's conditions; tab handlers set NO_FILTER,
			// so only onListItemClick's drill-down reaches these cases.
			switch(filter_by_id) {
				case FILTER_BY_COMPANY:
					where.and().eq("company", new SelectArg(filter_by_text));
					break;
				case FILTER_BY_CITY:
					where.and().eq("city", new SelectArg(filter_by_text));
					break;
				case FILTER_BY_COUNTRY:
					where.and().eq("country", new SelectArg(filter_by_text));
					break;
				case FILTER_BY_STATE:
					where.and().eq("state", new SelectArg(filter_by_text));
					break;
				case FILTER_BY_SPECIALTY:
					where.and().eq("expertizeArea", new SelectArg(filter_by_text));
					break;
			}
			
			// Compares the bookmark column with the string "1", the value the bookmark toggles
			// store.
			if(isBookmarkFiltered) where.and().eq("bookmarked", "1");
			
			filtered = attendeeDao.query(attendeeQb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return filtered;
	}
	
	@Override
	public void setAdapter(List data) {
		// display_id is copied into the adapter when it is created, so its rows keep the view they
		// were loaded for.
		adapter = new AttendeeAdapter(this, R.layout.attendee_search_row, data, display_id);
		setListAdapter(adapter);
	}
		
	private class AttendeeAdapter extends ArrayAdapter {
		
		List<AttendeeData> filtered = null;
		Context context = null;
		/**
		 * Shadows the activity's display_id and holds the view this adapter's data was queried
		 * for.
		 */
		private int display_id = 1;
		
		public AttendeeAdapter(Context context, int init, List<AttendeeData> data, int display_id) {
			// The list is kept in filtered rather than handed to ArrayAdapter, which is why
			// getCount and getItem are overridden to read it.
			super(context, init);
			this.context = context;
			filtered = data;
			this.display_id = display_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AttendeeItem mItem = null;
			
			View v = convertView;
			TextView name;
			TextView organization;
			ImageView mBookmarked;
			
			// Rows are recycled: a new row stores its child views in an AttendeeItem tag so reused
			// rows skip findViewById.
			if(v == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.attendee_search_row, parent, false);
				
				name = (TextView) v.findViewById(R.id.list_content);
				organization = (TextView) v.findViewById(R.id.list_subhead);
				mBookmarked = (ImageView) v.findViewById(R.id.bookmarked);
				
				mItem = new AttendeeItem();
				mItem.name = name;
				mItem.organization = organization;
				mItem.mBookmarked = mBookmarked;
				
				v.setTag(mItem);
			}else{
				mItem = (AttendeeItem) v.getTag();
				name = mItem.name;
				organization = mItem.organization;
				mBookmarked = mItem.mBookmarked;
			}
			
			AttendeeData ad = filtered.get(position);
			
			switch(display_id) {
				case NAME_ORD:
					name.setText(ad.getLastName() + ", " + ad.getFirstName());
					// The company subline appears only when organization display is enabled in the
					// configuration.
					if (AttendeeSearchActivity.this.hasOrgOrd()) {
						organization.setText(ad.getCompany());
						organization.setVisibility(View.VISIBLE);
					}else{
						organization.setVisibility(View.GONE);
					}
					if(ESUtils.isTrue(ad.getBookmarked())) {
						imageLoader.displayImage("drawable://2130837567", mBookmarked);
					}else{
						imageLoader.displayImage("drawable://2130837566", mBookmarked);
					}
					// A fresh listener is attached on each bind, so a recycled row's icon toggles
					// the attendee it now shows.
					mBookmarked.setOnClickListener(new BookmarkListener(ad));
					break;
				case COMPANY_ORD:
					name.setText(ad.getCompany());
					organization.setVisibility(View.GONE);
					break;
				case CITY_ORD:
					name.setText(ad.getCity());
					organization.setVisibility(View.GONE);
					break;
				case COUNTRY_ORD:
					name.setText(ad.getCountry());
					organization.setVisibility(View.GONE);
					break;
				case STATE_ORD:
					name.setText(ad.getState());
					organization.setVisibility(View.GONE);
					break;
				case SPECIALTY_ORD:
					name.setText(ad.getExpertizeArea());
					organization.setVisibility(View.GONE);
					break;
			}
			
			
			return v;
		}
		
		@Override
		public int getCount() {
			return filtered.size();
		}
		
		@Override
		public AttendeeData getItem(int position) {
			return filtered.get(position);
		}
		
	}
	
	/**
	 * View holder kept in each row's tag.
	 */
	private static class AttendeeItem {
		public TextView name;
		public TextView organization;
		public ImageView mBookmarked;
	}
	
	/**
	 * Inflates the footer into the search layout, pins it to the bottom and places holder above it
	 * so the list is not covered. Each grouping tab is made visible only if the configuration
	 * enables it.
	 */
	private void setFooter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.attendee_search_footer, null);
			
		RelativeLayout default_search_layout = (RelativeLayout) findViewById(R.id.default_search_layout);
		default_search_layout.addView(v);
		// The footer is looked up again by id once added, and that view receives the
		// bottom-aligned layout params.
		v = findViewById(R.id.attendee_search_footer);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			v.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient));
			v.setLayoutParams(params); 
		
		nameaz = (TextView) v.findViewById(R.id.nameaz);
		cityaz = (TextView) v.findViewById(R.id.cityaz);
		orgaz = (TextView) v.findViewById(R.id.orgaz);
		countryaz = (TextView) v.findViewById(R.id.countryaz);
		stateaz = (TextView) v.findViewById(R.id.stateaz);
		specialty = (TextView) v.findViewById(R.id.specialty);
		
		if(this.hasCityOrd()) cityaz.setVisibility(View.VISIBLE);
		if(this.hasCountryOrd()) countryaz.setVisibility(View.VISIBLE);
		if(this.hasOrgOrd()) orgaz.setVisibility(View.VISIBLE);
		if(this.hasStateOrd()) stateaz.setVisibility(View.VISIBLE);
		if(this.hasSpecialty()) specialty.setVisibility(View.VISIBLE);
		
		RelativeLayout holder = (RelativeLayout) findViewById(R.id.holder);		
		RelativeLayout.LayoutParams holder_params = (RelativeLayout.LayoutParams) holder.getLayoutParams();
		// Uses the footer root's id, so the footer layout must give it one for ABOVE to place
		// holder correctly.
		holder_params.addRule(RelativeLayout.ABOVE, v.getId());
		holder.setLayoutParams(holder_params);
		
		this.initialFooterSet();		
	}
	
	/**
	 * True when any grouping is enabled; with none, setFooter never runs and the tab fields stay
	 * null.
	 */
	private boolean hasFooter() {
		return this.hasCityOrd() || this.hasCountryOrd() || this.hasOrgOrd() || this.hasStateOrd() || this.hasSpecialty();
	}
	
	private boolean hasCityOrd() {
		return ESUtils.isTrue(ci.getShowAttendeeCity());
	}
	
	private boolean hasCountryOrd() {
		return ESUtils.isTrue(ci.getShowAttendeeCountry());
	}
	
	private boolean hasOrgOrd() {
		return ESUtils.isTrue(ci.getShowAttendeeOrg());
	}
	
	private boolean hasStateOrd() {
		return ESUtils.isTrue(ci.getShowAttendeeState());
	}
	
	private boolean hasSpecialty() {
		return ESUtils.isTrue(ci.getShowAttendeeSpecialty());
	}
	
	/**
	 * Flips the attendee's bookmark flag between "1" and "0", swaps the icon at once, then saves
	 * the row. A failed update is only printed, so the icon and the in-memory object can differ
	 * from the database.
	 */
	private class BookmarkListener implements View.OnClickListener {
		
		AttendeeData ad = null;
		
		public BookmarkListener(AttendeeData ad) {
			this.ad = ad;
		}
		
		@Override
		public void onClick(View v) {
			if(ESUtils.isTrue(ad.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837566", (ImageView)v);
				ad.setBookmarked("0");
			}else{
				imageLoader.displayImage("drawable://2130837567", (ImageView)v);
				ad.setBookmarked("1");
			}
			// store changed bookmarked to database
			try {
				attendeeDao.update(ad);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
}
