package com.velnevio.mdanderson2013.thread;

import com.velnevio.mdanderson2013.dataset.PresentationData;

/**
 * A Runnable, so pd.downloadAllAudio(filesDir) can run on its own thread at background priority.
 */
public class DownloadAudioThread implements Runnable {
	
	// The presentation whose audio will be downloaded.
	PresentationData pd = null;
	
	// Directory passed on to the download.
	String filesDir = null;
	
	public DownloadAudioThread(PresentationData pd, String filesDir) { 
		this.pd = pd;
		this.filesDir = filesDir;
	}
	
	@Override
	public void run() {
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		pd.downloadAllAudio(filesDir);
		
	}
	
}
