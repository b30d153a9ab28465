package com.velnevio.mdanderson2013.model;

import android.graphics.Canvas;
import android.view.View;

import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.SlideData;

import java.util.LinkedList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Groups one slide's view, drawing canvas, zoom attacher, slide data and drawn coords.
 */
public class SlideMarkup {
	//The view this object is used with to display the bitmap
	View view = null;
	
	//The canvas this markup object uses for drawing
	Canvas canvas = null;
	
	//The PhotoViewAttacher this markup uses
	PhotoViewAttacher photoViewAttacher = null;
	
	//The SlideData this Slide is using
	SlideData slideData = null;
	
	//The coords that we will be using
	LinkedList<Coords> coordsStack = null;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public PhotoViewAttacher getPhotoViewAttacher() {
		return photoViewAttacher;
	}
	
	public void setPhotoViewAttacher(PhotoViewAttacher photoViewAttacher) {
		this.photoViewAttacher = photoViewAttacher;
	}

	/**
	 * Cleans up all the previously allocated objects.
	 */
	public void clean() {
		// photoViewAttacher must be set first, or this throws NullPointerException. slideData and
		// coordsStack are kept.
		photoViewAttacher.cleanup();
		view = null;
		canvas = null;
	}

	public SlideData getSlideData() {
		return slideData;
	}

	public void setSlideData(SlideData slideData) {
		this.slideData = slideData;
	}

	/**
	 * Returns the list itself, so callers that push onto it change this markup's coords.
	 */
	public LinkedList<Coords> getCoordsStack() {
		return coordsStack;
	}

	public void setCoordsStack(LinkedList<Coords> coordsStack) {
		this.coordsStack = coordsStack;
	}
}
