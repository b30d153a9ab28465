/*
 * Checks the venue map screens after Event.load(): the select list shows both levels, and
 * MapActivity pages two maps under a title that follows the pager. A pass over the pager's built
 * pages checks each page's zoom set-up. The pager and the indicator are then moved in turn to see
 * the title follow.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoViewAttacher;

@RunWith(RobolectricTestRunner.class)
public class MapsJobTest {

	@Test
	public void theVenueMapsArePagedWithTheirLabelsAndZoom() throws Exception {
		Event.load();

		Activity select = Host.launch(new Intent(Host.app(), MapSelectActivity.class));
		Host.idle(600);
		ListView list = (ListView) select.findViewById(android.R.id.list);
		// The list's items are read through their toString, so the expected names are the items'
		// own text.
		assertEquals(2, list.getCount());
		assertEquals("Convention Center - Level 1", list.getItemAtPosition(0).toString());
		assertEquals("Convention Center - Level 2", list.getItemAtPosition(1).toString());

		Activity maps = Host.launch(new Intent(Host.app(), MapActivity.class));
		Host.idle(1500);
		assertFalse(maps.isFinishing());
		TextView title = (TextView) Host.view(maps, "title_txt");
		ViewPager pager = (ViewPager) Host.view(maps, "pager");
		assertEquals("Convention Center - Level 1", title.getText().toString());
		assertEquals(2, pager.getAdapter().getCount());
		// each page's map, once shown, can be zoomed and panned
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only pages the pager has already built are its children, so only those are checked.
			ImageView page = (ImageView) pager.getChildAt(i);
			// The attacher is expected in the page's tag, and MATRIX is the scale type it zooms
			// with.
			assertTrue(page.getTag() instanceof PhotoViewAttacher);
			assertEquals(ImageView.ScaleType.MATRIX, page.getScaleType());
		}
		// the indicator follows the pages, and the title follows the page shown
		CirclePageIndicator indicator = (CirclePageIndicator) Host.view(maps, "indicator");
		pager.setCurrentItem(1);
		Host.idle(300);
		assertEquals("Convention Center - Level 2", title.getText().toString());
		// Moving the indicator must also move the pager, and with it the title, back to page 0.
		indicator.setCurrentItem(0);
		Host.idle(300);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Convention Center - Level 1", title.getText().toString());
	}
}
