package com.velnevio.mdanderson2013.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class that handle sending of e-mail
 */
public class IntentHelper {
	/**
 * Opens a chooser dialog for sending an e-mail
 *
 * @param caller  the calling activity
 * @param subject subject of e-mail
 * @param text    body of e-mail
 * @param addysTo recipient addresses, may be null
 */
public static void openEmail(Activity caller, String subject, String text, String[] addysTo) {
    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
    intent.setType("text/plain");
    
    // Recipients are added only when given, otherwise the address field is left for the user.
    if(addysTo != null)intent.putExtra(android.content.Intent.EXTRA_EMAIL, addysTo);
    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

    // A null title gives the chooser its default title.
    Intent mailer = Intent.createChooser(intent, null);
    
    caller.startActivity(mailer);

}

/**
 * Saves the image as a JPEG and opens a chooser dialog for sending it
 *
 * @param caller    the calling activity
 * @param subject   subject of e-mail
 * @param message   body of e-mail
 * @param addysTo   recipient addresses, may be null
 * @param imagePath path of the image to attach
 */
public static void emailJpeg(Activity caller, String subject, String message,
		String[] addysTo, String imagePath) {

	File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	// Every call writes the same file in the public Pictures folder, replacing the previous image.
	File file = new File(path, "AppUser.jpg");

	FileOutputStream out = null;
    try {
        out = new FileOutputStream(file);
        
        Bitmap newbm = BitmapFactory.decodeFile(imagePath);
        // a missing or undecodable image is an attachment failure too
        if (newbm == null) {
            throw new IOException("cannot decode " + imagePath);
        }
        newbm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The scan registers the file with the media store so other apps can open it. The callback
		// does nothing.
		MediaScannerConnection.scanFile(caller,
				new String[] { file.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
        
        
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        if(addysTo != null)i.putExtra(android.content.Intent.EXTRA_EMAIL, addysTo);
        i.setType("image/jpeg");
        // The attachment points at the saved copy rather than the source path, so it is always a
        // JPEG.
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        caller.startActivity(Intent.createChooser(i, "Share Contact Info")); 

   } catch (IOException e) {
	   Toast.makeText(caller, "There was an issue attaching image to email.", Toast.LENGTH_LONG).show();
   } finally {
       // Flush and close run whether or not sending succeeded, and errors while closing are
       // ignored.
       if(out != null){
    	   try{
    		   out.flush();
               out.close();
    	   }
    	   catch (Exception e) {}
       }
   }

    
}
}
