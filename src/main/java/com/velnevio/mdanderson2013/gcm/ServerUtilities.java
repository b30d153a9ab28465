/*
 * Calls Downloader.checkMclippert with the given URL, retrying up to five times with exponential
 * backoff between attempts. On the first true result it marks the device as registered on the
 * server through GCMRegistrar.
 */
package com.velnevio.mdanderson2013.gcm;

import android.content.Context;

import com.velnevio.mdanderson2013.utils.Downloader;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

/**
 * Helper class used to register the device with the GCM server.
 */
public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;
  
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    /**
     * Register this device with the server.
     */
    public static void register(final Context context, final String gcmRegisterURL, final String regId) {

        // Random jitter of 0–999 ms is added once, then doubled after each failed attempt. For
        // example, a start of 2500 ms gives waits of 2500, 5000, 10000 and 20000 ms, and no wait
        // follows the fifth attempt.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {

            
            if (Downloader.checkMclippert(gcmRegisterURL)) {
            	GCMRegistrar.setRegisteredOnServer(context, true);
            	break;
            }
            
            // No wait after the last attempt
            if (i == MAX_ATTEMPTS) {
                break;
            }

            try {
                Thread.sleep(backoff);
            } catch (InterruptedException e1) {
                // Restores the interrupt flag and gives up without marking the device as
                // registered.
                Thread.currentThread().interrupt();
                break;
            }
            // increase backoff exponentially
            backoff *= 2;
        }
    }

    public static void unregister(final Context context, final String regId) {
    	
    }

}
