/*
 * Shows languages by name, marks one row as selected and filters by a case-insensitive substring
 * of the name. items holds the full set, and ComplexFilter searches it on each query, then writes
 * the matches back into the adapter's own list, which getView draws from.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LangAdapter extends ArrayAdapter<LangObj> {

	public ArrayList<LangObj> items = null;
	private ArrayList<LangObj> filtered = null;
	private int resource;
	private LayoutInflater li = null;
	public Context context = null;

	/**
	 * Position of the row shown as selected. It is static, so every LangAdapter shares it, and it
	 * is compared with the row position in the current, possibly filtered list, not with an item
	 * id.
	 */
	public static int index_focus = 21;

	public LangAdapter(Context _context, int _resourceID, List<LangObj> _listData) {
		super(_context, _resourceID, _listData);

		items = new ArrayList<LangObj>();
		filtered = new ArrayList<LangObj>();
		setListData(_listData);

		resource = _resourceID;
		context = _context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListData(List<LangObj> _listData) {
		items.clear();
		filtered.clear();
		items.addAll(_listData);
		filtered.addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LangObj entry = getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			convertView = li.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_lang_name);
			// Font and the non-clickable state are set only when a row is inflated; recycled rows
			// keep them.
			holder.name.setTypeface(BaseActivity.font);
			holder.name.setClickable(false);
			holder.iconCheck = (ImageView) convertView.findViewById(R.id.item_lang_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(entry.name);

		// Both branches set the state because a recycled row may still show the selection from the
		// position it held before.
		if (position == index_focus) {
			holder.iconCheck.setSelected(true);
			holder.name.setSelected(true);
		} else {
			holder.iconCheck.setSelected(false);
			holder.name.setSelected(false);
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		LangObj entry = getItem(position);
		// Row ids come from the record's ID field, the basis for hasStableIds returning true; this
		// assumes ID is unique within the list.
		return entry.ID;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Filter getFilter() {
		// One filter is created on first use and reused for every later query.
		if (filter == null)
			filter = new ComplexFilter();

		return filter;
	}

	private Filter filter;

	private class ComplexFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence _key) {

			FilterResults _rs = new FilterResults();

			// A null or empty key returns a copy of every item; otherwise the key and each name
			// are upper-cased before the substring test, so "eng" becomes "ENG" and matches
			// "English".
			if (_key != null && _key.toString().length() > 0) {

				String key = _key.toString().toUpperCase();

				ArrayList<LangObj> results = new ArrayList<LangObj>();
				for (int i = 0; i < items.size(); i++) {
					LangObj entry = items.get(i);
					if (entry.name.toUpperCase().contains(key)) {
						results.add(entry);
					}
				}

				_rs.count = results.size();
				_rs.values = results;
			} else {
				synchronized (this) {
					_rs.values = new ArrayList<LangObj>(items);
					_rs.count = items.size();
				}
			}
			return _rs;
		}

		@Override
		protected void publishResults(CharSequence arg0, FilterResults _rs) {

			// With an empty key this is a copy of the items list.
			filtered = (ArrayList<LangObj>) _rs.values;
			notifyDataSetChanged();
			// clear and each add notify observers by default; notifyDataSetInvalidated then makes
			// attached views rebuild from the new contents.
			clear();
			int i = 0, n = filtered.size();
			for (i = 0; i < n; i++) {
				LangObj entry = filtered.get(i);
				add(entry);
			}
			notifyDataSetInvalidated();
		}

	}

	/**
	 * Holds the row's child views, so they are looked up once per inflated row.
	 */
	private static class ViewHolder {
		ImageView iconCheck;
		TextView name;
	}
}
