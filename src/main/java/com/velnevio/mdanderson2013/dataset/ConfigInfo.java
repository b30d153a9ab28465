/*
 * Holds one row of app configuration that ORMLite maps to a local database table, with a generated
 * long key and a long set of nullable String columns for feature flags, screen labels,
 * identifiers, tokens, event details and social text. Each column is reached through a getter and
 * setter pair that reads or writes the field directly, so callers interpret the text themselves.
 * getTwitterHashtag is the one getter that substitutes a default, and
 * requiresTermsConditionsSigned and requiresFrontMatterSigned turn the presence of a title into a
 * yes/no answer. Setters change only the in-memory object; the stored row changes when a caller
 * saves it again through an ORMLite DAO.
 */
package com.velnevio.mdanderson2013.dataset;

import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ConfigInfo implements Serializable{

	/**
	 * Java serialization compares this value with the one in the serialized stream. Keeping it
	 * unchanged lets objects written before a compatible change, such as adding a field, still be
	 * read back, with the new field left null. Changing it makes older serialized forms fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 177536180304800298L;
	
	/**
	 * The database generates this key when ORMLite creates the row and writes it back into the
	 * field, so a newly constructed object holds 0 until it has been created.
	 */
	@DatabaseField(generatedId = true)
	private long id;	
	/**
	 * Separate column from updateTokens further down; the two names differ by one letter and map
	 * to two independent columns, so pick the right accessor when reading either.
	 */
	@DatabaseField
	private String updateToken = null;	
	@DatabaseField
	private String appId = null;	
	@DatabaseField
	private String posterEventId = null;	
	@DatabaseField
	private String posterClientId = null;	
	/**
	 * The has and show columns are plain Strings rather than booleans, so each can be null when
	 * never set, and which text counts as enabled is decided by the code that reads them. The
	 * explicit null initializers match Java's default, so every getter on a fresh object returns
	 * null except getTwitterHashtag.
	 */
	@DatabaseField
	private String hasPosters = null;	
	@DatabaseField
	private String hasAttendees = null;
	@DatabaseField
	private String hasSearchByDate = null;
	@DatabaseField
	private String hasExhibitors = null;
	@DatabaseField
	private String hasItinerary = null;
	@DatabaseField
	private String hasPresentationNumbers = null;
	@DatabaseField
	private String showSpeakerBios = null;
	@DatabaseField
	private String showExhibitorSendInfo = null;	
	@DatabaseField
	private String showSpeakerPhotos = null;
	/**
	 * Kept as text like every other column; any use as a number needs parsing by the caller, which
	 * must cope with null and with text that does not parse.
	 */
	@DatabaseField
	private String appMaxLevel = null;
	@DatabaseField
	private String showTracks = null;
	@DatabaseField
	private String showExBooths = null;
	@DatabaseField
	private String showExCats = null;
	@DatabaseField
	private String showAAGlance = null;
	@DatabaseField
	private String showAttendeeOrg = null;
	@DatabaseField
	private String showAttendeeCity = null;
	@DatabaseField
	private String showAttendeeState = null;
	@DatabaseField
	private String showAttendeeCountry = null;
	@DatabaseField
	private String showHappeningNow = null;
	/**
	 * The label columns hold display text as supplied; their getters return it unchanged with no
	 * fallback, so a missing label reaches the caller as null.
	 */
	@DatabaseField
	private String labelScheduleAtAGlance = null;
	@DatabaseField
	private String labelSearchByDay = null;
	@DatabaseField
	private String labelSearchByTime = null;
	@DatabaseField
	private String labelSearchBySpeaker = null;
	@DatabaseField
	private String labelSearchByTrack = null;
	@DatabaseField
	private String labelPresentationTitles = null;
	@DatabaseField
	private String labelEducationSection = null;
	@DatabaseField
	private String labelPresentationSection = null;
	@DatabaseField
	private String labelMyPlan = null;
	@DatabaseField
	private String labelMap = null;
	@DatabaseField
	private String hideExLogos = null;
	@DatabaseField
	private String showCourses = null;
	@DatabaseField
	private String showSessions = null;
	@DatabaseField
	private String labelSearchByCourse = null;
	/**
	 * Stored as a single text column; whatever structure its content has is left entirely to the
	 * code that reads it.
	 */
	@DatabaseField
	private String courseList = null;
	@DatabaseField
	private String showThumbsPage = null;
	@DatabaseField
	private String showAudio = null;
	@DatabaseField
	private String posterQRscanner = null;
	@DatabaseField
	private String slideDownloads = null;
	@DatabaseField
	private String showMissingPosters = null;
	/**
	 * Both turbo tokens are held as opaque text, written and read back unchanged.
	 */
	@DatabaseField
	private String presentationTurboToken = null;
	@DatabaseField
	private String posterTurboToken = null;
	@DatabaseField
	private String showStore = null;
	@DatabaseField
	private String showBrowseByPosterDay = null;
	@DatabaseField
	private String labelBrowseByPosterDay = null;
	@DatabaseField
	private String showBrowseByPosterNumber = null;
	@DatabaseField
	private String labelBrowseByPosterNumber = null;
	
	@DatabaseField
	private String labelPosterTitle = null;
	@DatabaseField
	private String labelPosterTrack = null;
	@DatabaseField
	private String labelPosterBookmarked = null;
	/**
	 * The field name is spelled as it stands and also serves as the column name, so correcting the
	 * spelling would make ORMLite look for a column the stored table does not have.
	 */
	@DatabaseField
	private String labelPosterDwonloaded = null;
	/**
	 * The map dimensions and image reference are plain text; nothing in this class parses or
	 * checks them.
	 */
	@DatabaseField
	private String exMapDim = null;
	@DatabaseField
	private String exMapImage = null;
	@DatabaseField
	private String hasPresentations = null;
	@DatabaseField
	private String exClientId = null;
	/**
	 * exClientId and exEventId sit alongside posterClientId and posterEventId as separate columns;
	 * this class keeps no link between the pairs.
	 */
	@DatabaseField
	private String exEventId = null;
	
	// Event Information
	@DatabaseField
	private String eventName = null;
	/**
	 * The event name, state, city and website columns are independent text fields with no format
	 * check.
	 */
	@DatabaseField
	private String eventState = null;
	
	// Social
	@DatabaseField
	private String hasSocial = null;
	/**
	 * Holds the raw stored value, which toString prints as is; only getTwitterHashtag replaces it
	 * with a default.
	 */
	@DatabaseField
	private String twitterHashtag = null;
	@DatabaseField
	private String twitterTextPresentation = null;
	@DatabaseField
	private String twitterTextExhibitor = null;
	@DatabaseField
	private String twitterTextPresenter = null;
	@DatabaseField
	private String twitterTextPhoto = null;
	/**
	 * URLs here and in twitterURL, posterLocationURL and photoLocationURL are stored exactly as
	 * set, with no parsing or validation.
	 */
	@DatabaseField
	private String facebookURL = null;
	@DatabaseField
	private String labelTwitter = null;
	@DatabaseField
	private String labelFacebook = null;
	@DatabaseField
	private String labelPhoto = null;
	@DatabaseField
	private String labelFriends = null;
	@DatabaseField
	private String labelMessaging = null;
	
	/**
	 * The submenu spots are five fixed columns rather than a list, so a sixth spot would need a
	 * new field, accessor pair and column.
	 */
	@DatabaseField
	private String submenuSpot1 = null;
	@DatabaseField
	private String submenuSpot2 = null;
	@DatabaseField
	private String submenuSpot3 = null;
	@DatabaseField
	private String submenuSpot4 = null;
	@DatabaseField
	private String submenuSpot5 = null;

	/**
	 * Three fixed sponsor columns, handled the same way as the submenu spots.
	 */
	@DatabaseField
	private String sponsor1 = null;
	@DatabaseField
	private String sponsor2 = null;
	@DatabaseField
	private String sponsor3 = null;
	
	@DatabaseField
	private String eventCity = null;
	@DatabaseField
	private String eventWebsite = null;
	@DatabaseField
	private String labelSocial = null;
	@DatabaseField
	private String twitterTextPoster = null;
	
	@DatabaseField
	private String showBrowseByPresentationNumber = null; 
	@DatabaseField
	private String labelBrowseByPresentationNumber = null;
	
	/**
	 * Fields from here to the end are persisted like the ones above but are left out of toString.
	 */
	@DatabaseField
	private String showPosterFavs = null;
	@DatabaseField
	private String showDownloadedPosters = null;
	@DatabaseField
	private String labelPosterCrawler = null;
	/**
	 * Stored as plain text; no getter in this class interprets it.
	 */
	@DatabaseField
	private String notifications = null;
	@DatabaseField
	private String posterAudio = null;
	@DatabaseField
	private String showAttendeeSpecialty = null;
	@DatabaseField
	private String slideAccessLevel = null;
	/**
	 * Only the title is consulted by requiresTermsConditionsSigned; the text and button columns
	 * are plain values for display.
	 */
	@DatabaseField
	private String termsConditionsTitle = null;
	@DatabaseField
	private String termsConditionsText = null;
	@DatabaseField
	private String termsConditionsButton = null;	
	/**
	 * Only this title is consulted by requiresFrontMatterSigned; the text and button columns
	 * beside it are not.
	 */
	@DatabaseField
	private String frontMatterTitle = null;
	@DatabaseField
	private String frontMatterText = null;
	@DatabaseField
	private String frontMatterButton = null;
	/**
	 * A count of seconds kept as text, so a caller that needs a number must parse it and handle
	 * null or non-numeric values.
	 */
	@DatabaseField
	private String posterAutoplaySecs = null;
	@DatabaseField
	private String posterLocationURL = null;
	@DatabaseField
	private String photoLocationURL = null;
	@DatabaseField
	private String showPosterCrawler = null;
	@DatabaseField
	private String twitterURL = null;
	@DatabaseField
	private String showPosterTimes = null;
	/**
	 * The update columns are opaque text; updateTokens here is distinct from updateToken declared
	 * near the top.
	 */
	@DatabaseField
	private String updateProcessing = null;
	@DatabaseField
	private String updateModes = null;
	@DatabaseField
	private String updatePayloadTypes = null;
	@DatabaseField
	private String updateTokens = null;
	@DatabaseField
	private String validationToken = null;
	/**
	 * Map data held as one text column whose content this class never inspects.
	 */
	@DatabaseField
	private String mapdata = null;
	@DatabaseField
	private String hasAppUsers = null;
	@DatabaseField
	private String showPosterBios = null;
	@DatabaseField
	private String showPosterPhotos = null;
	@DatabaseField
	private String showPosterSessions = null;
	@DatabaseField
	private String labelBrowseByPosterSession = null;
	@DatabaseField
	private String showPosterImages = null;
	@DatabaseField
	private String showPosterPresenters = null;
	

	/**
	 * Returns 0 on an object that has not yet been created in the database; after create or a
	 * query it holds the generated key.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Replaces the key used to match the row, so a later update or delete by id through ORMLite
	 * targets whichever row carries the new value.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getUpdateToken() {
		return updateToken;
	}

	/**
	 * Like every setter here it only assigns the field, null included; the database copy stays as
	 * it was until the object is saved again.
	 */
	public void setUpdateToken(String updateToken) {
		this.updateToken = updateToken;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPosterEventId() {
		return posterEventId;
	}

	public void setPosterEventId(String posterEventId) {
		this.posterEventId = posterEventId;
	}

	public String getPosterClientId() {
		return posterClientId;
	}

	public void setPosterClientId(String posterClientId) {
		this.posterClientId = posterClientId;
	}

	/**
	 * Returns the raw flag text, which may be null; the caller decides what counts as enabled.
	 */
	public String getHasPosters() {
		return hasPosters;
	}

	public void setHasPosters(String hasPosters) {
		this.hasPosters = hasPosters;
	}

	public String getHasAttendees() {
		return hasAttendees;
	}

	public void setHasAttendees(String hasAttendees) {
		this.hasAttendees = hasAttendees;
	}

	public String getHasSearchByDate() {
		return hasSearchByDate;
	}

	public void setHasSearchByDate(String hasSearchByDate) {
		this.hasSearchByDate = hasSearchByDate;
	}

	public String getHasExhibitors() {
		return hasExhibitors;
	}

	public void setHasExhibitors(String hasExhibitors) {
		this.hasExhibitors = hasExhibitors;
	}

	public String getHasItinerary() {
		return hasItinerary;
	}

	public void setHasItinerary(String hasItinerary) {
		this.hasItinerary = hasItinerary;
	}

	public String getHasPresentationNumbers() {
		return hasPresentationNumbers;
	}

	public void setHasPresentationNumbers(String hasPresentationNumbers) {
		this.hasPresentationNumbers = hasPresentationNumbers;
	}

	public String getShowSpeakerBios() {
		return showSpeakerBios;
	}

	public void setShowSpeakerBios(String showSpeakerBios) {
		this.showSpeakerBios = showSpeakerBios;
	}

	public String getShowExhibitorSendInfo() {
		return showExhibitorSendInfo;
	}

	public void setShowExhibitorSendInfo(String showExhibitorSendInfo) {
		this.showExhibitorSendInfo = showExhibitorSendInfo;
	}

	public String getShowSpeakerPhotos() {
		return showSpeakerPhotos;
	}

	public void setShowSpeakerPhotos(String showSpeakerPhotos) {
		this.showSpeakerPhotos = showSpeakerPhotos;
	}

	public String getAppMaxLevel() {
		return appMaxLevel;
	}

	public void setAppMaxLevel(String appMaxLevel) {
		this.appMaxLevel = appMaxLevel;
	}

	public String getShowTracks() {
		return showTracks;
	}

	public void setShowTracks(String showTracks) {
		this.showTracks = showTracks;
	}

	public String getShowExBooths() {
		return showExBooths;
	}

	public void setShowExBooths(String showExBooths) {
		this.showExBooths = showExBooths;
	}

	public String getShowExCats() {
		return showExCats;
	}

	public void setShowExCats(String showExCats) {
		this.showExCats = showExCats;
	}

	public String getShowAAGlance() {
		return showAAGlance;
	}

	public void setShowAAGlance(String showAAGlance) {
		this.showAAGlance = showAAGlance;
	}

	public String getShowAttendeeOrg() {
		return showAttendeeOrg;
	}

	public void setShowAttendeeOrg(String showAttendeeOrg) {
		this.showAttendeeOrg = showAttendeeOrg;
	}

	public String getShowAttendeeCity() {
		return showAttendeeCity;
	}

	public void setShowAttendeeCity(String showAttendeeCity) {
		this.showAttendeeCity = showAttendeeCity;
	}

	public String getShowAttendeeState() {
		return showAttendeeState;
	}

	public void setShowAttendeeState(String showAttendeeState) {
		this.showAttendeeState = showAttendeeState;
	}

	public String getShowAttendeeCountry() {
		return showAttendeeCountry;
	}

	public void setShowAttendeeCountry(String showAttendeeCountry) {
		this.showAttendeeCountry = showAttendeeCountry;
	}

	public String getShowHappeningNow() {
		return showHappeningNow;
	}

	public void setShowHappeningNow(String showHappeningNow) {
		this.showHappeningNow = showHappeningNow;
	}

	public String getLabelScheduleAtAGlance() {
		return labelScheduleAtAGlance;
	}

	public void setLabelScheduleAtAGlance(String labelScheduleAtAGlance) {
		this.labelScheduleAtAGlance = labelScheduleAtAGlance;
	}

	public String getLabelSearchByDay() {
		return labelSearchByDay;
	}

	public void setLabelSearchByDay(String labelSearchByDay) {
		this.labelSearchByDay = labelSearchByDay;
	}

	public String getLabelSearchByTime() {
		return labelSearchByTime;
	}

	public void setLabelSearchByTime(String labelSearchByTime) {
		this.labelSearchByTime = labelSearchByTime;
	}

	public String getLabelSearchBySpeaker() {
		return labelSearchBySpeaker;
	}

	public void setLabelSearchBySpeaker(String labelSearchBySpeaker) {
		this.labelSearchBySpeaker = labelSearchBySpeaker;
	}

	public String getLabelSearchByTrack() {
		return labelSearchByTrack;
	}

	public void setLabelSearchByTrack(String labelSearchByTrack) {
		this.labelSearchByTrack = labelSearchByTrack;
	}

	public String getLabelPresentationTitles() {
		return labelPresentationTitles;
	}

	public void setLabelPresentationTitles(String labelPresentationTitles) {
		this.labelPresentationTitles = labelPresentationTitles;
	}

	public String getLabelEducationSection() {
		return labelEducationSection;
	}

	public void setLabelEducationSection(String labelEducationSection) {
		this.labelEducationSection = labelEducationSection;
	}

	public String getLabelPresentationSection() {
		return labelPresentationSection;
	}

	public void setLabelPresentationSection(String labelPresentationSection) {
		this.labelPresentationSection = labelPresentationSection;
	}

	public String getLabelMyPlan() {
		return labelMyPlan;
	}

	public void setLabelMyPlan(String labelMyPlan) {
		this.labelMyPlan = labelMyPlan;
	}

	public String getLabelMap() {
		return labelMap;
	}

	public void setLabelMap(String labelMap) {
		this.labelMap = labelMap;
	}

	/**
	 * Unlike the show columns, this flag hides something when set, so its meaning is inverted
	 * compared with its neighbours.
	 */
	public String getHideExLogos() {
		return hideExLogos;
	}

	public void setHideExLogos(String hideExLogos) {
		this.hideExLogos = hideExLogos;
	}

	public String getShowCourses() {
		return showCourses;
	}

	public void setShowCourses(String showCourses) {
		this.showCourses = showCourses;
	}

	public String getShowSessions() {
		return showSessions;
	}

	public void setShowSessions(String showSessions) {
		this.showSessions = showSessions;
	}

	public String getLabelSearchByCourse() {
		return labelSearchByCourse;
	}

	public void setLabelSearchByCourse(String labelSearchByCourse) {
		this.labelSearchByCourse = labelSearchByCourse;
	}

	public String getCourseList() {
		return courseList;
	}

	public void setCourseList(String courseList) {
		this.courseList = courseList;
	}

	public String getShowThumbsPage() {
		return showThumbsPage;
	}

	public void setShowThumbsPage(String showThumbsPage) {
		this.showThumbsPage = showThumbsPage;
	}

	public String getShowAudio() {
		return showAudio;
	}

	public void setShowAudio(String showAudio) {
		this.showAudio = showAudio;
	}

	public String getPosterQRscanner() {
		return posterQRscanner;
	}

	public void setPosterQRscanner(String posterQRscanner) {
		this.posterQRscanner = posterQRscanner;
	}

	public String getSlideDownloads() {
		return slideDownloads;
	}

	public void setSlideDownloads(String slideDownloads) {
		this.slideDownloads = slideDownloads;
	}

	public String getShowMissingPosters() {
		return showMissingPosters;
	}

	public void setShowMissingPosters(String showMissingPosters) {
		this.showMissingPosters = showMissingPosters;
	}

	public String getPresentationTurboToken() {
		return presentationTurboToken;
	}

	public void setPresentationTurboToken(String presentationTurboToken) {
		this.presentationTurboToken = presentationTurboToken;
	}

	public String getPosterTurboToken() {
		return posterTurboToken;
	}

	public void setPosterTurboToken(String posterTurboToken) {
		this.posterTurboToken = posterTurboToken;
	}

	public String getShowStore() {
		return showStore;
	}

	public void setShowStore(String showStore) {
		this.showStore = showStore;
	}

	public String getShowBrowseByPosterDay() {
		return showBrowseByPosterDay;
	}

	public void setShowBrowseByPosterDay(String showBrowseByPosterDay) {
		this.showBrowseByPosterDay = showBrowseByPosterDay;
	}

	public String getLabelBrowseByPosterDay() {
		return labelBrowseByPosterDay;
	}

	public void setLabelBrowseByPosterDay(String labelBrowseByPosterDay) {
		this.labelBrowseByPosterDay = labelBrowseByPosterDay;
	}

	public String getShowBrowseByPosterNumber() {
		return showBrowseByPosterNumber;
	}

	public void setShowBrowseByPosterNumber(String showBrowseByPosterNumber) {
		this.showBrowseByPosterNumber = showBrowseByPosterNumber;
	}

	public String getLabelBrowseByPosterNumber() {
		return labelBrowseByPosterNumber;
	}

	public void setLabelBrowseByPosterNumber(String labelBrowseByPosterNumber) {
		this.labelBrowseByPosterNumber = labelBrowseByPosterNumber;
	}

	public String getLabelPosterTitle() {
		return labelPosterTitle;
	}

	public void setLabelPosterTitle(String labelPosterTitle) {
		this.labelPosterTitle = labelPosterTitle;
	}

	public String getLabelPosterTrack() {
		return labelPosterTrack;
	}

	public void setLabelPosterTrack(String labelPosterTrack) {
		this.labelPosterTrack = labelPosterTrack;
	}

	public String getLabelPosterBookmarked() {
		return labelPosterBookmarked;
	}

	public void setLabelPosterBookmarked(String labelPosterBookmarked) {
		this.labelPosterBookmarked = labelPosterBookmarked;
	}

	public String getLabelPosterDwonloaded() {
		return labelPosterDwonloaded;
	}

	public void setLabelPosterDwonloaded(String labelPosterDwonloaded) {
		this.labelPosterDwonloaded = labelPosterDwonloaded;
	}

	public String getExMapDim() {
		return exMapDim;
	}

	public void setExMapDim(String exMapDim) {
		this.exMapDim = exMapDim;
	}

	public String getExMapImage() {
		return exMapImage;
	}

	public void setExMapImage(String exMapImage) {
		this.exMapImage = exMapImage;
	}

	public String getHasPresentations() {
		return hasPresentations;
	}

	public void setHasPresentations(String hasPresentations) {
		this.hasPresentations = hasPresentations;
	}

	public String getExClientId() {
		return exClientId;
	}

	public void setExClientId(String exClientId) {
		this.exClientId = exClientId;
	}

	public String getExEventId() {
		return exEventId;
	}

	public void setExEventId(String exEventId) {
		this.exEventId = exEventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventState() {
		return eventState;
	}

	public void setEventState(String eventState) {
		this.eventState = eventState;
	}

	public String getHasSocial() {
		return hasSocial;
	}

	public void setHasSocial(String hasSocial) {
		this.hasSocial = hasSocial;
	}

	/**
	 * Returns the fixed hashtag literal whenever ESUtils.isFalse reports the stored value as
	 * false; what it treats as false, whether null, empty or some other text, is decided there.
	 * Otherwise the stored hashtag is returned unchanged, so a caller never sees the raw value
	 * through this getter when isFalse accepts it.
	 */
	public String getTwitterHashtag() {
		if (ESUtils.isFalse(twitterHashtag)) {
			return "#eventscribe";
		} else {
			return this.twitterHashtag;
		}
	}

	/**
	 * Stores the value as given; a value that ESUtils.isFalse treats as false still leaves
	 * getTwitterHashtag returning the default.
	 */
	public void setTwitterHashtag(String twitterHashtag) {
		this.twitterHashtag = twitterHashtag;
	}

	public String getTwitterTextPresentation() {
		return twitterTextPresentation;
	}

	public void setTwitterTextPresentation(String twitterTextPresentation) {
		this.twitterTextPresentation = twitterTextPresentation;
	}

	public String getTwitterTextExhibitor() {
		return twitterTextExhibitor;
	}

	public void setTwitterTextExhibitor(String twitterTextExhibitor) {
		this.twitterTextExhibitor = twitterTextExhibitor;
	}

	public String getTwitterTextPresenter() {
		return twitterTextPresenter;
	}

	public void setTwitterTextPresenter(String twitterTextPresenter) {
		this.twitterTextPresenter = twitterTextPresenter;
	}

	public String getTwitterTextPhoto() {
		return twitterTextPhoto;
	}

	public void setTwitterTextPhoto(String twitterTextPhoto) {
		this.twitterTextPhoto = twitterTextPhoto;
	}

	public String getFacebookURL() {
		return facebookURL;
	}

	public void setFacebookURL(String facebookURL) {
		this.facebookURL = facebookURL;
	}

	public String getLabelTwitter() {
		return labelTwitter;
	}

	public void setLabelTwitter(String labelTwitter) {
		this.labelTwitter = labelTwitter;
	}

	public String getLabelFacebook() {
		return labelFacebook;
	}

	public void setLabelFacebook(String labelFacebook) {
		this.labelFacebook = labelFacebook;
	}

	public String getLabelPhoto() {
		return labelPhoto;
	}

	public void setLabelPhoto(String labelPhoto) {
		this.labelPhoto = labelPhoto;
	}

	public String getLabelFriends() {
		return labelFriends;
	}

	public void setLabelFriends(String labelFriends) {
		this.labelFriends = labelFriends;
	}

	public String getLabelMessaging() {
		return labelMessaging;
	}

	public void setLabelMessaging(String labelMessaging) {
		this.labelMessaging = labelMessaging;
	}

	public String getSubmenuSpot1() {
		return submenuSpot1;
	}

	public void setSubmenuSpot1(String submenuSpot1) {
		this.submenuSpot1 = submenuSpot1;
	}

	public String getSubmenuSpot2() {
		return submenuSpot2;
	}

	public void setSubmenuSpot2(String submenuSpot2) {
		this.submenuSpot2 = submenuSpot2;
	}

	public String getSubmenuSpot3() {
		return submenuSpot3;
	}

	public void setSubmenuSpot3(String submenuSpot3) {
		this.submenuSpot3 = submenuSpot3;
	}

	public String getSubmenuSpot4() {
		return submenuSpot4;
	}

	public void setSubmenuSpot4(String submenuSpot4) {
		this.submenuSpot4 = submenuSpot4;
	}

	public String getSubmenuSpot5() {
		return submenuSpot5;
	}

	public void setSubmenuSpot5(String submenuSpot5) {
		this.submenuSpot5 = submenuSpot5;
	}

	public String getSponsor1() {
		return sponsor1;
	}

	public void setSponsor1(String sponsor1) {
		this.sponsor1 = sponsor1;
	}

	public String getSponsor2() {
		return sponsor2;
	}

	public void setSponsor2(String sponsor2) {
		this.sponsor2 = sponsor2;
	}

	public String getSponsor3() {
		return sponsor3;
	}

	public void setSponsor3(String sponsor3) {
		this.sponsor3 = sponsor3;
	}

	public String getEventCity() {
		return eventCity;
	}

	public void setEventCity(String eventCity) {
		this.eventCity = eventCity;
	}

	public String getEventWebsite() {
		return eventWebsite;
	}

	public void setEventWebsite(String eventWebsite) {
		this.eventWebsite = eventWebsite;
	}

	public String getLabelSocial() {
		return labelSocial;
	}

	public void setLabelSocial(String labelSocial) {
		this.labelSocial = labelSocial;
	}

	public String getTwitterTextPoster() {
		return twitterTextPoster;
	}

	public void setTwitterTextPoster(String twitterTextPoster) {
		this.twitterTextPoster = twitterTextPoster;
	}

	public String getShowBrowseByPresentationNumber() {
		return showBrowseByPresentationNumber;
	}

	public void setShowBrowseByPresentationNumber(
			String showBrowseByPresentationNumber) {
		this.showBrowseByPresentationNumber = showBrowseByPresentationNumber;
	}

	public String getLabelBrowseByPresentationNumber() {
		return labelBrowseByPresentationNumber;
	}

	public void setLabelBrowseByPresentationNumber(
			String labelBrowseByPresentationNumber) {
		this.labelBrowseByPresentationNumber = labelBrowseByPresentationNumber;
	}

	/**
	 * Builds a debug description by plain string concatenation, so null fields print as the text
	 * null and nothing is escaped.
	 */
	@Override
	public String toString() {
		// Lists id and the fields from updateToken through labelBrowseByPresentationNumber in
		// declaration order. twitterHashtag is read from the field, not the getter, so an unset
		// hashtag prints as its stored value rather than the default. A field missing from this
		// chain does not appear in the output.
		return "ConfigInfo [id=" + id + ", updateToken=" + updateToken
				+ ", appId=" + appId + ", posterEventId=" + posterEventId
				+ ", posterClientId=" + posterClientId + ", hasPosters="
				+ hasPosters + ", hasAttendees=" + hasAttendees
				+ ", hasSearchByDate=" + hasSearchByDate + ", hasExhibitors="
				+ hasExhibitors + ", hasItinerary=" + hasItinerary
				+ ", hasPresentationNumbers=" + hasPresentationNumbers
				+ ", showSpeakerBios=" + showSpeakerBios
				+ ", showExhibitorSendInfo=" + showExhibitorSendInfo
				+ ", showSpeakerPhotos=" + showSpeakerPhotos + ", appMaxLevel="
				+ appMaxLevel + ", showTracks=" + showTracks
				+ ", showExBooths=" + showExBooths + ", showExCats="
				+ showExCats + ", showAAGlance=" + showAAGlance
				+ ", showAttendeeOrg=" + showAttendeeOrg
				+ ", showAttendeeCity=" + showAttendeeCity
				+ ", showAttendeeState=" + showAttendeeState
				+ ", showAttendeeCountry=" + showAttendeeCountry
				+ ", showHappeningNow=" + showHappeningNow
				+ ", labelScheduleAtAGlance=" + labelScheduleAtAGlance
				+ ", labelSearchByDay=" + labelSearchByDay
				+ ", labelSearchByTime=" + labelSearchByTime
				+ ", labelSearchBySpeaker=" + labelSearchBySpeaker
				+ ", labelSearchByTrack=" + labelSearchByTrack
				+ ", labelPresentationTitles=" + labelPresentationTitles
				+ ", labelEducationSection=" + labelEducationSection
				+ ", labelPresentationSection=" + labelPresentationSection
				+ ", labelMyPlan=" + labelMyPlan + ", labelMap=" + labelMap
				+ ", hideExLogos=" + hideExLogos + ", showCourses="
				+ showCourses + ", showSessions=" + showSessions
				+ ", labelSearchByCourse=" + labelSearchByCourse
				+ ", courseList=" + courseList + ", showThumbsPage="
				+ showThumbsPage + ", showAudio=" + showAudio
				+ ", posterQRscanner=" + posterQRscanner + ", slideDownloads="
				+ slideDownloads + ", showMissingPosters=" + showMissingPosters
				+ ", presentationTurboToken=" + presentationTurboToken
				+ ", posterTurboToken=" + posterTurboToken + ", showStore="
				+ showStore + ", showBrowseByPosterDay=" + showBrowseByPosterDay
				+ ", labelBrowseByPosterDay=" + labelBrowseByPosterDay
				+ ", showBrowseByPosterNumber=" + showBrowseByPosterNumber
				+ ", labelBrowseByPosterNumber=" + labelBrowseByPosterNumber
				+ ", labelPosterTitle=" + labelPosterTitle
				+ ", labelPosterTrack=" + labelPosterTrack
				+ ", labelPosterBookmarked=" + labelPosterBookmarked
				+ ", labelPosterDwonloaded=" + labelPosterDwonloaded
				+ ", exMapDim=" + exMapDim + ", exMapImage=" + exMapImage
				+ ", hasPresentations=" + hasPresentations + ", exClientId="
				+ exClientId + ", exEventId=" + exEventId + ", eventName="
				+ eventName + ", eventState=" + eventState + ", hasSocial="
				+ hasSocial + ", twitterHashtag=" + twitterHashtag
				+ ", twitterTextPresentation=" + twitterTextPresentation
				+ ", twitterTextExhibitor=" + twitterTextExhibitor
				+ ", twitterTextPresenter=" + twitterTextPresenter
				+ ", twitterTextPhoto=" + twitterTextPhoto + ", facebookURL="
				+ facebookURL + ", labelTwitter=" + labelTwitter
				+ ", labelFacebook=" + labelFacebook + ", labelPhoto="
				+ labelPhoto + ", labelFriends=" + labelFriends
				+ ", labelMessaging=" + labelMessaging + ", submenuSpot1="
				+ submenuSpot1 + ", submenuSpot2=" + submenuSpot2
				+ ", submenuSpot3=" + submenuSpot3 + ", submenuSpot4="
				+ submenuSpot4 + ", submenuSpot5=" + submenuSpot5 + ", sponsor1="
				+ sponsor1 + ", sponsor2=" + sponsor2 + ", sponsor3="
				+ sponsor3 + ", eventCity=" + eventCity + ", eventWebsite="
				+ eventWebsite + ", labelSocial=" + labelSocial
				+ ", twitterTextPoster=" + twitterTextPoster
				+ ", showBrowseByPresentationNumber="
				+ showBrowseByPresentationNumber
				+ ", labelBrowseByPresentationNumber="
				+ labelBrowseByPresentationNumber + "]";
	}

	/**
	 * Returns the raw poster flag text, which is null when the column was never set.
	 */
	public String getShowPosterFavs() {
		return showPosterFavs;
	}

	public void setShowPosterFavs(String showPosterFavs) {
		this.showPosterFavs = showPosterFavs;
	}

	public String getShowDownloadedPosters() {
		return showDownloadedPosters;
	}

	public void setShowDownloadedPosters(String showDownloadedPosters) {
		this.showDownloadedPosters = showDownloadedPosters;
	}

	public String getLabelPosterCrawler() {
		return labelPosterCrawler;
	}

	public void setLabelPosterCrawler(String labelPosterCrawler) {
		this.labelPosterCrawler = labelPosterCrawler;
	}

	public String getNotifications() {
		return notifications;
	}

	public void setNotifications(String notifications) {
		this.notifications = notifications;
	}

	public String getPosterAudio() {
		return posterAudio;
	}

	public void setPosterAudio(String posterAudio) {
		this.posterAudio = posterAudio;
	}

	public String getShowAttendeeSpecialty() {
		return showAttendeeSpecialty;
	}

	public void setShowAttendeeSpecialty(String showAttendeeSpecialty) {
		this.showAttendeeSpecialty = showAttendeeSpecialty;
	}

	/**
	 * The access level is text; comparing levels requires the caller to parse it first.
	 */
	public String getSlideAccessLevel() {
		return slideAccessLevel;
	}

	public void setSlideAccessLevel(String slideAccessLevel) {
		this.slideAccessLevel = slideAccessLevel;
	}

	public String getTermsConditionsTitle() {
		return termsConditionsTitle;
	}

	public void setTermsConditionsTitle(String termsConditionsTitle) {
		this.termsConditionsTitle = termsConditionsTitle;
	}

	public String getTermsConditionsText() {
		return termsConditionsText;
	}

	public void setTermsConditionsText(String termsConditionsText) {
		this.termsConditionsText = termsConditionsText;
	}

	public String getTermsConditionsButton() {
		return termsConditionsButton;
	}

	public void setTermsConditionsButton(String termsConditionsButton) {
		this.termsConditionsButton = termsConditionsButton;
	}
	
	public String getFrontMatterTitle() {
		return frontMatterTitle;
	}

	public void setFrontMatterTitle(String frontMatterTitle) {
		this.frontMatterTitle = frontMatterTitle;
	}

	public String getFrontMatterText() {
		return frontMatterText;
	}

	public void setFrontMatterText(String frontMatterText) {
		this.frontMatterText = frontMatterText;
	}

	public String getFrontMatterButton() {
		return frontMatterButton;
	}

	public void setFrontMatterButton(String frontMatterButton) {
		this.frontMatterButton = frontMatterButton;
	}

	/**
	 * Returns true only when the terms title is neither null nor empty. With a null or "" title it
	 * returns false; with a single space it returns true, since no trimming is done. The text and
	 * button columns play no part in the result.
	 */
	public boolean requiresTermsConditionsSigned() {
		if(termsConditionsTitle == null || "".equals(termsConditionsTitle))
			return false;
		return true;
	}
	
	/**
	 * Same rule as requiresTermsConditionsSigned but applied to frontMatterTitle: null or "" gives
	 * false, and any other string, whitespace included, gives true.
	 */
	public boolean requiresFrontMatterSigned() {
		if(frontMatterTitle == null || "".equals(frontMatterTitle))
			return false;
		return true;
	}

	/**
	 * Returns the stored text with no conversion; null and non-numeric values pass through to the
	 * caller.
	 */
	public String getPosterAutoplaySecs() {
		return posterAutoplaySecs;
	}

	public void setPosterAutoplaySecs(String posterAutoplaySecs) {
		this.posterAutoplaySecs = posterAutoplaySecs;
	}

	public String getPosterLocationURL() {
		return posterLocationURL;
	}

	public void setPosterLocationURL(String posterLocationURL) {
		this.posterLocationURL = posterLocationURL;
	}

	public String getPhotoLocationURL() {
		return photoLocationURL;
	}

	public void setPhotoLocationURL(String photoLocationURL) {
		this.photoLocationURL = photoLocationURL;
	}

	public String getShowPosterCrawler() {
		return showPosterCrawler;
	}

	public void setShowPosterCrawler(String showPosterCrawler) {
		this.showPosterCrawler = showPosterCrawler;
	}

	public String getTwitterURL() {
		return twitterURL;
	}

	public void setTwitterURL(String twitterURL) {
		this.twitterURL = twitterURL;
	}

	public String getShowPosterTimes() {
		return showPosterTimes;
	}

	public void setShowPosterTimes(String showPosterTimes) {
		this.showPosterTimes = showPosterTimes;
	}

	/**
	 * Returns raw text with no parsing; interpretation belongs to the calling code.
	 */
	public String getUpdateProcessing() {
		return updateProcessing;
	}

	public void setUpdateProcessing(String updateProcessing) {
		this.updateProcessing = updateProcessing;
	}

	public String getUpdateModes() {
		return updateModes;
	}

	public void setUpdateModes(String updateModes) {
		this.updateModes = updateModes;
	}

	public String getUpdatePayloadTypes() {
		return updatePayloadTypes;
	}

	public void setUpdatePayloadTypes(String updatePayloadTypes) {
		this.updatePayloadTypes = updatePayloadTypes;
	}

	public String getUpdateTokens() {
		return updateTokens;
	}

	public void setUpdateTokens(String updateTokens) {
		this.updateTokens = updateTokens;
	}

	/**
	 * Returns whatever was stored, null included; nothing here compares or checks it.
	 */
	public String getValidationToken() {
		return validationToken;
	}

	public void setValidationToken(String validationToken) {
		this.validationToken = validationToken;
	}

	/**
	 * Returns the whole map data string unchanged.
	 */
	public String getMapdata() {
		return mapdata;
	}

	public void setMapdata(String mapdata) {
		this.mapdata = mapdata;
	}

	public String getHasAppUsers() {
		return hasAppUsers;
	}

	public void setHasAppUsers(String hasAppUsers) {
		this.hasAppUsers = hasAppUsers;
	}

	public String getShowPosterBios() {
		return showPosterBios;
	}

	public void setShowPosterBios(String showPosterBios) {
		this.showPosterBios = showPosterBios;
	}

	public String getShowPosterPhotos() {
		return showPosterPhotos;
	}

	public void setShowPosterPhotos(String showPosterPhotos) {
		this.showPosterPhotos = showPosterPhotos;
	}

	public String getShowPosterSessions() {
		return showPosterSessions;
	}

	public void setShowPosterSessions(String showPosterSessions) {
		this.showPosterSessions = showPosterSessions;
	}

	public String getLabelBrowseByPosterSession() {
		return labelBrowseByPosterSession;
	}

	public void setLabelBrowseByPosterSession(String labelBrowseByPosterSession) {
		this.labelBrowseByPosterSession = labelBrowseByPosterSession;
	}

	public String getShowPosterImages() {
		return showPosterImages;
	}

	public void setShowPosterImages(String showPosterImages) {
		this.showPosterImages = showPosterImages;
	}

	/**
	 * The last column accessor; like the others it returns the raw value and has no default.
	 */
	public String getShowPosterPresenters() {
		return showPosterPresenters;
	}

	public void setShowPosterPresenters(String showPosterPresenters) {
		this.showPosterPresenters = showPosterPresenters;
	}

}
