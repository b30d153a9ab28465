/*
 * Shows settings menu entries as rows with a title and an icon. Checkbox entries also get a
 * checkbox; clicking it writes its state through SharedPrefs and back into the MenuItem. Rows are
 * recycled through a SettingsItem tag holding the child views. The adapter reads from its own copy
 * of the list, while the base class receives the list that was passed in.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.SettingsActivity.MenuItem;
import com.velnevio.mdanderson2013.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends ArrayAdapter {

	Context context;
	List<MenuItem> filtered = null;
	SharedPreferences prefs;

	public SettingsAdapter(Context context, int resource, List<MenuItem> items) {
		super(context, resource, items);

		this.context = context;
		this.filtered = new ArrayList<MenuItem>(items);
		prefs = context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		TextView menuTitle;
		ImageView menuIcon;
		CheckBox menuOption;

		// Only a new row is inflated and tagged; a recycled row takes its views from the
		// SettingsItem tag.
		if (v == null) {

			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_settings_text, parent, false);

			menuTitle = (TextView) v.findViewById(R.id.list_content);
			menuIcon = (ImageView) v.findViewById(R.id.list_icon);			
			menuOption = (CheckBox) v.findViewById(R.id.list_checkbox);

			SettingsItem si = new SettingsItem();
			si.checkbox = menuOption;
			si.title = menuTitle;
			si.icon = menuIcon;

			v.setTag(si);

		} else {

			SettingsItem si = (SettingsItem) v.getTag();
			menuTitle = si.title;
			menuIcon = si.icon;
			menuOption = si.checkbox;
		}

		final MenuItem menuItem = filtered.get(position);

		menuTitle.setText(menuItem.title);
		// The icon bitmap is decoded from the item's resource ID on every bind.
		menuIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), menuItem.icon));

		if (menuItem.isCheckbox) {

			if (menuItem.isChecked) {
				menuOption.setChecked(true);
			} else {
				menuOption.setChecked(false);
			}

			menuOption.setVisibility(View.VISIBLE);
			// The MenuItem is stored on the checkbox's tag and the listener is replaced on each
			// bind, so a click always reaches the item currently bound to that recycled box.
			menuOption.setTag(menuItem);
			menuOption.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MenuItem mi = (MenuItem) v.getTag();
					CompoundButton cb = (CompoundButton) v;

					// By the time onClick runs the box has already toggled, so isChecked is the
					// new state; it is saved to preferences before the item is updated.
					SharedPrefs.setSharedPref(mi.pref, cb.isChecked());
					mi.isChecked = cb.isChecked();
				}
			});
		} else {
			menuOption.setVisibility(View.GONE);
			menuOption.setOnCheckedChangeListener(null);
			menuOption.setFocusable(false);
		}

		return v;
	}

	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public MenuItem getItem(int pos) {

		return filtered.get(pos);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private static class SettingsItem {
		public TextView title;
		public ImageView icon;
		public CheckBox checkbox;
	}
}
