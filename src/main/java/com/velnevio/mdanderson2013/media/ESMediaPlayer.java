package com.velnevio.mdanderson2013.media;

import android.media.MediaPlayer;

import com.velnevio.mdanderson2013.interfaces.MediaLoadingListener;

/**
 * Thin wrapper for the MediaPlayer class
 * 
 *
 */
public class ESMediaPlayer extends MediaPlayer {
	
	//we use this as a way to tell when the player is ready to be started
	//we just need to make sure that we set loaded to true in the prepListeners
	//and that we check the value of loaded before calling start() on the mediaplayer
	private volatile boolean loaded = false;
	
	//an easy way to identify the "owner" of the media player
	private String name = null;
	
	public ESMediaPlayer(String nm) {
		//just set the name
		name = nm;
	}
	
	/**
	 * This is the method that is called when the media player
	 * has finished preparing itself for asynchronous media playing.
	 */
	private OnPreparedListener prepListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer player) {
			//we need to flag that the loading has been completed
			loaded = true;
			
			// Calls whichever listener was set most recently. The default does nothing.
			myLoadingListener.onLoadingComplete();
		}
	};
	
	private MediaLoadingListener myLoadingListener = new MediaLoadingListener() {
		public void onLoadingComplete() {
			//This is where we would add any logic specific to what to do when loading is complete
		}
	};
	
	//overriding so that this class can automatically set the prepListener.
	public void prepareAsync() throws IllegalStateException {
		super.prepareAsync();
		// Every prepareAsync call installs prepListener, replacing any prepared listener set
		// earlier.
		setOnPreparedListener(prepListener);
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * mll must not be null, or onPrepared will throw NullPointerException.
	 */
	public void setMediaLoadingListener(MediaLoadingListener mll) {
		myLoadingListener = mll;
	}
}
