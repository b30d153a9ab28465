/*
 * Shows a three-page swipeable intro of full-screen images with an "Intro n/3" title that follows
 * the current page. The pages come from an inner PagerAdapter that inflates one image view per
 * page and removes it again when the pager drops it. The skip button uses the "IntroViewed"
 * preference: on the first skip it records the flag and opens LoginActivity. Later skips only
 * close this screen.
 */
package com.velnevio.mdanderson2013;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.utils.UIUtils;

public class IntroActivity extends AbstractActivity {
	Dialog dialog;
	
	ViewPager intro = null;
	/**
	 * Used only for the first title, "Intro 1/3". Later titles come from the page listener.
	 */
	int imageNum = 1;
	
	TextView skip = null;
	TextView introTitle = null;
	
	SharedPreferences mPreferences = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Preferences file "CurrentUser" opened in mode 0, which is private to the app.
        mPreferences = getSharedPreferences("CurrentUser", 0);
        
        setContentView(R.layout.intro);
        
        introTitle = (TextView) findViewById(R.id.intro_title_txt);
        introTitle.setText("Intro " + imageNum + "/3");
        
        intro = (ViewPager) findViewById(R.id.intro);
        ImagePagerAdapter ipa = new ImagePagerAdapter(new int[] { R.drawable.intro1,  R.drawable.intro2, R.drawable.intro3});
        intro.setAdapter(ipa);
        intro.setCurrentItem(0);
        
        if (UIUtils.hasHoneycomb()) {
        	// A limit of 3 keeps all pages alive beside the current one, so swiping back does not
        	// decode images again.
        	intro.setOffscreenPageLimit(3);
        }
        
        intro.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        	public void onPageSelected(int position) {
        		// position is zero-based, so the last page (position 2) reads "Intro 3/3".
        		introTitle.setText("Intro " + (position + 1) + "/3");
        	}
        	public void onPageScrollStateChanged(int state) {}
		});
        
        skip = (TextView) findViewById(R.id.txt_skip);
        skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// First skip: store the flag and go to login. When the flag is already true, only
				// finish() runs.
				if (!mPreferences.getBoolean("IntroViewed", false)) {
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("IntroViewed", true);
					editor.commit();
					
					startActivity(new Intent(IntroActivity.this, LoginActivity.class));
				}
						
				finish();
			}
		});     
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    /**
     * Each page's view serves as its own key: instantiateItem returns it, isViewFromObject
     * compares against it, and destroyItem removes it.
     */
    private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private int[] images;

		ImagePagerAdapter(int[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.intro_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.pager_image);
			// Decodes the drawable into a full bitmap for each page as the page is created.
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), images[position]));
			
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}
    
    public boolean hasImageLoader() {
		return false;
	}
    
    public boolean hasBanner() {
		return false;
	}
    
    public boolean hasDatabase() {
		return false;
	}
}
