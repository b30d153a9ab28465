package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.PageData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventInfoActivity extends AbstractListActivity {

    private BaseAdapter adapter = null;
    /**
     * Set in onCreate from the base class's helper; getData queries through it, so it must be set
     * before the list loads.
     */
    Dao<PageData, Integer> pageDataDao = null;
    DisplayImageOptions options;
    /**
     * Holds the same list the adapter shows, assigned in setAdapter; click positions index into
     * it. The local list in getData only shadows this field.
     */
    ArrayList<MenuItem> menu = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageDataDao = helper.getPageDataDao();
        // Icons go to the memory cache, so rebinding a recycled row can reuse an already decoded
        // bitmap.
        options = new DisplayImageOptions.Builder().cacheInMemory().build();
	}
    
    @Override protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // Type codes pick the action: "0" passes the page's info to AboutEventActivity as HTML,
        // "2" treats info as a URI for any ACTION_VIEW handler, and "1" opens the booth search in
        // sponsor mode.
        if (menu.get(position).pageData.getType().equals("0")){
        	Intent i = new Intent(this, AboutEventActivity.class);
        	i.putExtra("about_event_html", (menu.get(position).pageData.getInfo()));
        	startActivity(i);
        }
        else if (menu.get(position).pageData.getType().equals("2")){
        	String uri = menu.get(position).pageData.getInfo();
        	// The system chooses the handling app from the URI, so an http link opens in a
        	// browser.
        	Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse(uri));
        	startActivity(i);
        }
        else if (menu.get(position).pageData.getType().equals("1")){
        	Intent browse = new Intent(this, BoothSearchActivity.class);
        	browse.putExtra("isSponsors", true);
        	this.startActivity(browse);
        }
		else if (menu.get(position).pageData.getLabel().equals("Complete AMP Program")){

			Intent intent = new Intent(Intent.ACTION_VIEW);

			copyPDF();
			
			File file = new File(Environment.getExternalStoragePublicDirectory(
		            Environment.DIRECTORY_DOWNLOADS), "amp2012.pdf");

			String pdfurl = "file://" + file;
			intent.setDataAndType( Uri.parse(pdfurl), "application/pdf");

			try {
				startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    /**
     * Writes amp2012.pdf into the public Downloads directory only when it is not already there, so
     * later taps reuse the existing copy. The progress dialog is dismissed both after a finished
     * copy and in the IOException path, which also reports the failure with a Toast.
     */
    private void copyPDF() {
    	ProgressDialog pd = null;
    	try {
    		InputStream myInput = null;
    		File file = null;
    		
   			File path = Environment.getExternalStoragePublicDirectory(
   		            Environment.DIRECTORY_DOWNLOADS);
   			file = new File(path, "amp2012.pdf");
 
   			if (file.exists() == false) {
   				pd = ProgressDialog.show(this, "", "Loading PDF");
   
   				// Creates the Downloads directory if it does not exist yet, since opening the
   				// output stream inside a missing directory fails.
   				path.mkdirs();
   				OutputStream myOutput = new FileOutputStream(file);
   				byte[] buffer = new byte[1024];
   				int length;
   				// read returns -1 at end of stream, which ends the loop, and each pass writes only
   				// the bytes actually read. A 2500-byte source goes out as 1024, 1024 and 452.
   				while ((length = myInput.read(buffer))>0){
   					myOutput.write(buffer, 0, length);
   				}
   				myOutput.flush();
   				myOutput.close();
   				myInput.close();
   				pd.dismiss();
   			}
    	} catch (IOException e) {
    		if (pd != null) {
    			pd.dismiss();
    		}
    		Toast.makeText(this, "There was an issue opening the PDF. Please make sure your SD card is accessible.", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * These flags tell the base list activity which features to set up: an image loader, a banner
     * and a database helper are used here, while search and the bookmark filter are not.
     */
    @Override
    public boolean hasImageLoader(){
    	return true;
    }
    
    @Override
    public boolean hasBanner(){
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
    public boolean hasBookmarkFilter() {
    	return false;
    }

    /**
     * Loads every PageData row with an unfiltered query and ignores filteredText. On SQLException,
     * the rows added so far are returned, possibly none.
     */
    @Override
    public List getData(CharSequence filteredText) {
    	ArrayList<MenuItem> menu = new ArrayList<MenuItem>();
    	
		QueryBuilder<PageData, Integer> queryBuilder =
		    		pageDataDao.queryBuilder();

		try {
		    PreparedQuery<PageData> pQuery = queryBuilder.prepare();
		    List<PageData> data = pageDataDao.query(pQuery);

			for(PageData pd: data) {
				// Type codes map to icons. "1" gets the exhibitors icon and "3" the maps icon,
				// while "0", "2", any other code and a null type all keep the about icon.
				int drawable_icon_id = R.drawable.gemiconabout;
		    	if("0".equals(pd.getType())) {
		    		drawable_icon_id = R.drawable.gemiconabout;
		    	}
		    	else if("1".equals(pd.getType())) {
		    		drawable_icon_id = R.drawable.gemiconexhibitors;
		    	}
		    	else if("2".equals(pd.getType())) {
		    		drawable_icon_id = R.drawable.gemiconabout;
		    	}
		    	else if("3".equals(pd.getType())) {
		    		drawable_icon_id = R.drawable.gemiconmaps;
		    	}
				menu.add(new MenuItem(pd, drawable_icon_id));
		    }
		}
		
		catch (SQLException e) {
		}
		
		if ("824".equals("461")) {
			PageData pd = new PageData();
	    	pd.setLabel("Complete AMP Program"); // Simply displays PDF
	    	pd.setType("-1");
			menu.add(new MenuItem(pd, R.drawable.gemiconabout));
		}

    	return menu;
    }

    @Override
    public void setAdapter(List data) {
    	// The cast relies on the list coming from getData, which builds an ArrayList of MenuItem.
    	menu = (ArrayList<MenuItem>) data;
    	adapter = new ItemsAdapter(data);
        setListAdapter(adapter);
    }
    
    
    /**
     * Pairs a page record with the drawable resource id used as its row icon.
     */
    private class MenuItem {
    	  
		 public MenuItem(PageData pageData, int drawable_id){
			 this.pageData = pageData;
			 this.drawable_id = drawable_id;
		 }
		 
		 PageData pageData;
		 int drawable_id;
    }
    
    class ItemsAdapter extends BaseAdapter {
        
    	ArrayList<MenuItem> items;
    	/**
    	 * Appending a resource id to this prefix forms a URI that the image loader resolves to
    	 * that drawable.
    	 */
    	String uri = "drawable://";
    	
    	 public ItemsAdapter(List items) {
    		this.items = (ArrayList<MenuItem>) items;
         }
    	
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows carry no stable key.
            return position;
        }
    	
   	
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
            final ViewHolder holder;

            // Only a fresh row is inflated and given a holder. A recycled convertView already
            // carries its holder in the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
               view = getLayoutInflater().inflate(R.layout.list_text, parent, false);
               view.setBackgroundColor(Color.WHITE);
               holder = new ViewHolder();
               holder.text = (TextView) view.findViewById(R.id.list_content);
               holder.image = (ImageView) view.findViewById(R.id.list_icon);
               view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.text.setText(items.get(position).pageData.getLabel());
            imageLoader.displayImage(uri+items.get(position).drawable_id, holder.image, options);
            return view;
        }
        
        /**
         * Caches a row's text and icon views and is stored as that row view's tag.
         */
        private class ViewHolder {
        	public TextView text;
            public ImageView image;

        }
        
    }

	 
}
