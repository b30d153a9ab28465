package com.velnevio.mdanderson2013.interfaces;

/**
 * Implemented by listeners given to ESMediaPlayer.setMediaLoadingListener. Called once the player
 * reports it is prepared.
 */
public interface MediaLoadingListener {
	
	/**
	 * This method is called after the media player has
	 * loaded the data source. In most cases listeners of
	 * this interface will want to start the media player
	 * after this method is called
	 */
	public void onLoadingComplete();

}
