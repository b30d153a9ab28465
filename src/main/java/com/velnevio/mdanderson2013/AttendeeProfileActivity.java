/*
 * Lets the current user edit their own contact profile. Fields are prefilled from SharedPrefs and
 * checked on submit. Valid values are saved back to SharedPrefs, and then PostProfileTask posts
 * the profile to the server. The country spinner drives the state spinner through
 * countrySelectListener. Submitting, cancelling and pressing back all end in startNext, which
 * opens the screen chosen by ESUtils.loadStartingOptions and finishes this one. The
 * shareProfileEntered, shareProfilePosted and shareOption flags connect this screen to the later
 * flow.
 */
package com.velnevio.mdanderson2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.FormPost;
import com.velnevio.mdanderson2013.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AttendeeProfileActivity extends AbstractActivity {
	String unitedStates = "United States";
	String canada = "Canada";
	private SharedPreferences mPreferences;
	ProgressDialog pd = null;
	HashMap<String, String> postValues = null;
	
	EditText first_name_et = null;
	EditText last_name_et = null;
	EditText position_et = null;
	EditText organization_et = null;
	EditText city_et = null;
	Spinner state_et = null;
	Spinner country_et = null;
	EditText cell_phone_et = null;
	EditText office_phone_et = null;
	EditText email_et = null;
	
	ArrayList<String> countries = null;
	ArrayList<String> states = null;
	ArrayList<String> provinces = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.attendee_profile);
		
		// These lists also back the spinner adapters, so a spinner position indexes straight into
		// the matching list in sendInfo.
		countries = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.countries_array)));
		states = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.states_array)));
		provinces = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.provinces_array)));

    	mPreferences = getSharedPreferences("CurrentUser", 0);
    	
    	first_name_et = (EditText) findViewById(R.id.first_name_et);
		first_name_et.setText(SharedPrefs.getVal("firstName"));
		
		last_name_et = (EditText) findViewById(R.id.last_name_et);
		last_name_et.setText(SharedPrefs.getVal("lastName"));
		
		position_et = (EditText) findViewById(R.id.position_et);
		position_et.setText(SharedPrefs.getVal("position"));
		
		organization_et = (EditText) findViewById(R.id.organization_et);
		organization_et.setText(SharedPrefs.getVal("org"));
    	
		city_et = (EditText) findViewById(R.id.city_et);
		city_et.setText(SharedPrefs.getVal("city"));
		
		state_et = (Spinner) findViewById(R.id.state_et);
		
		country_et = (Spinner) findViewById(R.id.country_et);
		String country = SharedPrefs.getVal("country");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
						R.layout.spinner_tv, countries);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		country_et.setAdapter(dataAdapter);
		// The country spinner is positioned only when a stored country passes ESUtils.isValid;
		// otherwise it keeps its default selection.
		if (ESUtils.isValid(country)) {
			country_et.setSelection(countries.indexOf(country));
		}
		// The listener is attached after the adapter and selection are set. When it fires for the
		// current selection, it fills the state spinner for that country.
		country_et.setOnItemSelectedListener(countrySelectListener);
		
		cell_phone_et = (EditText) findViewById(R.id.cell_phone_et);
		cell_phone_et.setText(SharedPrefs.getVal("cellPhone"));
		
		office_phone_et = (EditText) findViewById(R.id.office_phone_et);
		office_phone_et.setText(SharedPrefs.getVal("officePhone"));
		
		email_et = (EditText) findViewById(R.id.email_et);
		email_et.setText(SharedPrefs.getVal("email"));
		
		// Once a profile has been submitted, the skip button is hidden.
		if (SharedPrefs.getSharedPrefs().getBoolean("shareProfileEntered", false)) {
			findViewById(R.id.skip_button).setVisibility(View.GONE);
		}
    }
    
    public void sendInfo(View v) {
    	// The flag is set before validation runs, so a failed attempt also counts as entered. This
    	// affects the skip button and the confirmCancel dialog later on.
    	SharedPrefs.setSharedPref("shareProfileEntered", true);
		String firstName = first_name_et.getText().toString();
		String lastName = last_name_et.getText().toString();
		String position = position_et.getText().toString();
		String org = organization_et.getText().toString();
		String city = city_et.getText().toString();
    	String state = "";
    	// The state comes from the list that matches the chosen country. For any country other
    	// than the United States or Canada it stays "".
    	String country = countries.get(country_et.getSelectedItemPosition());
    	if (country.equals(unitedStates)) {
			state = states.get(state_et.getSelectedItemPosition());
		} else if (country.equals(canada)) {
			state = provinces.get(state_et.getSelectedItemPosition());
		}
		String cellPhone = cell_phone_et.getText().toString();
		String officePhone = office_phone_et.getText().toString();
		String email = email_et.getText().toString();
		
		if (!ESUtils.isValid(firstName)) {
			showError("First Name Required", getString(R.string.valid_first_name));
		} else if (!ESUtils.isValid(lastName)) {
			showError("Last Name Required", getString(R.string.valid_last_name));
		} else if (!ESUtils.isValid(org)) {
			showError("Organization Required", getString(R.string.valid_org));
		} else if (ESUtils.isValid(email) && (!email.contains("@") || !email.contains("."))) {
    		showError("Valid Email Required", getString(R.string.valid_email));
    	} else {
    		// Values are stored only after all checks pass. They are saved before the post task
    		// starts, and that task is given no parameters.
    		SharedPrefs.setSharedPref("firstName", firstName);
			SharedPrefs.setSharedPref("lastName", lastName);
			SharedPrefs.setSharedPref("position", position);
			SharedPrefs.setSharedPref("org", org);
			SharedPrefs.setSharedPref("city", city);
			SharedPrefs.setSharedPref("state", state);
			SharedPrefs.setSharedPref("country", country);
			SharedPrefs.setSharedPref("cellPhone", cellPhone);
			SharedPrefs.setSharedPref("officePhone", officePhone);
			SharedPrefs.setSharedPref("email", email);
			
			//send profile to the server
			PostProfileTask ppt = new PostProfileTask();
			ppt.execute();
    	}
    }
    
	/**
	 * Reuses the LoginError screen and passes it the message and title as extras.
	 */
	private void showError(String title, String message) {
    	Intent intent = new Intent(this, LoginError.class);
	    intent.putExtra("LoginMessage", message);
	    intent.putExtra("title", title);
	    startActivity(intent);
    }
	
	private class PostProfileTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(AttendeeProfileActivity.this, "", "Contacting Server...");

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return FormPost.postUserProfile();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// In both outcomes the shareProfilePosted flag records the result and startNext leaves
			// the screen. On success the service is also started to refresh the app user list at
			// once.
			pd.dismiss();
			if (result) {
				//fetch app users right away
				Intent i = new Intent(getApplicationContext(), RetrieveEventInfo.class);
	    		i.putExtra("appUsersOnly", true);
	    		startService(i);
	    		//show success message
	    		Toast.makeText(AttendeeProfileActivity.this, "Contact Information Submitted", Toast.LENGTH_LONG).show();
				SharedPrefs.setSharedPref("shareProfilePosted", true);
			} else {
				//show error message
				Toast.makeText(AttendeeProfileActivity.this, "There was an issue posting your contact information.  It will automatically be tried later.", Toast.LENGTH_LONG).show();
				SharedPrefs.setSharedPref("shareProfilePosted", false);
			}
			startNext();
		}
		
	}

    public void cancel(View v) {
    	confirmCancel();
    }
    
	@Override
	public void onBackPressed() {
		confirmCancel();
	}
    
    private void confirmCancel() {
    	// The dialog appears only when no profile has been entered yet and sharing is on. "Yes"
    	// turns sharing off and moves on; "No" only closes the dialog and stays here. In any other
    	// case the screen is left immediately.
    	if (!mPreferences.getBoolean("shareProfileEntered", false) && mPreferences.getBoolean("shareOption", false)) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("Confirm Cancellation");
			dialog.setMessage("Do you wish to cancel entering your contact information?  This will turn off sharing your information with other attendees.");
			dialog.setCancelable(false);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int buttonId) {
					SharedPrefs.setSharedPref("shareOption", false);
					startNext();
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int buttonId) {
					dialog.dismiss();
				}
			});
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.show();
    	} else {
    		startNext();
    	}
    }
    
    /**
     * finish() removes this screen, so back from the next screen does not return here.
     */
    private void startNext() {
		startActivity(ESUtils.loadStartingOptions(this, mPreferences));
        finish();
    }
    
	/**
	 * Rebuilding the adapter on each country change resets the state choice to the stored state,
	 * or to the first entry when it is not in the list.
	 * For other countries the spinner is disabled, emptied and set to INVISIBLE, which keeps its
	 * layout space.
	 */
	private AdapterView.OnItemSelectedListener countrySelectListener = new AdapterView.OnItemSelectedListener() {
		 
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if (countries.get(pos).equals(canada)) {
				state_et.setEnabled(true);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AttendeeProfileActivity.this,
						R.layout.spinner_tv, provinces);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				state_et.setAdapter(dataAdapter);
				state_et.setSelection(Math.max(0, provinces.indexOf(SharedPrefs.getVal("state"))));
				state_et.setVisibility(Spinner.VISIBLE);
			} else if (countries.get(pos).equals(unitedStates)) {
				state_et.setEnabled(true);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AttendeeProfileActivity.this,
						R.layout.spinner_tv, states);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				state_et.setAdapter(dataAdapter);
				state_et.setSelection(Math.max(0, states.indexOf(SharedPrefs.getVal("state"))));
				state_et.setVisibility(Spinner.VISIBLE);
			} else {
				state_et.setEnabled(false);
				state_et.setAdapter(null);
				state_et.setVisibility(Spinner.INVISIBLE);
			}
		}
	 
		// With nothing selected, the state spinner is left as it was.
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * All three return false; this screen uses no image loader, banner or database.
	 */
	@Override
    public boolean hasImageLoader() {
        return false;
    }
	
	@Override
    public boolean hasBanner() {
        return false;
    }
	
	@Override
    public boolean hasDatabase() {
        return false;
    }
}
