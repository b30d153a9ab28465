/*
 * Shows a settings list whose entries carry a section label, built from the "CurrentUser"
 * preferences and the event's ConfigInfo flags. getData rebuilds the list into the menu field, and
 * setAdapter hands that field to SettingsAdapterHeaders, so getData must run before setAdapter.
 * Clicks are dispatched by comparing the item's title with string resources. Matches start the
 * slide or poster download services, refresh event data, open the store page, open the about
 * screen or the profile editor, or store a calendar-save choice.
 */
package com.velnevio.mdanderson2013;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.SettingsAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.service.AllPostersDownloader;
import com.velnevio.mdanderson2013.service.AllSlidesDownloader;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AbstractListActivity{

	/**
	 * Section labels stored on each MenuItem and passed with the items to SettingsAdapterHeaders.
	 */
	public static final String APP_PROPERTIES = "App Properties";
	public static final String DOWNLOAD_PROPERTIES = "Download/Upload Properties";
	public static final String USER_PROPERTIES = "User Properties";
	
	private ListAdapter array_adapter = null;
	SharedPreferences customSharedPreference = null;
	
	ProgressDialog pd = null;
	
	ArrayList<MenuItem> menu = null;
	
	/**
	 * Fetched once when the activity object is created; hasPremiumContent and hasAppUsers read
	 * this instance.
	 */
	ConfigInfo ci = EventScribeApplication.getConfigInfoInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.settings);
		super.onCreate(savedInstanceState);
		
		// Must be set before hasPremiumContent runs, because that method reads the access level
		// from it.
		customSharedPreference = getSharedPreferences("CurrentUser", MODE_PRIVATE);

		// Autoplay defaults to on only when premium content exists and no value is stored yet, so
		// a stored false is kept.
		if(hasPremiumContent() && !customSharedPreference.contains("autoplay")){
			SharedPrefs.setSharedPref("autoplay", true);
		}
		
	}
	
	/**
	 * Builds the list in display order. With no posters, no premium content, no app users and not
	 * a Kindle Fire it holds 9 items. Each enabled flag adds its entries (posters 1, premium 2,
	 * app users 2), for up to 14, and the access key is left out on a Kindle Fire.
	 */
	private ArrayList<MenuItem> getDlPropsMenu(){
		
		// Checkbox form: isCheckbox is true, isChecked comes from the stored preference, and the
		// last argument names that preference key.
		MenuItem manual_sync = 
				new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.manual_sync), R.drawable.gemiconmanualsynch, true, customSharedPreference.getBoolean("manualSyncPref", false), "manualSyncPref");
		
		MenuItem download_all_slides = 
				new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.download_all_slides), R.drawable.gemicondownload);
		
		MenuItem update_data =			
				new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.update_data), R.drawable.gemiconupdatedata);
		
		new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.stored_data), R.drawable.gemiconstoreddata);
		
		MenuItem rate_app = 
				new MenuItem(APP_PROPERTIES, getString(R.string.rate_app), R.drawable.gemiconrate);
		
		MenuItem about_app =
				new MenuItem(APP_PROPERTIES, getString(R.string.about_the_app), R.drawable.gemiconabout);
		
		new MenuItem(APP_PROPERTIES, getString(R.string.licenses), R.drawable.gemiconabout);
		
		// The title is the stored email itself (or "Unknown Email"), so no click branch matches
		// it.
		MenuItem email =
				new MenuItem(USER_PROPERTIES, customSharedPreference.getString("AccountEmail", "Unknown Email"), R.drawable.gemiconemail);
				
		MenuItem share_info =
				new MenuItem(USER_PROPERTIES, getString(R.string.share_my_info), R.drawable.gemiconsocial, true, customSharedPreference.getBoolean("shareOption", false), "shareOption");
		
		MenuItem edit_info =
				new MenuItem(USER_PROPERTIES, getString(R.string.edit_my_info), R.drawable.gemiconsocial);
		
		// The title is the stored account key, so like the email it does nothing on click.
		MenuItem access_key = 
				new MenuItem(USER_PROPERTIES, customSharedPreference.getString("AccountKey", "Unknown"), R.drawable.gemiconpassword);
		
		MenuItem save_audio = 
				new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.save_audio_files), R.drawable.gemiconstoreddata, true, customSharedPreference.getBoolean("saveAudioFiles", false), "saveAudioFiles");
		
		MenuItem autoplay = 
				new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.autoplay_premium_content), R.drawable.gemiconmanualsynch, true, customSharedPreference.getBoolean("autoplay", false), "autoplay");
				
		MenuItem highquality = 
				new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.download_retina_slides), R.drawable.gemiconretina, true, customSharedPreference.getBoolean("highSlideQuality", false), "highSlideQuality");
		
		MenuItem calendar_favorites = 
				new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.save_favs_calendar), R.drawable.gemiconcalendar);
		
		ArrayList<MenuItem> menu = new ArrayList<MenuItem>();
		
		// The order of these add calls is the order in which items appear on screen.
		menu.add(calendar_favorites);
		
		menu.add(manual_sync);
		menu.add(download_all_slides);
		menu.add(highquality);
		// The posters item is created only here, when both poster config flags are true.
		if(postersActive()){
			menu.add(new MenuItem(DOWNLOAD_PROPERTIES, getString(R.string.download_all_posters), R.drawable.gemicondownload));
		}
		if(hasPremiumContent()){
			menu.add(save_audio);
			menu.add(autoplay);
		}
		menu.add(update_data);
		menu.add(rate_app);
		menu.add(about_app);
		//Add App Users 
		if(hasAppUsers()){
			menu.add(share_info);
			menu.add(edit_info);
		}
		menu.add(email);
		
		if(!Constants.isKindleFire()){
			menu.add(access_key);
		}
		
		return menu;
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Dispatch relies on titles equal to string resources; items whose title matches no
		// branch, such as the checkbox items, the email and the access key, do nothing here.
		final String title = ((MenuItem) array_adapter.getItem(position)).title;
		
		if(title.equals(getString(R.string.download_all_slides))){

			Intent service = new Intent(getApplicationContext(), AllSlidesDownloader.class);
			startService(service);
			
		}else if(title.equals(getString(R.string.download_all_posters))){

			Intent service = new Intent(getApplicationContext(), AllPostersDownloader.class);
			startService(service);
			
		}else if(title.equals(getString(R.string.update_data))){
			
			Intent intentService = new Intent(getApplicationContext(), RetrieveEventInfo.class);
			startService(intentService);
			
			Toast.makeText(this, "Event Data is being updated in the background.", Toast.LENGTH_LONG).show();
			
		}else if(title.equals(getString(R.string.rate_app))){
			// If starting the store activity throws, for example when no app can open the URI, an
			// error screen with the market error text is shown instead.
			try{
				Intent rateIntent = new Intent(Intent.ACTION_VIEW);
				if(Constants.isKindleFire()){
					rateIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+getPackageName()));
				}else{
					rateIntent.setData(Uri.parse("market://details?id="+getPackageName()));
				}
				startActivity(rateIntent);
			}catch(Exception e){
				Intent login_error_screen = new Intent(this, LoginError.class);
		 	 	login_error_screen.putExtra("LoginMessage", getResources().getString(R.string.market_error));
		 	 	login_error_screen.putExtra("title", "Android Market Error");
		 	 	startActivity(login_error_screen);
			}
		}else if(title.equals(getString(R.string.about_the_app))){
			Intent aboutApp = new Intent(this, AboutAppActivity.class);
			startActivity(aboutApp);
		}else if(title.equals(getString(R.string.licenses))){
			//view licenses
			
			Intent intent = new Intent(this, MenuActivity.class);
			intent.putExtra("menuId", MenuActivity.LICENSES_MENU);
			startActivity(intent);
		}else if(title.equals(getString(R.string.save_favs_calendar))){
			
			// The array order must match the stored values, because the selected index is saved as
			// is.
			final CharSequence[] items = {getString(R.string.no_save), getString(R.string.save), getString(R.string.save_and_alert)};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.save_favs_calendar));
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	//what alert option was selected (0 = no save, 1 = save, 2 = save and alert)
			    	SharedPrefs.setSharedPref("calendarFavs", which);
			    }
			});
			builder.show();
		}else if(title.equals(getString(R.string.edit_my_info))){
			Intent editMyInfo = new Intent(this, AttendeeProfileActivity.class);
			startActivity(editMyInfo);
			
		}
	}

	private boolean postersActive(){
		// Posters count as active only when both hasPosters and showPosterImages are true.
		return (ESUtils.isTrue(EventScribeApplication.getConfigInfoInstance().getHasPosters()) && ESUtils.isTrue(EventScribeApplication.getConfigInfoInstance().getShowPosterImages()));
	}
	
	private boolean hasPremiumContent(){
		// Show audio alone is enough. Poster audio also needs the "Premium" access level, which
		// defaults to "Basic". For example, with showAudio false, posterAudio true and level
		// Basic, the result is false.
		return (ESUtils.isTrue(ci.getShowAudio()) || (ESUtils.isTrue(ci.getPosterAudio()) && customSharedPreference.getString("AccountAccessLevel", "Basic").equals("Premium")));
	}
	
	private boolean hasAppUsers(){
		return (ESUtils.isTrue(ci.getHasAppUsers()));
	}

	private boolean isMyServiceRunning(String serviceName){
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services; the first one whose class name equals
		// serviceName returns true.
		for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
			if(serviceName.equals(service.service.getClassName())){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasBanner(){
		// Unlike the send screens, this one enables the banner and the image loader.
		return true;
	}
	
	@Override
	public boolean hasImageLoader() {
		return true;
	}
	
	@Override
	public boolean hasDatabase() {
		return false;
	}
	
	@Override
	public boolean hasSearch(){
		return false;
	}

	@Override
	public boolean isDefaultContentView() {
		return false;
	}
	
	@Override
	public boolean hasBookmarkFilter(){
		return false;
	}

	@Override
	public List getData(CharSequence filteredText) {
		// Rebuilds the list on each call; filteredText is not used.
		menu = getDlPropsMenu();
		return menu;
	}

	@Override
	public void setAdapter(List data) {
		// Uses the menu field set by getData rather than the data argument.
		array_adapter = new SettingsAdapterHeaders(this, R.layout.list_settings_text, menu);
        setListAdapter(array_adapter);
	}
	
	/**
	 * Inner class holding one settings row; plain rows keep isCheckbox and isChecked false and
	 * pref null.
	 */
	public class MenuItem {
		
		public String section = null;
		public String title;
		public int icon;
		public boolean isCheckbox = false;
		public boolean isChecked = false;
		public String pref = null;
		
	    public MenuItem(String section, String title, int icon) {
	        this.section = section;
	    	this.title = title;
	        this.icon = icon;

	    }
	    
	    public MenuItem(String section, String title, int icon, boolean isCheckbox, boolean isChecked, String pref) {
	    	this.section = section;
	    	this.title = title;
	        this.icon = icon;
	    	this.isCheckbox = isCheckbox;
	    	this.isChecked = isChecked;
	    	this.pref = pref;
	    }
	    
	    @Override
	    public String toString(){
	    	// Produces a multi-line text with the title, checked state and preference key.
	    	return "title: " + title + "\nisChecked: " + isChecked + "\npref:" + pref;  
	    }

	  }
}
