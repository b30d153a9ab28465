/*
 * Click listener that stores the context it is given and does nothing when clicked.
 */
package com.velnevio.mdanderson2013.listeners;

import android.content.Context;
import android.view.View;

public class EmailJpegListener implements View.OnClickListener {
	
	Context context = null;
	
	public EmailJpegListener(Context cxt) {
		context = cxt;
	}

	//Clicks are currently ignored.
	public void onClick(View v) {
	}

}
