/*
 * Shows the event maps as swipeable, zoomable pages with a dot indicator and a title line for the
 * current map's label. onCreate queries every MapData row and keeps those whose mapDownloaded
 * check passes. It hands that list both to MapPagerAdapter and to the page-change listener that
 * updates the title. Each page loads its map image through the image loader and, once the image
 * has loaded, attaches a PhotoViewAttacher for pinch zoom.
 */
package com.velnevio.mdanderson2013;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.MapData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MapActivity extends AbstractActivity {
	Dao<MapData, Integer> mapDataDao = null;
	TextView title = null;
	List<MapData> newList = new ArrayList<MapData>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_indicator);
		mapDataDao = helper.getMapDataDao();
		QueryBuilder<MapData, Integer> builder = mapDataDao.queryBuilder();
		title = (TextView) findViewById(R.id.title_txt);
		
		List<MapData> list = new ArrayList<MapData>();
		try {
			// On SQLException the list stays empty, which leads to the no-maps toast below.
			list = mapDataDao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		for (MapData md : list) {
    		if (md.mapDownloaded(imageLoader)) {
    			newList.add(md);
    		}
    	}
		
		// The title starts with the first map's label, or blank when ESUtils.isValid rejects it.
		if (newList.size() > 0) {
			String label = newList.get(0).getLabel();
			if (ESUtils.isValid(label)) title.setText(label);
			else title.setText("");
		} else {
			Toast.makeText(this, "No maps are currently available.  Please try again later.", Toast.LENGTH_LONG).show();
			// finish() does not return, so the pager below is still set up with the empty list
			// before the activity closes.
			this.finish();
		}
		
	    PagerAdapter mAdapter = new MapPagerAdapter(newList);
 
	    ViewPager mPager = (ViewPager)findViewById(R.id.pager);
	    mPager.setAdapter(mAdapter);
 
	    CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	    mIndicator.setViewPager(mPager);
	    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {
				// Clears the title first, so a page without a valid label shows blank rather than
				// the previous map's label.
				title.setText("");
				 if (newList.get(position) != null) {
					 String label = newList.get(position).getLabel();
					 if (ESUtils.isValid(label)) title.setText(label);
				 }
				}
		});

	}
	@Override
    protected void onResume() {
    	super.onResume();
    }

	public boolean hasImageLoader() {
		return true;
	}

	public boolean hasBanner() {
		return false;
	}
	
	public boolean hasDatabase() {
		return true;
	}
	
	public class MapPagerAdapter extends PagerAdapter {	    
		private List<MapData> mapList = null;
		private final int PHOTOVIEW_TAG = 1;
		private LayoutInflater inflater;
	    public MapPagerAdapter(List<MapData> list) {
			inflater = getLayoutInflater();
	    	mapList = list;
	    }
	 
	    @Override
	    public int getCount() {
	        return mapList.size();
	    }
	    
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // When the page's tag holds a PhotoViewAttacher, cleanup() runs before the view is
	        // removed from the pager.
	        if (((View) object).getTag() instanceof PhotoViewAttacher) ((PhotoViewAttacher)((ImageView) object).getTag()).cleanup();
	        container.removeView((View) object);
	    }
	    
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
	        View imageLayout = inflater.inflate(R.layout.slide_pager_image, container, false);
	        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.pager_image);
	        // The position tag holds until a successful load replaces it with the attacher.
	        imageView.setTag(position);
	        
	        // Map images are cached on disc by the loader.
	        imageLoader.displayImage(mapList.get(position).getUrl(), imageView, new DisplayImageOptions.Builder().cacheOnDisc().build(), new SimpleImageLoadingListener() {
				 @Override
	                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					 PhotoViewAttacher attacher = new PhotoViewAttacher((ImageView) view);
					 view.setTag(attacher);
	                }
				 @Override
		                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					 // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild
					 // every page, which retries the failed image.
					 notifyDataSetChanged();
					 }
	            });

	        ((ViewPager) container).addView(imageLayout, 0);
	        return imageLayout;
		}
	 
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == ((View) object);
	    }
	    
	    @Override
	    public int getItemPosition(Object object) {
	        // Every page counts as changed on notifyDataSetChanged, so all pages are destroyed and
	        // instantiated again.
	        return POSITION_NONE;
	    }
	    
	}
}
