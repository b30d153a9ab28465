package com.velnevio.mdanderson2013.model;

import android.graphics.Bitmap;

import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.SlideData;

import java.util.HashMap;
import java.util.Stack;

/**
 * View state for the poster being shown: slide count, mode flags, undo stack, cached bitmaps and
 * the current slide.
 */
public class PosterShow {
	//there will only be one instance of this class for each poster (dataset) below.
	private static PosterShow instance = null;
	
	//if this is != the datase that is requested, then remake the instance
	private static PosterData posterData = null;
	
	//The current slide count
	int slideCount = 1;
	
	//Every flag that defines what mode we are working in
	boolean zooming = false, 
			highlighting = false, 
			drawing = false, 
			slidesLoaded = false;
	
	//Holds the most recently drawn coords.
	Stack<Coords> undoCoords = new Stack<Coords>();
	
	//This is the hashmap of all the previous images indexed by slidecount.
	HashMap<String, Bitmap> previousBitmaps = new HashMap<String, Bitmap>();

	//Flag for whether or not the zoom help is visible
	boolean helpVisible = false;
	
	//Hold the current SlideData to display.
	SlideData slideData = null;

	private PosterShow(PosterData pd) {
		posterData = pd;
	}

	public static PosterShow getInstance(PosterData pd) {
		// pd must not be null. A poster that is not equal to the current one replaces the shared
		// instance and discards its slide count, flags, undo stack and bitmaps.
		if ((instance == null) || (!pd.equals(posterData))) {
			instance = new PosterShow(pd);
		}
		
		return instance;
	}

	public int getSlideCount() {
		return slideCount;
	}

	public void setSlideCount(int slideCount) {
		this.slideCount = slideCount;
	}

	public boolean isZooming() {
		return zooming;
	}

	public void setZooming(boolean zooming) {
		this.zooming = zooming;
	}

	public boolean isHighlighting() {
		return highlighting;
	}

	public void setHighlighting(boolean highlighting) {
		this.highlighting = highlighting;
	}

	public boolean isDrawing() {
		return drawing;
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}
	
	public void setHelpVisible(boolean visible) {
		helpVisible = visible;
	}
	
	public boolean isHelpVisible() {
		return helpVisible;
	}

	/**
	 * Returns the live map, so changes a caller makes apply to this instance.
	 */
	public HashMap<String, Bitmap> getPreviousBitmaps() {
		return previousBitmaps;
	}

	public void setPreviousBitmaps(HashMap<String, Bitmap> previousBitmaps) {
		this.previousBitmaps = previousBitmaps;
	}

	public SlideData getSlideData() {
		return slideData;
	}
	
	public void setSlideData(SlideData slideData) {
		this.slideData = slideData;
	}

	/**
	 * The live stack is returned, and pushes or pops by callers change this instance's undo
	 * history.
	 */
	public Stack<Coords> getUndoCoords() {
		return undoCoords;
	}

	public void setUndoCoords(Stack<Coords> undoCoords) {
		this.undoCoords = undoCoords;
	}
}
