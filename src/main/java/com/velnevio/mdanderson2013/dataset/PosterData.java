/*
 * A poster record mapped to a database table by ORMLite and passed between Android components as a
 * Parcelable, with every column held as a nullable String. The Show and Presenter methods expose
 * the poster's own fields under shared interface names. Image file names and URLs are built from
 * posterHarvesterPID plus a size identifier. downloadPoster fetches the large image into the image
 * loader's disc cache, and posterDownloaded later checks that cache. writeToParcel and
 * readFromParcel must list the fields in the same order, because the parcel carries values by
 * position only.
 */
package com.velnevio.mdanderson2013.dataset;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.interfaces.Presenter;
import com.velnevio.mdanderson2013.interfaces.Show;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * No table name is given, so ORMLite derives it from the class name; renaming the class changes
 * the table it reads and writes.
 */
@DatabaseTable
public class PosterData implements Show, Presenter, Parcelable {

	/**
	 * The primary key: ORMLite identifies a row by this value, so two objects with the same
	 * posterID refer to the same row, and updates or lookups by ID need it set.
	 */
	@DatabaseField(id = true)
	private String posterID = null;
	/**
	 * Every column is stored as text, including ones that may hold numbers, times or flags, so any
	 * comparison or arithmetic must parse the string first; each field starts as null until a row,
	 * a parcel or a setter fills it.
	 */
	@DatabaseField
	private String posterChangeToken = null;
	@DatabaseField
	private String posterOrder = null;
	@DatabaseField
	private String posterExists = null;
	@DatabaseField
	private String posterHarvesterPID = null;
	@DatabaseField
	private String posterGallery = null;
	@DatabaseField
	private String posterTrack = null;
	@DatabaseField
	private String posterNumber = null;
	@DatabaseField
	private String posterNumberNumeric = null;
	@DatabaseField
	private String posterWinner = null;
	@DatabaseField
	private String posterDate = null;
	@DatabaseField
	private String posterStartTimeUNIX = null;
	@DatabaseField
	private String posterStartTime = null;
	@DatabaseField
	private String posterEndTime = null;
	@DatabaseField
	private String posterTitle = null;
	@DatabaseField
	private String posterAbstract = null;
	@DatabaseField
	private String posterKeywords = null;
	@DatabaseField
	private String posterPresenterName = null;
	@DatabaseField
	private String posterPresenterFirstName = null;
	@DatabaseField
	private String posterPresenterLastname = null;
	@DatabaseField
	private String posterPresenterPosition = null;
	@DatabaseField
	private String posterPresenterOrganization = null;
	@DatabaseField
	private String posterPresenterBiography = null;
	@DatabaseField
	private String posterPresenterPhoto = null;
	@DatabaseField
	private String posterAuthorList = null;
	@DatabaseField
	private String posterAuthorListInstitutions = null;
	@DatabaseField
	private String posterPrimaryAuthorEmail = null;
	@DatabaseField
	private String posterPrimaryAuthorEmailReleased = null;
	@DatabaseField
	private String posterPrimaryAuthorTelephone = null;
	@DatabaseField
	private String posterStars = null;
	@DatabaseField
	private String posterRatingsCount = null;
	@DatabaseField
	private String posterViewsFull = null;
	@DatabaseField
	private String posterPresenterID = null;
	/**
	 * Holds "1" or "0" once set through toggleBookmark and stays null before that; setBookmarked
	 * accepts any other string as well.
	 */
	@DatabaseField
	private String bookmarked = null;
	@DatabaseField
	private String notes = null;
	@DatabaseField
	private String synced = null;
	@DatabaseField
	private String bitly = null;
	@DatabaseField
	private String posterTitleSorting = null;
	@DatabaseField
	private String posterSessionName = null;
	@DatabaseField
	private String posterHasAudio = null;


	/**
	 * These two fields are also the last two values in the parcel, so they must keep matching
	 * positions in writeToParcel and readFromParcel.
	 */
	@DatabaseField
	private String posterPresenterCity = null;
	
	@DatabaseField
	private String posterPresenterState = null;
	

	/**
	 * Rebuilds a poster from a parcel written by writeToParcel; CREATOR calls it when Android
	 * unpacks the object.
	 */
	public PosterData(final Parcel in) {
		readFromParcel(in);
	}

	/**
	 * ORMLite needs a no-argument constructor to create objects for the rows it reads; the fields
	 * start null and are then filled from the columns.
	 */
	public PosterData() {}

	/**
	 * Android finds this factory through the exact public static field name CREATOR when
	 * unparcelling; without it, reading a PosterData back out of an Intent or Bundle fails.
	 */
	public static final Parcelable.Creator<PosterData> CREATOR = new Parcelable.Creator<PosterData>() {

		@Override
		public PosterData createFromParcel(final Parcel in) {
			return new PosterData(in);
		}

		// Parcel calls this to allocate a typed array when a list of posters is read back.
		@Override
		public PosterData[] newArray(final int size) {
			return new PosterData[size];
		}
	};

	/**
	 * Reads the poster's fields from the parcel in the order writeToParcel wrote them
	 */
	private void readFromParcel(final Parcel in) {
		// Parcel.readString reads values in sequence, so each line must match the writeString at
		// the same position. Adding a field in only one of the two methods shifts every later
		// value into the wrong field without raising any error. A null that was written comes back
		// as null.
		posterID = in.readString();
		posterChangeToken = in.readString();
		posterOrder = in.readString();
		posterExists = in.readString();
		posterHarvesterPID = in.readString();
		posterGallery = in.readString();
		posterTrack = in.readString();
		posterNumber = in.readString();
		posterNumberNumeric = in.readString();
		posterWinner = in.readString();
		posterDate = in.readString();
		posterStartTimeUNIX = in.readString();
		posterStartTime = in.readString();
		posterEndTime = in.readString();
		posterTitle = in.readString();
		posterAbstract = in.readString();
		posterKeywords = in.readString();
		posterPresenterName = in.readString();
		posterPresenterFirstName = in.readString();
		posterPresenterLastname = in.readString();
		posterPresenterPosition = in.readString();
		posterPresenterOrganization = in.readString();
		posterPresenterBiography = in.readString();
		posterPresenterPhoto = in.readString();
		posterAuthorList = in.readString();
		posterAuthorListInstitutions = in.readString();
		posterPrimaryAuthorEmail = in.readString();
		posterPrimaryAuthorEmailReleased = in.readString();
		posterPrimaryAuthorTelephone = in.readString();
		posterStars = in.readString();
		posterRatingsCount = in.readString();
		posterViewsFull = in.readString();
		posterPresenterID = in.readString();
		bookmarked = in.readString();
		notes = in.readString();
		synced = in.readString();
		bitly = in.readString();
		posterTitleSorting = in.readString();
		posterSessionName = in.readString();
		posterHasAudio = in.readString();
		posterPresenterCity = in.readString();
		posterPresenterState = in.readString();
	}

	/**
	 * Only strings are written and no file descriptors, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		
		// Forty-two strings are written, one per persisted field, in declaration order, and
		// readFromParcel reads them back in that same order.
		dest.writeString(posterID);
		dest.writeString(posterChangeToken);
		dest.writeString(posterOrder);
		dest.writeString(posterExists);
		dest.writeString(posterHarvesterPID);
		dest.writeString(posterGallery);
		dest.writeString(posterTrack);
		dest.writeString(posterNumber);
		dest.writeString(posterNumberNumeric);
		dest.writeString(posterWinner);
		dest.writeString(posterDate);
		dest.writeString(posterStartTimeUNIX);
		dest.writeString(posterStartTime);
		dest.writeString(posterEndTime);
		dest.writeString(posterTitle);
		dest.writeString(posterAbstract);
		dest.writeString(posterKeywords);
		dest.writeString(posterPresenterName);
		dest.writeString(posterPresenterFirstName);
		dest.writeString(posterPresenterLastname);
		dest.writeString(posterPresenterPosition);
		dest.writeString(posterPresenterOrganization);
		dest.writeString(posterPresenterBiography);
		dest.writeString(posterPresenterPhoto);
		dest.writeString(posterAuthorList);
		dest.writeString(posterAuthorListInstitutions);
		dest.writeString(posterPrimaryAuthorEmail);
		dest.writeString(posterPrimaryAuthorEmailReleased);
		dest.writeString(posterPrimaryAuthorTelephone);
		dest.writeString(posterStars);
		dest.writeString(posterRatingsCount);
		dest.writeString(posterViewsFull);
		dest.writeString(posterPresenterID);
		dest.writeString(bookmarked);
		dest.writeString(notes);
		dest.writeString(synced);
		dest.writeString(bitly);
		dest.writeString(posterTitleSorting);
		dest.writeString(posterSessionName);
		dest.writeString(posterHasAudio);
		dest.writeString(posterPresenterCity);
		dest.writeString(posterPresenterState);
		
	}

	/**
	 * Plain accessors follow. They return and store the raw strings without validation. ORMLite
	 * fills the fields directly by default, so a setter is not the only way a value changes.
	 */
	public String getPosterID() {
		return posterID;
	}

	public void setPosterID(String posterID) {
		this.posterID = posterID;
	}

	public String getPosterChangeToken() {
		return posterChangeToken;
	}

	public void setPosterChangeToken(String posterChangeToken) {
		this.posterChangeToken = posterChangeToken;
	}

	public String getPosterOrder() {
		return posterOrder;
	}

	public void setPosterOrder(String posterOrder) {
		this.posterOrder = posterOrder;
	}

	public String getPosterExists() {
		return posterExists;
	}

	public void setPosterExists(String posterExists) {
		this.posterExists = posterExists;
	}

	public String getPosterHarvesterPID() {
		return posterHarvesterPID;
	}

	public void setPosterHarvesterPID(String posterHarvesterPID) {
		this.posterHarvesterPID = posterHarvesterPID;
	}

	public String getPosterGallery() {
		return posterGallery;
	}

	public void setPosterGallery(String posterGallery) {
		this.posterGallery = posterGallery;
	}

	public String getPosterTrack() {
		return posterTrack;
	}

	public void setPosterTrack(String posterTrack) {
		this.posterTrack = posterTrack;
	}

	public String getPosterNumber() {
		return posterNumber;
	}

	public void setPosterNumber(String posterNumber) {
		this.posterNumber = posterNumber;
	}

	public String getPosterNumberNumeric() {
		return posterNumberNumeric;
	}

	public void setPosterNumberNumeric(String posterNumberNumeric) {
		this.posterNumberNumeric = posterNumberNumeric;
	}

	public String getPosterWinner() {
		return posterWinner;
	}

	public void setPosterWinner(String posterWinner) {
		this.posterWinner = posterWinner;
	}

	public String getPosterDate() {
		return posterDate;
	}

	public void setPosterDate(String posterDate) {
		this.posterDate = posterDate;
	}

	public String getPosterStartTimeUNIX() {
		return posterStartTimeUNIX;
	}

	public void setPosterStartTimeUNIX(String posterStartTimeUNIX) {
		this.posterStartTimeUNIX = posterStartTimeUNIX;
	}

	public String getPosterStartTime() {
		return posterStartTime;
	}

	public void setPosterStartTime(String posterStartTime) {
		this.posterStartTime = posterStartTime;
	}

	public String getPosterEndTime() {
		return posterEndTime;
	}

	public void setPosterEndTime(String posterEndTime) {
		this.posterEndTime = posterEndTime;
	}

	public String getPosterTitle() {
		return posterTitle;
	}

	public void setPosterTitle(String posterTitle) {
		this.posterTitle = posterTitle;
	}

	public String getPosterAbstract() {
		return posterAbstract;
	}

	public void setPosterAbstract(String posterAbstract) {
		this.posterAbstract = posterAbstract;
	}

	public String getPosterKeywords() {
		return posterKeywords;
	}

	public void setPosterKeywords(String posterKeywords) {
		this.posterKeywords = posterKeywords;
	}

	public String getPosterPresenterName() {
		return posterPresenterName;
	}

	public void setPosterPresenterName(String posterPresenterName) {
		this.posterPresenterName = posterPresenterName;
	}

	public String getPosterPresenterFirstName() {
		return posterPresenterFirstName;
	}

	public void setPosterPresenterFirstName(String posterPresenterFirstName) {
		this.posterPresenterFirstName = posterPresenterFirstName;
	}

	public String getPosterPresenterLastname() {
		return posterPresenterLastname;
	}

	public void setPosterPresenterLastname(String posterPresenterLastname) {
		this.posterPresenterLastname = posterPresenterLastname;
	}

	public String getPosterPresenterPosition() {
		return posterPresenterPosition;
	}

	public void setPosterPresenterPosition(String posterPresenterPosition) {
		this.posterPresenterPosition = posterPresenterPosition;
	}

	public String getPosterPresenterOrganization() {
		return posterPresenterOrganization;
	}

	public void setPosterPresenterOrganization(String posterPresenterOrganization) {
		this.posterPresenterOrganization = posterPresenterOrganization;
	}

	public String getPosterPresenterBiography() {
		return posterPresenterBiography;
	}

	public void setPosterPresenterBiography(String posterPresenterBiography) {
		this.posterPresenterBiography = posterPresenterBiography;
	}

	public String getPosterPresenterPhoto() {
		return posterPresenterPhoto;
	}

	public void setPosterPresenterPhoto(String posterPresenterPhoto) {
		this.posterPresenterPhoto = posterPresenterPhoto;
	}

	public String getPosterAuthorList() {
		return posterAuthorList;
	}

	public void setPosterAuthorList(String posterAuthorList) {
		this.posterAuthorList = posterAuthorList;
	}

	public String getPosterAuthorListInstitutions() {
		return posterAuthorListInstitutions;
	}

	public void setPosterAuthorListInstitutions(String posterAuthorListInstitutions) {
		this.posterAuthorListInstitutions = posterAuthorListInstitutions;
	}

	public String getPosterPrimaryAuthorEmail() {
		return posterPrimaryAuthorEmail;
	}

	public void setPosterPrimaryAuthorEmail(String posterPrimaryAuthorEmail) {
		this.posterPrimaryAuthorEmail = posterPrimaryAuthorEmail;
	}

	public String getPosterPrimaryAuthorEmailReleased() {
		return posterPrimaryAuthorEmailReleased;
	}

	public void setPosterPrimaryAuthorEmailReleased(
			String posterPrimaryAuthorEmailReleased) {
		this.posterPrimaryAuthorEmailReleased = posterPrimaryAuthorEmailReleased;
	}

	public String getPosterPrimaryAuthorTelephone() {
		return posterPrimaryAuthorTelephone;
	}

	public void setPosterPrimaryAuthorTelephone(String posterPrimaryAuthorTelephone) {
		this.posterPrimaryAuthorTelephone = posterPrimaryAuthorTelephone;
	}

	public String getPosterStars() {
		return posterStars;
	}

	public void setPosterStars(String posterStars) {
		this.posterStars = posterStars;
	}

	public String getPosterRatingsCount() {
		return posterRatingsCount;
	}

	public void setPosterRatingsCount(String posterRatingsCount) {
		this.posterRatingsCount = posterRatingsCount;
	}

	public String getPosterViewsFull() {
		return posterViewsFull;
	}

	public void setPosterViewsFull(String posterViewsFull) {
		this.posterViewsFull = posterViewsFull;
	}

	/**
	 * Returns the URL for only the small version of the Poster thumbnail
	 */
	@Override
	public String getThumbnailURL(String identifier) {
		// The URL is the domain constant directly followed by the file name, with no separator
		// added here, so any slash must come from one of the two parts.
		return Constants.POSTER_DOMAIN_NAME + getThumbnailFilename(identifier);
	}

	/**
	 * Returns the file name for only the small version of the Poster thumbnail
	 */
	@Override
	public String getThumbnailFilename(String identifier) {
		// String.format fills the pattern with posterHarvesterPID first and identifier second, so
		// the pattern's placeholders must expect them in that order; posterID plays no part in the
		// name.
		return String.format(Constants.POSTER_THUMBNAIL_FILENAME, posterHarvesterPID, identifier);
	}

	/***
	 * Returns the URL for only the large version of the Poster thumbnail
	 */
	@Override
	public String getFilenameURL(String identifier) {
		// Built like getThumbnailURL but from getFilename. posterDownloaded and downloadPoster
		// both look up this URL in the disc cache, so the three must agree for a downloaded poster
		// to be found.
		return Constants.POSTER_DOMAIN_NAME + getFilename(identifier);
	}

	/***
	 * Returns the file name for only the large version of the Poster thumbnail
	 */
	@Override
	public String getFilename(String identifier) {
		// Uses the same argument order as the thumbnail name, with Constants.POSTER_FILENAME as
		// the pattern.
		return String.format(Constants.POSTER_FILENAME, posterHarvesterPID, identifier);
	}

	/**
	 * When converting to a string returns the poster's title
	 */
	@Override
	public String toString() {
		// String conversion yields the display title from getTitle, not a field dump; toDebugInfo
		// provides the dump instead.
		return getTitle();
	}

   	/**
   	 * Built from the harvester PID with a fixed suffix: PID "4821" gives "4821-MOD.png", and a
   	 * null PID gives "null-MOD.png".
   	 */
   	public String getModFilename(final String identifier) {
    	return String.format("%s-MOD.png",getPosterHarvesterPID());
   	}


	/**
	 * The overrides below map the Show interface names onto the poster's own columns.
	 */
	@Override
	public String getId() {
		return getPosterID();
	}

	@Override
	public String getTitle() {
		// A non-empty poster number is placed in front in parentheses, so number "B7" with title
		// "Gene Therapy" gives "(B7) Gene Therapy"; a null or empty number returns the title
		// alone.
		return (getPosterNumber() != null && !getPosterNumber().equals("")) ? "(" + getPosterNumber() + ") " + getPosterTitle() : getPosterTitle();
	}

	@Override
	public String getChangeToken() {
		return getPosterChangeToken();
	}

	@Override
	public boolean bmpExists() {
		// The stored flag is text, so turning it into a boolean is left to ESUtils.isTrue.
		return ESUtils.isTrue(getPosterExists());
	}

	@Override
	public String getNumber() {
		return getPosterNumber();
	}

	@Override
	public String getDate() {
		return getPosterDate();
	}

	@Override
	public String getStartTimeUNIX() {
		return getPosterStartTimeUNIX();
	}

	@Override
	public String getStartTime() {
		return getPosterStartTime();
	}

	@Override
	public String getEndTime() {
		return getPosterEndTime();
	}

	public String getBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(final String bookmarked) {
		this.bookmarked = bookmarked;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(final String notes) {
		this.notes = notes;
	}

	public String getSynced() {
		return synced;
	}

	public void setSynced(final String synced) {
		this.synced = synced;
	}

	public String getPosterPresenterID() {
		return posterPresenterID;
	}

	public void setPosterPresenterID(final String posterPresenterID) {
		this.posterPresenterID = posterPresenterID;
	}

	/**
	 * The Presenter methods below return presenter columns stored on the poster itself, so each
	 * poster carries its own presenter details.
	 */
	@Override
	public String getPresenterPhotoFileName() {
		return posterPresenterPhoto;
	}

	@Override
	public String getPresenterFullName() {
		return getPosterPresenterName();
	}

	@Override
	public String getPresenterPosition() {
		return getPosterPresenterPosition();
	}

	@Override
	public String getPresenterOrganization() {
		return getPosterPresenterOrganization();
	}

	@Override
	public String getPresenterBiography() {
		return getPosterPresenterBiography();
	}

	public boolean posterDownloaded(final ImageLoader imageLoader, final String identifier) {
		// Checks only the local disc cache, with no network access, and is true when a file for
		// the large poster URL at this identifier is cached. Pass the identifier that
		// downloadPoster uses, the poster_size string resource; any other identifier looks up a
		// different URL.
		return DiscCacheUtil.findInCache(getFilenameURL(identifier), imageLoader.getDiscCache()) != null;
	}

	public String getBitly() {
		return bitly;
	}

	public void setBitly(final String bitly) {
		this.bitly = bitly;
	}

	/**
	 * Builds a one-line dump of column values for logging, with null fields printed as "null".
	 */
	public String toDebugInfo() {
		return "PosterData [posterID=" + posterID + ", posterChangeToken="
			+ posterChangeToken + ", posterOrder=" + posterOrder
			+ ", posterExists=" + posterExists + ", posterHarvesterPID="
			+ posterHarvesterPID + ", posterGallery=" + posterGallery
			+ ", posterTrack=" + posterTrack + ", posterNumber="
			+ posterNumber + ", posterNumberNumeric=" + posterNumberNumeric
			+ ", posterWinner=" + posterWinner + ", posterDate=" + posterDate
			+ ", posterStartTimeUNIX=" + posterStartTimeUNIX
			+ ", posterStartTime=" + posterStartTime + ", posterEndTime="
			+ posterEndTime + ", posterTitle=" + posterTitle
			+ ", posterAbstract=" + posterAbstract + ", posterKeywords="
			+ posterKeywords + ", posterPresenterName="
			+ posterPresenterName + ", posterPresenterFirstName="
			+ posterPresenterFirstName + ", posterPresenterLastname="
			+ posterPresenterLastname + ", posterPresenterPosition="
			+ posterPresenterPosition + ", posterPresenterOrganization="
			+ posterPresenterOrganization + ", posterPresenterBiography="
			+ posterPresenterBiography + ", posterPresenterPhoto="
			+ posterPresenterPhoto + ", posterAuthorList=" + posterAuthorList
			+ ", posterAuthorListInstitutions="
			+ posterAuthorListInstitutions + ", posterPrimaryAuthorEmail="
			+ posterPrimaryAuthorEmail
			+ ", posterPrimaryAuthorEmailReleased="
			+ posterPrimaryAuthorEmailReleased + ", posterPrimaryAuthorTelephone="
			+ posterPrimaryAuthorTelephone + ", posterStars=" + posterStars
			+ ", posterRatingsCount=" + posterRatingsCount
			+ ", posterViewsFull=" + posterViewsFull + ", posterPresenterID="
			+ posterPresenterID + ", bookmarked=" + bookmarked + ", notes="
			+ notes + ", synced=" + synced + ", bitly=" + bitly + "]";
	}

	public void downloadPoster() {
		// Without poster access the call returns at once and no image is requested.
		if (!ESUtils.hasPosterAccess()) {
			return;
		}
		// The shared ImageLoader singleton, whose disc cache is the one posterDownloaded checks
		// when it is given this same loader.
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// cacheOnDisc makes the loaded image get written to the disc cache; without it the
		// download would leave nothing for posterDownloaded to find.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().build();
		// The size identifier comes from a string resource, so the URL requested here depends on
		// the app's resources, not on the caller.
		final String identifier = EventScribeApplication.getInstance().getResources().getString(R.string.poster_size);
		// The request is skipped when the file is already cached, so bookmarking the same poster
		// again does not download the image a second time.
		if (DiscCacheUtil.findInCache(getFilenameURL(identifier), imageLoader.getDiscCache()) == null) {
			// loadImage runs asynchronously, so this method returns before the image arrives. The
			// bitmap is not kept here; the lasting effect is the disc-cache entry.
			imageLoader.loadImage(getFilenameURL(identifier), options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

			});
		}
	}

	/**
	 * Changes only the in-memory field and writes nothing back, so the caller must save the object
	 * through ORMLite for the bookmark to persist.
	 */
	public void toggleBookmark(final boolean favorite) {
		if (favorite) {
			// Bookmarking stores "1" and starts fetching the large poster image, subject to the
			// access check in downloadPoster; removing the bookmark stores "0" and leaves any
			// cached image in place.
			setBookmarked("1");
			downloadPoster();
		} else {
			setBookmarked("0");
		}
	}


	public String getPosterTitleSorting() {
		return posterTitleSorting;
	}

	public void setPosterTitleSorting(String posterTitleSorting) {
		this.posterTitleSorting = posterTitleSorting;
	}
	public String getPosterSessionName() {
		return posterSessionName;
	}

	public void setPosterSessionName(String posterSessionName) {
		this.posterSessionName = posterSessionName;
	}

	/**
	 * Stored as text like the other flag columns, so callers must interpret its value themselves.
	 */
	public String getPosterHasAudio() {
		return posterHasAudio;
	}

	public void setPosterHasAudio(String posterHasAudio) {
		this.posterHasAudio = posterHasAudio;
	}

	/**
	 * City and state are the last two values written to and read from the parcel, so a new field
	 * must be added after them in both methods, or at the same position in each.
	 */
	public String getPosterPresenterCity() {
		return posterPresenterCity;
	}

	public void setPosterPresenterCity(final String posterPresenterCity) {
		this.posterPresenterCity = posterPresenterCity;
	}

	public String getPosterPresenterState() {
		return posterPresenterState;
	}

	public void setPosterPresenterState(final String posterPresenterState) {
		this.posterPresenterState = posterPresenterState;
	}

}
