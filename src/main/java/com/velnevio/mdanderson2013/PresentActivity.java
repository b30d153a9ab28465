/*
 * Base slide-presentation activity that lets the user ink or highlight the current slide, undo
 * that markup, save it to the database, and export the slide with its markup as a JPEG. Both touch
 * listeners draw onto the canvas of the SlideMarkup at curSlideIndex and push each piece as a
 * Coords entry onto that slide's stack. redraw rebuilds a canvas from emptyBitmap plus that stack,
 * and undo relies on the same rebuild. SaveCoordsTask compares the stack with the stored rows by
 * id, rewrites them when they differ, marks the slide unsynced and starts AutoSyncService.
 * slideMarkups and emptyBitmap start null and are not assigned here, and the paints stay null
 * until setupPaints runs, so all of them must be set before any touch, undo or export.
 */
package com.velnevio.mdanderson2013;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.model.SlideMarkup;
import com.velnevio.mdanderson2013.service.AutoSyncService;
import com.velnevio.mdanderson2013.utils.Painter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class PresentActivity extends AbstractActivity {
	/**
	 * Built from slideQuality by setupPaints, so they stay null until it is called. drawPaint inks
	 * lines, highlightPaint fills highlight bands, and emptyPaint paints the base bitmap in
	 * redraw.
	 */
	protected Paint drawPaint = null, highlightPaint = null, emptyPaint = null;
	/**
	 * Identity matrix, so redraw paints emptyBitmap unscaled at the canvas origin.
	 */
	protected Matrix emptyMatrix = new Matrix();
	/**
	 * Key into slideMarkups for every touch, undo and export on the current slide.
	 */
	protected int curSlideIndex = 1;
	
	protected ImageView bookmark, slide_bookmark;
	protected TextView slide_notes;
	protected TextView slide_undo;
	protected ImageView slide_drawable;
	protected ImageView slide_share;
	protected ImageView slide_select;
	protected LinearLayout popupView;
	protected LinearLayout undoPopup;
	protected PopupWindow slideSharePW;
	protected PopupWindow slideSelectPW;
	protected PopupWindow undoPW;
	protected TextView highlight, draw;
	protected boolean drawing = false, highlighting = false;
	
	protected TextView help_thumbnail, help_export, help_notes, help_tools, help_next, help_previous, help_bookmark;
		
	protected SharedPreferences mPreferences;
	protected SlideShowActivity.SimplePagerAdapter simplePagerAdapter;
	protected DisplayMetrics displayMetrics = new DisplayMetrics();
	
	boolean helpVisible;
	
	protected int PRELOADED_COUNT = 3;
	/**
	 * Per-slide markup keyed by slide index; each entry supplies the canvas, the view and the
	 * Coords stack used below.
	 */
	SparseArray<SlideMarkup> slideMarkups = null;
	
	/**
	 * Base layer that redraw paints right after clearing a canvas, so it must be set before the
	 * first redraw.
	 */
	Bitmap emptyBitmap = null;
	
	/**
	 * Scales more than resolution: the highlight band's half-height is 15 times this value, and
	 * getSlideWidth/getSlideHeight pick their size from it.
	 */
	protected int slideQuality = Coords.NORMAL_QUALITY;
	
	//Freehand drawing: each move draws a line from the last point and stores it; lifting ends the segment.
	protected View.OnTouchListener touchDrawListener = new View.OnTouchListener() {
		// downx/downy always hold the previous point of the stroke; each move draws from there and
		// then advances it.
		float downx = 0, downy = 0, upx = 0, upy = 0;
		long downTime = 0, upTime = 0;
		float[] returnedXY = new float[2];
		SlideMarkup sm = null;
		Canvas canvas = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Looked up again on each event, so if curSlideIndex changes the next event draws on
			// the new slide's canvas.
			sm = slideMarkups.get(curSlideIndex);
			canvas = sm.getCanvas();
			// getAction is not masked, so multi-touch pointer events carry index bits, match none
			// of the cases, and are ignored.
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				returnedXY = Painter.getPointerCoords((ImageView) v, event);
				downx = returnedXY[0];
				downy = returnedXY[1];
				break;
			case MotionEvent.ACTION_UP:
				returnedXY = Painter.getPointerCoords((ImageView) v, event);
				upx = returnedXY[0];
				upy = returnedXY[1];
				// Draws the last piece from the latest move point to the lift point; a tap with no
				// moves gives a zero-length line at the touch point.
				canvas.drawLine(downx, downy, upx, upy, drawPaint);
				v.invalidate();
				// Unlike move entries, this one is pushed with its second flag true; undo in
				// redraw pops back to the next entry with endSegment set, so these closing entries
				// separate strokes.
				sm.getCoordsStack().push(new Coords(downx, downy, upx, upy, false, true, slideQuality));
				break;
			case MotionEvent.ACTION_MOVE:
				returnedXY = Painter.getPointerCoords((ImageView) v, event);
				upx = returnedXY[0];
				upy = returnedXY[1];
				canvas.drawLine(downx, downy, upx, upy, drawPaint);
				v.invalidate();
				sm.getCoordsStack().push(new Coords(downx, downy, upx, upy, false, false, slideQuality));
				// Chains the pieces: after a down at (10,10) and a move to (12,11), the next move
				// draws from (12,11).
				downx = upx;
				downy = upy;
				break;
			default:
				break;
			}
			return true;
		}

		private boolean isDoubleTap() {
			return upTime - downTime <= 300;
		}
	};
	
	//Highlighting: a rounded rectangle follows the finger horizontally and is stored when lifted.
	protected View.OnTouchListener touchRectListener = new View.OnTouchListener() {
		float downx = 0, downy = 0, upx = 0, upy = 0;
		float[] returnedXY = new float[2];
		SlideMarkup sm = null;
		Canvas canvas = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			sm = slideMarkups.get(curSlideIndex);
			canvas = sm.getCanvas();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				returnedXY = Painter.getPointerCoords((ImageView) v, event);
				downx = returnedXY[0];
				downy = returnedXY[1];
				break;
			case MotionEvent.ACTION_UP: {
				returnedXY = Painter.getPointerCoords((ImageView) v, event);
				upx = returnedXY[0];
				upy = returnedXY[1];
				// Clearing and replaying the stored stack erases the preview band drawn by the
				// previous move before the final band is drawn.
				redraw(curSlideIndex, sm.getCoordsStack(), sm.getCanvas(), false);
				// The band runs horizontally from the touch-down x to the finger's x and
				// vertically 15*slideQuality above and below downy, which tracks the latest move's
				// y.
				RectF rect = new RectF(downx, downy - slideQuality * 15, upx, downy + slideQuality * 15);
				// Dragging leftwards leaves left greater than right; swapping fixes that, e.g.
				// down at x=200 and up at x=50 gives left 50, right 200.
				if (downx > upx) {
					rect.left = upx;
					rect.right = downx;
				}
				canvas.drawRoundRect(rect, 15, 15, highlightPaint);
				v.invalidate();
				// Stored as the band's own corners rather than the touch points, with both flags
				// true, so undo removes a highlight as one entry.
				sm.getCoordsStack().push(new Coords(rect.left, rect.top, rect.right, rect.bottom, true, true, slideQuality));
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				returnedXY = Painter.getPointerCoords((ImageView) v, event);
				upx = returnedXY[0];
				upy = returnedXY[1];
				// Each move replays the stack first, so only one preview band is ever visible.
				redraw(curSlideIndex, sm.getCoordsStack(), sm.getCanvas(), false);
				RectF rect = new RectF(downx, downy - slideQuality * 15, upx, downy + slideQuality * 15);
				if (downx > upx) {
					rect.left = upx;
					rect.right = downx;
				}
				canvas.drawRoundRect(rect, 15, 15, highlightPaint);
				v.invalidate();
				// Only the vertical center follows the finger; downx is never updated on move, so
				// the band's start stays anchored at touch-down.
				downy = upy;
				break;
			}
			default:
				break;
			}
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, which is why this comes
		// straight after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		int t = Coords.NORMAL_QUALITY;

		// A missing highSlideQuality flag defaults to false, giving NORMAL_QUALITY.
		if (mPreferences.getBoolean("highSlideQuality",false)) {
			t = Coords.HIGH_QUALITY;

		}

		// setupPaints reads this value, so it must run after this point.
		slideQuality = t;

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Each popup is created lazily on first show, so it may still be null here; dismissing
		// keeps it from outliving the paused window.
		if (slideSharePW != null) {
			slideSharePW.dismiss();
		}
		if (slideSelectPW != null) {
			slideSelectPW.dismiss();
		}
		if (undoPW != null) {
			undoPW.dismiss();
		}

	}
	
	/**
	 * Persists one slide's Coords stack off the UI thread, then queues a slide sync when the slide
	 * is left unsynced.
	 */
	protected class SaveCoordsTask extends AsyncTask<Void,Void,LinkedList<Coords>> {
		SlideData sd = null;
		LinkedList<Coords> coords = null;
		/**
		 * Written in doInBackground on the worker thread and read in onPostExecute on the UI
		 * thread.
		 */
		volatile boolean coordsChanged = false;
		
		public SaveCoordsTask(LinkedList<Coords> coords, SlideData sd) {
			this.coords = coords;
			this.sd = sd;
		}
		

		@Override
		protected LinkedList<Coords> doInBackground(Void... nada) {
			final Dao<Coords, Integer> coordsDao = helper.getCoordsDao();
			Dao<SlideData, Integer> slideDao = helper.getSlideDataDao();
			
			coordsChanged = false;
			
			List<Coords> slideCoords = getSlideCoords(sd);
			
			// Unchanged only when sizes match and every position holds the same id; any size or id
			// difference forces a full rewrite.
			if (coords.size() == slideCoords.size()) {
				for (int i = 0; i < coords.size(); ++i) {
					if (slideCoords.get(i).getId() != coords.get(i).getId()) {
						coordsChanged = true;
						break;
					}
				}
			} else {
				coordsChanged = true;
			}
			
			if (coordsChanged) {
				try {
					//Remove old coords
					clearOldCoords(coordsDao, slideCoords);
					//Save the saved coords list from the page to the db.
					coordsDao.callBatchTasks(new Callable<Void>() {
						public Void call() throws Exception {
							
							// Inserted in list order, each linked to sd before creation.
							for (int i = 0; i < coords.size(); ++i) {
								Coords c = coords.get(i);
								c.setSlideData(sd);
								coordsDao.create(c);
							}
							
							return null;
						}
					});
					//set the slide dirty flag last, so if an error happens while updating coords, it re-syncs to the server
					sd.setSynced("0");
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				// Runs even when nothing changed; an SQLException here is ignored.
				slideDao.update(sd);
			} catch (SQLException e) {
			}
			//Sync if dirty
			if ("0".equals(sd.getSynced())) {
	    		Intent intent = new Intent(getApplicationContext(), AutoSyncService.class);
	    		intent.putExtra("syncWhat", AutoSyncService.SYNC_SLIDES);
	    		intent.putExtra("syncID", (int)sd.getId());
	    		startService(intent);
			}
			
			//Return the latest coords from the db
			return new LinkedList<Coords>(getSlideCoords(sd));
		}
		
		/**
		 * Deletes only rows with a positive id. All exceptions are swallowed, so the insert that
		 * follows still runs if deletion fails.
		 */
		private void clearOldCoords(final Dao<Coords, Integer> coordsDao, final List<Coords> oldCoords) {
			try {
				coordsDao.callBatchTasks(new Callable<Void>() {
					public Void call() throws Exception {
						for (int i = 0; i < oldCoords.size(); ++i) {
							if (oldCoords.get(i).getId() > 0) {
								coordsDao.delete(oldCoords.get(i));
							}
						}
						return null;
					}
				});
			} catch (SQLException e) {
			} catch (Exception e) {
			}
		}
		
		@Override
		protected void onProgressUpdate(Void... nada) {
			
		}
		
		@Override
		protected void onPostExecute(LinkedList<Coords> newCoords) {
			if (coordsChanged) {
			}
		}
	}
	
	/**
	 * Inserts a MediaStore image row titled with the current millis, renders the slide plus its
	 * markup and writes it as a quality-90 JPEG. Any exception shows a toast, and the stream is
	 * flushed and closed in finally.
	 */
	protected void saveImage(int slideIndex) {
		String filename = String.valueOf(System.currentTimeMillis());

	    ContentValues cv = new ContentValues();	    
	    cv.put(MediaStore.MediaColumns.TITLE, filename);
	    cv.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
	    cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
	    OutputStream imageFileOS = null;
	    
	    try {
	    
		    Uri imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		    imageFileOS = getContentResolver().openOutputStream(imageFileUri);
		    
		    //Compose an image to save
		    Bitmap slide = getLoadedSlide(slideIndex);
		    // Same size as the slide, so the identity matrix places it unscaled at the origin.
		    Bitmap newbm = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
		    // Create a canvas that we will draw all the others in
		    Canvas c = new Canvas(newbm);
		    // Draw the slide and its markup
		    c.drawBitmap(slide, new Matrix(), null);
		    // The markup is replayed from the stored stack, not copied from the markup canvas.
		    Painter.drawCoords(c, slideMarkups.get(slideIndex).getCoordsStack(), slideQuality);		
		    //Save the composite to the open output stream
		    c.save();
		    newbm.compress(Bitmap.CompressFormat.JPEG, 90, imageFileOS);
	    } catch (Exception e) {
	    	Toast.makeText(this, getString(R.string.save_slide_unavailable), Toast.LENGTH_LONG).show();
	    } finally {
	    	if (imageFileOS != null) {
	    	    try {
	    	        imageFileOS.flush();
	    	        imageFileOS.close();
	    	    } catch (Exception e1) {
	    	        //nothing we can do about it now
	    	    }
	    	}
	    }				
	}
	
    /**
     * Built once on first use and reused; shown under the share button after showDismisser.
     */
    public void showSlideShare(View v) {
		if (slideSharePW == null) {
			slideSharePW = new PopupWindow(popupView);
			slideSharePW.setHeight(LayoutParams.WRAP_CONTENT);
			slideSharePW.setWidth(LayoutParams.WRAP_CONTENT);
		}
		showDismisser();
		slideSharePW.showAsDropDown(slide_share);
	}
    
    
    /**
     * Writes the composite to a fixed file name in the public Pictures directory, so each call
     * overwrites the last. It then has the media scanner index the file and opens a chooser for
     * ACTION_SEND. Only IOException is caught.
     */
    public void emailJpeg(View v) {
		//hide toolbar and dismiss popup layer
		dismiss(null);
		File path = null;
		FileOutputStream out = null;
		//Write JPEG file
		try {
	    	
    		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    		File file = new File(path, "EventScribeEmailedImage.jpg");// the File to save to
    	    out = new FileOutputStream(file);
		    
		    //Compose an image to save
		    Bitmap slide = getLoadedSlide(curSlideIndex);
		    Bitmap newbm = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
		    // Create a canvas that we will draw all the others in
		    Canvas c = new Canvas(newbm);
		    // Draw the slide and its markup
		    c.drawBitmap(slide, new Matrix(), null);
		    Painter.drawCoords(c, slideMarkups.get(curSlideIndex).getCoordsStack(), slideQuality);		
		    //Save the composite to the open output stream
		    c.save();
		    newbm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		    
		    // Registers the new file with the media scanner; the completion callback does nothing.
		    MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});

	    	final Intent i = new Intent(Intent.ACTION_SEND);
	    	i.putExtra(Intent.EXTRA_SUBJECT, "Attached image from EventScribe");
	    	i.putExtra(Intent.EXTRA_TEXT, "");
	    	i.setType("image/jpeg");
	    	i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	    	startActivity(Intent.createChooser(i, "Send mail"));

		} catch (IOException e) {
			Toast.makeText(this, getString(R.string.email_slide_unavailable), Toast.LENGTH_LONG).show();
		} finally {
			if (out != null) {
		    	try {
		    		out.flush();
		    		out.close();
		    	} catch (Exception e) {
		    		//nothing we can do about it now
		    	}
			}
			
			
		}

	}


    public void saveSlide(View v) {
    	dismiss(null);
    	saveImage(curSlideIndex);
    }
    
	public void showUndo(View v) {

		// Built once, but the three click listeners are set again on every show, replacing the
		// previous ones.
		if (undoPW == null) {
			undoPW = new PopupWindow(undoPopup);
			undoPW.setHeight(LayoutParams.WRAP_CONTENT);
			undoPW.setWidth(LayoutParams.WRAP_CONTENT);
		}
		showDismisser();
		this.undoPW.showAsDropDown(this.slide_undo);
		
		//Configure onclick listeners.
		undoPopup.findViewById(R.id.last_drawn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SlideMarkup sm = slideMarkups.get(curSlideIndex);
				// redraw pops without checking, and popping an empty LinkedList throws, so undo
				// runs only when something is stored.
				if (sm.getCoordsStack().size() > 0) {
					redraw(curSlideIndex, sm.getCoordsStack(), sm.getCanvas(), true);
				}
				dismiss(null);
			}
		});
		undoPopup.findViewById(R.id.all_segments).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SlideMarkup sm = slideMarkups.get(curSlideIndex);
								
				//Drop all stored markup for this slide
				sm.getCoordsStack().clear();
				//set emptyBitmap to backgroud of marksup view to make sure any ink is removed.
        		redraw(curSlideIndex, sm.getCoordsStack(), sm.getCanvas(), false);
        		//Invalidate the view so it is redrawn
        		slideMarkups.get(curSlideIndex).getView().invalidate();
				dismiss(null);
			}
		});
		undoPopup.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss(null);
			}
		});
	}


	
	
    /**
     * Reads slideQuality, so it must run after onCreate sets it. emptyPaint is a default Paint.
     */
    protected void setupPaints() {

    	//Create a default highlight and draw paint.
    	highlightPaint = Painter.getHighlightPaint(slideQuality);
    	
    	drawPaint = Painter.getDrawPaint(slideQuality);
    	
    	//Setup paint to clear ink from bitmap
    	emptyPaint = new Paint();
    }
	
	
	

    /**
     * Keeps the two mode flags mutually exclusive and styles the selected button.
     */
    public void setHighlighting(View v) {
    	highlight.setBackgroundResource(R.drawable.tools_center_selected);
    	highlight.setTextColor(Color.rgb(204, 204, 204));
    	draw.setBackgroundResource(R.drawable.tools_center);
    	draw.setTextColor(Color.rgb(51, 51, 51));
    	highlighting = true;
    	drawing = false;
    }
    
    public void setDrawing(View v) {
    	draw.setBackgroundColor(Color.rgb(51, 51, 51));
    	draw.setBackgroundResource(R.drawable.tools_center_selected);
    	draw.setTextColor(Color.rgb(204, 204, 204));
    	highlight.setBackgroundResource(R.drawable.tools_center);
    	highlight.setTextColor(Color.rgb(51, 51, 51));
    	highlighting = false;
    	drawing = true;
    }
    
    /**
     * Rebuilds a canvas: optionally removes the newest markup, clears every pixel, paints
     * emptyBitmap, then replays the stack. push/pop work at the list head, so the newest entry is
     * first. Example: strokes A (m1,m2,up1) then B (m3,up2) give up2,m3,up1,m2,m1; undo pops up2,
     * m3 and up1, pushes up1 back, and leaves up1,m2,m1.
     */
    protected void redraw(int slideIndex, LinkedList<Coords> coords, Canvas canvas, boolean undoLastSegment) {
    	Coords cur;
    	if (undoLastSegment) {
    		cur = coords.pop();
    		//A highlight is a single entry; a drawn line is removed back to the previous segment end
    		if (!cur.isHighlight) {
    			Coords last = cur;
    	    	// With only stroke A stored, this pops m2 and m1, and since m1 is not a closing
    	    	// entry nothing is pushed back, leaving the stack empty.
    	    	while (coords.size() != 0) {
    	    		cur = coords.pop();
    	    		if (cur.endSegment) {
    	    			break;
    	    		}
    	    	}				
    			//Verify that there were segments in coords, and that we weren't passed the beginning.
    			//If there was, then the last value popped will be endSegment and we'll need to add it
    			//back. A single tap is one closing entry: with nothing older, nothing is added back.
    			if (cur.endSegment && cur != last) {
    				coords.push(cur);
    			}
    		}
    		
    	}
    	//Clear the canvas of previous drawings.
    	
    	//Restore base image
    	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    	canvas.drawBitmap(emptyBitmap, emptyMatrix, emptyPaint);
    	
    	//Redraw on canvas.
    	Painter.drawCoords(canvas, coords, slideQuality);
    }
    
    /**
     * Returns this slide's rows in ascending id order, or null if the query throws.
     */
    protected List<Coords> getSlideCoords(SlideData sd) {
    	Dao<Coords, Integer> coordsDao = helper.getCoordsDao();
    	List<Coords> slideCoords = null;
    	try {
			QueryBuilder<Coords, Integer> coordsBuilder = coordsDao.queryBuilder();
			coordsBuilder.where().eq("slideData_id", sd.getId());
			coordsBuilder.orderBy("id", true);
			slideCoords = coordsDao.query(coordsBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

    	return slideCoords;
    }

	protected int getSlideWidth() {
		// High quality gives 1600x1200, otherwise 800x600.
		return slideQuality == Coords.HIGH_QUALITY ? 1600 : 800;
	}

	protected int getSlideHeight() {
		return slideQuality == Coords.HIGH_QUALITY ? 1200 : 600;
	}

	protected Bitmap getLoadedSlide(int slideNum) {
		// Expects the markup view to be an ImageView whose LayerDrawable holds the slide
		// BitmapDrawable at layer 0; any other layout makes a cast throw.
		return ((BitmapDrawable)(((LayerDrawable)((ImageView) slideMarkups.get(slideNum).getView()).getDrawable()).getDrawable(0))).getBitmap();
	}

	protected abstract void getViews();
	
    protected abstract void setTools();
    
	
	protected abstract Dao<SlideData, Integer> getSlideDao();
	
	/**
	 * Called before each popup is shown; dismiss(null) is what the popup actions call to close
	 * them.
	 */
	protected abstract void showDismisser();
	
	public abstract void dismiss(View v);
	
    //Show help menu
    public abstract void showHelp(View v);
    
    public abstract void hideHelp(View v);
}
