/*
 * Finds one presenter's presentations in two queries. A raw join of PresenterData and ScheduleData
 * collects SchedulePresentationID values. An OrmLite query on PresentationData then keeps rows
 * with those ids and scheduleCode "P", optionally only bookmarked or audio ones, sorted by title.
 */
package com.velnevio.mdanderson2013.db;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PresentationManager extends DataManager {

	Dao<PresentationData, String> presentationDao = null;

	public PresentationManager(DatabaseHelper helper) {
		super(helper);
		presentationDao = helper.getPresentationDataDao();
	}
	
	
    public List<PresentationData> getPresentationDataForPresenter(String presenterID, boolean isBookmarked, boolean isAudio) throws SQLException {
		// presenterID is bound to the ? placeholder, and only the first column of each row is
		// kept.
		GenericRawResults<String[]> rawResults =
	    		presentationDao.queryRaw(
	    			"select SchedulePresentationID " +
	    			"from PresenterData, ScheduleData " +
	    			"where scheduleData.SchedulePresenterID=? " +
	    			"and scheduleData.SchedulePresenterID = presenterData.PresenterID",
	    			String.valueOf(presenterID));
		List<String[]> results = rawResults.getResults();
		ArrayList<String> mPresentations = new ArrayList<String>();
		
		for(String[] s: results){
			mPresentations.add(s[0]);
		}
		
    	QueryBuilder<PresentationData, String> qb = presentationDao.queryBuilder();
    	Where<PresentationData, String> where = qb.where();
    	where.in("presentationID", mPresentations);
    	where.and().eq("scheduleCode","P");
    	// Both flags are matched against the string "1"; a false flag adds no condition rather
    	// than excluding flagged rows.
    	if(isBookmarked){
    		where.and().eq("bookmarked","1");
    	}
    	if(isAudio){
    		where.and().eq("mp3Segments","1");
    	}
    	// NOCASE ignores ASCII case only, so "apple" sorts before "Banana".
    	qb.orderByRaw("presentationTitle COLLATE NOCASE");
		return presentationDao.query(qb.prepare());
    }

}
