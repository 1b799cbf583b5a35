/*
 * Lists AppObj entries as rows with a name and an icon, and supports a case-insensitive substring
 * filter on the app name. items keeps the full list given to setListData. Each filter run searches
 * that full list, not the current display. publishResults then replaces the adapter's displayed
 * contents with the matches, so an empty query brings the full list back.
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

public class MoreAppAdapter extends ArrayAdapter<AppObj>   {
    public Context context;
    private int resource;
    private LayoutInflater li;

    private Filter filter;
    public ArrayList<AppObj> items = new ArrayList<>();
    /**
     * The most recent filter result. It is replaced wholesale in publishResults.
     */
    private ArrayList<AppObj> filtered = new ArrayList<>();
    public int indexSelected = -1;

    public MoreAppAdapter(Context context, int resource, List<AppObj> objects) {
        super(context, resource, objects);
        setListData(objects);
        this.resource = resource;
        this.context = context;
        this.li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<AppObj> items) {
        this.items.clear();
        this.filtered.clear();
        this.items.addAll(items);
        this.filtered.addAll(this.items);
    }

    @Override
    public long getItemId(int position) {
        final AppObj item = getItem(position);
        // The app's appID is used as the row ID, and hasStableIds reports these IDs as stable.
        return item.appID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final AppObj item = getItem(position);
        ViewHolder holder;

        if (view == null) {
            view = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.item_app_name);
            holder.name.setTypeface(BaseActivity.font);
            holder.icon = (ImageView) view.findViewById(R.id.item_app_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The icon is set only when appIcon is non-null. The name is always set.
        if (item != null) {
            holder.name.setText(item.appName);
            if(item.appIcon != null)
                holder.icon.setImageBitmap(item.appIcon);
        }

        return view;
    }

    /**
     * Created on first use and reused after that, so every query goes through the same filter
     * instance.
     */
    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ComplexFilter();

        return filter;
    }

    private class ComplexFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // An empty or null query returns a copy of the full list.
            if(constraint != null && constraint.toString().length() > 0) {
                // Both sides are upper-cased, so "eng" matches an app named "English Talk".
                String userSearchText = constraint.toString().toUpperCase();
                ArrayList<AppObj> products = new ArrayList<>();
                AppObj item;

                for (int i = 0; i < items.size(); i++) {
                    item = items.get(i);
                    String title = item.appName.toUpperCase();
                    if (title.contains(userSearchText)) {
                        products.add(item);
                    }
                }
                results.count = products.size();
                results.values = products;
            }else{
                // Locks on this filter while copying the full list.
                synchronized (this) {
                    results.values = new ArrayList<AppObj>(items);
                    results.count = items.size();
                }
            }

            return results;
        }

        /**
         * Filter delivers the results here on the UI thread. The adapter's list is cleared and
         * refilled one item at a time.
         */
        @Override
        protected void publishResults(CharSequence arg0, FilterResults filterResults) {
            filtered = (ArrayList<AppObj>) filterResults.values;
            notifyDataSetChanged();
            clear();

            int count = filtered.size();
            for (int i = 0; i < count; i++) {
                add(filtered.get(i));
            }
            notifyDataSetInvalidated();
        }
    }

    /**
     * Row views looked up once per inflated row and kept in the view's tag.
     */
    private static class ViewHolder {
        TextView name;
        ImageView icon;
    }
}
