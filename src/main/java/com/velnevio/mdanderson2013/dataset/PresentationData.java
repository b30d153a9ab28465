/*
 * Holds one conference presentation as an ORMLite table row whose columns are all strings, and
 * carries it between Android components as a Parcelable. The ID fields feed file-name builders
 * that name each slide image, thumbnail and audio segment under the slides location. Slide methods
 * go through the Universal Image Loader disc cache to download, find, measure, decode, total and
 * delete slides numbered 1 to getSlidesCount(). getFilenameURL reads the "highSlideQuality"
 * preference on each call, so every cache lookup depends on that setting at the moment of the
 * call. toggleBookmark changes the bookmark flag, updates a calendar event and starts slide
 * downloads.
 */
package com.velnevio.mdanderson2013.dataset;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.exceptions.SlideNotDownloadedException;
import com.velnevio.mdanderson2013.interfaces.Show;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESCalendar;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.text.DecimalFormat;

@DatabaseTable
public class PresentationData implements Show, Parcelable {
	
    /**
     * Primary key of the table. It is also the third part of every slide and thumbnail file name
     * built below.
     */
    @DatabaseField(id = true)
    public String presentationID = null;
    
    @DatabaseField
    public String presentationChangeToken = null;
    
    @DatabaseField
    public String presentationEventID = null;
    
    @DatabaseField
    public String presentationClientID = null;
    
    @DatabaseField
    public String presentationNumber = null;
    
    @DatabaseField
    public String presentationRoom = null;
    
    @DatabaseField
    public String presentationTitle = null;
    
    @DatabaseField
    public String presentationDate = null;
    
    @DatabaseField
    public String presentationTimeStart = null;
    
    @DatabaseField
    public String presentationTimeEnd = null;
    
    @DatabaseField
    public String presentationTimeAlt = null;
    
    @DatabaseField
    public String presentationAbstractText = null;
    
    @DatabaseField
    public String presentationAbstractTextShort = null;
    
    @DatabaseField
    public String presentationKeywords = null;
    
    @DatabaseField
    public String presentationLearningObjectives = null;
    
    @DatabaseField
    public String presentationTargetAudience = null;
    
    @DatabaseField
    public String presentationAuthors = null;
    
    /**
     * Base location that slide, thumbnail and audio URLs start with, joined to the file name by a
     * single "/".
     */
    @DatabaseField
    public String presentationSlidesLocation = null;
    
    /**
     * The column default and the field start as "0", but a null or empty value can still be set,
     * so readers go through getPresentationSlidesCount, which maps both back to "0".
     */
    @DatabaseField(defaultValue = "0")
    public String presentationSlidesCount = "0";
    
    @DatabaseField
    public String courseName = null;
    
    @DatabaseField
    public String trackName = null;
    
    @DatabaseField
    public String sessionNumber = null;
    
    @DatabaseField
    public String sessionName = null;
    
    @DatabaseField
    public String presentationTimeStartUNIX = null;
    
    @DatabaseField
    public String presentationSlidesChangeToken = null;
    
    @DatabaseField
    public String scheduleCode = null;
    
    @DatabaseField
    public String scheduleCode2 = null;
    
    @DatabaseField
    public String PresentationSynchStamp = null;
    
    /**
     * The column default is "0" while the Java field starts null. toggleBookmark writes only "1"
     * or "0".
     */
    @DatabaseField(defaultValue = "0")
    public String bookmarked = null;
    
    @DatabaseField(defaultValue = "1")
    public String synched = null;
    
    @DatabaseField
    public String presentation2xSize = null;
    
    @DatabaseField
    public String presentationPDF = null;
    
    @DatabaseField
    public String authorsDisplay = null;
    
    /**
     * Checked with ESUtils.isTrue in hasAudio, along with the account level.
     */
    @DatabaseField
    public String mp3Segments = null;
    
    @DatabaseField
    public String sessionID = null;
    
    @DatabaseField
    public String presentationTimeEndUNIX = null;
    
    @DatabaseField
    public String bitly = null;
    
    @DatabaseField
    public String isPortraitImage = null;
    
    /**
     * Used in audio file names in place of presentationID.
     */
    @DatabaseField
    public String harvPresID = null;
    
    @DatabaseField
    public String eventCalendarID = null;
    
    /**
     * Not a database column and not written to the Parcel, so it lives only in this instance.
     * getSpaceUsed fills it and deleteDownloads clears it.
     */
    public String tempSpaceUsed = null;
    
    @DatabaseField
    public String presentationSlidesChangeUNIXstamp = null;
    
    /**
     * ORMLite builds rows through a no-argument constructor, so this must stay.
     */
    public PresentationData(){}
    
    /**
     * Called by CREATOR to rebuild an instance on the receiving side of a Parcel.
     */
    public PresentationData(Parcel in){
    	readFromParcel(in);
    }
    
    /**
     * Reads the strings in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so adding, removing or reordering a field in only one of the two methods shifts every
     * later field into the wrong member.
     */
    private void readFromParcel(Parcel in){
    	this.presentationID = in.readString();
    	presentationChangeToken = in.readString();
    	presentationEventID = in.readString();
    	presentationClientID = in.readString();
    	presentationNumber = in.readString();
    	presentationRoom = in.readString();
    	presentationTitle = in.readString();
    	presentationDate = in.readString();
    	presentationTimeStart = in.readString();
    	presentationTimeEnd = in.readString();
    	presentationTimeAlt = in.readString();
    	presentationAbstractText = in.readString();
    	presentationAbstractTextShort = in.readString();
    	presentationKeywords = in.readString();
    	presentationLearningObjectives = in.readString();
    	presentationTargetAudience = in.readString();
    	presentationAuthors = in.readString();
    	presentationSlidesLocation = in.readString();
    	presentationSlidesCount = in.readString();
    	courseName = in.readString();
    	trackName = in.readString();
    	sessionNumber = in.readString();
    	sessionName = in.readString();
    	presentationTimeStartUNIX = in.readString();
    	presentationSlidesChangeToken = in.readString();
    	scheduleCode = in.readString();
    	scheduleCode2 = in.readString();
    	PresentationSynchStamp = in.readString();
    	bookmarked = in.readString();
    	synched = in.readString();
    	presentation2xSize = in.readString();
    	presentationPDF = in.readString();
    	authorsDisplay = in.readString();
    	mp3Segments = in.readString();
    	sessionID = in.readString();
    	presentationTimeEndUNIX = in.readString();
    	bitly = in.readString();
    	isPortraitImage = in.readString();
    	harvPresID = in.readString();
    	eventCalendarID = in.readString();
    	presentationSlidesChangeUNIXstamp = in.readString();
    }
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the contract that readFromParcel follows. tempSpaceUsed is left
		// out on both sides.
		dest.writeString(presentationID);
    	dest.writeString(presentationChangeToken);
    	dest.writeString(presentationEventID);
    	dest.writeString(presentationClientID);
    	dest.writeString(presentationNumber);
    	dest.writeString(presentationRoom);
    	dest.writeString(presentationTitle);
    	dest.writeString(presentationDate);
    	dest.writeString(presentationTimeStart);
    	dest.writeString(presentationTimeEnd);
    	dest.writeString(presentationTimeAlt);
    	dest.writeString(presentationAbstractText);
    	dest.writeString(presentationAbstractTextShort);
    	dest.writeString(presentationKeywords);
    	dest.writeString(presentationLearningObjectives);
    	dest.writeString(presentationTargetAudience);
    	dest.writeString(presentationAuthors);
    	dest.writeString(presentationSlidesLocation);
    	dest.writeString(presentationSlidesCount);
    	dest.writeString(courseName);
    	dest.writeString(trackName);
    	dest.writeString(sessionNumber);
    	dest.writeString(sessionName);
    	dest.writeString(presentationTimeStartUNIX);
    	dest.writeString(presentationSlidesChangeToken);
    	dest.writeString(scheduleCode);
    	dest.writeString(scheduleCode2);
    	dest.writeString(PresentationSynchStamp);
    	dest.writeString(bookmarked);
    	dest.writeString(synched);
    	dest.writeString(presentation2xSize);
    	dest.writeString(presentationPDF);
    	dest.writeString(authorsDisplay);
    	dest.writeString(mp3Segments);
    	dest.writeString(sessionID);
    	dest.writeString(presentationTimeEndUNIX);
    	dest.writeString(bitly);
    	dest.writeString(isPortraitImage);
    	dest.writeString(harvPresID);
    	dest.writeString(eventCalendarID);
    	dest.writeString(presentationSlidesChangeUNIXstamp);
	}
	
	/**
	 * Android looks up this static field by name when unparcelling, so it must be public, static
	 * and called CREATOR.
	 */
	public static final Parcelable.Creator<PresentationData> CREATOR = new Parcelable.Creator<PresentationData>() {
        public PresentationData createFromParcel(Parcel in) {
            return new PresentationData(in); 
        }

        public PresentationData[] newArray(int size) {
            return new PresentationData[size];
        }
    };

	public String getPresentationID() {
		return presentationID;
	}

	public void setPresentationID(final String presentationID) {
		this.presentationID = presentationID;
	}

	public String getPresentationChangeToken() {
		return presentationChangeToken;
	}

	public void setPresentationChangeToken(final String presentationChangeToken) {
		this.presentationChangeToken = presentationChangeToken;
	}

	public String getPresentationEventID() {
		return presentationEventID;
	}

	public void setPresentationEventID(final String presentationEventID) {
		this.presentationEventID = presentationEventID;
	}

	public String getPresentationClientID() {
		return presentationClientID;
	}

	public void setPresentationClientID(final String presentationClientID) {
		this.presentationClientID = presentationClientID;
	}

	public String getPresentationNumber() {
		return presentationNumber;
	}

	public void setPresentationNumber(final String presentationNumber) {
		this.presentationNumber = presentationNumber;
	}

	public String getPresentationRoom() {
		return presentationRoom;
	}

	public void setPresentationRoom(final String presentationRoom) {
		this.presentationRoom = presentationRoom;
	}

	public String getPresentationTitle() {
		return presentationTitle;
	}

	public void setPresentationTitle(final String presentationTitle) {
		this.presentationTitle = presentationTitle;
	}

	public String getPresentationDate() {
		return presentationDate;
	}

	public void setPresentationDate(final String presentationDate) {
		this.presentationDate = presentationDate;
	}

	public String getPresentationTimeStart() {
		return presentationTimeStart;
	}

	public void setPresentationTimeStart(final String presentationTimeStart) {
		this.presentationTimeStart = presentationTimeStart;
	}

	public String getPresentationTimeEnd() {
		return presentationTimeEnd;
	}

	public void setPresentationTimeEnd(final String presentationTimeEnd) {
		this.presentationTimeEnd = presentationTimeEnd;
	}

	public String getPresentationTimeAlt() {
		return presentationTimeAlt;
	}

	public void setPresentationTimeAlt(final String presentationTimeAlt) {
		this.presentationTimeAlt = presentationTimeAlt;
	}

	public String getPresentationAbstractText() {
		return presentationAbstractText;
	}

	public void setPresentationAbstractText(final String presentationAbstractText) {
		this.presentationAbstractText = presentationAbstractText;
	}

	public String getPresentationAbstractTextShort() {
		return presentationAbstractTextShort;
	}

	public void setPresentationAbstractTextShort(
			final String presentationAbstractTextShort) {
		this.presentationAbstractTextShort = presentationAbstractTextShort;
	}

	public String getPresentationKeywords() {
		return presentationKeywords;
	}

	public void setPresentationKeywords(final String presentationKeywords) {
		this.presentationKeywords = presentationKeywords;
	}

	public String getPresentationLearningObjectives() {
		return presentationLearningObjectives;
	}

	public void setPresentationLearningObjectives(
			final String presentationLearningObjectives) {
		this.presentationLearningObjectives = presentationLearningObjectives;
	}

	public String getPresentationTargetAudience() {
		return presentationTargetAudience;
	}

	public void setPresentationTargetAudience(final String presentationTargetAudience) {
		this.presentationTargetAudience = presentationTargetAudience;
	}

	public String getPresentationAuthors() {
		return presentationAuthors;
	}

	public void setPresentationAuthors(final String presentationAuthors) {
		this.presentationAuthors = presentationAuthors;
	}

	public String getPresentationSlidesLocation() {
		return presentationSlidesLocation;
	}

	public void setPresentationSlidesLocation(
			final String presentationSlidesLocation) {
		this.presentationSlidesLocation = presentationSlidesLocation;
	}

	public String getPresentationSlidesCount() {
		// Maps null and "" to "0", so getSlidesCount, bmpExists and the slide loops never parse a
		// null. For example, an empty string becomes "0" and every loop from 1 to the count then
		// runs zero times.
		return (this.presentationSlidesCount != null && !presentationSlidesCount
				.equals("")) ? presentationSlidesCount : "0";
	}

	public void setPresentationSlidesCount(final String presentationSlidesCount) {
		this.presentationSlidesCount = presentationSlidesCount;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(final String courseName) {
		this.courseName = courseName;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(final String trackName) {
		this.trackName = trackName;
	}

	public String getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(final String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(final String sessionName) {
		this.sessionName = sessionName;
	}

	public String getPresentationTimeStartUNIX() {
		return presentationTimeStartUNIX;
	}

	public void setPresentationTimeStartUNIX(
			final String presentationTimeStartUNIX) {
		this.presentationTimeStartUNIX = presentationTimeStartUNIX;
	}

	public String getPresentationSlidesChangeToken() {
		return presentationSlidesChangeToken;
	}

	public void setPresentationSlidesChangeToken(
			final String presentationSlidesChangeToken) {
		this.presentationSlidesChangeToken = presentationSlidesChangeToken;
	}
	
	public String toString() {
		// The number is appended in parentheses only when ESUtils.isFalse does not flag it.
		// Otherwise just the title is returned.
		if (!ESUtils.isFalse(this.presentationNumber)) {
			return this.presentationTitle + " (" + this.presentationNumber + ")";
		} else {
			return this.presentationTitle;
		}
	}

	public void printAll() {
		// Writes every listed field to standard output in one line, for debugging.
		System.out.println("PresentationData [presentationID="
				+ presentationID + ", presentationChangeToken="
				+ presentationChangeToken + ", presentationEventID="
				+ presentationEventID + ", presentationClientID="
				+ presentationClientID + ", presentationNumber="
				+ presentationNumber + ", presentationRoom=" + presentationRoom
				+ ", presentationTitle=" + presentationTitle
				+ ", presentationDate=" + presentationDate
				+ ", presentationTimeStart=" + presentationTimeStart
				+ ", presentationTimeEnd=" + presentationTimeEnd
				+ ", presentationTimeAlt=" + presentationTimeAlt
				+ ", presentationAbstractText=" + presentationAbstractText
				+ ", presentationAbstractTextShort="
				+ presentationAbstractTextShort
				+ ", presentationKeywords=" + presentationKeywords
				+ ", presentationLearningObjectives="
				+ presentationLearningObjectives
				+ ", presentationTargetAudience=" + presentationTargetAudience
				+ ", presentationAuthors=" + presentationAuthors
				+ ", presentationSlidesLocation="
				+ presentationSlidesLocation + ", presentationSlidesCount="
				+ presentationSlidesCount + ", courseName=" + courseName
				+ ", trackName=" + trackName + ", sessionNumber="
				+ sessionNumber + ", sessionName=" + sessionName
				+ ", presentationTimeStartUNIX="
				+ presentationTimeStartUNIX
				+ ", presentationSlidesChangeToken="
				+ presentationSlidesChangeToken + ", scheduleCode="
				+ scheduleCode + ", scheduleCode2=" + scheduleCode2
				+ ", PresentationSynchStamp=" + PresentationSynchStamp
				+ ", bookmarked=" + bookmarked + ", synched=" + synched
				+ ", presentation2xSize=" + presentation2xSize
				+ ", presentationPDF=" + presentationPDF
				+ ", authorsDisplay=" + authorsDisplay + ", mp3Segments="
				+ mp3Segments + ", sessionID=" + sessionID
				+ ", presentationTimeEndUNIX=" + presentationTimeEndUNIX
				+ ", bitly=" + bitly + ", isPortraitImage=" + isPortraitImage
				+ ", harvPresID=" + harvPresID + "]");
	}
	
	// Gets bitmap from cache of presentation with specified slide number
	// Throws an exception if the image can't be decoded properly.
	public Bitmap getSlideBitmap(ImageLoader il, int slideNum) 
			throws SlideNotDownloadedException {

		// The slide number is turned into the string index that getFilenameURL formats, so the
		// quality preference decides which file is looked up.
		String filenameURL = getFilenameURL(""+slideNum);
		File f = DiscCacheUtil.findInCache(filenameURL, il.getDiscCache());
		
		Bitmap bmp;
		// A null result or a file that no longer exists both count as not downloaded, and the
		// caller is told through the checked exception.
		if (f == null || !f.exists()) {
			throw new SlideNotDownloadedException("Downloaded Slide does not exist");
		} else {
			// inMutable asks BitmapFactory for a mutable bitmap. That option exists only from
			// Honeycomb on, so older platforms use the plain decode.
			if (UIUtils.hasHoneycomb()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inMutable = true;
				bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
			} else {
				bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
			}
			// decodeFile returns null when the data cannot be decoded. The file is deleted so a
			// broken download does not stay in the cache, and the caller gets the exception
			// instead of a null bitmap.
			if (bmp == null) {
				f.delete();
				throw new SlideNotDownloadedException("Downloaded Slide could not be decoded");
			}
		}
		return bmp;
	}
	
	// Reads only the dimensions of the cached slide with the specified slide number
	// Throws an exception if the slide isn't in the cache.
	public BitmapFactory.Options getSlideDims(ImageLoader il, int slideNum) 
			throws SlideNotDownloadedException {

		// Same lookup as getSlideBitmap, so both methods resolve a slide number to the same cached
		// file.
		String filenameURL = getFilenameURL(""+slideNum);
		File f = DiscCacheUtil.findInCache(filenameURL, il.getDiscCache());
		
		if (f == null || !f.exists()) {
			throw new SlideNotDownloadedException("Downloaded Slide does not exist");
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds, BitmapFactory allocates no pixels and only fills outWidth,
			// outHeight and outMimeType. If the file cannot be decoded, outWidth is set to -1. The
			// filled options object is the result.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
			return opts;
		}
	}

	@Override
	public String getId() {
		// The Show methods below map the interface onto this class's fields, so code written
		// against Show works with presentations.
		return this.getPresentationID();
	}
	
	@Override
	public String getTitle() {
		return this.getPresentationTitle();
	}

	@Override
	public String getChangeToken() {
		return this.getPresentationChangeToken();
	}

	@Override
	public boolean bmpExists() {
		// The count is read through its getter, so null and "" reach ESUtils.isFalse as "0".
		return !ESUtils.isFalse(this.getPresentationSlidesCount());
	}

	@Override
	public String getNumber() {
		return this.getPresentationNumber();
	}

	@Override
	public String getDate() {
		return this.getPresentationDate();
	}
	
	public String getStartTimeUNIX() {
		return this.getPresentationTimeStartUNIX();
	}

	public String getStartTime() {
		return this.getPresentationTimeStart();
	}

	public String getEndTime() {
		return this.getPresentationTimeEnd();
	}

	@Override
	public String getThumbnailURL(String index) {
		// Joins the slides location and the thumbnail name with "/".
		return this.getPresentationSlidesLocation() + "/" + this.getThumbnailFilename(index);
	}
	
	@Override
	public String getFilename(String index) {
		// %03d pads the index to three digits, and Integer.valueOf throws NumberFormatException
		// for a non-numeric index. With client "C", event "E", ID "P" and index "7", the result is
		// "C-E-P-007.PNG". An index of "1234" keeps all four digits.
		return String.format("%s-%s-%s-%03d.PNG", getPresentationClientID(),
				getPresentationEventID(), getPresentationID(), Integer.valueOf(index));
	}
	
	public String getFilename2x(String index) {
		return String.format("%s-%s-%s-%03d@2x.PNG", getPresentationClientID(),
				getPresentationEventID(), getPresentationID(), Integer.valueOf(index));
	}
	
	@Override
	public String getFilenameURL(String index) {
		// The preferences are read on every call rather than cached, so a change to
		// "highSlideQuality" takes effect on the next lookup.
		SharedPreferences prefs = EventScribeApplication.getInstance().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		
		// The 2x name is used only when the user prefers high quality and ESUtils.isTrue accepts
		// presentation2xSize. Every cache method here relies on this choice, so after the
		// preference changes they no longer see files cached under the other name.
		if (prefs.getBoolean("highSlideQuality", false) && ESUtils.isTrue(this.getPresentation2xSize())) {
			return this.getPresentationSlidesLocation() + "/" + this.getFilename2x(index);
		} else {
			return this.getPresentationSlidesLocation() + "/" + this.getFilename(index);
		}
	}
	
	public String getThumbnailFilename(String index) {
		// The number passed to the format is the constant 1, not index, so every call yields the
		// same name ending in "-001.jpg".
		return String.format("%s-%s-%s-%03d.jpg", getPresentationClientID(),
				getPresentationEventID(), getPresentationID(), Integer.valueOf(1));
	}

	public String getScheduleCode() {
		return scheduleCode;
	}

	public void setScheduleCode(final String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public String getScheduleCode2() {
		return scheduleCode2;
	}

	public void setScheduleCode2(final String scheduleCode2) {
		this.scheduleCode2 = scheduleCode2;
	}

	public String getPresentationSynchStamp() {
		return PresentationSynchStamp;
	}

	public void setPresentationSynchStamp(final String presentationSynchStamp) {
		PresentationSynchStamp = presentationSynchStamp;
	}

	public String getBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(final String bookmarked) {
		this.bookmarked = bookmarked;
	}

	public String getSynched() {
		return synched;
	}

	public void setSynched(final String synched) {
		this.synched = synched;
	}

	public String getPresentation2xSize() {
		return presentation2xSize;
	}

	public void setPresentation2xSize(final String presentation2xSize) {
		this.presentation2xSize = presentation2xSize;
	}
	
	public String getPresentationPDF() {
		return presentationPDF;
	}

	public void setPresentationPDF(final String presentationPDF) {
		this.presentationPDF = presentationPDF;
	}

	public String getAuthorsDisplay() {
		return authorsDisplay;
	}

	public void setAuthorsDisplay(final String authorsDisplay) {
		this.authorsDisplay = authorsDisplay;
	}
	
	public String getMp3Segments() {
		return mp3Segments;
	}
	
	public void setMp3Segments(final String mp3Segments) {
		this.mp3Segments = mp3Segments;
	}
	
	public String getSessionID() {
		return sessionID;
	}
	
	public void setSessionID(final String sessionID) {
		this.sessionID = sessionID;
	}
	
	public String getPresentationTimeEndUNIX() {
		return presentationTimeEndUNIX;
	}
	
	public void setPresentationTimeEndUNIX(final String presentationTimeEndUNIX) {
		this.presentationTimeEndUNIX = presentationTimeEndUNIX;
	}
	
	public String getBitly() {
		return bitly;
	}

	public void setBitly(final String bitly) {
		this.bitly = bitly;
	}
	
	public String getIsPortraitImage() {
		return isPortraitImage;
	}

	public void setIsPortraitImage(final String isPortraitImage) {
		this.isPortraitImage = isPortraitImage;
	}
	
	public String getAudioFileURL(int i) {
		// Joins the slides location and the audio file name with "/".
		return this.getPresentationSlidesLocation() + "/" + this.getAudioFilename(i);
	}
	
	public String getAudioFilename(int i) {
		// Unlike slide names, this uses harvPresID and does not pad the number. Slide 7 of client
		// "C", event "E", harvPresID "H" gives "C-E-H-7.mp3".
		return String.format("%s-%s-%s-%s.mp3", 
				getPresentationClientID(),getPresentationEventID(), 
				getHarvPresID(), (""+i));
	}
	
	public String getSlideAudioURI(String root, int i) {
		// Looks for the file under root using the same name downloadAudio saves it as.
		File f = new File(root + "/" + this.getAudioFilename(i)); 
		if (f.exists()) {
			return "file://" + f.getAbsolutePath();
		} else {
			return getAudioFileURL(i);
		}
	}
	
	public void downloadAudio(String root, int i) {
		// Saves to root + "/" + the audio file name, the same path getSlideAudioURI checks first.
		Downloader.downloadFile(this.getAudioFileURL(i), root + "/" + this.getAudioFilename(i));
	}
	
	public void downloadAllAudio(String root) {
		// Audio segments are numbered like slides, from 1 to getSlidesCount(). A count of 0 or an
		// unparsable count downloads nothing.
		for (int i=1; i <= this.getSlidesCount(); i++) {
			downloadAudio(root,i);
		}
	}
	
	public void downloadSlide(final int i, ImageLoader il, DisplayImageOptions options) {
		// The cache is checked first, so only slides not already found are requested.
		String filenameURL = getFilenameURL(""+i);
		File f = DiscCacheUtil.findInCache(filenameURL, il.getDiscCache());
		if (f == null) {
			// Both listener callbacks are empty, so the load completes without notifying anyone.
			// The image ends up in the disc cache only if the options passed in enable disc
			// caching, as downloadSlides' options do.
			il.loadImage(filenameURL, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
				}
			});
		}
	}
	
	public void downloadSlides() {
		// Nothing is fetched unless ESUtils.areSlidesAccessible returns true.
		if (ESUtils.areSlidesAccessible()) {
			ImageLoader il = ImageLoader.getInstance();
			// cacheOnDisc makes the loader write each image to the disc cache, which is where
			// getSlideBitmap, slidesDownloaded and the other lookups search.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.build();
			
			// Queues a request for each slide from 1 to the count. Each call returns without
			// waiting for its download.
			for (int i=1; i <= this.getSlidesCount(); i++) {
				downloadSlide(i,il,options);
			}
		}
	}

	public String getHarvPresID() {
		return harvPresID;
	}
	
	public void setHarvPresID(String harvPresID) {
		this.harvPresID = harvPresID;
	}
	
	public boolean hasAudio() {
		// The account level defaults to "Basic" when unset, so audio needs an explicit "Premium"
		// level plus an mp3Segments value that ESUtils.isTrue accepts.
		EventScribeApplication esApp = EventScribeApplication.getInstance();
		SharedPreferences prefs = esApp.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		return prefs.getString("AccountAccessLevel", "Basic").equals("Premium") && ESUtils.isTrue(getMp3Segments());
	}
	
	/**
	 * Changes only this object's bookmarked field. Persisting the row is left to the caller.
	 */
	public void toggleBookmark(boolean newState) {
		if (newState) {
			setBookmarked("1");
	    	// A calendar event is added only when UIUtils.hasICS() is true and the "calendarFavs"
	    	// preference is nonzero. Removal on unbookmarking checks only hasICS(), not the
	    	// preference.
	    	if (UIUtils.hasICS()) {
	    		if (SharedPrefs.getSharedPrefs().getInt("calendarFavs", 0) != 0) {
	    			ESCalendar.addEvent(this);
	    		}
	    	}
	    	// Bookmarking also starts background downloads of all slides, subject to the access
	    	// check in downloadSlides.
	    	downloadSlides();
		} else {
			setBookmarked("0");
    		if (UIUtils.hasICS()) {
    			ESCalendar.removeEvent(this);
    		}
		}
	}

	public String getEventCalendarID() {
		return eventCalendarID;
	}

	public void setEventCalendarID(String eventCalendarID) {
		this.eventCalendarID = eventCalendarID;
	}

	public int getSlidesCount() {
		// Any parse failure yields 0, so "12" gives 12 and "12a" gives 0. A negative value such as
		// "-3" parses, and the 1-based loops then run zero times.
		int count = 0;
		try {
			count = Integer.parseInt(getPresentationSlidesCount());
		} catch (Exception e) {}
		return count;
	}
	
	public String getTempSpaceUsed() {
		return tempSpaceUsed;
	}

	public void setTempSpaceUsed(String tempSpaceUsed) {
		this.tempSpaceUsed = tempSpaceUsed;
	}

	public void deleteDownloads() {
		// Only files named by the current getFilenameURL choice are deleted, so slides cached
		// under the other quality setting stay.
		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
		for (int i=1; i <= getSlidesCount(); i++) {
			File f = DiscCacheUtil.findInCache(getFilenameURL(""+i), cache);
			if (f != null) {
				f.delete();
			}
		}
		// Cleared to "" because the cached size no longer applies after deletion.
		setTempSpaceUsed("");
	}
	
	public String getSpaceUsed() {
		// Stays "" when no slide file is found, and tempSpaceUsed is then left unchanged.
		String sizeMB = "";
		double size = 0;
		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
		for (int i=1; i <= getSlidesCount(); i++) {
			File f = DiscCacheUtil.findInCache(getFilenameURL(""+i), cache);
			if (f != null) {
				// Sizes are summed in bytes and converted to megabytes below by dividing by 1024
				// twice.
				size += f.length();
			}
		}
		if (size > 0) {
			// The pattern "#.00" keeps two decimals but no leading zero. For example, 1,572,864
			// bytes gives "1.50MB", while 524,288 bytes gives ".50MB".
			DecimalFormat df = new DecimalFormat("#.00");
			// The formatted text is stored in tempSpaceUsed and also returned.
			tempSpaceUsed = df.format(size / 1024 / 1024) + "MB";
			sizeMB = tempSpaceUsed;
		}
		return sizeMB;
	}
	
	public boolean hasDownloadedFiles() {
		boolean success = false;
		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
		// Stops at the first cached slide. A count of 0 returns false.
		for (int i=1; i <= getSlidesCount(); i++) {
			File f = DiscCacheUtil.findInCache(getFilenameURL(""+i), cache);
			if (f != null) {
				success = true;
				break;
			}
		}
		return success;
	}

	public boolean slidesDownloaded(ImageLoader il) {
		boolean complete = true;
		// Stops at the first missing slide. A count of 0 skips the loop and returns true.
		for (int i=1; i <= getSlidesCount(); i++) {
			File f = DiscCacheUtil.findInCache(getFilenameURL(""+i), il.getDiscCache());
			if (f == null) {
				complete = false;
				break;
			}
		}
		return complete;
	}

	public String getPresentationSlidesChangeUNIXstamp() {
		return presentationSlidesChangeUNIXstamp;
	}

	public void setPresentationSlidesChangeUNIXstamp(
			String presentationSlidesChangeUNIXstamp) {
		this.presentationSlidesChangeUNIXstamp = presentationSlidesChangeUNIXstamp;
	}
}
