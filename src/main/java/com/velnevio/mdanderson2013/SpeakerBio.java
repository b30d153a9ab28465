/*
 * Shows a speaker's profile header (photo, name, position, organization and HTML biography) above
 * a list of either that speaker's presentations or posters, chosen by the "posters" intent extra.
 * getData runs the database query for the chosen mode and keeps the result in a field, and
 * setAdapter builds the adapter from that field rather than from its argument, so getData has to
 * run before setAdapter. In presentation mode a background task fetches a short share link when
 * the presenter has none and saves it on the presenter row. sharePopup offers tweet, Facebook and
 * email sharing, and showIntentChooser attaches the disk-cached speaker photo when one exists.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.PosterAdapter;
import com.velnevio.mdanderson2013.adapters.PresentationAdapter;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.interfaces.Presenter;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.views.VisibilityTextView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SpeakerBio extends AbstractListActivity {

	Presenter presenter = null;
	List<PresentationData> presentationData = null;
	List<PosterData> posterData = null;
	ArrayAdapter<PresentationData> adapter = null;
	ArrayAdapter<PosterData> posterAdapter = null;
	Dao<PresentationData,String> presentationDao = null;
	Dao<PosterData,String> posterDao = null;
	boolean posters = false;
	PopupWindow sharePW = null;
	LinearLayout shareView = null;
	String mPresenters = null;
	ProgressDialog progDialog = null;
	PresenterData myPresenter = null;
	BitlyTask bitlyTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra is later cast to PresenterData in presentation mode and to PosterData in
		// getPosterData, so the parcelable passed in must be the concrete type that matches the
		// "posters" flag.
		presenter = (Presenter) getIntent().getParcelableExtra("presenterData");
		posters = getIntent().getBooleanExtra("posters", false);
		// Only presentation mode shows the extra header and sets myPresenter, so in poster mode
		// myPresenter stays null.
		if (!posters) {
			findViewById(R.id.header).setVisibility(View.VISIBLE);

			myPresenter = (PresenterData) presenter;
			// The link fetch starts at creation so that it is usually finished by the time the
			// user opens the share popup.
			if (ESUtils.isFalse(myPresenter.getBitly())) {
				setBitly();
			}
		}

		View header = getLayoutInflater().inflate(
				R.layout.speaker_bio_list_header, null);

		ImageView bio_pic = (ImageView) header.findViewById(R.id.bio_pic);
		ProgressBar progBar = (ProgressBar) header
				.findViewById(R.id.progressBar);

		EventScribeApplication application = (EventScribeApplication) this
				.getApplication();
		ConfigInfo ci = application.getConfigInfoInstance();
		
		// A config value of "0" hides both the photo and its spinner; a null config falls through
		// to the photo branch.
		if (ci != null && "0".equals(ci.getShowSpeakerPhotos())) {
			bio_pic.setVisibility(View.GONE);
			progBar.setVisibility(View.GONE);
		} else {
			if (ESUtils.isFalse(presenter.getPresenterPhotoFileName())) {
				// INVISIBLE rather than GONE keeps the photo's space in the header layout when
				// there is no photo file name.
				bio_pic.setVisibility(View.INVISIBLE);
				progBar.setVisibility(View.GONE);
			} else {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisc()
						.resetViewBeforeLoading()
						.build();
				// The same URL prefix plus file name is rebuilt in showIntentChooser to look the
				// image up in the disk cache, so the two strings must stay identical; cacheOnDisc
				// is what puts the file there.
				imageLoader.displayImage("http://www.conferenceharvester.com/Uploads/harvester/photos/"
						+ presenter.getPresenterPhotoFileName(), bio_pic, options, new FadeInListener(progBar));
			}
		}
		

		TextView name = (TextView) header.findViewById(R.id.name);
		name.setText(presenter.getPresenterFullName());

		VisibilityTextView position = (VisibilityTextView) header
				.findViewById(R.id.position);
		position.setGoneText(presenter.getPresenterPosition());

		TextView organization = (TextView) header
				.findViewById(R.id.organization);
		organization.setText(presenter.getPresenterOrganization());

		TextView bio = (TextView) header.findViewById(R.id.bio);
		bio.setText(Html.fromHtml(presenter.getPresenterBiography()));

		// The header is added as a non-selectable row at list position 0, which is why
		// onListItemClick subtracts one from the position.
		getListView().addHeaderView(header, null, false);
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (posters) {
			Intent intent = new Intent(this, PosterDisplayActivity.class);
			// Position is shifted past the header: tapping the first data row gives position 1,
			// which maps to adapter item 0.
			intent.putExtra("posterData",
					posterAdapter.getItem(position - 1));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PresentationDisplayActivity.class);
			intent.putExtra("presentationData",
					adapter.getItem(position - 1));
			startActivity(intent);
		}
	}

	/**
	 * Loads the posters whose presenter name equals the one on the PosterData extra, sorted
	 * case-insensitively by posterTitleSorting; on SQLException it prints the trace and returns
	 * null.
	 */
	private List<PosterData> getPosterData() {
		List<PosterData> list = null;

		try {
			posterDao = helper.getPosterDataDao();
			QueryBuilder<PosterData, String> queryBuilder = posterDao
					.queryBuilder();
			Where<PosterData, String> where = queryBuilder.where();

			queryBuilder.orderByRaw("posterTitleSorting COLLATE NOCASE");
			where.eq("posterPresenterName",
					((PosterData) this.presenter).getPosterPresenterName());

			list = posterDao.query(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Works in two steps: a raw join of PresenterData and ScheduleData collects the
	 * SchedulePresentationID values for this presenter's id, then an IN query loads the matching
	 * PresentationData rows sorted by date, start time and case-insensitive title. It returns null
	 * if either query throws.
	 */
	private List<PresentationData> getPresentationData() {
		List<PresentationData> list = null;

		try {
			presentationDao = helper.getPresentationDataDao();

			GenericRawResults<String[]> rawResults = presentationDao.queryRaw(
					"select SchedulePresentationID from PresenterData, ScheduleData "
							+ "where scheduleData.SchedulePresenterID=?"
							+ " and "
							+ "scheduleData.SchedulePresenterID = presenterData.PresenterID",
					String.valueOf(presenter.getId()));

			List<String[]> results = rawResults.getResults();

			ArrayList<String> mPresentations = new ArrayList<String>();

			for (String[] ss : results) {
				// Each raw row has a single column, the presentation id; an id that appears more
				// than once matches the same rows in the IN clause.
				mPresentations.add(ss[0]);
			}

			QueryBuilder<PresentationData, String> queryBuilder = presentationDao
					.queryBuilder();

			Where<PresentationData, String> where = queryBuilder.where();

			where.in("presentationID", mPresentations);

			queryBuilder.orderByRaw("presentationDate, presentationTimeStart, presentationTitle COLLATE NOCASE");

			list = presentationDao.query(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}

	@Override
	public boolean hasSearch() {
		return false;
	}

	@Override
	public List getData(CharSequence filteredText) {
		List data = null;
		if (!posters) {
			presentationData = getPresentationData();
			data = presentationData;
		} else {
			posterData = getPosterData();
			data = posterData;
		}
		return data;
	}

	@Override
	public void setAdapter(List data) {
		if (posters) {
			// The last argument turns poster images on or off according to the config's
			// getShowPosterImages value.
			posterAdapter = new PosterAdapter(this,
				R.layout.speakers_poster_list,
				posterData,
				posterDao,
				imageLoader, true, true, true, true,
				ESUtils.isTrue(((EventScribeApplication)getApplication()).getConfigInfoInstance().getShowPosterImages()));
			setListAdapter(posterAdapter);
		} else {			
			adapter = new PresentationAdapter(this,
					R.layout.speakers_presentation_list,
					presentationData,
					presentationDao,
					imageLoader, true, true, true, true,
					PresentationAdapter.DEFAULT);
			setListAdapter(adapter);
		}
	}

	@Override
	public boolean hasBookmarkFilter() {
		return false;
	}
	
	/**
	 * The popup view and window are built once and reused, while the click listeners are
	 * reattached on every call. The progress dialog appears only while the link is still missing
	 * and its fetch is running, and BitlyTask.onPostExecute dismisses it.
	 */
	public void sharePopup(View v) {
		if (shareView == null) {
			shareView = (LinearLayout) this.getLayoutInflater().inflate(
					R.layout.share_popup, null);
		}
		
		// The dialog appears only while the link is missing and the fetch is still running. If the
		// fetch has already failed, no dialog is shown and sharing goes ahead without a link.
		if (ESUtils.isFalse(myPresenter.getBitly()) && bitlyTask != null && bitlyTask.getStatus() == AsyncTask.Status.RUNNING) {
			progDialog = ProgressDialog.show(this, "",
					"Retrieving bitly URL for sharing...");
		}

		if (sharePW == null) {
			sharePW = new PopupWindow(shareView);
			// The background drawable set below is needed for outside touches to dismiss a
			// PopupWindow.
			sharePW.setOutsideTouchable(true);
			sharePW.setHeight(LayoutParams.WRAP_CONTENT);
			sharePW.setWidth(LayoutParams.WRAP_CONTENT);
			sharePW.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background_bmp));
		}
		sharePW.showAsDropDown(v);

		shareView.findViewById(R.id.tweet).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						EventScribeApplication ea = (EventScribeApplication) getApplication();
						String hashTag = ea.getConfigInfoInstance().getTwitterHashtag();						
						
						String text = null;
						ea = (EventScribeApplication) getApplication();
						text = ea.getConfigInfoInstance().getTwitterTextPresenter();
						// With a link, for example text "See X", link "L" and hashtag "#H", the
						// message becomes "See X L #H #eventScribe "; without a link, the link and
						// its space are left out.
						if (!ESUtils.isFalse(myPresenter.getBitly()))
							text += " " + myPresenter.getBitly() + " " + hashTag + " #eventScribe ";
						else
							text += " " + hashTag + " #eventScribe ";
						showIntentChooser(text, Constants.getTwitterIntent(getPackageManager(), true), "Tweet", false);
					}
				});
		shareView.findViewById(R.id.facebook).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = null;
						EventScribeApplication ea = (EventScribeApplication) getApplication();
						// The Facebook text comes from the presentation text getter, not the
						// presenter one used for the tweet.
						text = ea.getConfigInfoInstance().getTwitterTextPresentation();
						if (!ESUtils.isFalse(myPresenter.getBitly()))
							text += " " + myPresenter.getBitly() + " ";
						else
							text += " ";
						showIntentChooser(text, Constants.getFacebookIntent(getPackageManager(), true), "Facebook Share", true);
					}
				});
		shareView.findViewById(R.id.email).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The body is HTML (centered bold name, italic biography, then the link)
						// converted by Html.fromHtml. Null text is passed so that
						// showIntentChooser does not overwrite this EXTRA_TEXT.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.putExtra(Intent.EXTRA_SUBJECT, myPresenter.getPresenterFullName());
						i.putExtra(Intent.EXTRA_TEXT, Html
								.fromHtml("<body><p><b><center>"
										+ myPresenter.getPresenterFullName()
										+ "</center></b></p><p><i>"
										+ myPresenter.getPresenterBiography()
										+ "</i></p><p><a href=\""
										+ myPresenter.getBitly() + "\">"
										+ myPresenter.getBitly() + "</a></p></body>"));
						i.setType("text/html");
						showIntentChooser(null, i, "Email Share", false);
					}
				});
	}

	/**
	 * Looks up the speaker photo in the image loader's disk cache, dismisses the share popup, then
	 * starts a chooser titled dialogText. A null intent is replaced by a generic ACTION_SEND of
	 * any type carrying the text and photo; a supplied intent gets the text, plus either title and
	 * subject (Facebook) or the photo stream.
	 */
	private void showIntentChooser(String text, Intent intent,
			String dialogText, boolean facebook) {
		File cachedImage = DiscCacheUtil
				.findInCache(
						"http://www.conferenceharvester.com/Uploads/harvester/photos/"
								+ presenter.getPresenterPhotoFileName(), imageLoader.getDiscCache());

		sharePW.dismiss();
		if (intent == null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setAction(Intent.ACTION_SEND);
			share.setType("*/*");
			share.putExtra(Intent.EXTRA_TEXT, text);
			if (cachedImage != null) {
				Uri uri = Uri.fromFile(cachedImage);
				share.putExtra(Intent.EXTRA_STREAM, uri);
			}
			SpeakerBio.this.startActivity(Intent.createChooser(share,
					dialogText));
		} else {
			if (text != null) {
				intent.putExtra(Intent.EXTRA_TEXT, text);
			}
			if (facebook) {
				// The Facebook path repeats the text as title and subject and never attaches the
				// photo.
				intent.putExtra(Intent.EXTRA_TITLE, text);
				intent.putExtra(Intent.EXTRA_SUBJECT, text);
			} else {
				if (cachedImage != null) {
					Uri uri = Uri.fromFile(cachedImage);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				}
			}
			SpeakerBio.this.startActivity(Intent.createChooser(intent,
					dialogText));
		}
	}

	private void setBitly() {
		bitlyTask = new BitlyTask();
		bitlyTask.execute();
	}

	/**
	 * In the background, builds the event share URL from the stored AccountId, EventId and
	 * ClientId preferences and the presenter id, asks Downloader for the short link, sets it on
	 * myPresenter and updates the presenter row. Update errors are swallowed, so the link may then
	 * exist only in memory.
	 */
	private class BitlyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... nada) {
			
			SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
			
			String bitlyUrl = Downloader
					.getBitly(Constants.getEventScribeShareUrl(
							prefs.getString("AccountId", ""),
							prefs.getString("EventId", ""),
							prefs.getString("ClientId", ""), 
							"", "", 
							myPresenter.getPresenterID(), ""));
			// Set even when the download gave nothing usable; onPostExecute checks the value and
			// reports the failure.
			myPresenter.setBitly(bitlyUrl);
			try {
				Dao<PresenterData, String> dao = helper.getPresenterDataDao();
				dao.update(myPresenter);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void nada) {
			// Dismisses the dialog that sharePopup showed while it waited for this task, if one is
			// showing.
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}
			if (ESUtils.isFalse(myPresenter.getBitly())) {
				Toast.makeText(SpeakerBio.this,
						"Could not retrieve bitly URL", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
