/*
 * Shows a list of TwitterData entries, each as a profile image, the entry's text, and a "from
 * <user>, <created_at>" subheading. The caller's list is kept as it is, and getCount, getItem and
 * getView all read it directly, because the ArrayAdapter superclass is given no items. Each row is
 * inflated from the layout id passed in, its three child views are cached in a TwitterItem tag,
 * and the profile image is loaded asynchronously with a memory cache.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.TwitterData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TwitterAdapter extends ArrayAdapter{
	
	Context context;
	int layoutResourceId;
	LayoutInflater vi;
	ImageLoader imageLoader = null;
	List<TwitterData> filtered = null;
    DisplayImageOptions options;

	public TwitterAdapter(Context context, int layoutResourceId, List<TwitterData> twitterData, ImageLoader il) {
		// No objects reach ArrayAdapter, so the overrides below must serve all counts and items
		// from filtered.
		super(context, layoutResourceId);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		// The in-memory cache avoids downloading the same avatar again as rows scroll, and the
		// reset clears a reused icon before its new image arrives.
		this.options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheInMemory()
		.build();
		this.imageLoader = il;
		// Looked up once here so each getView call can inflate without another service lookup.
		this.vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is stored without a copy, so changes the caller makes to it show up in this
		// adapter.
		filtered = twitterData;
	}
	
	public View getView(int position, View v, ViewGroup parent) {
		
		View view = v;
		ImageView icon;
		TextView title;
		TextView subhead;
		
		// The position must be below filtered.size(), or get throws IndexOutOfBoundsException.
		TwitterData td = filtered.get(position);

        if (view == null) {
            view = vi.inflate(layoutResourceId, parent, false);
            icon = (ImageView)view.findViewById(R.id.list_icon);
            title = (TextView)view.findViewById(R.id.list_content);
            subhead = (TextView)view.findViewById(R.id.list_subhead);

            TwitterItem ti = new TwitterItem(title, icon, subhead);
            view.setTag(ti);
        } else {
			TwitterItem ti = (TwitterItem) view.getTag();
			icon = ti.icon;
			title = ti.title;
			subhead = ti.subhead;
        }
		
        imageLoader.displayImage(td.getProfile_image_url(), icon, options);
        
        title.setText(td.getText());
        // Everything from the last '+' on is dropped, so a created_at ending in " +0000" loses
        // that offset but keeps the space before it; a value with no '+' makes substring(0, -1)
        // throw StringIndexOutOfBoundsException.
        subhead.setText("from "+ td.getFrom_user() + ", " + td.getCreated_at().substring(0, td.getCreated_at().lastIndexOf('+')));
		
		return view;
	}
	
	/**
	 * Holder stored as the row's tag so reused rows skip the findViewById lookups.
	 */
	private static class TwitterItem {
		   public TextView title;
		   public ImageView icon;
		   public TextView subhead;
		   public TwitterItem(TextView t, ImageView i, TextView subhead) {
				   this.title = t;
				   this.icon = i;
				   this.subhead = subhead;
		   }
	}
	
	@Override
	public int getCount() {
		// Reads the caller's list each time it is called, so the count tracks any later changes to
		// that list.
		return filtered.size();
	}
	
	@Override
	public TwitterData getItem(int position) {
		return filtered.get(position);
	}
}
