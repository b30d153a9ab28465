/*
 * Shows one presentation's details from the launching intent: title, presenters, abstract, date,
 * time and room. It also manages the slide download/view control and optional audio playback.
 * onCreate stores the PresentationData parcel in pd, which every later method reads. setPresenters
 * builds mPresenters from a join over the presenter and schedule tables, and getEmailExtra reuses
 * that string. onResume refreshes the slide count and the download/view toggle, and shows a manual
 * sync button when that preference is on and unsynced slide rows exist. An audio service starts in
 * onCreate when pd has audio and stops in onPause only when the activity is finishing, while the
 * share hooks build email, Facebook and tweet text from pd and its short link.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.service.ManualSyncService;
import com.velnevio.mdanderson2013.service.PlayerService;
import com.velnevio.mdanderson2013.thread.DownloadAudioThread;
import com.velnevio.mdanderson2013.uil.ImageLoadListener;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

/***
 * Shows details of a presentation (title, time, list of presenters, etc).
 * Allows user to download slides
 * Also starts the audio player service for presentations that have audio
 */
public class PresentationDisplayActivity extends AbstractActivity {
        
        //layout controls
        ImageView img_slides;
        /**
         * The download/view icon; toggleDownloadView sets its image and swaps its click listener
         * between dlSlideListener and viewSlides.
         */
        ImageView downloadSlides;
        TextView download_view_txt=null;
        TextView slide_count=null;
        /**
         * Looked up and shown or hidden in onResume only when the manual sync preference is on;
         * otherwise its layout visibility is left untouched.
         */
        TextView sync_button=null;
        /**
         * Written by setPresenters, so it must be found before that method runs.
         */
        TextView presenter=null;
        TextView view_bio=null;
        
        //other view controls
        PopupWindow sharePW = null;
        LinearLayout shareView = null;
        ProgressDialog progDialog = null;
        
        //members
        PresentationData pd = null;
        boolean slidesDownloaded = false;
        int slideCounter = 0;
        /**
         * Holds slide rows whose synced column is "0". Because it is a field, a query that throws
         * on a later resume leaves the previous result in place.
         */
        List<SlideData> unsyncedSlides = null;
        /**
         * HTML presenter list with each entry ending in "<br/>", built by setPresenters and
         * inserted unchanged into the email body; it stays null if the presenter query throws.
         */
        String mPresenters = null;
        /**
         * Created only when pd.hasAudio() is true; onPause checks the same condition before
         * stopping it.
         */
        Intent playerService = null;
        
        Thread t;
        
        @Override
        public void onCreate( Bundle savedInstanceState ) {
                super.onCreate( savedInstanceState );
                setContentView( R.layout.presentation_display );
                
                //get PresentationData from intent
                pd = getIntent().getParcelableExtra( "presentationData" );
                
                //create bitly if it doesn't exist
                if ( ESUtils.isFalse( pd.getBitly() ) )
                        setBitly();
                
                //////UI Layout Variables///////////////////////
                //slide thumbnail image view
                img_slides = (ImageView) findViewById(R.id.img_slides);
                        
                //get slide download status text widget
                download_view_txt = (TextView) findViewById(R.id.download_view_txt);
                        
                //prepare title in header bar
                TextView title = (TextView) findViewById(R.id.title);
                // The title may hold HTML markup, so it is rendered through Html.fromHtml instead
                // of being set as plain text.
                title.setText(Html.fromHtml(pd.getPresentationTitle()));
                
                //get presenters
                presenter = (TextView) findViewById( R.id.presenter );
                // Must come after presenter is found, because setPresenters writes its result into
                // that view.
                setPresenters();
                        
                //get data elements that make up about this presentation
                //abstract
                WebView about_presentation = (WebView)findViewById( R.id.about_presentation );
                
                // The abstract is shown only when it is non-null and non-empty; otherwise the web
                // view is hidden.
                if(pd.getPresentationAbstractText() != null && !pd.getPresentationAbstractText().equals(""))
                {
	                // larger font size on large devices
	            	if (getResources().getBoolean(R.bool.islarge)){
	                    // Both the fixed and default font sizes are set so monospace and
	                    // proportional text in the abstract match: 24 with the islarge resource,
	                    // 14 otherwise.
	                    about_presentation.getSettings().setDefaultFixedFontSize(24);	                            
	                    about_presentation.getSettings().setDefaultFontSize(24);
	                }
	                else
	                {
	                    about_presentation.getSettings().setDefaultFixedFontSize(14);
	                    about_presentation.getSettings().setDefaultFontSize(14);
	                }
                    
	                //populate and format based on above
	                System.out.println("abstract: " + pd.getPresentationAbstractText());
	                // Wraps the abstract in a body with a transparent background, no margin or
	                // padding, and white text, so it sits over the activity's own background; the
	                // abstract is inserted as raw HTML.
	                String str = "<body style=\"background-color:transparent;margin:0;padding:0;\"><div style=\"color:white;\">"+pd.getPresentationAbstractText()+"</div></body>";
	                // With a null MIME type the WebView treats the data as text/html; the content
	                // is decoded as UTF-8.
	                about_presentation.loadDataWithBaseURL(null, str, null, "utf-8", null);
	                //switch the web view to a software layer, looked up by reflection
	                if( Build.VERSION.SDK_INT >= 11 ) {
	                	try {
							// setLayerType only exists from API 11, so it is looked up at run time
							// behind the version check; any exception from the lookup or call is
							// dropped, leaving the web view on its default layer.
							Method m = about_presentation.getClass().getMethod("setLayerType", int.class, Paint.class);
							m.invoke(about_presentation, View.LAYER_TYPE_SOFTWARE, new Paint());
	                	} catch ( Exception e ) {}
	                }
	                // Set after the layer change so the transparent body style shows through to
	                // the activity background.
	                about_presentation.setBackgroundColor(Color.TRANSPARENT);
	                
	                            
                }
                else 
                {
                	about_presentation.setVisibility( View.GONE );
                }
                
                //date
                TextView date = (TextView) findViewById( R.id.date );
                date.setText( pd.getPresentationDate() );
                
                //time
                TextView time = (TextView) findViewById( R.id.time );
                // Start and end are joined with " - ", so "9:00" and "10:00" show as "9:00 -
                // 10:00".
                time.setText( pd.getPresentationTimeStart() + " - " + pd.getPresentationTimeEnd() );
                
                //location
                TextView location = (TextView) findViewById( R.id.location );
                // The room is shown only when it is not null, not the literal string "null" and
                // not empty; otherwise the location view keeps its layout text. getEmailExtra
                // repeats the same test.
                if( pd.getPresentationRoom() != null && !pd.getPresentationRoom().equals("null") && !pd.getPresentationRoom().equals("")) {
                        location.setText( "Room: " + pd.getPresentationRoom() );
                }
                
                //layout download button/view image
                downloadSlides = (ImageView) findViewById(R.id.downloader_viewer);
                
                // Thumbnail options: cached on disc, the view cleared before each load, and the
                // noslides drawable shown when the URI is empty.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisc()
                        .resetViewBeforeLoading()
                        .showImageForEmptyUri(R.drawable.noslides)
                        .build();
                
                //check for presence of slides
                if (ESUtils.isFalse( pd.getPresentationSlidesCount() ) ) //no slides available for this presentation
                {
                	//hide download icon, hide download text
                	ProgressBar progBar =(ProgressBar) findViewById(R.id.progressBar);
                	// With no slides, the download icon and its label are hidden and only a fixed
                	// drawable fills the thumbnail slot, loaded with no scaling.
                	downloadSlides.setVisibility(View.GONE);
                	download_view_txt.setVisibility(View.GONE);
                	//show 'No slides available' image control
                	imageLoader.displayImage("drawable://2130837602", img_slides, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build());
                	
                	
                }
                else //slides are available for this presentation
                {
                	
                	// Loads the thumbnail for slide "1"; the listener is given the progress bar so
                	// it can reflect loading.
                	ProgressBar progBar =(ProgressBar) findViewById(R.id.progressBar);
                	//show thumbnail with progress bar to indicate background loading
                	imageLoader.displayImage(pd.getThumbnailURL("1"), img_slides, options, new ImageLoadListener(progBar));                	                        	
                	//adjust metadata about slide download/view icon
                	toggleDownloadView();
                	
                	
                }
                
                //If audio is present, then start the audio service (passing in PresentationData object)
                if ( pd.hasAudio()) {
                	// The whole PresentationData goes to the service under the same
                	// "presentationData" key this activity reads from its own intent.
                	playerService = new Intent(this, PlayerService.class);
                    playerService.putExtra("presentationData", pd);
                    startService(playerService);
                }
                	
                	
                
                
        }
        
        @Override
        protected void onResume() {
                super.onResume();

                //Set slide count value
                slide_count = (TextView) findViewById( R.id.slide_count );
                // Same slide-count test as onCreate; when it passes, a count of 12 is shown as "12
                // slides".
                if (ESUtils.isFalse( pd.getPresentationSlidesCount() ) )
                {
                	slide_count.setText(getString(R.string.no_slides_avail));
                }
                else
                {
                	// Running toggleDownloadView again on each resume lets the icon switch to
                	// "view" after returning from the downloader.
                	slide_count.setText( pd.getPresentationSlidesCount() + " slides" );                	
                	//adjust metadata about slide download/view icon if the view has been recreated after slides have downloaded
                	toggleDownloadView();
              
                }
                
                
                
                //check that user has manual sync preference set
                SharedPreferences prefs = getSharedPreferences("CurrentUser", MODE_PRIVATE);
            	// Defaults to false, so without a stored preference neither the query nor the sync
            	// button update happens.
            	boolean manualEnabled = prefs.getBoolean("manualSyncPref", false);
            	if (manualEnabled)
            	{
            		//get count of unsynched slide classes
                	Dao<SlideData, Integer> slideDao;
            					try {
            						slideDao = helper.getSlideDataDao();
            						QueryBuilder<SlideData, Integer> queryBuilder = slideDao
            								.queryBuilder();
            						// The synced column is compared with the string "0", not a
            						// number.
            						queryBuilder.where().eq("synced", "0");
            						unsyncedSlides = slideDao.query(queryBuilder.prepare());
            					} catch (SQLException e) {
            						
            					}
            					
            					// The sync button is shown when at least one slide row has synced
            					// equal to "0"; a failed query leaves the list null.
            					if (unsyncedSlides != null && unsyncedSlides.size()>0)
            					{
            						// The view is looked up again in both branches because
            						// sync_button is only assigned inside this preference block.
            						sync_button = (TextView) findViewById( R.id.sync_button );
            						sync_button.setVisibility(View.VISIBLE);
            						sync_button.setOnClickListener(syncListener);
            						
            					}
            					else
            					{
            						sync_button = (TextView) findViewById( R.id.sync_button );
            						sync_button.setVisibility(View.GONE);
            					}
            	}
            	
                
                
                
                
        }
        
        @Override
        protected void onPause() {
                super.onPause();
                // isFinishing is false for a plain pause or a configuration change, so the audio
                // keeps playing while another activity, such as the slideshow, is in front.
                if( isFinishing() && pd.hasAudio() ) {
                        stopService(playerService);
                }
        }
        
        
        //Checks if slides have downloaded, and adjust layout accordingly
        private void toggleDownloadView()
        {
        	// Recomputed on every call from pd with the shared image loader; the result is not
        	// stored in a field.
        	boolean downloaded = pd.slidesDownloaded(imageLoader);
            
            //if true, adjust textbox and icon to indicate that slides are ready to view
            //and change clicking listener from sliddownloader to slide shower
            if ( downloaded ) {
                    // Label, icon and click listener change together, so a click always does what
                    // the label says.
                    download_view_txt.setText(R.string.view_slides);
                    imageLoader.displayImage( "drawable://2130837610", downloadSlides );
                    downloadSlides.setOnClickListener( viewSlides );
            } else {
                    download_view_txt.setText(R.string.download);
                    imageLoader.displayImage( "drawable://2130837546", downloadSlides );
                    downloadSlides.setOnClickListener( dlSlideListener );
            }	
            
        }
        
        /**
         * Installed by toggleDownloadView while slides are not yet downloaded.
         */
        private View.OnClickListener dlSlideListener = new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                		//only open the slide downloader if slides are accessible
                	    if (!ESUtils.areSlidesAccessible())
		       				 Toast.makeText(PresentationDisplayActivity.this, "You do not have access to slides.", Toast.LENGTH_LONG).show();
		       			else
		       			{                
		                		//download mp3s here if user has toggled save mp3 setting and it is an available feature (premium)
	        					SharedPreferences prefs = getSharedPreferences( "CurrentUser", MODE_PRIVATE );
		                		// Access level defaults to "Basic" and the save-audio flag to
		                		// false, so audio download starts only with a stored "Premium"
		                		// level, the flag on, and mp3 segments reported true.
		                		String aal = prefs.getString("AccountAccessLevel", "Basic");
		                		boolean savedPreference = prefs.getBoolean("saveAudioFiles", false);
		                		//check that presentation has mp3 segments
		                		if ( aal.equals("Premium") && savedPreference && ESUtils.isTrue(pd.getMp3Segments()))
		                		{
		                        	//start thread
		                        	Thread audioThread = new Thread(new DownloadAudioThread(pd, PresentationDisplayActivity.this.getFilesDir().getAbsolutePath()));
		                        	// The audio download runs on its own thread, writing under the
		                        	// app's internal files directory, and the slide downloader
		                        	// opens at once without waiting for it.
		                        	audioThread.start();
		                		}
		                		
		                		// Opened whenever slides are accessible, whether or not the audio
		                		// download was started.
		                		Intent intent = new Intent(PresentationDisplayActivity.this, SlideDownloader.class);
		                        intent.putExtra("presentationData", pd);
		                        startActivity(intent);
		       			}
                }
        };
        
        /**
         * Installed by toggleDownloadView once pd reports the slides as downloaded; it hands pd to
         * the slideshow.
         */
        private View.OnClickListener viewSlides = new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                        Intent intent = new Intent(PresentationDisplayActivity.this, SlideShowActivity.class);
                        intent.putExtra("presentationData", pd);
                        startActivity(intent);
                }
        };
        
        //starts a manual sync of unsynced data
        private View.OnClickListener syncListener = new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                        // Uses the application context to start the sync service; the button stays
                        // visible until the next onResume runs the query again.
                        startService( new Intent( getApplicationContext(), ManualSyncService.class ) );
                }
        };
        
        
        /**
         * Fills mPresenters and the presenter view with this presentation's presenters, ordered by
         * their schedule position.
         */
        private void setPresenters() {
                try {
                        
                        Dao<PresenterData, String> presenterDao = helper.getPresenterDataDao();
                        // Joins schedule rows for this presentation ID to presenters by ID;
                        // distinct drops repeated rows with the same name, organization and ID.
                        GenericRawResults<String[]> results = presenterDao.queryRaw(
                                        "select distinct PresenterFullName, presenterOrganization, PresenterID from PresenterData, ScheduleData " +
                                        "where scheduleData.SchedulePresentationID=? and " +
                                        "scheduleData.SchedulePresenterID = presenterData.PresenterID " +
                                        "order by ScheduleData.schedulePresenterOrder",
                                        String.valueOf( pd.getPresentationID() ) );
                        List<String[]> s = results.getResults();
                        mPresenters = "";
                        for( String[] pres_info : s ) {
                        	// Column 1 is the organization: "Name" with "Org" gives "Name,
                        	// Org<br/>", and an empty organization gives "Name<br/>".
                        	if (!pres_info[1].equals(""))
                        	{
                                 mPresenters += pres_info[0]+", "+pres_info[1]+"<br/>"; 
                        	}
                        	else
                        	{
                        	mPresenters += pres_info[0]+"<br/>";
                        	}
                                
                        }
                        // trim removes only whitespace, so the final "<br/>" stays and is rendered
                        // as a trailing line break.
                        presenter.setText( Html.fromHtml( mPresenters.trim() ) );
                } catch ( SQLException e ) {
                        // On failure the presenter view keeps its layout text and mPresenters
                        // stays null.
                        e.printStackTrace();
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
        public void setBitly() {
                SharedPreferences prefs = getSharedPreferences( "CurrentUser", MODE_PRIVATE );
                // The share URL is built from the stored account, event and client IDs plus this
                // presentation's ID. Missing preferences become empty strings, and the last three
                // arguments are always empty.
                bitlyTask = new BitlyTask();
                bitlyTask.execute( Constants.getEventScribeShareUrl(
                                        prefs.getString( "AccountId", "" ),
                                        prefs.getString( "EventId", "" ),
                                        prefs.getString( "ClientId", "" ),
                                        pd.getPresentationID(),
                                        "",
                                        "",
                                        ""
                                    )
                            );
        }

        @Override
        protected Handler getShareHandler() {
                return new Handler() {
                        @Override
                        public void handleMessage( Message msg ) {
                        		
                                // The message object is read as the short link. It is stored on pd
                                // and written through the DAO before it is checked, so even a
                                // value for which ESUtils.isFalse holds is saved.
                                String bitly = (String) msg.obj;
                                pd.setBitly( bitly );
                                try {
                                	Dao<PresentationData, String> presentationDao = helper.getPresentationDataDao();
                                    // Database errors here are dropped; the link still lives on pd
                                    // for the rest of this screen.
                                    presentationDao.update( pd );
                                } catch ( Exception e ) {}
                                if ( ESUtils.isFalse( bitly ) )
                                    Toast.makeText(PresentationDisplayActivity.this, "Could not retrieve bitly URL", Toast.LENGTH_LONG).show();
                        }
                };
        }

        @Override
        protected String getBitly() {
                return pd.getBitly();
        }

        @Override
        protected File getShareFile() {
                // Finds the file only if the image for getThumbnailURL("") is already in the image
                // loader's disc cache.
                return DiscCacheUtil.findInCache( pd.getThumbnailURL(""), imageLoader.getDiscCache() );
        }

        @Override
        protected String getEmailExtra() {
                // Uses the same room test as onCreate, so a missing room leaves an empty paragraph
                // in the email.
                String location = "";
                if( pd.getPresentationRoom() != null && !pd.getPresentationRoom().equals("null") && !pd.getPresentationRoom().equals("") ) {
                        location = "Room: " + pd.getPresentationRoom();
                }
                // mPresenters already holds "<br/>" tags, so each presenter gets its own line
                // inside the italic paragraph; pd's link serves as both the href and the visible
                // text.
                return "<body>" +
                                "<p><b><center>" + pd.getPresentationTitle() + "</center></b></p>" +
                                "<p>" + pd.getPresentationTimeStart() + " - " + pd.getPresentationTimeEnd() + "</p>" +
                                "<p>" + location + "</p>" +
                                "<p><i>" + mPresenters + "</i></p>" +
                                "<p><a href=\"" + pd.getBitly() + "\">" + pd.getBitly() + "</a></p>" +
                                "</body>";
        }

        @Override
        protected String getFacebookExtra() {
     		   // The Facebook text reuses the configured Twitter presentation text.
     		   String twitterText = ((EventScribeApplication) getApplication()).getConfigInfoInstance().getTwitterTextPresentation();
     		   String extra = "";
     		   // The link is appended only when ESUtils.isFalse does not hold: text "T" with link
     		   // "L" gives "T L ", otherwise just "T ".
     		   if (!ESUtils.isFalse( pd.getBitly() ))
     		   {
     			  extra = twitterText+" "+pd.getBitly()+" ";
     		   }
     		   else
     		   {
     			  extra = twitterText+" ";
     		   }
     		  
     		   return extra;
        }

        @Override
        protected String getTweetExtra() {
     		   // With text "T", link "L" and hashtag "#H", the result is "T L #H #eventScribe ";
     		   // without a usable link it is "T #H #eventScribe ".
     		   String twitterHandle =((EventScribeApplication) getApplication()).getConfigInfoInstance().getTwitterHashtag();
     		   String twitterText = ((EventScribeApplication) getApplication()).getConfigInfoInstance().getTwitterTextPresentation();
     		   String extra = "";
     		   if (!ESUtils.isFalse( pd.getBitly() ))
    		   {
     			  extra = twitterText+" "+pd.getBitly()+" "+twitterHandle+" #eventScribe ";
    		   }	   
     		   else
     		   {
     			  extra = twitterText+" "+twitterHandle+" #eventScribe ";
     		   }
     		  
     		   return extra;
        }
       
}
