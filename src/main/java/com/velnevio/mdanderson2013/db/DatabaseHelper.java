/*
 * Opens and upgrades the eventscribe.db SQLite database through OrmLite, and hands out one shared
 * helper with cached DAOs for seventeen entity classes. getHelper creates the instance on first
 * use and counts each call. close takes back one count and really closes only when the count
 * reaches zero; it then drops every cached DAO and the instance, so the next getHelper builds a
 * new one. Each getHelper therefore needs exactly one matching close. onCreate builds all tables,
 * while onUpgrade creates tables, rebuilds MapData and adds absent columns through addColumn.
 */
package com.velnevio.mdanderson2013.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.dataset.AttendeeData;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.CourseData;
import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.dataset.MapData;
import com.velnevio.mdanderson2013.dataset.MessageData;
import com.velnevio.mdanderson2013.dataset.PageData;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.dataset.ScheduleData;
import com.velnevio.mdanderson2013.dataset.SessionData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.dataset.TimeSaver;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
		/**
		 * Changing this name points the app at a separate database file, which onCreate then
		 * builds from scratch.
		 */
		public static final String DATABASE_NAME = "eventscribe.db";

		/**
		 * SQLiteOpenHelper stores this number in the database and calls onUpgrade when the stored
		 * value is lower, so raising it to 38 makes a copy at 37 run onUpgrade once on its next
		 * open.
		 */
		private static final int DATABASE_VERSION = 37;
		/**
		 * Counts getHelper calls not yet matched by close, and is read and changed only under the
		 * class-level lock.
		 */
		private static final AtomicInteger usageCounter = new AtomicInteger(0);
		
		/**
		 * The one shared instance: null before the first getHelper, and null again after the close
		 * that brings the counter to zero.
		 */
		private static DatabaseHelper helper = null;

		/**
		 * Each DAO field starts null, is filled by its getter on first use and is reset by the
		 * final close.
		 */
		private Dao<AttendeeData, String> attendeeDao;
		private Dao<BoothData, String> boothDao;
		private Dao<CourseData, String> courseDao;
		private Dao<PosterData, String> posterDao;
		private Dao<PresentationData, String> presentationDao;
		private Dao<PresenterData, String> presenterDao;
		private Dao<ScheduleData, String> scheduleDao;
		private Dao<SessionData, String> sessionDao;
		private Dao<SlideData, Integer> slideDao;
		private Dao<TimeSaver, Integer> timeSaverDao;
		private Dao<PageData, Integer> pageDataDao;
		private Dao<MapData, Integer> mapDataDao;
		private Dao<ConfigInfo, Integer> configInfoDao;
		private Dao<GCMessage, Integer> gcMessageDao;
		private Dao<Coords, Integer> coordsDao;
		private Dao<AppUser, String> appUserDao;
		private Dao<MessageData, String> messageDataDao;
		
		/**
		 * The raw resource id is passed to OrmLite as its table configuration file, so the entity
		 * mappings come from that file.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		}

		/**
		 * Uses the same class lock as close, so creating and counting cannot interleave with a
		 * release. The context matters only when no instance exists: three calls return one object
		 * and leave the count at 3.
		 */
		public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
		helper = new DatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
		}

		/**
		 * All createTable calls share one try, so if one throws, the tables after it are skipped
		 * and the failure is only logged.
		 */
		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource){
		try {
			TableUtils.createTable(connectionSource, AttendeeData.class);
			TableUtils.createTable(connectionSource, BoothData.class);
			TableUtils.createTable(connectionSource, CourseData.class);
			TableUtils.createTable(connectionSource, PosterData.class);
			TableUtils.createTable(connectionSource, PresentationData.class);
			TableUtils.createTable(connectionSource, PresenterData.class);
			TableUtils.createTable(connectionSource, ScheduleData.class);
			TableUtils.createTable(connectionSource, SessionData.class);
			TableUtils.createTable(connectionSource, SlideData.class);
			TableUtils.createTable(connectionSource, TimeSaver.class);
			TableUtils.createTable(connectionSource, MapData.class);
			TableUtils.createTable(connectionSource, PageData.class);
			TableUtils.createTable(connectionSource, ConfigInfo.class);
			TableUtils.createTable(connectionSource, GCMessage.class);
			TableUtils.createTable(connectionSource, Coords.class);
			TableUtils.createTable(connectionSource, AppUser.class);
			TableUtils.createTable(connectionSource, MessageData.class);
			} catch (SQLException e)
			{
			Log.e(DatabaseHelper.class.getName(), "Unable to create databases", e);
			}
		}

		/**
		 * Runs the same steps whatever oldVersion and newVersion are, so each step has to cope
		 * with parts that already exist. createTable throws on an existing table, and its catch
		 * logs the error and moves on. addColumn alters a table only when its probe fails.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
		try {
			TableUtils.createTable(connectionSource, Coords.class);
			} catch (SQLException e)
			{
			Log.e(DatabaseHelper.class.getName(), "Unable to create databases", e);
			}
			
		
		addColumn(getCoordsDao(),"position","Coords");
		addColumn(getPresentationDataDao(),"eventCalendarID","PresentationData");
			
		try {
			// The table is dropped with errors ignored and then created again, so MapData holds no
			// rows after any upgrade.
			TableUtils.dropTable(connectionSource,MapData.class, true);
		}catch (SQLException e){
			
		}
		try{
			TableUtils.createTable(connectionSource, MapData.class);
		}catch (SQLException e)
		{
		Log.e(DatabaseHelper.class.getName(), "Unable to create database MapData", e);
		}
			
		// Each ConfigInfo column is probed and added on its own, so one failing ALTER leaves the
		// others unaffected.
		addColumn(getConfigInfoDao(),"posterAutoplaySecs","ConfigInfo");
		addColumn(getConfigInfoDao(),"posterLocationURL","ConfigInfo");
		addColumn(getConfigInfoDao(),"photoLocationURL","ConfigInfo");

		addColumn(getConfigInfoDao(),"showPosterCrawler","ConfigInfo");
		addColumn(getConfigInfoDao(),"twitterURL","ConfigInfo");
		addColumn(getConfigInfoDao(),"showPosterTimes","ConfigInfo");
		addColumn(getConfigInfoDao(),"updateProcessing","ConfigInfo");
		addColumn(getConfigInfoDao(),"updateModes","ConfigInfo");
		addColumn(getConfigInfoDao(),"updatePayloadTypes","ConfigInfo");
		addColumn(getConfigInfoDao(),"updateTokens","ConfigInfo");
		addColumn(getConfigInfoDao(),"validationToken","ConfigInfo");
		addColumn(getConfigInfoDao(),"mapdata","ConfigInfo");
		addColumn(getConfigInfoDao(),"hasAppUsers","ConfigInfo");
		addColumn(getConfigInfoDao(),"showPosterBios","ConfigInfo");
		addColumn(getConfigInfoDao(),"showPosterPhotos","ConfigInfo");
		
		try{
			// A table created here gets every mapped column at once, so later probes on it, such
			// as AppUser's addedToContacts, succeed and change nothing.
			TableUtils.createTable(connectionSource, AppUser.class);
			}catch (SQLException e)
			{
			Log.e(DatabaseHelper.class.getName(), "Unable to create database MapData", e);
			}
			
		addColumn(getBoothDataDao(),"boothDataChangeUNIXstamp","BoothData");
			
		addColumn(getPresentationDataDao(),"presentationSlidesChangeUNIXstamp","PresentationData");
	
		try{
			TableUtils.createTable(connectionSource, MessageData.class);
		}catch (SQLException e)
		{
		Log.e(DatabaseHelper.class.getName(), "Unable to create database MapData", e);
		}
			
		addColumn(getAppUserDao(),"addedToContacts","AppUser");
			
		addColumn(getMessageDataDao(),"viewed","MessageData");
		addColumn(getMessageDataDao(),"id","MessageData");
		
		addColumn(getPosterDataDao(),"posterTitleSorting","PosterData");
		addColumn(getPosterDataDao(),"posterSessionName","PosterData");
		addColumn(getConfigInfoDao(),"showPosterSessions","ConfigInfo");
		addColumn(getConfigInfoDao(),"labelBrowseByPosterSession","ConfigInfo");
		addColumn(getConfigInfoDao(),"showPosterImages","ConfigInfo");
		addColumn(getConfigInfoDao(),"showPosterPresenters","ConfigInfo");
		addColumn(getPosterDataDao(),"posterHasAudio","PosterData");
		addColumn(getPosterDataDao(),"posterPresenterCity","PosterData");
		addColumn(getPosterDataDao(),"posterPresenterState","PosterData");
			
		}
		
		// Probes for the column and adds it as TEXT when the probe fails
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void addColumn(Dao dao, String column, String table){
			// Any exception from the select leads to the ALTER. If the table itself is absent, the
			// ALTER also fails and only a stack trace is printed.
			try{
				dao.executeRaw("select "+column+" from "+table+";");
			}catch(Exception e){
				try{
				// Existing rows get NULL in the new column, since this ALTER sets no default.
				dao.executeRaw("ALTER TABLE `"+table+"` ADD COLUMN "+column+" TEXT;");
				}catch(Exception ee){
					ee.printStackTrace();
				}
			}
		}

		/**
		 * Lazy cache: the first call asks OrmLite's getDao for the DAO, and later calls return the
		 * stored one until close clears it. SQLException is rethrown unchecked, so callers such as
		 * onUpgrade need no try. Every getter below follows this pattern.
		 */
		public Dao<AttendeeData, String> getAttendeeDataDao() {
			if (null == attendeeDao) {
				try {
					attendeeDao = getDao(AttendeeData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return attendeeDao;
		}

		public Dao<BoothData, String> getBoothDataDao() {
			if (null == boothDao) {
				try {
					boothDao = getDao(BoothData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return boothDao;
		}

		public Dao<CourseData, String> getCourseDataDao() {
			if (null == courseDao) {
				try {
					courseDao = getDao(CourseData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return courseDao;
		}

		public Dao<PosterData, String> getPosterDataDao() {
			if (null == posterDao) {
				try {
					posterDao = getDao(PosterData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return posterDao;
		}

		public Dao<PresentationData, String> getPresentationDataDao() {
			if (null == presentationDao) {
				try {
					presentationDao = getDao(PresentationData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return presentationDao;
		}

		public Dao<PresenterData, String> getPresenterDataDao() {
			if (null == presenterDao) {
				try {
					presenterDao = getDao(PresenterData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return presenterDao;
		}

		public Dao<ScheduleData, String> getScheduleDataDao() {
			if (null == scheduleDao) {
				try {
					scheduleDao = getDao(ScheduleData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return scheduleDao;
		}

		public Dao<SessionData, String> getSessionDataDao() {
			if (null == sessionDao) {
				try {
					sessionDao = getDao(SessionData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return sessionDao;
		}

		/**
		 * SlideData through Coords are keyed by Integer; the other DAOs use String keys.
		 */
		public Dao<SlideData, Integer> getSlideDataDao() {
			if (null == slideDao) {
				try {
					slideDao = getDao(SlideData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return slideDao;
		}
		
		public Dao<TimeSaver, Integer> getTimeSaverDao() {
			if (null == timeSaverDao) {
				try {
					timeSaverDao = getDao(TimeSaver.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return timeSaverDao;
		}
		
		public Dao<PageData, Integer> getPageDataDao() {
			if (null == pageDataDao) {
				try {
					pageDataDao = getDao(PageData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return pageDataDao;
		}
		
		public Dao<MapData, Integer> getMapDataDao() {
			if (null == mapDataDao) {
				try {
					mapDataDao = getDao(MapData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return mapDataDao;
		}
		
		public Dao<ConfigInfo, Integer> getConfigInfoDao() {
			if (null == configInfoDao) {
				try {
					configInfoDao = getDao(ConfigInfo.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return configInfoDao;
		}
		
		public Dao<GCMessage, Integer> getGCMessageDao() {
			if (null == gcMessageDao) {
				try {
					gcMessageDao = getDao(GCMessage.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return gcMessageDao;
		}
		
		public Dao<Coords, Integer> getCoordsDao() {
			if (null == coordsDao) {
				try {
					coordsDao = getDao(Coords.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return coordsDao;
		}
		
		public Dao<AppUser, String> getAppUserDao() {
			if (null == appUserDao) {
				try {
					appUserDao = getDao(AppUser.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return appUserDao;
		}
		
		public Dao<MessageData, String> getMessageDataDao() {
			if (null == messageDataDao) {
				try {
					messageDataDao = getDao(MessageData.class);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			return messageDataDao;
		}
		
		/**
		 * Releases one getHelper count under the same class lock as getHelper. With a count of 2,
		 * the call drops it to 1 and returns with the database still open. Only the call that
		 * reaches 0 closes it.
		 */
		@Override
		public void close() {
		synchronized (DatabaseHelper.class) {
		if (usageCounter.decrementAndGet() == 0) {
		super.close();
		// Cleared so a getter called on this closed object builds its DAO again instead of
		// returning the old one.
		attendeeDao = null;
		boothDao = null;
		courseDao = null;
		posterDao = null;
		presentationDao = null;
		presenterDao = null;
		scheduleDao = null;
		sessionDao = null;
		slideDao = null;
		timeSaverDao = null;		
		pageDataDao = null;
		mapDataDao = null;
		configInfoDao = null;
		gcMessageDao = null;
		coordsDao = null;
		appUserDao = null;
		messageDataDao = null;
		// With helper null, the next getHelper constructs a fresh instance and the counter goes
		// from zero to one.
		helper = null;

		}
		}
		}
	}
