/*
 * Names cached image files by the parent's MD5-based name plus everything from the URI's last dot
 * onward, so "a/b.png" becomes the hash followed by ".png".
 */
package com.velnevio.mdanderson2013.uil;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class MyFileNameGenerator extends Md5FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		String filename = super.generate(imageUri);
		
		
		try {
			if (imageUri.indexOf('.') != -1) {
				// correct the extension, get it from the URL
				filename += imageUri.substring(imageUri.lastIndexOf('.'));
			}
		} catch (Exception e) {
			
		}
		
		return filename;
	}

}
