/*
 * Shows presenters as rows with a name and, when showPic is on, a photo loaded from a URL built
 * from the photo file name. Rows are recycled: the first inflation stores the child views in a
 * ViewHolder tag, and later calls read them back. filtered is the same list object given to the
 * base adapter, so both read the same items.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PresenterDataAdapter extends ArrayAdapter<PresenterData>{

	private Context context;
	public List<PresenterData> filtered;
	private boolean showPic = false;
	ImageLoader imageLoader = null;
	DisplayImageOptions options;

	public PresenterDataAdapter(Context context, int textViewResourceId, List<PresenterData> items, ImageLoader imageLoader, boolean showPic) {
		super(context, textViewResourceId, items);
		this.filtered = items;
		this.context = context;
		this.showPic = showPic;
		this.imageLoader = imageLoader;
		// Photos are cached on disc, and the icon is cleared before each load so a recycled row
		// does not briefly show the previous presenter's photo.
		this.options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.resetViewBeforeLoading()
		.build();


	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ImageView icon;
		TextView title;
		ProgressBar progBar;

		// Only a new row is inflated and tagged; a recycled row takes its child views from the tag
		// instead of calling findViewById again.
		if (v == null) {

			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.browse_speakers_list, parent, false);

			ViewHolder vh = new ViewHolder();
			title = (TextView) v.findViewById(R.id.list_content);
			icon = (ImageView) v.findViewById(R.id.list_icon);
			progBar = (ProgressBar) v.findViewById(R.id.progressBar);

			vh.title = title;
			vh.icon = icon;
			vh.progressBar = progBar;

			v.setTag(vh);

		} else {

			ViewHolder vh = (ViewHolder) v.getTag();

			icon = vh.icon;
			title = vh.title;
			progBar = vh.progressBar;
		}


		// With pictures off, both the icon and the progress bar are removed from the layout.
		if (this.showPic == false) {
			icon.setVisibility(View.GONE);
			progBar.setVisibility(View.GONE);
		} 

		PresenterData o = filtered.get(position);

		if (o !=null) {

			title.setText(o.toString());

			// A presenter without a photo file name keeps the icon's space but hides it. Otherwise
			// the file name is appended to a fixed base path and loaded, and FadeInListener
			// receives the progress bar.
			if (this.showPic && ESUtils.isFalse(o.getPresenterPhotoFileName())) {
				icon.setVisibility(View.INVISIBLE);
				progBar.setVisibility(View.GONE);
			} else if (this.showPic) {
				imageLoader.displayImage("http://www.speaker-photos.example/Uploads/photos/"+o.getPresenterPhotoFileName(), icon, options, new FadeInListener(progBar));
			}
		}

		return v;
	}

	private static class ViewHolder {

		public TextView title;
		public ImageView icon;
		public ProgressBar progressBar;
	}

}
