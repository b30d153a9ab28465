/*
 * Gives UI code SDK-level checks, background selection for left and right tool buttons, and ways
 * to obtain a mutable Bitmap. The has* methods compare Build.VERSION.SDK_INT with a version code,
 * and the background setters use them twice: once to pick the _v12 drawable set or the plain one,
 * and once to pick setBackground or setBackgroundDrawable. decodeMutableBitmapFromResourceId asks
 * the decoder for a mutable bitmap and falls back to convertToMutable, which copies pixels through
 * a temporary file in the cache directory. Each convertToMutable variant recycles its input, so
 * callers must not touch the source bitmap afterwards.
 */
package com.velnevio.mdanderson2013.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import com.velnevio.mdanderson2013.LoginError;
import com.velnevio.mdanderson2013.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * <h1>UIUtils</h1>
 * Various utility methods useful for UI elements.
 */
public class UIUtils {
    /**
     * Test if we can use the Froyo APIs.
     */
    public static boolean hasFroyo() {
        // Can use static final constants like FROYO, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Test if we can use the Gingerbread APIs.
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Test if we can use the Honeycomb APIs.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Test if we can use the Honeycomb MR1 APIs.
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
    
    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public static boolean hasICSMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }
    
    public static boolean hasJB() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
    
    /**
     * Four drawables are possible: the _v12 pair on API 12 and up, the plain pair below that, each
     * in a selected and an unselected form. The inner hasJB test is needed because
     * View.setBackground only exists from API 16.
     */
    public static void setBackgroundLeft(View v, Resources res, boolean isSelected) {
    	if (hasHoneycombMR1()) {
    		if (isSelected) {
    			if(hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_left_selected_v12));
    			else{
    				//Deprecated after Jellybean
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_left_selected_v12));
    			}
    			
    			
    		}else{
    			if(hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_left_v12));
    			else{
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_left_v12));
    			}
    			
    		}   			    		
    	}else{
    		if (isSelected) {
    			if(hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_left_selected));
    			else
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_left_selected));
    				
    			
    		}else{
    			
    			if(hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_left));
    			else
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_left));
    		}   			    		
    	}
    }
    
    /**
     * Mirrors setBackgroundLeft with the tools_right drawables, using the same two version tests
     * in the same order.
     */
    public static void setBackgroundRight(View v, Resources res, boolean isSelected) {
    	if (hasHoneycombMR1()) {
    		if (isSelected) {
    			if (hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_right_selected_v12));
    			else
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_right_selected_v12));
    			
    		}else{
    			if(hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_right_v12));
    			else
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_right_v12));
    			
    		}   			    		
    	}else{
    		if (isSelected) {
    			if(hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_right_selected));
    			else
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_right_selected));
    				
    		}else{
    			if( hasJB())
    				v.setBackground(res.getDrawable(R.drawable.tools_right));
    			else
    				v.setBackgroundDrawable(res.getDrawable(R.drawable.tools_right));
    		}   			    		
    	}    	
    }
    
    /**
     * The pixels are parked in a file-backed mapped buffer so the source can be recycled before
     * the output is allocated, which avoids holding two full copies in memory. On an IOException
     * the result is null, and the source may already have been recycled by then.
     */
    public static Bitmap convertToMutable(Context context, Bitmap imgIn) {

        Bitmap imgOut = null;

        try {
            File outputDir = context.getCacheDir();
            // File.createTempFile adds its own random part and a ".tmp" suffix to the millisecond
            // prefix, so two calls in the same millisecond still get distinct files.
            File outputFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
            // This is a fallback in case the explicit delete below is never reached because an
            // exception was thrown.
            outputFile.deleteOnExit();

            RandomAccessFile rndFile = new RandomAccessFile(outputFile, "rw");

            final int width = imgIn.getWidth();
            final int height = imgIn.getHeight();
            final Bitmap.Config type = imgIn.getConfig();

            // Open an in-memory byte-mapped "file"
            FileChannel map = rndFile.getChannel();
            // The mapped size is the raw pixel byte count. For example, a 100x50 ARGB_8888 bitmap
            // has 400 row bytes, giving 400*50 = 20,000 bytes.
            MappedByteBuffer mem = map.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);

            // Copy bitmap data into the in-memory buffer
            imgIn.copyPixelsToBuffer(mem);

            // Recycle source bitmap (to save memory)
            imgIn.recycle();
            System.gc();

            // Create output bitmap and load pixels
            imgOut = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the position at the end of the data. Without this rewind,
            // copyPixelsFromBuffer would find no bytes left to read.
            mem.position(0);
            imgOut.copyPixelsFromBuffer(mem);

            // Close resources
            map.close();
            rndFile.close();
            outputFile.delete();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }

        return imgOut;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Bitmap decodeMutableBitmapFromResourceId(Context context, int bitmapResId) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // inMutable was added in API 11. On older versions the option is left unset and the
        // decoder returns an immutable bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Request a mutable bitmap directly from the decoder.
            bitmapOptions.inMutable = true;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResId, bitmapOptions);

        // Below Honeycomb this takes the copy path. That path recycles the freshly decoded bitmap
        // and can return null on an I/O failure.
        if (bitmap.isMutable()) {
            return bitmap;
        } else {

            // Create a mutable copy manually
            return convertToMutable(context, bitmap);
        }
    }
    
    
    /**
     * Instead of copying raw pixels, this variant re-encodes the bitmap to a temp file and decodes
     * it back. Any exception yields null, and the finally block still closes both streams and
     * deletes the file.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Bitmap convertToMutable(Context context, Bitmap imgIn, boolean isHoneyComb) {

		File cacheDir = context.getCacheDir();
		File outputFile = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		Bitmap imgOut = null;

		try {

			outputFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, cacheDir);
			outputFile.deleteOnExit();

			fos = new FileOutputStream(outputFile);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// WebP encoding is available from API 14, and older versions use PNG instead. Both
				// are written at quality 100; PNG is lossless and ignores that value.
				imgIn.compress(Bitmap.CompressFormat.WEBP, 100, fos);
			} 
			else{
				imgIn.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}

			// Recycle source bitmap (to save memory)
			imgIn.recycle();
			// Clearing the local stops this method from referring to the recycled bitmap again.
			imgIn = null;

			// Create output bitmap and load pixels
			fis = new FileInputStream(outputFile);

			imgOut = BitmapFactory.decodeStream(fis);

			outputFile.delete();
		} 
		catch (Exception e) {
			// Returning from the catch block still runs the finally block below, so the temp file
			// is removed on failure too.
			return null;
		} 
		finally {
			closeStream(fis);
			closeStream(fos);
			if (outputFile != null) {
				// On success the file was already deleted above. A second delete just returns
				// false, and this call is what covers the exception path.
				outputFile.delete();
			}
		}

		return imgOut;
	}
    
    /**
     * Null is accepted so callers can pass streams that were never opened, and close errors are
     * swallowed on purpose.
     */
    public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {}
		}
	}
    
    /**
     * This is an instance method, unlike the rest of the class, so it needs a UIUtils object. The
     * texts travel under the extra keys "LoginMessage" and "title". No FLAG_ACTIVITY_NEW_TASK is
     * set, so c should be an Activity context.
     */
    public void showError(Context c, String title, String message) {
		Intent intent = new Intent(c, LoginError.class); 
		intent.putExtra("LoginMessage", message);
		intent.putExtra("title", title);
		c.startActivity(intent);
	}
}
