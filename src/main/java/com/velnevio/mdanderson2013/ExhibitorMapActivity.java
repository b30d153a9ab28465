/*
 * Shows an exhibitor floor map in a WebView next to a searchable booth list, and links the two in
 * both directions. The map image is read from the image loader's disc cache, and is downloaded
 * first if it is missing. A bundled asset page is then loaded. When that page finishes, this class
 * sends it the map size, the image path and the booth rectangles through javascript: URLs. Tapping
 * a list row, or a booth on the map through the ExhibitorMapFunction bridge, sets selectedBooth
 * and fills a detail panel that takes the list's place. Booth rectangles are sent once both the
 * page and the first getData result exist, whichever comes last; initialList and canSetCoords
 * coordinate this.
 */
package com.velnevio.mdanderson2013;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.ExhibitorMapBoothAdapter;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.views.VisibilityTextView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorMapActivity extends BoothSearchActivity {

	WebView webviewer = null;
	/**
	 * A copy of the first getData result, taken once; later filtered results never replace it, so
	 * the map always draws the first set of booths.
	 */
	List<BoothData> initialList = null;
	int initialWidth = 0;
	int initialHeight = 0;
	
	/**
	 * Set only when the page finishes before any data arrived; from then on, every getData call
	 * resends the initialList rectangles to the map.
	 */
	boolean canSetCoords = false;
	
	BoothData selectedBooth = null;
	
	ImageView logo = null;
	ImageView booth_bookmark = null;
	VisibilityTextView companyName = null;
	VisibilityTextView companyURL = null;
	VisibilityTextView boothNumber = null;
	VisibilityTextView companyAddress1 = null;
	VisibilityTextView companyAddress2 = null;
	VisibilityTextView companyAddress3 = null;
	VisibilityTextView companyCityState = null;
	TextView companyScrollableData = null;
	
	RelativeLayout exhibitor_data_holder = null;
	RelativeLayout list_holder = null;
	
	/**
	 * Created as a field of the activity, so handleMessage runs on the main thread; it fires 3000
	 * ms after the final coordinate batch is sent.
	 */
	private Handler setCoordsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			webviewer.loadUrl("javascript:setFinalCoords()");
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.exhibitor_map);
		super.onCreate(savedInstanceState);
		
		webviewer = (WebView)findViewById(R.id.map);
		webviewer.getSettings().setJavaScriptEnabled(true);
		webviewer.addJavascriptInterface(new ExhibitorMapJavaScriptInterface(this), "ExhibitorMapFunction");
		webviewer.getSettings().setAllowFileAccess(true);
        webviewer.getSettings().setBuiltInZoomControls(true);
        webviewer.getSettings().setSupportZoom(true);
        webviewer.getSettings().setUseWideViewPort(true);
        webviewer.getSettings().setLoadWithOverviewMode(true);
        // Scale 1 (percent), with the wide viewport and overview mode, makes the page open fully
        // zoomed out.
        webviewer.setInitialScale(1);
        webviewer.setBackgroundColor(Color.TRANSPARENT);
		
        // getMap returns null when the image is not in the disc cache; it is then downloaded with
        // disc caching and looked up again once loading completes. If loading fails, no page is
        // loaded and the map stays empty.
        final File map = getMap();
		
		if(map == null){
			ImageScaleType scaleType = ImageScaleType.NONE;
			DisplayImageOptions myoptions = new DisplayImageOptions.Builder()
			.imageScaleType(scaleType)
			.cacheOnDisc()
			.build();	

			imageLoader.loadImage(((EventScribeApplication) getApplication()).getConfigInfoInstance().getExMapImage(), myoptions,
		    	     new SimpleImageLoadingListener() {
		    	         @Override
		    	         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    	        	loadPage(getMap());
		    	         }
		    	         @Override
		    	         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		    	         }
		    	     });
		}
		else{
			loadPage(map);
		}
		
		getViews();
		
	}

	@Override
	protected void showFooter() {
		super.showFooter();
		ListView list = (ListView)findViewById(android.R.id.list);
		// Each time the footer is shown, the list's bottom padding is set to 40 px and the other
		// sides are kept.
		list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), 40);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		selectedBooth = (BoothData)adapter.getItem(position);
		// The booth id is written into the call without quotes, so the page receives it as a bare
		// expression.
		webviewer.loadUrl("javascript:boothSelected("+selectedBooth.getBoothID()+");");
		setContent();
	}
	
	private File getMap(){
		return DiscCacheUtil.findInCache(((EventScribeApplication) getApplication()).getConfigInfoInstance().getExMapImage(), imageLoader.getDiscCache());
	}
	
	private void loadPage(final File map){
		
		final String path = map.getAbsolutePath();
		String s = "<html><head></head><body>"+
		"<img id=\"map\" src=\"file://" + path + "\" >" +
		"</body></html>";
		// The true argument also removes disk files, so the asset page is fetched fresh.
		webviewer.clearCache(true);		
		webviewer.loadUrl("file:///android_asset/exhibitor_map.html");
		
		// After the asset page finishes, the order is dimensions, then the map image, then the
		// rectangles, so the page has its size and image before booths are drawn on it.
		webviewer.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				setInitialDimens();
				loadMap(map);
				if(initialList == null)
					canSetCoords = true;
				else
					loadExhibitorCoords(initialList);
			}
		});		
		
	}
	
	private void loadMap(final File map){
		webviewer.loadUrl("javascript:setMap(\"file://" + map.getAbsolutePath() + "\")");
	}
	
	private void setInitialDimens(){
		// A value such as "1200;800" becomes the tokens "1200" and "800" and the call
		// setInitialDimensions(1200,800); the value must hold at least two parts separated by ';'
		// or ','.
		String[] toks = ((EventScribeApplication) getApplication()).getConfigInfoInstance().getExMapDim().replace(';', ',').split(",");
		webviewer.loadUrl("javascript:setInitialDimensions("+toks[0]+","+toks[1]+")");
	}
	
	@Override
	public List getData(CharSequence filteredText) {
		// The flag is set before the superclass query runs.
		isExhibitorFiltered = true;
		boothData = super.getData(filteredText);
		if(initialList == null)
			initialList = new ArrayList(boothData);
		if(canSetCoords)
			loadExhibitorCoords(initialList);
		return boothData;
	}
	
	/**
	 * Sends rectangles in batches of 40. The counter counts every booth whose coordinates are not
	 * null, including ones skipped for having fewer than four parts, so a batch can hold fewer
	 * than 40 objects. With 95 valid booths, the batches are 40, 40 and a final 15. With exactly
	 * 80, the final call sends "[]" but still triggers setCoords.
	 */
	private void loadExhibitorCoords(List<BoothData> exhibitors){
		JSONArray jsarray = new JSONArray();
		int counter = 0;
		for(BoothData bd : exhibitors){
			if(bd.getMapCoords() == null)
				continue;
			// "10;20;110;60" gives four string tokens; they are put into the JSON as strings, not
			// numbers.
			String[] toks = bd.getMapCoords().replace(';', ',').split(",");
			if(toks.length >= 4){
				try{
					JSONObject obj = new JSONObject();
					obj.put("topLeftX", toks[0]);
					obj.put("topLeftY", toks[1]);
					obj.put("bottomRightX", toks[2]);
					obj.put("bottomRightY", toks[3]);
					obj.put("boothId", bd.getBoothID());
					obj.put("boothNum", bd.getCompanyBoothNumber());
					obj.put("isFav", bd.getBookmarked());
					jsarray.put(obj);
				}
				catch(JSONException e){}
			}
			counter++;
			if(counter >= 40){
				counter = 0;
				loadCoords(jsarray.toString(),false);
				jsarray = new JSONArray();
			}
		}
		loadCoords(jsarray.toString(),true);
	}
	
	/**
	 * runOnUiThread runs the block at once on the main thread, or posts it there from any other
	 * thread, because the WebView is driven only from the main thread.
	 */
	private void loadCoords(final String jsString,final boolean finalSet){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				webviewer.loadUrl("javascript:loadCoords("+toJsStringLiteral(jsString)+")");
				if(finalSet){
					webviewer.loadUrl("javascript:setCoords()");
					// Only the last batch starts setCoords, and setFinalCoords follows 3 s later
					// through the handler.
					setCoordsHandler.sendMessageDelayed(new Message(), 3000);
				}
			}
		});
	}
	
	private static String toJsStringLiteral(String value){
		// javascript: URLs are percent-decoded before they run, so '%' is written as a JS escape
		return JSONObject.quote(value).replace("%", "\\u0025");
	}
	
	@Override
	public boolean hasBanner() {
		return false;
	}
	
	/**
	 * Reverses setContent by hiding the panel, showing the list again and clearing the map
	 * selection; the View argument lets a layout onClick attribute call it.
	 */
	public void showList(View v){
		exhibitor_data_holder.setVisibility(View.GONE);
		list_holder.setVisibility(View.VISIBLE);
		webviewer.loadUrl("javascript:unselectBooth();");
	}
	
	private void setContent(){
		
		// setContent is also called from boothSelected, which the WebView invokes off the main
		// thread, so all view changes are posted to the UI thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The logo is hidden first so that a booth without a logo raster doesn't keep the
				// previous booth's image; setLogo only loads a new one when a raster is present.
				logo.setVisibility(View.GONE);
				exhibitor_data_holder.setVisibility(View.VISIBLE);
				list_holder.setVisibility(View.GONE);
				
				setLogo();
				setStarred();
				setOnClickListeners();
				
				companyName.setGoneText(selectedBooth.getCompanyName());	
				
				companyURL.setGoneText(selectedBooth.getCompanyWebsite());
				
				// The booth number appears only when the event config enables booth numbers and
				// this booth has a number.
				if( ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getShowExBooths()) && 
						!ESUtils.isFalse(selectedBooth.getCompanyBoothNumber())){
					boothNumber.setText("Booth " + selectedBooth.getCompanyBoothNumber());
					boothNumber.setVisibility(View.VISIBLE);
				}
				else{
					boothNumber.setVisibility(View.GONE);
				}
								
				companyAddress1.setGoneText(selectedBooth.getCompanyAddress1());

				companyAddress2.setGoneText(selectedBooth.getCompanyAddress2());
				
				companyAddress3.setGoneText(selectedBooth.getCompanyAddress3());
				
				// With city "Houston" and state "TX" this gives "Houston, TX"; with only a state
				// it gives "TX", and with neither the text is empty.
				StringBuilder cityState = new StringBuilder();
				if(!ESUtils.isFalse(selectedBooth.getCompanyCity())){
					cityState.append(selectedBooth.getCompanyCity());
				}
				if(!ESUtils.isFalse(selectedBooth.getCompanyState())){
					if(cityState.length() == 0)
						cityState.append(selectedBooth.getCompanyState());
					else
						cityState.append(", " + selectedBooth.getCompanyState());
				}
				companyCityState.setText(cityState.toString());
				
				setScrollableData();
			}
		});
		
	}
	
	private void setScrollableData(){
		companyScrollableData.setText(Html.fromHtml(selectedBooth.getCompanyDescriptionLong() + "</br></br>"));
	}
	
	
	
	private void setStarred(){
		// Uses the same pair of drawable URIs that BookmarkListener switches between, so the star
		// matches the stored flag.
		if(ESUtils.isTrue(selectedBooth.getBookmarked())){
			imageLoader.displayImage("drawable://2130837567", booth_bookmark);
		}
		else{
			imageLoader.displayImage("drawable://2130837566", booth_bookmark);
		}
	}
	
	private void setLogo(){
		
		if(!ESUtils.isFalse(selectedBooth.getCompanyLogoRastor())){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.resetViewBeforeLoading()
			.build();

			imageLoader.displayImage(selectedBooth.getBitmapURL(), logo, options, new FadeInListener());
		}
		
	}
	
	/**
	 * Holds the booth that was selected when it was attached. A click flips the flag between "1"
	 * and "0", swaps the image, saves the row through boothDao and tells the map. The map is told
	 * even when the save throws.
	 */
	private class BookmarkListener implements View.OnClickListener{

			BoothData bd = null;
			
			public BookmarkListener(BoothData bd){
				this.bd = bd;
			}
			
			@Override
			public void onClick(View v) {
				if(ESUtils.isTrue(bd.getBookmarked())){
					imageLoader.displayImage("drawable://2130837566", (ImageView)v);
					bd.setBookmarked("0");
				}
				else{
					imageLoader.displayImage("drawable://2130837567", (ImageView)v);
					bd.setBookmarked("1");
				}
				
				try {
					boothDao.update(bd);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				// The flag is passed as a bare 0 or 1, together with the booth id.
				webviewer.loadUrl("javascript:toggleFavBooth("+bd.getBoothID()+","+bd.getBookmarked()+");");
			}
		
	}
	
	private void setOnClickListeners(){
		
		// A new listener replaces the previous one on every setContent call, so a click always
		// acts on the booth now shown.
		booth_bookmark.setOnClickListener(new BookmarkListener(selectedBooth));
		
	}	
	
	private void getViews(){
		
		logo = (ImageView)findViewById(R.id.logo);
		booth_bookmark = (ImageView)findViewById(R.id.booth_bookmark);
		companyName = (VisibilityTextView)findViewById(R.id.company_name);
		companyURL = (VisibilityTextView)findViewById(R.id.company_url);
		boothNumber = (VisibilityTextView)findViewById(R.id.booth_number);
		companyAddress1 = (VisibilityTextView)findViewById(R.id.company_address1);
		companyAddress2 = (VisibilityTextView)findViewById(R.id.company_address2);
		companyAddress3 = (VisibilityTextView)findViewById(R.id.company_address3);
		companyCityState = (VisibilityTextView)findViewById(R.id.company_city_state);
		companyScrollableData = (TextView)findViewById(R.id.company_scrollable_data);
		exhibitor_data_holder = (RelativeLayout)findViewById(R.id.exhibitor_data_holder);
		list_holder = (RelativeLayout)findViewById(R.id.list_holder);
		
	}
		
	@Override
	public void setAdapter(List data){
		// Rows show booth numbers under the same config flag that setContent checks for the detail
		// panel.
		adapter = new ExhibitorMapBoothAdapter(this, R.layout.booth_search_list, boothData, boothDao, ordering, true, imageLoader, ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getShowExBooths()),true, webviewer);
		setListAdapter(adapter);
	}
	
	@Override
	public boolean isDefaultContentView() {
		return false;
	}
	
	@Override
	protected ViewGroup getListViewGroup(){
		return (ViewGroup)findViewById(R.id.list_holder);
	}
	
	@Override
	protected RelativeLayout getListHolder(){
		return (RelativeLayout)findViewById(R.id.list_holder);
	}
	
	
	
	public class ExhibitorMapJavaScriptInterface {
        Context mContext;

        ExhibitorMapJavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
        
        @JavascriptInterface
    	public void openAndroidDialog(final String message){
    		final AlertDialog.Builder myDialog = new AlertDialog.Builder(ExhibitorMapActivity.this);
    		myDialog.setTitle("DANGER!");
    		myDialog.setMessage(message);
    		myDialog.setPositiveButton("ON", null);
    		myDialog.show();
    	}
    	
        @JavascriptInterface
    	public void logMessage(final String message){
    		System.out.println(message);
    	}
        
        @JavascriptInterface
        public void boothSelected(final String boothId){
        	try {
				QueryBuilder <BoothData, String> builder = boothDao.queryBuilder();
				builder.where().eq("boothID", boothId);
				selectedBooth = boothDao.queryForFirst(builder.prepare());
				setContent();
			} catch (SQLException e) {}
        }
    }

}
