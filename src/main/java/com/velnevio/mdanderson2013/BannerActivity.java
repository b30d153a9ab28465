/*
 * Shows a full-screen splash image while background services fetch event configuration, then opens
 * the starting screen once that configuration is loaded. onCreate starts the RetrieveEventInfo and
 * Analytics services and posts a delayed message to BannerHandler. The handler either calls
 * startNext or runs a BannerTask, which re-posts the message while the network is reachable and
 * otherwise reports the outcome. startNext may register for GCM push messages, then launches the
 * next activity and finishes this one. BannerTask runs share one progress dialog through
 * getProgressDialog and setProgressDialog.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.gcm.ServerUtilities;
import com.velnevio.mdanderson2013.service.Analytics;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.google.android.gcm.GCMRegistrar;

public class BannerActivity extends AbstractActivity {
	
	/**
	 * Loading dialog made by the first BannerTask that finds none; later runs reuse it, and it is
	 * dismissed before startNext.
	 */
	ProgressDialog pd = null;
	ImageView splash = null;
	Bundle savedState;
	private BannerHandler bannerHandler = new BannerHandler();
	/**
	 * Holds the server-registration task while it runs; its onPostExecute sets this back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		setContentView(R.layout.splash);
		splash = (ImageView)findViewById(R.id.splash);
		splash.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.banner_full));
		
		// On a restore, the flag set in onSaveInstanceState skips starting the services again, so
		// they run once per launch. The check loop, dropped with the old instance in onDestroy,
		// starts again for this one.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("ThreadStarted")) {
				bannerHandler.sendEmptyMessageDelayed(BannerHandler.DELAY_ACTION, 3000);
				return;
			}
		}
		Intent intent = new Intent(getApplicationContext(), RetrieveEventInfo.class);
		
		// On ICS or later with no calendarFavs preference saved, the service is told to fetch
		// config info only; otherwise it gets the plain intent.
		if (UIUtils.hasICS() && !SharedPrefs.getSharedPrefs().contains("calendarFavs")) {			
			intent.putExtra("configInfoOnly", true);
			startService(intent);
		} else {
			startService(intent);
		}

		startService(new Intent(getApplicationContext(), Analytics.class));
		ESUtils.setAlarmManager(this);
		
		
		//Handler will do a checking for configInfo
		bannerHandler.sendEmptyMessageDelayed(BannerHandler.DELAY_ACTION, 3000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending check so the handler cannot call startNext or start a BannerTask for a
		// destroyed activity.
		bannerHandler.removeMessages(BannerHandler.DELAY_ACTION);
		Constants.clearImage(splash);
        
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		// Save UI state changes to the savedInstanceState. 
		// This bundle will be passed to onCreate if the process is killed and restarted. 
		savedInstanceState.putBoolean("ThreadStarted", true);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private boolean databaseExists(){ 
	    SQLiteDatabase checkDB = null; 
	    try{ 
	         // A failed open throws before checkDB is assigned, so checkDB stays null and the
	         // method returns false; a successful open leaves it non-null, so it returns true.
	         checkDB = SQLiteDatabase.openDatabase(this.getFilesDir().getAbsolutePath() + "/eventscribe.db", null, SQLiteDatabase.OPEN_READONLY); 
	         checkDB.close(); 
	    }catch(SQLiteException e){ 
	        //database does't exist yet. 
	    } 
	    return checkDB == null ? false : true; 
	} 
	
	public void startNext(){
		
		SharedPreferences mPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		
		// ci is dereferenced without a null check, which holds because both callers first confirm
		// that config info is loaded.
		ConfigInfo ci = EventScribeApplication.getConfigInfoInstance();
		if(ESUtils.isTrue(ci.getNotifications()) && !Constants.isKindleFire()){
			gcmRegistration(mPreferences);
		}
		startActivity(ESUtils.loadStartingOptions(this, mPreferences));
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
	
	private void gcmRegistration(final SharedPreferences prefs){
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
		
        // An empty ID means GCM registration has not been requested yet. Otherwise, if the server
        // has not been told about the ID, a background task sends it along with the event, client
        // and account IDs from prefs.
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
            if (!GCMRegistrar.isRegisteredOnServer(this)) {
                final Context context = this;
                mRegisterTask = new AsyncTask<Void, Void, Void>() {
 
                    @Override
                    protected Void doInBackground(Void... params) {
                        String url = Constants.getEventscribeGCM(regId, SharedPrefs.getEventID(prefs), SharedPrefs.getClientID(prefs), SharedPrefs.getAccountID(prefs));
                        ServerUtilities.register(context, url, regId);
                        return null;
                    }
 
                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }
 
                };
                mRegisterTask.execute(null, null, null);
            }
        }
	}
	
	class BannerTask extends AsyncTask<Void, Void, Void> {
		
		protected void onPreExecute() 
		{
			//UI thread
			ProgressDialog pd = getProgressDialog();
			
			// A dialog is created only if no earlier run stored one, so repeated checks do not
			// stack dialogs.
			if (pd == null)
			{
				pd = ProgressDialog.show(BannerActivity.this, "", "Loading Configuration");
				setProgressDialog(pd);
			}
		}

		protected Void doInBackground(Void... nada) 
		{
			// While the network stays reachable, checks repeat once per second until config info
			// appears.
			if (Constants.isInternetReady(getApplicationContext())){
				bannerHandler.sendEmptyMessageDelayed(BannerHandler.DELAY_ACTION, 1000);
				//let the handler check again instead of running onPostExecute
				cancel(true);
			}
			
			
			return null;
		}

		protected void onPostExecute(Void nada)
		{
			// Reached only when the network was not ready. If config arrived anyway, the app moves
			// on; otherwise a toast is shown and no further check is queued.
			if(!isCancelled()){
				
				if (EventScribeApplication.getConfigInfoInstance() != null) {
					if (getProgressDialog() != null && getProgressDialog().isShowing()) {
						getProgressDialog().dismiss();
					}
					startNext();
				} else {
					Toast.makeText(BannerActivity.this, "Internet Connection is required.  Please try again later.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private class BannerHandler extends Handler {
		
		public static final int DELAY_ACTION = 1;

		@Override
		public void handleMessage(Message msg) {
			// Each message runs one check. A new BannerTask is built each time because an
			// AsyncTask instance can execute only once.
			if (EventScribeApplication.getConfigInfoInstance() != null) {
				startNext(); 
			} else {
				BannerTask bt = new BannerTask();
				bt.execute();
			}
		}
	}
	
	public ProgressDialog getProgressDialog() 
	{
		return pd;
	}

	public void setProgressDialog(ProgressDialog pd) 
	{
		this.pd = pd;
	}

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
