package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;

/**
 * Coords class represents all the information required to reconstruct (and display) certain portions
 * of the users current drawing. 
 */

public class Coords {
	
	/**
	 * The downX and downY variables represent the current touch events X / Y location on the drawing surface. 
	 * Used in order to represent where in the image the line that is being drawn should start and end.
	 */
	
	public static int NORMAL_QUALITY = 1;
	public static int HIGH_QUALITY = 2;
	
	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public Coords() {
		
	}

	/**
	 * id is left alone here. The database assigns it on insert.
	 */
	public Coords(float downx, float downy, float upx, float upy, boolean isHighlight, boolean endSegment, int quality) {
		this.downx = downx;
		this.downy = downy;
		this.upx = upx;
		this.upy = upy;
		this.isHighlight = isHighlight;
		this.endSegment = endSegment;
		this.quality = quality;
	}

	
	/**
	 * The database generates this value on create. It stays 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	public float downx;
	
	@DatabaseField
	public float downy;
	
	@DatabaseField
	public float upx;
	
	@DatabaseField
	public float upy;
	
	@DatabaseField
	public int quality;
	
	@DatabaseField
	public boolean isHighlight = false; // This variable is used in order to determine the particular type of marking the active canvas is using
	
	@DatabaseField
	public boolean endSegment = false; // This Boolean is active when it has been determined that we have reached the end of a particular segment e.g. when the User has lifted a finger from the screen, stopped drawing

	/**
	 * ORMLite stores only the slide's id in this row. A Coords read back has a SlideData with just
	 * its id filled in.
	 */
	@DatabaseField(foreign = true)
	private SlideData slideData;
	
	@Override
	public String toString() {
		return "DownX: " + downx + "\n" + 
				"DownY: " + downy + "\n" +
				"UpX: " + upx + "\n" +
				"UpY: " + upy;
	}

	/**
	 * @return the slideData
	 */
	public SlideData getSlideData() {
		return slideData;
	}

	/**
	 * @param slideData the slideData to set
	 */
	public void setSlideData(SlideData slideData) {
		this.slideData = slideData;
	}
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	
}
