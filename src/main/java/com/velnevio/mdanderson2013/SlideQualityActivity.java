package com.velnevio.mdanderson2013;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.mdanderson2013.utils.UIUtils;

/**
 * Lets the user pick normal or high slide image quality, stores the choice, then moves straight on
 * to the starting screen.
 */
public class SlideQualityActivity extends AbstractActivity {
	/**
	 * The user's SharedPreferences instance for EventScribe
	 */
	private SharedPreferences mPreferences;
	
	/**
	 * Shows dividers between the buttons for Honeycomb and beyond
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_quality);
        
        // setShowDividers and setDividerDrawable only exist on LinearLayout from API 11
        // (Honeycomb), so older devices get no dividers.
        if (UIUtils.hasHoneycomb()) {
        	((LinearLayout) findViewById(R.id.button_holder)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        	((LinearLayout) findViewById(R.id.button_holder)).setDividerDrawable(getResources().getDrawable(R.drawable.separator));
        }
              
		// Same "CurrentUser" preferences file that SlideShowNotes reads; it is handed to
		// loadStartingOptions to pick the next screen.
		mPreferences = this.getSharedPreferences("CurrentUser", MODE_PRIVATE);
    }
	
    /**
     * Saves user preference for slide image quality and calls startNext()
     * @param v The view (button) selected (normal quality)
     */
    public void normalBtnPressed(View v) {
    	SharedPrefs.setSharedPref("highSlideQuality", false);
    	
    	startNext();
    }
    
    /**
     * Saves user preference for slide image quality and calls startNext()
     * @param v The view (button) selected (high quality)
     */
    public void highBtnPressed(View v) {
    	SharedPrefs.setSharedPref("highSlideQuality", true);
    	
    	startNext();
    }
    
    private void startNext() {
    	startActivity(ESUtils.loadStartingOptions(this, mPreferences));
    	// Finishing removes this screen from the back stack, so Back does not return to the
    	// quality choice.
    	finish();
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
