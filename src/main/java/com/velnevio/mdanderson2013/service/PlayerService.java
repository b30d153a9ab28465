package com.velnevio.mdanderson2013.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.media.ESMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds players for the previous, current and next slide, so a one-slide step reuses a player that
 * was prepared in advance.
 */
public class PlayerService extends Service {

    public static ESMediaPlayer mp;

	/**
	 * Set in onCreate and cleared in onDestroy; loadAudio and showError use it as their Context,
	 * so they only work while the service exists.
	 */
	public static PlayerService my_instance = null;
	
	// Players for the previous, current and next slide
	private static ESMediaPlayer prevPlayer = null;
	private static ESMediaPlayer nextPlayer = null;
	private static ESMediaPlayer currentPlayer = null;
	
	private static PresentationData pd = null;

	/**
	 * The slide number whose audio is currently loaded in mp.
	 */
	public static int currentSongIndex = -1; 
	
	// the audio URI of each slide, in slide order
	private static ArrayList<String> uriStrings = null;
    
	// used to post error toasts on the main thread
	Handler mHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        my_instance = this;

        prevPlayer = getNewMedia("PreviousPlayer");
        nextPlayer = getNewMedia("NextPlayer");
        currentPlayer = getNewMedia("CurrentPlayer");
        mp = currentPlayer;
        
    	mHandler = new Handler();
    	
        uriStrings = new ArrayList<String>();
    }

	private static ESMediaPlayer getNewMedia(String name) {
		ESMediaPlayer mymp = new ESMediaPlayer(name);
		
		mymp.reset();
		mymp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		return mymp;
	}
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent; in that case the list and the players
        // are left as they are.
        if (intent != null) {

			PresentationData mypd = intent.getParcelableExtra("presentationData");
			if (mypd != null) {
				pd = mypd;
			}
			
			// Add all of the uriStrings, in place of an earlier presentation's.
			uriStrings.clear();
            for (int i=1; i <= pd.getSlidesCount(); i++)
            {
            	// Slide numbers start at 1, so slide i is stored at element i-1, which loadAudio
            	// reads back with slideNum-1.
            	uriStrings.add(pd.getSlideAudioURI(getFilesDir().getAbsolutePath(), i));
            }
            
			// Slide 1 goes into the current player and slide 2, if there is one, into the next one;
			// the previous player stays empty because there is no slide 0.
			loadAudio(currentPlayer, 1);
			if (pd.getSlidesCount() > 1) {
				loadAudio(nextPlayer, 2);
			}
			currentSongIndex = 1;
        }
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
    
    /**
     * Uses the requested index relative to the current one to determine whether to step back, step forward or create completely new players.
     * It then loads the uri strings from the uriStrings list for the affected slides.
     * @param index the slide number to switch to
     */
    public static synchronized void setIndex(int index) {
    	
    	// one slide back
    	if (index == currentSongIndex - 1) {
    		
    		// Rewinding means that if this player becomes a neighbour and is stepped back to
    		// later, it starts from the beginning.
    		if (mp.isPlaying()) {
    			mp.pause();
    			mp.seekTo(0);
    		}
    		
        	// Old current becomes next and old previous becomes current, so only the new previous
        	// player has to be loaded. The old next one is dropped, so it is released.
        	nextPlayer.release();
        	nextPlayer = currentPlayer;
        	currentPlayer = prevPlayer;
        	mp = currentPlayer;
        	prevPlayer = getNewMedia("PrevPlayer: " + index);
        	
    		if (index > 1) {
    			loadAudio(prevPlayer, index - 1);
    		}
    		
    	// one slide forward
    	} else if (index == currentSongIndex + 1) {
    		
    		if (mp.isPlaying()) {
    			mp.pause();
    			mp.seekTo(0);
    		}
    		
    		// the old previous player is dropped, so it is released
    		prevPlayer.release();
    		prevPlayer = currentPlayer;
    		currentPlayer = nextPlayer;
    		mp = currentPlayer;
    		nextPlayer = getNewMedia("NextPlayer: " + index);
    		
    		// With 10 slides, moving to slide 10 leaves the next player empty.
    		if (index < Integer.parseInt(pd.getPresentationSlidesCount())) {
    			loadAudio(nextPlayer, index + 1);
    		}
    		
    	// same slide, nothing to do
    	} else if (index == currentSongIndex) {
    		
    	} else {

    		if (mp != null) {
	    		if (mp.isPlaying()) {
	    			mp.pause();
	    			mp.seekTo(0);
	    		}
	    		currentPlayer.release();
	    		prevPlayer.release();
	    		nextPlayer.release();
    		}
    		
    		// Any jump of more than one slide drops (and above releases) all three players and
    		// loads new ones.
    		currentPlayer = getNewMedia("CurrentPlayer: " + index);
    		mp = currentPlayer;
			
    		loadAudio(mp, index);
    		
    		prevPlayer = getNewMedia("PrevPlayer: " + index);
    		nextPlayer = getNewMedia("NextPlayer: " + index);
    		
    		if (index < Integer.parseInt(pd.getPresentationSlidesCount())) {
    			loadAudio(nextPlayer, index + 1);
    		}
    		if (index > 1) {
    			loadAudio(prevPlayer, index - 1);
    		}
    		
    	}

		// Every branch ends here, so the index always matches the slide just switched to.
		currentSongIndex = index;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        currentSongIndex = -1;
        
        destroyMediaPlayer(currentPlayer);
        destroyMediaPlayer(prevPlayer);
        destroyMediaPlayer(nextPlayer);

		my_instance = null;
		uriStrings = null;
		pd = null;
    }
    
    public void play() {
    	mp.start();
    }

    private void destroyMediaPlayer(ESMediaPlayer m) {
    	
		if (m != null) {
			
    		// Errors from stop or reset are ignored so that release below still runs.
    		try {
    			if (m.isLoaded() && m.isPlaying()) {
    				m.stop();
    			}
    			m.reset();
    			
    		} catch (Exception e) {
    			
    		}
    		
    		m.release();
		}
    }

	/**
	 * Loads the audio URI of the given slide into the player.
	 * 
	 * @param mymp The player in which to load the audio uri
	 * @param slideNum The slide number, normal index+1
	 */
	public static void loadAudio(MediaPlayer mymp, int slideNum) {
		
		// There is a source stored in the array list.
		try {
			mymp.reset();
			// slideNum is 1-based, so slide 1 reads element 0.
			mymp.setDataSource(my_instance, Uri.parse(uriStrings.get(slideNum-1)));
			// Returns before the player is prepared.
			mymp.prepareAsync();

		// Issue preparing the selected audio file.
		} catch (IllegalArgumentException e) {
			showError();
			
		} catch (SecurityException e) {
			showError();
			
		} catch (IllegalStateException e) {
			showError();
			
		} catch (IOException e) {
			showError();
			
		}
	}
	
	private static void showError() {
	    // The handler was created in onCreate on the main thread, so this can be called from any
	    // thread.
	    my_instance.mHandler.post(new Runnable() {
	        public void run() {
	                Toast.makeText(my_instance, "Error: Could not load audio.", Toast.LENGTH_LONG).show();
	        }
	    });
	}
}
