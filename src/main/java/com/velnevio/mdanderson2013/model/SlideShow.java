package com.velnevio.mdanderson2013.model;

import android.util.SparseArray;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SlideData;

/**
 * View state for the presentation being shown: slide index, mode flags, current slide and loaded
 * slide markups.
 */
public class SlideShow {
	//there will only be one instance of this class for each presentation (dataset) below.
	private static SlideShow instance = null;
	
	//if this is != the datase that is requested, then remake the instance
	private static PresentationData presentationData = null;
	
	//The current slide index
	int slideIndex = 1;
	
	//Every flag that defines what mode we are working in
	boolean navigating = false, 
			highlighting = false, 
			drawing = false, 
			slidesLoaded = false;
		
	//Flag for whether or not the zoom help is visible
	boolean helpVisible = false;
	
	//Hold the current SlideData to display.
	SlideData slideData = null;

	//The map of all loaded slides. And their views and what-not.
	SparseArray<SlideMarkup> slideMarkups = null;

	private SlideShow(PresentationData pd) {
		presentationData = pd;
	}

	public static SlideShow getInstance(PresentationData pd) {
		// presentationData is set whenever instance exists, so it is never null here. Matching is
		// by presentation ID, so a different PresentationData with the same ID keeps the existing
		// state.
		if ((instance == null) || (!pd.getPresentationID().equals(presentationData.getPresentationID()))) {
			instance = new SlideShow(pd);
		}
		
		return instance;
	}

	public int getSlideIndex() {
		return slideIndex;
	}

	/**
	 * slideIndex starts at 1. This stores the value unchanged.
	 */
	public void setSlideIndex(int slideIndex) {
		this.slideIndex = slideIndex;
	}

	public boolean isNavigating() {
		return navigating;
	}

	public void setNavigating(boolean navigating) {
		this.navigating = navigating;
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
	 * Null until setSlideMarkups is called. The returned array is the live one, keyed by int.
	 */
	public SparseArray<SlideMarkup> getSlideMarkups() {
		return slideMarkups;
	}

	public void setSlideMarkups(SparseArray<SlideMarkup> slideMarkups) {
		this.slideMarkups = slideMarkups;
	}
}
