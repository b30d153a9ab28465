/*
 * Runs on a background thread and fills in the short share link for each stored record of one kind
 * whose bitly column is empty or NULL. The constructor reads the account, event and client IDs
 * from the "CurrentUser" preferences, and option picks which of the four update methods run calls.
 * Each update method queries its DAO and builds a share URL in which only the record's own ID slot
 * is set while the other three ID slots stay empty. It then fetches the short link with
 * Downloader.getBitly, stores it on the record and writes the row back.
 */
package com.velnevio.mdanderson2013.thread;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class BitlyThread implements Runnable {
	
	// These represent different things we will update depending on context.
	public static final int PRESENTATIONS = 1;
	public static final int BOOTHS = 2;
	public static final int POSTERS = 3;
	public static final int PRESENTERS = 4;
	
	// Our context, used for DatabaseHelper.
	Context context = null;
	
	// Which kind of records will get bitly links (one of the constants above)
	private int option = PRESENTATIONS;		
	
	SharedPreferences prefs = null;
	
	/**
	 * These three come from preferences. The four record ID fields below are never changed after
	 * the constructor, so each URL carries just the one ID of the record being processed.
	 */
	String accountID = null;
	String eventID = null;
	String clientID = null;
	String presentationID = null;
	String boothID = null;
	String presenterID = null;
	String posterID = null;
	
	public BitlyThread(Context context, int option) {
		
		this.context = context;
		
		this.option = option;
		
		// Mode 0 is MODE_PRIVATE, and any missing key yields an empty string rather than null.
		prefs = context.getSharedPreferences("CurrentUser", 0);		
		accountID = prefs.getString("AccountId", "");
		eventID = prefs.getString("EventId", "");
		clientID = prefs.getString("ClientId", "");
		
		presentationID = "";
		boothID = "";
		presenterID = "";
		posterID = "";
	}

	@Override
	public void run() {
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		// An option outside 1 to 4 matches no case, so run returns without touching the database.
		switch(option) {
			case PRESENTATIONS:
				updatePresentationsBitly();
				break;
			case BOOTHS:
				updateBoothsBitly();
				break;
			case POSTERS:
				updatePostersBitly();
				break;
			case PRESENTERS:
				updatePresentersBitly();
				break;
		}
		
	}


	/**
	 * Fills in links for presentations, passing each presentation's ID in the presentation slot of
	 * the share URL.
	 */
	private void updatePresentationsBitly() {
		DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
		
		Dao<PresentationData, String> pDao;
		try {
			pDao = dbHelper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> qb = pDao.queryBuilder();
			// Rows that already hold a link are skipped, so running this again only handles
			// records added or left unfilled since the last run.
			qb.where().eq("bitly", "").or().isNull("bitly");

			List<PresentationData> pdList = pDao.query(qb.prepare());
			
			for (PresentationData pd : pdList) {
				String bitly = Downloader.getBitly(Constants.getEventScribeShareUrl(accountID, eventID, clientID, 
						pd.getPresentationID(), boothID, presenterID, posterID));
				
				System.out.println("bitly: " + bitly);
				
				pd.setBitly(bitly);
				// Each row is written as soon as its link is fetched, so records done before an
				// exception keep their links.
				pDao.update(pd);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// This sits after the try block, so the helper is also closed when a SQLException has been
		// caught.
		dbHelper.close();
	}

	/**
	 * Booths follow the same pattern, with each booth's ID placed in the booth slot of the URL.
	 */
	private void updateBoothsBitly() {
		DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
		
		Dao<BoothData, String> bDao;
		try {
			bDao = dbHelper.getBoothDataDao();
			QueryBuilder<BoothData, String> qb = bDao.queryBuilder();
			qb.where().eq("bitly", "").or().isNull("bitly");

			List<BoothData> bdList = bDao.query(qb.prepare());
			
			for (BoothData bd : bdList) {
				String bitly = Downloader.getBitly(Constants.getEventScribeShareUrl(accountID, eventID, clientID, 
						presentationID, bd.getBoothID(), presenterID, posterID));
				 
				bd.setBitly(bitly);
				bDao.update(bd);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		dbHelper.close();
	}

	/**
	 * Posters use the poster slot, the last argument of the URL builder.
	 */
	private void updatePostersBitly() {
		DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
		
		Dao<PosterData, String> pDao;
		try {
			pDao = dbHelper.getPosterDataDao();
			QueryBuilder<PosterData, String> qb = pDao.queryBuilder();
			qb.where().eq("bitly", "").or().isNull("bitly");

			List<PosterData> pdList = pDao.query(qb.prepare());
			
			for (PosterData pd : pdList) {
				String bitly = Downloader.getBitly(Constants.getEventScribeShareUrl(accountID, eventID, clientID, 
						presentationID, boothID, presenterID, pd.getPosterID()));
				 
				pd.setBitly(bitly);
				pDao.update(pd);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		dbHelper.close();
	}

	
	/**
	 * Presenters use the presenter slot, the second-to-last argument.
	 */
	private void updatePresentersBitly() {
		DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
		
		Dao<PresenterData, String> pDao;
		try {
			pDao = dbHelper.getPresenterDataDao();
			QueryBuilder<PresenterData, String> qb = pDao.queryBuilder();
			qb.where().eq("bitly", "").or().isNull("bitly");

			List<PresenterData> pdList = pDao.query(qb.prepare());
			
			for (PresenterData pd : pdList) {
				String bitly = Downloader.getBitly(Constants.getEventScribeShareUrl(accountID, eventID, clientID, 
						presentationID, boothID, pd.getPresenterID(), posterID));
				
				pd.setBitly(bitly);
				pDao.update(pd);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		dbHelper.close();
	}
	
}
