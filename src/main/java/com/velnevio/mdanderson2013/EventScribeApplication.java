/*
 * Records the application as a static singleton, lazily caches the first ConfigInfo row from the
 * database, and configures the global image loader at startup. onCreate must set the singleton
 * before loading the config, because getConfigInfoInstance reaches the database helper through
 * getInstance().
 */
package com.velnevio.mdanderson2013;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.uil.MyFileNameGenerator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.sql.SQLException;

public class EventScribeApplication extends Application {

	private static EventScribeApplication singleton;
	 
    public static EventScribeApplication getInstance() {
        return singleton;
    }
    
    /**
     * Stays null until a load succeeds or a value is set. It is public, so any code can replace it
     * directly.
     */
    public static ConfigInfo configInfoInstance = null;
    
    public static ConfigInfo getConfigInfoInstance() {
    	// While the cache is null, each call queries again. An SQLException, or an empty table
    	// where queryForFirst gives null, leaves it null for the next caller to retry.
    	if (configInfoInstance == null) {
    		try {
    			DatabaseHelper helper = DatabaseHelper.getHelper(getInstance());
    			Dao<ConfigInfo, Integer> configInfoDao = helper.getConfigInfoDao();

    			QueryBuilder<ConfigInfo, Integer> queryBuilder =
    					configInfoDao.queryBuilder();
 
    			PreparedQuery<ConfigInfo> pQuery = queryBuilder.prepare();
    			configInfoInstance = configInfoDao.queryForFirst(pQuery);
    			// Each load fetches a helper and closes it once the single row has been read.
    			helper.close();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    	}
		return configInfoInstance;
	}
    
    /**
     * A non-null value set here also stops the lazy load from running, while setting null makes
     * the next get query the database again.
     */
    public static void setConfigInfoInstance(ConfigInfo configInfoInstance) {
		EventScribeApplication.configInfoInstance = configInfoInstance;
	}

    
    
    @Override
	public void onCreate() {
		
		// Required for the UIL ----------------------------------------
		try {
			// Referencing the class here on the main thread runs its static setup on that thread
			// before any image-loading thread touches it.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {

		}
		//-----------------------------------------------------------------
	
		super.onCreate();
		singleton = this;
		
		getConfigInfoInstance();
		
		
		// Required for the UIL ----------------------------------------
		int memoryCacheSize;
		// The cache scales with the per-app memory class using integer division, so 64 MB gives
		// 64/8*4 = 32 MB and 24 MB gives 12 MB. Below API level 5, getMemoryClass is not
		// available, so a fixed 2 MB is used.
		if (Build.VERSION.SDK_INT >= 5) {
		   int memClass = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		   memoryCacheSize = (memClass / 8) * 1024 * 1024 * 4;
		} else {
		    memoryCacheSize = 2 * 1024 * 1024;
		}


        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        	.threadPriority(Thread.MAX_PRIORITY)
        	.memoryCacheSize(memoryCacheSize)
        	.denyCacheImageMultipleSizesInMemory()
        	.threadPoolSize(5)
        	.discCacheFileNameGenerator(new MyFileNameGenerator())
        	.tasksProcessingOrder(QueueProcessingType.LIFO)
        	.build();
		
		
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        //-----------------------------------------------------------------
        

   	
	}
    


}
