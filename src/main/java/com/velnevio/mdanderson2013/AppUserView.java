/*
 * Shows one attendee's profile, passed in the launching intent under "appUser", and offers actions
 * on it: toggling a bookmark, adding the person to the device contacts, opening a message screen,
 * emailing them, and forwarding their details by email. onCreate must run first, because it sets
 * appUser and appUserDao, which every handler uses. Flag changes are written back through the DAO.
 * PostMessageTask posts a message off the UI thread; on success it starts RetrieveEventInfo for
 * messages only.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.ContactHelper;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.FormPost;
import com.velnevio.mdanderson2013.utils.IntentHelper;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.views.VisibilityTextView;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.UUID;

public class AppUserView extends AbstractActivity {
	
	AppUser appUser = null;
	Dao<AppUser, String> appUserDao = null;
	ProgressDialog pd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_user_view);
        // Every method below dereferences appUser, so the launching intent must carry this extra.
        appUser = getIntent().getParcelableExtra("appUser");
        
        ImageView app_user_pic = (ImageView) findViewById(R.id.app_user_pic);
		// Only a photo that passes ESUtils.isValid is loaded, and it is cached on disc; forward()
		// later looks for that cached file. Without a valid photo the image view is removed from
		// the layout.
		if (ESUtils.isValid(appUser.getPhoto())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.resetViewBeforeLoading()
				.build();
			imageLoader.displayImage(appUser.getPhoto(), app_user_pic, options);
		} else {
			app_user_pic.setVisibility(View.GONE);
		}
		
		TextView name = (TextView) findViewById(R.id.name_txt);
        name.setText(appUser.getFirstName() + " " + appUser.getLastName());
        
        VisibilityTextView position_txt = (VisibilityTextView) findViewById(R.id.position_txt);
        position_txt.setGoneText(appUser.getPosition());
        
        VisibilityTextView org = (VisibilityTextView) findViewById(R.id.org_txt);
        org.setGoneText(appUser.getOrganization());
        
        VisibilityTextView cityState = (VisibilityTextView) findViewById(R.id.city_state_txt);
        // The combined "City, State" line is set only when neither part equals the empty string; a
        // city with an empty state leaves the view untouched.
        if (!"".equals(appUser.getCity()) && !"".equals(appUser.getState())) {
        	cityState.setGoneText(appUser.getCity() + ", " + appUser.getState());
        }
        VisibilityTextView country = (VisibilityTextView) findViewById(R.id.country_txt);
        country.setGoneText(appUser.getCountry());
        
        VisibilityTextView cellPhone = (VisibilityTextView) findViewById(R.id.cell_phone_txt);
        cellPhone.setGoneText("Cell Phone: " + appUser.getCellPhone(), appUser.getCellPhone());
        
        VisibilityTextView officePhone = (VisibilityTextView) findViewById(R.id.office_phone_txt);
        officePhone.setGoneText("Office Phone: " + appUser.getOfficePhone(), appUser.getOfficePhone());
        
        // The DAO is assigned only here, so toggleBookmark and addContact rely on onCreate having
        // run.
        appUserDao = helper.getAppUserDao();
    }
    
    /**
     * Flips the stored flag between the strings "1" and "0". Any value that ESUtils.isTrue rejects
     * becomes "1". The changed row is then written with update.
     */
    public void toggleBookmark(View v) {
    	if (ESUtils.isTrue(appUser.getBookmarked())) {
    		appUser.setBookmarked("0");
    		showNonBookmarked();
    	} else {
    		appUser.setBookmarked("1");
    		showBookmarked();
    	}
    	try {
			appUserDao.update(appUser);
		} catch (SQLException e) {
		}
    }
    
    private void showBookmarked() {
    }
    
    private void showNonBookmarked() {
    }
    
    public void addContact(View v) {
    	//check to see if contact has been added
    	if (ESUtils.isTrue(appUser.getAddedToContacts())) {
    		Toast.makeText(this, "Contact has already been added.", Toast.LENGTH_SHORT).show();
    	} else {
	    	if (ContactHelper.addContact(appUser)) {
				Toast.makeText(this, "Contact Added", Toast.LENGTH_SHORT).show();
	    		appUser.setAddedToContacts("1");
	    		try {
	    			appUserDao.update(appUser);
	    		} catch (SQLException e) {
	    		}
			} else {
	            //Tell the user contact could not be added
				Toast.makeText(this, "Contact could not be added.", Toast.LENGTH_LONG).show();
	        }
    	}
    }
    
    public void sendMessage(View v) {
    	Intent i = new Intent(this, SendMessageActivity.class);
    	i.putExtra("appUser", appUser);
    	startActivity(i);
    }
    
    /**
     * Runs PostMessageTask with the text as its single argument, read as msgs[0].
     */
    private void postMessage(String msg) {
    	PostMessageTask pmt = new PostMessageTask();
    	pmt.execute(msg);
    }
    
    private class PostMessageTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the pd field so onPostExecute can dismiss it on the UI thread.
			pd = ProgressDialog.show(AppUserView.this, "", "Contacting Server...");

		}
		
		@Override
		protected Boolean doInBackground(String... msgs) {
			// The title uses the sender's own stored names, e.g. "From <first> <last>". A fresh
			// random GUID is made for each send.
			String title = "From " + SharedPrefs.getVal("firstName") + " " + SharedPrefs.getVal("lastName");
			String guid = UUID.randomUUID().toString();
			return FormPost.postMessage(appUser.getAccountID(), title, msgs[0], "", guid);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismiss();
			// On success only the messages are refreshed. On failure shareProfilePosted is
			// cleared.
			if (result) {
				//fetch messages right away
				Intent i = new Intent(getApplicationContext(), RetrieveEventInfo.class);
	    		i.putExtra("messagesOnly", true);
	    		startService(i);
	    		//show success message
	    		Toast.makeText(AppUserView.this, "Message sent", Toast.LENGTH_LONG).show();
			} else {
				//show error message
				Toast.makeText(AppUserView.this, "There was an issue sending your message.  Please try again later.", Toast.LENGTH_LONG).show();
				SharedPrefs.setSharedPref("shareProfilePosted", false);
			}
		}
    	
    }
    
    public void email(View v) {
		IntentHelper.openEmail(this, "", "", new String[]{appUser.getEmail()}); 
	}
    
    /**
     * The text follows the screen's layout. It uses the same city/state rule, but other empty
     * fields still produce their own line, such as "Cell Phone: ".
     */
    public void forward(View v) {
		String message = "";
		message = message + appUser.getFirstName() + " " + appUser.getLastName() + "\n";
		message = message + appUser.getPosition() + "\n";
		message = message + appUser.getOrganization() + "\n";
		if (!"".equals(appUser.getCity()) && !"".equals(appUser.getState())) {
			message = message + appUser.getCity() + ", " + appUser.getState() + "\n";
		}
		message = message + appUser.getCountry() + "\n";
		message = message + "Cell Phone: " + appUser.getCellPhone() + "\n";
		message = message + "Office Phone: " + appUser.getOfficePhone() + "\n";
    	
		//attach the photo only if it is in the disc cache
		File cachedPhoto = null;
		if (ESUtils.isValid(appUser.getPhoto())) {
			// findInCache finds the photo only if onCreate's disc-cached load already stored it.
			// Otherwise cachedPhoto stays null and a text-only email is sent.
			cachedPhoto = DiscCacheUtil.findInCache(appUser.getPhoto(), imageLoader.getDiscCache());
		}
		if (cachedPhoto != null) {
			IntentHelper.emailJpeg(this, "Forwarding App User Info", message, null, cachedPhoto.getAbsolutePath());
		} else {
			IntentHelper.openEmail(this, "Forwarding App User Info", message, null);
		}
    }
    
    /**
     * All three return true; this screen uses imageLoader and helper from the base class.
     */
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
}
