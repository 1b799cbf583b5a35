/*
 * Fills a grid with sub-category cells, each showing a square thumbnail, a name and a lesson-count
 * text, and reuses recycled cells through a ViewHolder so their child views are looked up only
 * once.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends ArrayAdapter<SubCatObj> {

	/**
	 * A separate copy of the data that setListData replaces; getView and getItemId read through
	 * getItem, which uses the list handed to the ArrayAdapter superclass.
	 */
	public ArrayList<SubCatObj> items = null;

	private int resource;
	private LayoutInflater li;
	public Context context = null;

	public GridAdapter(Context _context, int _resourceID, List<SubCatObj> _listData) {
		super(_context, _resourceID, _listData);

		items = new ArrayList<SubCatObj>();
		setListData(_listData);

		resource = _resourceID;
		context = _context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListData(List<SubCatObj> _listData) {
		items.clear();
		items.addAll(_listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubCatObj entry = getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			convertView = li.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.sub_icon = (ImageView) convertView.findViewById(R.id.sub_icon);
			holder.sub_name = (TextView) convertView.findViewById(R.id.sub_name);
			holder.sub_desc = (TextView) convertView.findViewById(R.id.sub_desc);
			// Half the screen width less 60 dp: with SCREEN_WIDTH 1080 and 60 dp at density 3 (180
			// px), each side is 540 - 180 = 360 px. It is set only when a cell is inflated,
			// because recycled cells keep their size.
			int sizeBlock = BaseActivity.SCREEN_WIDTH / 2 - (int) AppConstants.convertDpToPixel(60, context);
			holder.sub_icon.getLayoutParams().width = sizeBlock;
			holder.sub_icon.getLayoutParams().height = sizeBlock;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.sub_icon.setImageBitmap(entry.bmThumb);
		holder.sub_name.setText(entry.name);
		holder.sub_desc.setText(entry.num_lesson);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		SubCatObj entry = getItem(position);
		// Row ids come from the record's Id, which is what lets hasStableIds return true; this
		// relies on Id being unique within the list.
		return entry.Id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private static class ViewHolder {
		ImageView sub_icon;
		TextView sub_name, sub_desc;
	}
}
