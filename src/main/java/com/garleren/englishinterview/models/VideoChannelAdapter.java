/*
 * Shows VideoChannelObj entries as list rows with the channel name and a 1-based row number, and
 * filters them by name. A master copy in items stays whole, while the filter clears the
 * ArrayAdapter's displayed list and refills it with matches. An empty query brings back every
 * channel. Row views are reused through a cached ViewHolder, so each bind only sets the text.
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
import com.garleren.englishinterview.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelAdapter extends ArrayAdapter<VideoChannelObj> {
	private LayoutInflater 				li;
	public ArrayList<VideoChannelObj> 	items 		= null;
	private ArrayList<VideoChannelObj> 	filtered 	= null;
	private Filter      		filter;
	private int 				resource;
	public Context 				context;

	/**
	 * The list passed to super is the displayed list that filtering clears and refills; items
	 * holds a separate copy used for searching.
	 */
	public VideoChannelAdapter(Context context, int resource, List<VideoChannelObj> data) {
	    super(context, resource, data);
	    this.items 		= new ArrayList<VideoChannelObj>();
	    this.filtered   = new ArrayList<VideoChannelObj>();
	    this.setListData(data);
	    this.resource 	= resource;
		this.context 	= context;
	    li  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setListData(List<VideoChannelObj> data) {
		this.items.clear();
		this.filtered.clear();
		this.items.addAll(data);
		this.filtered.addAll(this.items);
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoChannelObj 	item 		= this.getItem(position);
        final ViewHolder holder;
        
        // Views are found once per inflated row and kept in the tag for recycled rows.
        if (convertView == null) {
	
			convertView = li.inflate(this.resource, parent, false);
			holder 		= new ViewHolder(); 
			
			holder.txtName	= (TextView)convertView.findViewById(R.id.channel_name);
			holder.txtName.setTypeface(BaseActivity.font);
	
			holder.txtNumber= (TextView)convertView.findViewById(R.id.channel_number);
			holder.txtNumber.setTypeface(BaseActivity.font);
			
			convertView.setTag(holder);
        }
        else { holder = (ViewHolder) convertView.getTag(); }

        if (item!=null) {
			holder.txtName.setText(item.name);
			// The number comes from the position in the displayed list, not from the channel.
			// After filtering, the rows are renumbered from 1; for example, the third visible
			// match shows "3".
			holder.txtNumber.setText(String.valueOf(position + 1));

        }
		
        return convertView;
    }
    
    private static class ViewHolder {
    	TextView 	txtName;
    	TextView 	txtNumber;
    }

	    
	/**
	 * The channel Id is the row id, which matches hasStableIds returning true.
	 */
	@Override
	public long getItemId(int position) {
		VideoChannelObj item = this.getItem(position);
	    return item.Id;
	}

	@Override
	public Filter getFilter() {
	    if (filter == null) {
	        filter = new ComplexFilter();
	    }
	    return filter;
	}

	private class ComplexFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
		    FilterResults 	result 	= new FilterResults();
		    // Matches names case-insensitively by substring over the full items copy. A null or
		    // empty constraint returns a copy of all channels.
		    if (constraint != null && constraint.toString().length() > 0) {
		        String 		s1 		= constraint.toString().toUpperCase();
		        
                ArrayList<VideoChannelObj> filterList = new ArrayList<VideoChannelObj>();
                for (int i=0; i<items.size(); i++) {
                    VideoChannelObj item 	= items.get(i);
		            if (item.name.toUpperCase().contains(s1)) {
		                filterList.add(item);
		            }
		        }
                result.count = filterList.size();
                result.values = filterList;
		    }
            else {
                synchronized (this) {
                    result.values = new ArrayList<VideoChannelObj>(items);
                    result.count = items.size();
                }
            }
		    return result;
		}

		/**
		 * On the UI thread, clears the displayed list, adds each result in order, and invalidates
		 * the view.
		 */
		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			filtered = (ArrayList<VideoChannelObj>) results.values;
		    VideoChannelAdapter.this.notifyDataSetChanged();
		    VideoChannelAdapter.this.clear();
		    for(int i = 0, l = filtered.size(); i < l; i++)
		    	VideoChannelAdapter.this.add(filtered.get(i));
			VideoChannelAdapter.this.notifyDataSetInvalidated();
		}
	}

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
