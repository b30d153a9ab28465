package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.anim.ZoomOutPageTransformer;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.interfaces.MediaLoadingListener;
import com.velnevio.mdanderson2013.model.SlideMarkup;
import com.velnevio.mdanderson2013.model.SlideShow;
import com.velnevio.mdanderson2013.service.AutoSyncService;
import com.velnevio.mdanderson2013.service.PlayerService;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.velnevio.views.SlowHackyViewPager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.sql.SQLException;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity to show slides which contain notes and let the user
 * add, modify, and remove notes that belong to the slides.
 *
 * @see AbstractActivity
 */
public class SlideShowNotes extends AbstractActivity {
	
	PresentationData pd = null;
	/**
	 * Slide numbers are 1-based while ViewPager positions are 0-based: slide 3 is pager item 2.
	 */
	int curSlideIndex = 1;
	ImageView slide_next = null;
	ImageView slide_previous = null;
	EditText slide_notes = null;
	TextView title = null;
	SharedPreferences sharedPrefs = null;
	Dao<SlideData, Integer> slideDao = null;
	private boolean autoplay = false;
	
	/**
	 * Represents the pause audio player icon
	 */
	Bitmap pauseButton = null;
	
	/**
	 * Represents the play audio player icon
	 */
	Bitmap playButton = null;

	/**
	 * Set by playAudio on the UI thread and read in handlePrepared, which may run from the
	 * player's loading callback.
	 */
	private volatile boolean playAudioOnLoad = false;
	
	/**
	 * ImageView that initiates the toggling of audio playback (starting and pausing)
	 */
	ImageView audioToggle = null;
	
	SlowHackyViewPager hackyViewPager = null;
	SimplePagerAdapter simplePagerAdapter = null;
	
	/**
	 * Used as the offscreen page limit: up to 3 pages on each side of the current one stay built,
	 * each with its SlideData loaded.
	 */
	private final int PRELOADED_COUNT = 3;
	
	/**
	 * Keyed by 1-based slide number and filled only in instantiateItem, so an entry exists only
	 * for pages the pager has built.
	 */
	SparseArray<SlideData> slideData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.slide_show_notes);

        sharedPrefs = getSharedPreferences("CurrentUser", MODE_PRIVATE);
        
        pd = getIntent().getParcelableExtra("presentationData");
        
        autoplay = sharedPrefs.getBoolean("autoplay", true);
        
        audioToggle = (ImageView)findViewById(R.id.audio_toggle);
        
        if (pd.hasAudio()) {
        	pauseButton = BitmapFactory.decodeResource(getResources(), R.drawable.audiopause);
        	playButton = BitmapFactory.decodeResource(getResources(), R.drawable.audioplay);
            if (PlayerService.mp.isPlaying()) {
            	audioToggle.setImageBitmap(pauseButton);
            	PlayerService.mp.setOnCompletionListener(completionListener);
            }
            else{
            	audioToggle.setImageBitmap(playButton);
            }
        }
        else {
        	audioToggle.setVisibility(View.GONE);
        }

        slideData = new SparseArray<SlideData>(pd.getSlidesCount());
        // Must run before the title text and the adapter, because both read curSlideIndex.
        loadResources();
        
        slide_next = (ImageView)findViewById(R.id.slide_next);
        slide_previous = (ImageView)findViewById(R.id.slide_previous);
        slideDao = helper.getSlideDataDao();
        
        title = (TextView)findViewById(R.id.slide_notes_title_txt);
        title.setText("Slide " + curSlideIndex + "/" + pd.getPresentationSlidesCount() + " Notes");
        
        slide_notes = (EditText)findViewById(R.id.slide_notes);
        
        hackyViewPager = (SlowHackyViewPager) findViewById(R.id.slide_pager);
        hackyViewPager.setPagingEnabled(true);
        hackyViewPager.setOnPageChangeListener(pageChangeListener);
        
        simplePagerAdapter = new SimplePagerAdapter(pd);
        
		hackyViewPager.setAdapter(simplePagerAdapter);
		
		// setPageTransformer needs API 11, so on older devices both the transformer and the
		// offscreen limit are skipped.
		if (UIUtils.hasHoneycomb()) {
			
			hackyViewPager.setOffscreenPageLimit( PRELOADED_COUNT );
			
			hackyViewPager.setPageTransformer(false, new ZoomOutPageTransformer());
		}
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // Moves the pager back to the slide restored by loadResources or kept from before the
        // pause.
        hackyViewPager.setCurrentItem(curSlideIndex-1);
	}
	
	@Override
	protected void onPause() {
        super.onPause();
        // Notes are saved before the index, so the stored position always matches notes that are
        // already written.
        saveSlideInfo();
        saveResources();
	}

	private void sync(SlideData sd) {
		// Auto sync runs unless the user turned on manual sync; a missing preference counts as
		// auto.
		if (!sharedPrefs.getBoolean("manualSyncPref", false)) {
    		Intent intent = new Intent(getApplicationContext(), AutoSyncService.class);
    		intent.putExtra("syncWhat", AutoSyncService.SYNC_SLIDES);
    		intent.putExtra("syncID", (int)sd.getId());
    		startService(intent);
    	}
	}
	
	private void updateSlide(int slideNum) {
		// Valid range is 1 to the slide count inclusive; anything outside is ignored, so Previous
		// on slide 1 and Next on the last slide do nothing.
		if (slideNum >= 1 && slideNum <= Integer.parseInt(pd.getPresentationSlidesCount())) {
			
			// When called from onPageSelected the pager is already on this page; the check stops
			// updateSlide from setting the page again.
			if (hackyViewPager.getCurrentItem() != slideNum-1) {
				
				hackyViewPager.setCurrentItem(slideNum-1);
				
			}
			
			curSlideIndex = slideNum;
			// Cleared first so a slide with null notes shows an empty field instead of the
			// previous slide's text.
			slide_notes.setText("");
			
			// Expects the page for this slide to have been built already, so its SlideData is in
			// slideData.
			SlideData sd = slideData.get(curSlideIndex);
			
	    	if (sd.getNotes() != null) {
	    		
				slide_notes.append(sd.getNotes());
			}
			title.setText("Slide " + curSlideIndex + "/" + pd.getPresentationSlidesCount() + " Notes");
			toggleArrows(curSlideIndex);
			
			if (pd.hasAudio() == true) {
				PlayerService.setIndex(slideNum);
	        	// If audio is already playing, only the completion listener and the pause icon are
	        	// needed; otherwise wait for loading.
	        	if (PlayerService.mp.isLoaded() && PlayerService.mp.isPlaying()) {
	        		PlayerService.mp.setOnCompletionListener(completionListener);
	        		audioToggle.setImageBitmap(pauseButton);
	        	}
	        	else {
	        		addMediaListener();
	        	}
	        }
		}
	}
	
	private void toggleArrows(int index) {
		// With 10 slides, slide 1 hides Previous, slide 10 hides Next, and slides 2 to 9 show
		// both.
		if (curSlideIndex == 1) {
			slide_previous.setVisibility(View.INVISIBLE);
		}
		else {
			slide_previous.setVisibility(View.VISIBLE);
		}
		if (curSlideIndex == Integer.parseInt(pd.getPresentationSlidesCount())) {
			slide_next.setVisibility(View.INVISIBLE);
		}
		else {
			slide_next.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the slide that the user chose from the slide picker if the stored
	 * slide index is 1, otherwise loads the slide the user was previously on
	 */
	private void loadResources() {

		SlideShow ss = SlideShow.getInstance(pd);
		
		// A stored index of 1 counts as no saved position, so the slide chosen in the picker
		// ("slideCount", default 1) is used instead.
		if (ss.getSlideIndex() == 1) {
			curSlideIndex = getIntent().getIntExtra("slideCount", 1);
		}
		else {			
			curSlideIndex = ss.getSlideIndex();
		}
    }
	
	/**
	 * Saves information about what slide the user was on
	 */
    private void saveResources() {
    	SlideShow ssn = SlideShow.getInstance(pd);
    	ssn.setSlideIndex(curSlideIndex);
    }

    public void previousSlide(View v) {
    	// Save before moving: saveSlideInfo reads curSlideIndex and the notes field, and
    	// updateSlide replaces both.
    	saveSlideInfo();
		updateSlide(curSlideIndex-1);
	}
	
	public void nextSlide(View v) {
		saveSlideInfo();
		updateSlide(curSlideIndex+1);
	}
	
	/**
	 * Saves the notes of the current slide to the database if they
	 * changed. Also updates the SlideMarkup object for the current
	 * slide so that indicator icons next to the slide title in the
	 * slide picker will indicate appropriately that it has notes.
	 */
	private synchronized void saveSlideInfo() {
		String newNotes = slide_notes.getText().toString();
		
    	SlideData sd = slideData.get(curSlideIndex);
    	// Writes only when the text changed, so flipping through slides does not update the
    	// database or start a sync each time.
    	if (sd.notesChanged(newNotes)) {
    		
    		SlideMarkup sm = SlideShow.getInstance(pd).getSlideMarkups().get(curSlideIndex);
    		
    		saveSlideData(sd);
    		
    		slideData.put(curSlideIndex, sd);
    		
    		// A slide without a SlideMarkup entry still has its notes saved; only the picker
    		// indicator is left unchanged.
    		if (sm != null) {
    			sm.setSlideData(sd);
    			SlideShow.getInstance(pd).getSlideMarkups().put(curSlideIndex, sm);
    		}
    	}
	}
	
	private void saveSlideData(SlideData sd) {
		
    	sd.setNotes(slide_notes.getText().toString());
    	// The synced flag is reset to "0" before the update so the stored row records the unsynced
    	// edit.
    	sd.setSynced("0");
    	
    	try {
			// Failures are only printed; the sync request below is still sent.
			slideDao.update(sd);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	sync(sd);
	}
	
	private SlideData getSlideData(int slideNum) {
		
		SlideData sd = null;
		
		QueryBuilder<SlideData, Integer> builder = slideDao.queryBuilder();
		
		try {
			
			// slideNum is stored as a string, so the number is converted before matching.
			builder.where().eq("eventID", pd.getPresentationEventID())
			.and().eq("clientID", pd.getPresentationClientID())
			.and().eq("presentationID", pd.getPresentationID())
			.and().eq("slideNum", slideNum+"");
			
			sd = slideDao.queryForFirst(builder.prepare());
			
			// Creates a row on first view so every built page has a persisted SlideData; after an
			// SQLException the result may be null.
			if (sd == null) {
				sd = new SlideData();
				sd.setEventID(pd.getPresentationEventID());
				sd.setClientID(pd.getPresentationClientID());
				sd.setPresentationID(pd.getPresentationID());
				sd.setSlideNum(slideNum+"");
				slideDao.create(sd);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sd;
	}
	
	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return false;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}
	
    public void toggleAudio(View v) {
        if (PlayerService.mp.isPlaying() == true) {
        		pauseAudio();
        	}
        else {
        	playAudio();
        }
    }
	
	/**
	 * If playback audio thread has been loaded and audio file
	 * has been loaded into playback object, play the audio.
	 * <br>Otherwise, set flag that will trigger audio playback
	 * once it has been loaded into the playback object
	 */
	private void playAudio() {
		// Either flag means the audio is ready; otherwise the request is queued through
		// playAudioOnLoad.
		if ((SlideShowActivity.audioLoaded || PlayerService.mp.isLoaded())) {
			audioToggle.setImageBitmap(pauseButton);
			PlayerService.mp.start();
		}
		else {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SlideShowNotes.this, "Loading Audio...", Toast.LENGTH_LONG).show();
				}
			});
			playAudioOnLoad = true;
		}
	}
	
	/**
	 * Pauses playback
	 */
	private void pauseAudio() {
		PlayerService.mp.pause();
		audioToggle.setImageBitmap(playButton);
	}
	
	/**
	 * Handles the loaded audio right away if it is ready, otherwise waits for
	 * the player to finish loading, retrying later if there is no player yet.
	 */
	private void addMediaListener() {
		// While no player exists, this retries every 100 ms through delayAction.
		if (PlayerService.mp != null && PlayerService.mp.isLoaded()) {
			handlePrepared();
		}
		else if (PlayerService.mp != null){
			PlayerService.mp.setMediaLoadingListener(myLoadingListener);
		}
		else {
			delayAction.sendMessageDelayed(new Message(), 100);
		}
    }
	
    private MediaLoadingListener myLoadingListener = new MediaLoadingListener() {

        @Override
        public void onLoadingComplete() {
        	handlePrepared();
        }
    };
    
	/**
	 * If audio is set to autoload or playing audio was called before the audio was able to
	 * load, the audio will start playing immediately and switches the audio buttons accordingly.
	 */
    private void handlePrepared() {

		if (autoplay || playAudioOnLoad) {
			audioToggle.setImageBitmap(pauseButton);
			PlayerService.mp.start();
			PlayerService.mp.setOnCompletionListener(completionListener);
		}
		// A play pressed while loading is served once; later slides follow autoplay again.
		playAudioOnLoad = false;
		
		// Lets later playAudio calls start playback at once.
		SlideShowActivity.audioLoaded = true;
    }
    
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

    	@Override
		public void onCompletion(MediaPlayer mp) {
    		audioToggle.setImageBitmap(playButton);
		}

    };
    
	/**
	 * Created with no looper argument while the activity is built, so messages are handled on the
	 * main thread.
	 */
	private Handler delayAction = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (PlayerService.mp == null){
				addMediaListener();
			}
			else {
		        PlayerService.mp.setMediaLoadingListener(myLoadingListener);
			}
		}
		
	};
    
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
    	
    	@Override
        public void onPageSelected(int position) {
    		
    		// position is 0-based; slides whose SlideData has not been loaded yet are skipped.
    		if (slideData.get(position+1) != null) {
    	    	
    			saveSlideInfo();
    			
    			updateSlide(position+1);
    		}
        }

    };
    
    /**
	 * Uses the View Pager and Photo View libraries to allow pinch and
	 * pan features for looking at a slide image
	 */
	public class SimplePagerAdapter extends PagerAdapter {

		private PresentationData mypd;
		private LayoutInflater inflater;

		
		SimplePagerAdapter(PresentationData pd) {
			
			mypd = pd;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mypd.getSlidesCount();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View imageLayout = inflater.inflate(R.layout.slide_pager_image, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.pager_image);
			
			// Portrait slide images are rotated 270 degrees before display.
			if (ESUtils.isTrue(mypd.getIsPortraitImage())) {
				Matrix rotateMatrix = new Matrix();
				rotateMatrix.postRotate(270);
				rotateMatrix.postScale(1.0f, 1.0f);
				
				// Reads the image from the image loader's disc cache by the 1-based slide's
				// filename URL.
				Bitmap presentationImage = BitmapFactory.decodeFile(DiscCacheUtil.findInCache(mypd.getFilenameURL((position+1)+""), imageLoader.getDiscCache()).getAbsolutePath());
				Bitmap presentationRotate = Bitmap.createBitmap(presentationImage, 0, 0, presentationImage.getWidth(), presentationImage.getHeight(), rotateMatrix, true);
				
				imageView.setImageBitmap(presentationRotate);
			}
			else {
				imageView.setImageBitmap(BitmapFactory.decodeFile(DiscCacheUtil.findInCache(mypd.getFilenameURL((position+1)+""), imageLoader.getDiscCache()).getAbsolutePath()));
			}
			
			// Loads or creates this slide's data before updateSlide below reads it from
			// slideData.
			slideData.put(position+1, getSlideData(position+1));
			
			PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
			imageLayout.setTag(attacher);
			((ViewPager) container).addView(imageLayout, 0);
			
			// Fills the notes and title for the starting slide once its data exists.
			if ((position+1) == curSlideIndex) {
				updateSlide(curSlideIndex);
			}
			
			return imageLayout;
		}

		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
			((PhotoViewAttacher) ((View) object).getTag()).cleanup();
            container.removeView((View) object);
        }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
