/*
 * Shows a full-screen splash image for four seconds on a background thread, then opens the intro,
 * banner or login screen based on the "CurrentUser" preferences and finishes. If no first name is
 * stored, it also starts the GetFirstLastName service. onDestroy interrupts the timer so a
 * destroyed splash opens nothing, and it clears the splash image.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velnevio.mdanderson2013.service.GetFirstLastName;
import com.velnevio.mdanderson2013.utils.Constants;

public class SplashActivity extends AbstractActivity {
	
	Thread t;
	ImageView splash = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash);
		
		splash = (ImageView)findViewById(R.id.splash);
		splash.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.splash));
		
		SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
		if (!prefs.contains("firstName")) {
			Intent serviceIntent = new Intent(getApplicationContext(), GetFirstLastName.class);
			startService(serviceIntent);
		}
		
		t = new Thread(){
			public void run(){
				try{
					sleep(4000);
				}catch(Exception e){
					// Interrupted by onDestroy: this splash is gone, so it opens nothing.
					return;
				}
				// The intro is shown until IntroViewed is true; after that, a stored AccountKey
				// leads to the banner screen and no key leads to login.
				if (!getSharedPreferences("CurrentUser", 0).getBoolean("IntroViewed", false)) {
						startActivity(new Intent(SplashActivity.this, IntroActivity.class));
				} else {
					if (getSharedPreferences("CurrentUser", 0).contains("AccountKey")) {
						startActivity(new Intent(SplashActivity.this, BannerActivity.class));
					} else {
						startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					}
				}
				finish();
			}
		};
		// Each instance runs its own timer: onDestroy stops the old one, so a recreated splash
		// (rotation, process restore) starts again and still moves on and finishes.
		t.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("ThreadStarted", true);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		t.interrupt();
		// The splash view is looked up again here and cleared after the timer is stopped.
		Constants.clearImage((ImageView)findViewById(R.id.splash));
	}

	@Override
	public boolean hasImageLoader() {
		return false;
	}

	@Override
	public boolean hasBanner() {
		return false;	}

	@Override
	public boolean hasDatabase() {
		return false;
	}
}
