/*
 * Lists idioms by title and filters them by a case-insensitive substring of the title. The full
 * data stays in items, while the ArrayAdapter's own list holds the rows on screen. ComplexFilter
 * always searches items and then rewrites the shown list with the matches, so narrowing a query
 * never loses entries that a wider query would bring back.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.garleren.englishinterview.R;

import java.util.ArrayList;
import java.util.List;

public class IdiomAdapter extends ArrayAdapter<IdiomObj> {

	public ArrayList<IdiomObj> items = null;
	/**
	 * Last filter result; publishResults replaces it as a whole rather than adding to it.
	 */
	private ArrayList<IdiomObj> filtered = null;

	public int indexSelected = -1;
	
	private int resource;
	private LayoutInflater li;
	public Context context = null;

	public IdiomAdapter(Context _context, int _resourceID, List<IdiomObj> _listData) {
		super(_context, _resourceID, _listData);

		items = new ArrayList<IdiomObj>();
		filtered = new ArrayList<IdiomObj>();
		setListData(_listData);

		resource = _resourceID;
		context = _context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListData(List<IdiomObj> _listData) {
		items.clear();
		filtered.clear();
		items.addAll(_listData);
		filtered.addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IdiomObj entry = getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			convertView = li.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.word_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry leaves the recycled row's old text in place.
		if (entry != null) {
			holder.title.setText(entry.title);
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		IdiomObj entry = getItem(position);
		return entry.Id;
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

			// A null or empty key returns a copy of every item; otherwise the key and each title
			// are upper-cased before the substring test, so "bre" becomes "BRE" and matches a
			// title such as "Break the ice".
			if (_key != null && _key.toString().length() > 0) {

				String key = _key.toString().toUpperCase();

				ArrayList<IdiomObj> results = new ArrayList<IdiomObj>();
				for (int i = 0; i < items.size(); i++) {
					IdiomObj entry = items.get(i);
					if (entry.title.toUpperCase().contains(key)) {
						results.add(entry);
					}
				}

				_rs.count = results.size();
				_rs.values = results;
			} else {
				synchronized (this) {
					_rs.values = new ArrayList<IdiomObj>(items);
					_rs.count = items.size();
				}
			}
			return _rs;
		}

		@Override
		protected void publishResults(CharSequence arg0, FilterResults _rs) {

			// With an empty key this is a copy of the items list.
			filtered = (ArrayList<IdiomObj>) _rs.values;
			notifyDataSetChanged();
			// clear and each add notify observers by default; notifyDataSetInvalidated then makes
			// attached views rebuild from the new contents.
			clear();
			int i = 0, n = filtered.size();
			for (i = 0; i < n; i++) {
				IdiomObj entry = filtered.get(i);
				add(entry);
			}
			notifyDataSetInvalidated();
		}

	}

	private static class ViewHolder {
		TextView title;
	}
}
