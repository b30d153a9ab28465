/*
 * Shows a downloaded presentation as a swipeable pager of slide images, one page per slide, with
 * drawing and highlighting overlays, bookmarks, notes and per-slide audio. Slides are numbered
 * from 1 while pager positions start at 0. slideSelected updates the current slide, counter,
 * arrows and audio index, whether the move came from a swipe, an arrow or the thumbnail list.
 * Per-slide markup lives in the slideMarkups sparse array. On pause it is copied, with the tool
 * mode and current index, into the SlideShow object for the presentation, and read back from it on
 * create. Audio runs in PlayerService's static player; this activity only starts, pauses and
 * listens to it, retrying until the player exists.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.SlideSelectAdapter;
import com.velnevio.mdanderson2013.anim.ZoomOutPageTransformer;
import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.exceptions.SlideNotDownloadedException;
import com.velnevio.mdanderson2013.interfaces.MediaLoadingListener;
import com.velnevio.mdanderson2013.model.SlideMarkup;
import com.velnevio.mdanderson2013.model.SlideShow;
import com.velnevio.mdanderson2013.service.PlayerService;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.velnevio.views.SlowHackyViewPager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlideShowActivity extends PresentActivity {
	
	/**
	 * Static, so it is shared by every instance of this activity. It is set once the player
	 * reports its audio ready, or is found playing on resume, and cleared whenever a slide is
	 * selected; playAudio checks it before starting.
	 */
	public static volatile boolean	audioLoaded		= false;
		
	PresentationData 								pd = null;
	ListView 										presentation_slider = null;
	TextView										slideIncrementTxt = null;
	ImageView 										slide_next = null;
	ImageView 										slide_previous = null;
	SlowHackyViewPager hackyViewPager = null;
	/**
	 * Navigation is the default mode. setDrawing and setHighlighting clear it, setNavigating sets
	 * it, and setSlideListeners reads it.
	 */
	boolean 										navigating = true;
	TextView										navigate = null;
	
	Dao<SlideData, Integer>							slideDao = null;
	
	int 											slideWidth = 0;
	
	ImageView										audioToggle = null;
	private boolean									autoplay = false;
	
	Bitmap 											pauseButton = null;
	Bitmap											playButton = null;
	
	/**
	 * Set when the user taps play before the audio is ready, so handlePrepared starts playback
	 * once loading completes even with autoplay off; cleared on each slide change.
	 */
	private volatile boolean						playAudioOnLoad = false;

	RelativeLayout 									dismisser = null;


	@Override
	public void onCreate(Bundle b) {
		// The presentation must come in the "presentationData" extra. It is read before
		// super.onCreate so a portrait-image presentation can request landscape orientation up
		// front.
		pd = this.getIntent().getParcelableExtra("presentationData");
		if (ESUtils.isTrue(pd.isPortraitImage) == true) {
		    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(b);
		setContentView(R.layout.slide_show);
		
		// Audio starts by itself when each slide's track is ready, unless the "autoplay"
		// preference is off.
		autoplay = mPreferences.getBoolean("autoplay", true);
		
		
		// Setup database and cached objects
		slideDao = helper.getSlideDataDao();
		
		// getViews attaches the pager adapter, whose pages read curSlideIndex and put entries into
		// slideMarkups, so both must be loaded first.
		loadResources();
			
		// Get pointers to all needed views and layout
		getViews();
		
		if (pd.hasAudio()) {
			pauseButton = BitmapFactory.decodeResource(getResources(), R.drawable.audiopause);
			playButton = BitmapFactory.decodeResource(getResources(), R.drawable.audioplay);
			audioToggle.setImageBitmap(playButton);
		} else {
			audioToggle.setVisibility(View.GONE);
		}
		
		// Setup Paint objects
		setupPaints();
		
		// Setup popup windows objects
		setupPopups();
				
		// Create an empty bitmap for the emptySlide bitmap object
		if (emptyBitmap==null) {
			// Created once and kept; every page's overlay layer and markup canvas wrap this same
			// bitmap, sized to the slide.
			emptyBitmap = Bitmap.createBitmap(getSlideWidth(), getSlideHeight(), Bitmap.Config.ARGB_8888);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stores index, tool mode, markups and help visibility in the SlideShow object, then saves
		// the current slide's coords in the background.
		saveResources();		
		saveSlideInfo(curSlideIndex, false);
		
		if (this.isFinishing() == true && pd.hasAudio() && PlayerService.mp != null) {
			if (PlayerService.mp.isPlaying()) {
				// Paused and rewound rather than stopped, so the player can start again when the
				// slides are reopened.
				PlayerService.mp.pause();
				PlayerService.mp.seekTo(0);
			}
		}
		
	}
	
	@Override
	protected void onResume ( ) {
		super.onResume();
		// If the SlideShow object holds a different index than this activity, its whole state is
		// reloaded before the pager is positioned; pager positions are slide numbers minus one.
		if (curSlideIndex != SlideShow.getInstance(pd).getSlideIndex()) {
			loadResources();
		}
		hackyViewPager.setCurrentItem(curSlideIndex - 1);
		
		if (ESUtils.isTrue(pd.getIsPortraitImage()) == true) {
			setPortraitImage();
		}
		
		// Brings the toggle icon in line with the shared player. If audio is still playing, the
		// completion listener is registered again so the icon resets when the track ends.
		if (pd.hasAudio() && PlayerService.mp != null) {
			if (PlayerService.mp.isPlaying()) {
				audioToggle.setImageBitmap(pauseButton);
				audioLoaded = true;
				PlayerService.mp.setOnCompletionListener(completionListener);
			} else {
				audioToggle.setImageBitmap(playButton);
			}
		}
	}
	
	@Override
	public void onLowMemory()
	{
	    super.onLowMemory();
	    // Keeps at most one page on each side of the current one in memory.
	    hackyViewPager.setOffscreenPageLimit(1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
		
	/**
	 * Accepts 1-based slide numbers only; anything outside 1..slide count is ignored, so nextSlide
	 * on the last slide and previousSlide on slide 1 do nothing. Moving the pager fires
	 * onPageSelected, which calls back here with the same number; the pager is then already on
	 * that item, so it is not moved again.
	 */
	public void slideSelected(int slideNum) {
			
		if (slideNum < 1 || slideNum > Integer.parseInt(pd.getPresentationSlidesCount())) {
			return;
		}
		
		if (hackyViewPager.getCurrentItem() != (slideNum - 1)) {
			hackyViewPager.setCurrentItem(slideNum - 1);
		}
		
		// Dismiss the slide select popup
		if (slideSelectPW != null) {
			slideSelectPW.dismiss();
		}
		
		// Each slide has its own track. Playback state is reset, PlayerService is pointed at the
		// new slide, and a loading listener is registered so autoplay or a pending tap can start
		// it.
		if (pd.hasAudio()) {
			audioLoaded = false;
			playAudioOnLoad = false;
			audioToggle.setImageBitmap(playButton);
			PlayerService.setIndex(slideNum);
			addMediaListener();
		}
				
		// Update indicators
		curSlideIndex = slideNum;
		// For example, on slide 3 of 10 this reads "Slide 3/10".
		slideIncrementTxt.setText("Slide "+curSlideIndex+"/"+this.pd.getPresentationSlidesCount());
		toggleArrows(curSlideIndex);

	}
	

	
	/**
	 * Visibility follows curSlideIndex, which slideSelected sets just before calling this. Slide 1
	 * hides the previous arrow and the last slide hides the next arrow; a one-slide deck hides
	 * both.
	 */
	private void toggleArrows(int index) {
		if (curSlideIndex == 1) {
			slide_previous.setVisibility(View.INVISIBLE);
		} else {
			slide_previous.setVisibility(View.VISIBLE);
		}
		
		if (curSlideIndex == Integer.parseInt(pd.getPresentationSlidesCount())) {
			slide_next.setVisibility(View.INVISIBLE);
		} else {
			slide_next.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Callers make sure the slide has a markup entry first; a bookmark flag that ESUtils.isTrue
	 * accepts shows the bookmark icon.
	 */
	private void showBookmark(int slideNum) {
		if (ESUtils.isTrue(slideMarkups.get(slideNum).getSlideData().getBookmarked()) == true) {
    		bookmark.setVisibility(View.VISIBLE);
    	} else {
    		bookmark.setVisibility(View.INVISIBLE);
    	}
	}
	
	/**
	 * Opens the thumbnail list full height along the left edge at 35% of the screen width, e.g.
	 * 448 px on a 1280 px wide screen, and shows the dismiss overlay.
	 */
	public void showSlideSelect(View v) {
		slideSelectPW = new PopupWindow(presentation_slider);
		slideSelectPW.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		slideSelectPW.setWidth((int) (displayMetrics.widthPixels * 0.35));
		showDismisser();
		slideSelectPW.showAtLocation(hackyViewPager, Gravity.LEFT, 0, 0);
	}
	
	/**
	 * Re-applies the current mode, checking highlighting first, then drawing, else navigation, so
	 * the attacher of the slide now shown gets the listeners for that mode.
	 */
	@Override
	protected void setTools() {
		if (highlighting) {
			setHighlighting(null);
		} else if (drawing) {
			setDrawing(null);
		} else {
			setNavigating(null);
		}
	}
	
	/**
	 * Builds one page per slide. Pages are created and destroyed as the user swipes, while their
	 * SlideMarkup entries in slideMarkups are kept and reused.
	 */
	public class SimplePagerAdapter extends PagerAdapter {
		private PresentationData mypd;
		private LayoutInflater inflater;

		SimplePagerAdapter(PresentationData mypd) {
			this.mypd = mypd;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mypd.getSlidesCount();
		}
		
		@Override
		public View instantiateItem(ViewGroup view, int position) {
		
			
			// Pager positions start at 0, slide numbers at 1.
			final int index = position+1;
			View imageLayout = inflater.inflate(R.layout.slide_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.pager_image);
			SlideMarkup sm = new SlideMarkup();
		
			try {
				// The slide image sits underneath and the shared markup bitmap on top, so strokes
				// drawn on the canvas show over the slide.
				Drawable[] layers = new Drawable[2];
				Bitmap slide = pd.getSlideBitmap(imageLoader, index);
				layers[0] = new BitmapDrawable(getResources(), slide);
				layers[1] = new BitmapDrawable(getResources(), emptyBitmap);
				LayerDrawable layerDrawable = new LayerDrawable(layers);
				
				imageView.setImageDrawable(layerDrawable);
				PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
				
				// In portrait the image is pinned to the top-left rather than centred.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				   // In portrait
					attacher.setScaleType(ImageView.ScaleType.FIT_START);
				}


				sm.setCanvas(new Canvas(emptyBitmap));
				sm.setPhotoViewAttacher(attacher);
				sm.setView(imageLayout);
				
				SlideData sd = getSlideData(index);
				sm.setSlideData(sd);
				
				// Markup drawn before the page was destroyed is kept in its coords stack; only a
				// slide with no stack yet loads its coords from the database.
				if (slideMarkups.get(index) == null || slideMarkups.get(index).getCoordsStack() == null) {
					List<Coords> coords = getSlideCoords(sd);
					sm.setCoordsStack(new LinkedList<Coords>(coords));
				} else {
					sm.setCoordsStack(slideMarkups.get(index).getCoordsStack());
				}
				
				// Replaces any earlier entry, so the new view, attacher and canvas take over while
				// the coords stack carries across.
				slideMarkups.put(index, sm);
				
				// When the page being built is the current slide, its selection, tools, markup,
				// bookmark and help are set up here. Its markup entry did not exist before this
				// point, so any earlier selection of it could not do this work.
				if (index == curSlideIndex) {
					slideSelected(index);
					setTools();
					redraw(index, sm.getCoordsStack(), sm.getCanvas(), false);
					showBookmark(index);
					if (helpVisible) {
						showHelp(null);
					}
				}
			} catch (SlideNotDownloadedException e) {
				runOnUiThread(new Runnable() {
				    public void run() {
				    	Toast.makeText(SlideShowActivity.this, "Slide was not downloaded", Toast.LENGTH_LONG).show();				    
				    }
				});
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int index = position+1;
			// The markup entry stays in slideMarkups after cleanup, so its coords stack can be
			// picked up again by instantiateItem. A page whose slide was not downloaded has none.
			if (slideMarkups.get(index) != null) {
				slideMarkups.get(index).clean();
			}
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the page view itself.
			return view == object;
		}

	}
	
	@Override
	public void setDrawing(View v) {
		super.setDrawing(v);
		// The navigate button is shown unselected and its flag cleared before setSlideListeners
		// reads the flags.
		UIUtils.setBackgroundLeft(navigate, getResources(), false);
		navigate.setTextColor(Color.rgb(51, 51, 51));
		navigating = false;
		// The attacher is read from the current slide's markup; a slide that was not downloaded has
		// none, and the tool is then set on the next slide that is shown.
		if (slideMarkups.get(curSlideIndex) != null) {
			setSlideListeners(slideMarkups.get(curSlideIndex).getPhotoViewAttacher());
		}
	}
	
	/**
	 * Drawing and highlighting lock the pager and turn off panning and double-tap zoom, so touches
	 * go to the draw or rectangle listener. Navigation restores paging, pan and zoom and removes
	 * the listener. If no flag is set, the attacher is left as it is.
	 */
	private void setSlideListeners(PhotoViewAttacher pva) {
		if (drawing) {
			hackyViewPager.setPagingEnabled(false);
			pva.setDrawListener(touchDrawListener);
			pva.setPannable(false);
			pva.setDoubleTappable(false);
		} else if (highlighting) {
			hackyViewPager.setPagingEnabled(false);
			pva.setDrawListener(touchRectListener);
			pva.setPannable(false);
			pva.setDoubleTappable(false);
		} else if (navigating) {
			hackyViewPager.setPagingEnabled(true);
			pva.setDrawListener(null);
			pva.setPannable(true);
			pva.setDoubleTappable(true);
		}
	}
	
	@Override
	public void setHighlighting(View v) {
		super.setHighlighting(v);
		UIUtils.setBackgroundLeft(navigate, getResources(), false);
		navigate.setTextColor(Color.rgb(51, 51, 51));
		navigating = false;
		// As in setDrawing, a slide without markup gets its listeners when it is next shown.
		if (slideMarkups.get(curSlideIndex) != null) {
			setSlideListeners(slideMarkups.get(curSlideIndex).getPhotoViewAttacher());
		}
	}
	
	/**
	 * Clears both other tools and restyles all three buttons, with navigate shown as selected.
	 */
	public void setNavigating(View v) {
		navigating = true;
		drawing = false;
		highlighting = false;
		
		UIUtils.setBackgroundLeft(navigate, getResources(), true);
		navigate.setTextColor(Color.rgb(204, 204, 204));
		highlight.setBackgroundResource(R.drawable.tools_center);
		highlight.setTextColor(Color.rgb(51, 51, 51));
		draw.setBackgroundResource(R.drawable.tools_center);
		draw.setTextColor(Color.rgb(51, 51, 51));
		if (slideMarkups.get(curSlideIndex) != null) {
			setSlideListeners(slideMarkups.get(curSlideIndex).getPhotoViewAttacher());
		}
	}

	/**
	 * Copies back the view state that saveResources stored in the SlideShow object returned for
	 * this presentation. With no markups stored yet, an empty array with room for every slide is
	 * used.
	 */
	private void loadResources() {
		SlideShow ss = SlideShow.getInstance(pd);
		this.curSlideIndex = ss.getSlideIndex();
		this.drawing = ss.isDrawing();
		this.highlighting = ss.isHighlighting();
		this.navigating = ss.isNavigating();
		this.slideMarkups = ss.getSlideMarkups();
		this.helpVisible = ss.isHelpVisible();
		if (this.slideMarkups == null) {
			this.slideMarkups = new SparseArray<SlideMarkup>(pd.getSlidesCount());
		}
	}
	
	private void saveResources() {
		SlideShow ss = SlideShow.getInstance(pd);
		ss.setSlideIndex(this.curSlideIndex);
		ss.setDrawing(this.drawing);
		ss.setHighlighting(this.highlighting);
		ss.setNavigating(this.navigating);
		ss.setSlideMarkups(slideMarkups);
		// Help counts as visible when its bookmark hint is showing, since the four main hints are
		// shown and hidden together.
		ss.setHelpVisible(help_bookmark.getVisibility() == View.VISIBLE);
	}
	
	@Override
	public void showHelp(View v) {
		showDismisser();
		help_thumbnail.setVisibility(View.VISIBLE);
		help_export.setVisibility(View.VISIBLE);
		help_tools.setVisibility(View.VISIBLE);
		help_bookmark.setVisibility(View.VISIBLE);
		// Arrow hints appear only beside arrows that are showing, e.g. there is no previous hint
		// on slide 1.
		if (slide_next.getVisibility() == View.VISIBLE) {
			help_next.setVisibility(View.VISIBLE);
		}
		if (slide_previous.getVisibility() == View.VISIBLE) {
			help_previous.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void showDismisser() {
		// Brought to the front so it sits above the slide and toolbar views.
		dismisser.setVisibility(View.VISIBLE);
		dismisser.bringToFront();
	}
	
	@Override
	public void dismiss(View v) {
		// Closes help and whichever popups are open; a popup may still be null if it was never
		// created.
		hideHelp(null);
		if (slideSelectPW != null && slideSelectPW.isShowing()) { 
			slideSelectPW.dismiss();
		}
		if (slideSharePW != null && slideSharePW.isShowing()) {
			slideSharePW.dismiss();
		}
		if (undoPW != null && undoPW.isShowing()) {
			undoPW.dismiss();
		}
	}
	
	@Override
	public void hideHelp(View v) {
		help_thumbnail.setVisibility(View.INVISIBLE);
		help_export.setVisibility(View.INVISIBLE);
		help_tools.setVisibility(View.INVISIBLE);
		help_bookmark.setVisibility(View.INVISIBLE);
		help_next.setVisibility(View.INVISIBLE);
		help_previous.setVisibility(View.INVISIBLE);
		dismisser.setVisibility(View.GONE);
	}
	
	/**
	 * Out-of-range numbers are dropped by slideSelected, so these need no bounds check.
	 */
	public void nextSlide(View v) {
		slideSelected(curSlideIndex+1);
	}
	
	public void previousSlide(View v) {
		slideSelected(curSlideIndex-1);
	}
	
	private void setupPopups() {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		popupView = (LinearLayout) inflater.inflate(R.layout.list_email_popup, null);
		undoPopup = (LinearLayout) inflater.inflate(R.layout.undo_popup, null);
		
		// The thumbnail list is built once here and reused by each slide-select popup opened from
		// showSlideSelect.
		presentation_slider = new ListView(this);
		presentation_slider.setDividerHeight(0);
		presentation_slider.setCacheColorHint(0);
		presentation_slider.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		presentation_slider.setAdapter(new SlideSelectAdapter(SlideShowActivity.this, R.layout.list_slides, R.id.list_slide, imageLoader, pd, displayMetrics.widthPixels));

	}
	
	@Override
	protected void getViews() {
		highlight = (TextView) findViewById(R.id.highlight_txt);
		draw = (TextView) findViewById(R.id.draw_txt);
		
		// The pager reports page changes through pageChangeListener. Its adapter needs pd, so this
		// runs after pd is read in onCreate.
		hackyViewPager = (SlowHackyViewPager) findViewById(R.id.slide_pager);
		hackyViewPager.setPagingEnabled(true);
		hackyViewPager.setOnPageChangeListener(pageChangeListener);
		simplePagerAdapter =  new SimplePagerAdapter(pd);
		hackyViewPager.setAdapter(simplePagerAdapter);
		// The offscreen page limit is raised only on Honeycomb and later; older devices keep the
		// pager default.
		if (UIUtils.hasHoneycomb()) {
			hackyViewPager.setOffscreenPageLimit(PRELOADED_COUNT);
		}
		hackyViewPager.setPageTransformer(false, new ZoomOutPageTransformer());
		
		slide_drawable = (ImageView) findViewById(R.id.slide_drawable);
		
		navigate = (TextView) findViewById(R.id.navigate_txt);
		slide_select = (ImageView) findViewById(R.id.slide_select);
		slide_share = (ImageView) findViewById(R.id.slide_share);
		slide_bookmark = (ImageView) findViewById(R.id.slide_bookmark);
		slide_notes = (TextView) findViewById(R.id.slide_notes);
		slide_undo = (TextView) findViewById(R.id.slide_undo);
		bookmark = (ImageView) findViewById(R.id.bookmark);
		slide_next= (ImageView) findViewById(R.id.slide_next);
		slide_previous= (ImageView) findViewById(R.id.slide_previous);
		slideIncrementTxt = (TextView) findViewById(R.id.txt_slide_counter);
		audioToggle = (ImageView) findViewById(R.id.audio_toggle);
		
		// The notes button is styled as unselected.
		UIUtils.setBackgroundRight(slide_notes, getResources(), false);
		slide_notes.setTextColor(Color.rgb(51, 51, 51));
		
		dismisser = (RelativeLayout) findViewById(R.id.dismisser);
		help_thumbnail = (TextView) findViewById(R.id.help_thumbnail);
		help_export = (TextView) findViewById(R.id.help_export);
		help_tools = (TextView) findViewById(R.id.help_tools);
		help_bookmark = (TextView) findViewById(R.id.help_bookmark);
		help_next = (TextView) findViewById(R.id.help_next);
		help_previous = (TextView) findViewById(R.id.help_previous);
	}
	
	/**
	 * Builds a plain-text message in slideNum order, made of the title line followed by one "Slide
	 * N: notes" line per slide, and hands it to a share chooser.
	 */
	public void emailNotes(View v) {
		dismiss(null);
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_SUBJECT, "Notes from " + this.getTitle());
		String notes = this.getTitle() + "\n";
		QueryBuilder<SlideData, Integer> qb = this.getSlideDao().queryBuilder();
		qb.orderBy("slideNum", true);
		try {
			qb.where().eq("eventID", pd.getPresentationEventID()).and()
					  .eq("clientID", pd.getPresentationClientID()).and()
					  .eq("presentationID", pd.getPresentationID());
			List<SlideData> slideInfos = this.getSlideDao().query(qb.prepare());
			for (SlideData sd : slideInfos) {
				// Slides whose notes ESUtils.isFalse accepts are left out.
				if (!ESUtils.isFalse(sd.getNotes())) {
					notes += "Slide " + sd.getSlideNum() + ": " + sd.getNotes() + "\n";
				}
			}
		
			i.putExtra(Intent.EXTRA_TEXT, notes);
			i.setType("text/plain");
			startActivity(Intent.createChooser(i, "Send mail"));
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void gotoNotes(View v) {
		Intent intent = new Intent(SlideShowActivity.this, SlideShowNotes.class);
		intent.putExtra("presentationData", pd);
		// The current slide number is passed under the "slideCount" key.
		intent.putExtra("slideCount", curSlideIndex);
		startActivity(intent);
	}
	
	/**
	 * Flips the current slide's flag between "1" and "0" and sets synced to "0" each time, marking
	 * the change as not yet synced. The current slide must have a markup entry.
	 */
	public void toggleBookmark(View v) {
		if (ESUtils.isTrue(slideMarkups.get(curSlideIndex).getSlideData().getBookmarked()) == true) {
			slideMarkups.get(curSlideIndex).getSlideData().setBookmarked("0");
			slideMarkups.get(curSlideIndex).getSlideData().setSynced("0");
			bookmark.setVisibility(View.INVISIBLE);
		} else {
			slideMarkups.get(curSlideIndex).getSlideData().setBookmarked("1");
			slideMarkups.get(curSlideIndex).getSlideData().setSynced("0");
			bookmark.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	protected Dao<SlideData, Integer> getSlideDao() {
		return this.slideDao;
	}
	
	/**
	 * Looks up the slide's row by event, client, presentation and slide number. If there is none,
	 * a row holding just those keys is created and returned. On an SQL error the result may be
	 * null, or a row that was not stored.
	 */
	private SlideData getSlideData(int slideNum) {
		QueryBuilder<SlideData, Integer> qb = slideDao.queryBuilder();
		
		SlideData slideData = null;
		try {
			qb.where().eq("eventID", pd.getPresentationEventID()).and()
					  .eq("clientID", pd.getPresentationClientID()).and()
					  .eq("presentationID", pd.getPresentationID()).and()
					  .eq("slideNum", ""+slideNum);
			
			slideData = slideDao.queryForFirst(qb.prepare());
			if (slideData == null) {
				slideData = new SlideData();
				slideData.setEventID(pd.getPresentationEventID());
				slideData.setClientID(pd.getPresentationClientID());
				slideData.setPresentationID(pd.getPresentationID());
				slideData.setSlideNum(""+slideNum);
				slideDao.create(slideData);
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return slideData;
	}
	
	/**
	 * For portrait-image presentations, turns both arrow images 90° clockwise and moves them: next
	 * to the left edge above the footer, previous below the header. Passing 0 to addRule removes
	 * that rule.
	 */
	private void setPortraitImage() {
		Matrix rotateMatrix = new Matrix();
		slide_next.setScaleType(ImageView.ScaleType.MATRIX);
		slide_previous.setScaleType(ImageView.ScaleType.MATRIX);
		rotateMatrix.postRotate(90f);
		
		Bitmap next_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.next_arrow);
		Bitmap previous_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.prev_arrow);
		Bitmap next_bmp_rotated = Bitmap.createBitmap(next_bmp, 0, 0, next_bmp.getWidth(), next_bmp.getHeight(), rotateMatrix, true);
		Bitmap previous_bmp_rotated = Bitmap.createBitmap(previous_bmp, 0, 0, previous_bmp.getWidth(), previous_bmp.getHeight(), rotateMatrix, true);
		slide_next.setImageBitmap(next_bmp_rotated);
		slide_previous.setImageBitmap(previous_bmp_rotated);
		
		RelativeLayout.LayoutParams next_rp = (RelativeLayout.LayoutParams) slide_next.getLayoutParams();
		next_rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		next_rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		next_rp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		next_rp.addRule(RelativeLayout.ABOVE, R.id.slide_show_footer);
		slide_next.setLayoutParams(next_rp);
		
		RelativeLayout.LayoutParams prev_rp = (RelativeLayout.LayoutParams) slide_previous.getLayoutParams();
		prev_rp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		prev_rp.addRule(RelativeLayout.BELOW, R.id.slide_show_header);
		slide_previous.setLayoutParams(prev_rp);
	}

	/**
	 * Overrides of the base class's feature hooks: an image loader and a database are used, and no
	 * banner.
	 */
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
		// The toggle is hidden when the presentation has no audio. While the player service has
		// not made its player yet, a tap goes to playAudio, which tells that the audio is loading.
		if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
			pauseAudio();
		} else {
			playAudio();
		}
	}
	
	/**
	 * Starts at once when the track is known to be ready. Otherwise it shows a loading toast and
	 * leaves playAudioOnLoad set, so handlePrepared starts playback later.
	 */
	private void playAudio() {
		
		if (PlayerService.mp != null && (audioLoaded == true || PlayerService.mp.isLoaded())) {
			audioToggle.setImageBitmap(pauseButton);
			PlayerService.mp.start();
		} else {
			runOnUiThread(new Runnable() {
			    public void run() {
			    	Toast.makeText(SlideShowActivity.this, "Loading Audio...", Toast.LENGTH_LONG).show();				    
			    }
			});
			playAudioOnLoad = true;
		}

	}
	
	/**
	 * Only reached from toggleAudio while the player exists and is playing.
	 */
	private void pauseAudio() {
		PlayerService.mp.pause();
		audioToggle.setImageBitmap(playButton);
	}
	
	/**
	 * A ready player is handled at once, and a player that is still loading gets the loading
	 * listener. If PlayerService has not created the player yet, delayAction retries every 100 ms
	 * until it has.
	 */
	private void addMediaListener() {
		if (PlayerService.mp != null && PlayerService.mp.isLoaded()) {
			handlePrepared();
		} else {
			if (PlayerService.mp != null) {
				PlayerService.mp.setMediaLoadingListener(myLoadingListener);
			} else {
				// Player not created yet, retry shortly
				delayAction.sendMessageDelayed(new Message(), 100);
			}
		}	
	}
	
	/**
	 * Retry loop for addMediaListener. Each message either tries again, which posts another
	 * message while the player is still missing, or attaches the loading listener.
	 */
	private Handler delayAction = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PlayerService.mp == null) {
				addMediaListener();
			} else {
				PlayerService.mp.setMediaLoadingListener(myLoadingListener);
			}
		}
	};
	
	private MediaLoadingListener myLoadingListener = new MediaLoadingListener() {
		
		@Override
		public void onLoadingComplete() {
			handlePrepared();
		}
		
	};
	
	/**
	 * Playback starts when autoplay is on or the user asked for it during loading; either way the
	 * track is marked loaded, so a later tap starts it directly.
	 */
	private void handlePrepared() {
		if (autoplay || playAudioOnLoad) {
			PlayerService.mp.start();
			PlayerService.mp.setOnCompletionListener(completionListener);
			audioToggle.setImageBitmap(pauseButton);
		}
		audioLoaded = true;
	}
	
	/**
	 * Resets the toggle icon when the track finishes.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			audioToggle.setImageBitmap(playButton);			
		}
	};
	
	/**
	 * Saves a copy of the slide's coords stack through SaveCoordsTask, so later strokes on that
	 * slide do not change the list being saved. A slide with no markup or no stack is skipped.
	 */
	private synchronized void saveSlideInfo(final int slideIndex, boolean cleanUp) {
		final SlideMarkup sm = slideMarkups.get(slideIndex);
		
		if (sm != null && sm.getCoordsStack() != null) {
			SaveCoordsTask sct = new SaveCoordsTask(new LinkedList<Coords>(sm.getCoordsStack()), sm.getSlideData());
			sct.execute();
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// Captured before slideSelected overwrites curSlideIndex, so the slide being left is
			// the one whose coords are saved below.
			final int prevSlideIndex = curSlideIndex;
			final int curIndex = position + 1;
			slideSelected(curIndex);
			
			// A slide that was not downloaded has no markup entry and gets no tool, redraw or
			// bookmark setup.
			if (slideMarkups.get(curIndex) != null) {
				
				setTools();
				
				// Redraws this slide's coords onto its canvas, which wraps the overlay bitmap
				// shared by all pages.
				redraw(curIndex, slideMarkups.get(curIndex).getCoordsStack(), slideMarkups.get(curIndex).getCanvas(), false);
				
				 showBookmark(curIndex);
				 
				 if (helpVisible) {
					 showHelp(null);
				 }
			}
			
			saveSlideInfo(prevSlideIndex, false);
			
		}

	};
	

}
