/*
 * Shows lesson objects as list rows with a title, a fixed suggestion text, a thumbnail, a like
 * button and a completed label, and forwards taps to a caller-supplied ESLListener. The adapter
 * keeps items as the unfiltered master copy, while ArrayAdapter's own list is what getView and
 * getItem read. ComplexFilter searches items by title on a background thread and then rewrites
 * that displayed list on the UI thread, so positions passed to the listener refer to the current
 * filtered rows. setListData only refreshes items and filtered, so new data reaches the screen
 * after the next filter run.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends ArrayAdapter<LessonObj> {
    public Context context;
    private int resource;
    /**
     * Master copy used as the search source; the filter reads it but never changes it.
     */
    public ArrayList<LessonObj> items = null;
    /**
     * Holds the last filter result; publishResults writes it, but rows are drawn from
     * ArrayAdapter's list.
     */
    private ArrayList<LessonObj> filtered = null;
    public ESLListener listener;
    private LayoutInflater inflater;
    private Filter filter;

    /**
     * The list is handed to ArrayAdapter and becomes the displayed data, while setListData copies
     * it into items, so the filter's later clear() and add() calls change the displayed list but
     * not items. A null list makes setListData throw.
     */
    public LessonAdapter(Context context, int resource, List<LessonObj> list, ESLListener listener){
        super(context, resource, list);
        this.items = new ArrayList<>();
        this.filtered = new ArrayList<>();
        this.setListData(list);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears before copying so repeated calls replace rather than append, and filtered starts as
     * the full set. It neither calls notifyDataSetChanged nor touches ArrayAdapter's list.
     */
    public void setListData(List<LessonObj> items) {
        this.items.clear();
        this.filtered.clear();
        this.items.addAll(items);
        this.filtered.addAll(this.items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // item comes from ArrayAdapter's displayed list, so position counts among the currently
        // filtered rows.
        final ViewHolder holder;  final LessonObj item = getItem(position);

        // Only a freshly inflated row looks up its child views and sets fonts; a recycled row
        // reuses the ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.esl_name);
            holder.name.setTypeface(BaseActivity.fontBold);
            holder.name.setClickable(false);

            holder.desc = convertView.findViewById(R.id.esl_desc);
            holder.desc.setTypeface(BaseActivity.font);
            holder.desc.setClickable(false);

            holder.txtCompleted = convertView.findViewById(R.id.esl_completed);
            holder.txtCompleted.setTypeface(BaseActivity.fontLight);

            holder.icon = convertView.findViewById(R.id.esl_icon);
            holder.icon.setClickable(false);
            holder.icon.setEnabled(false);

            holder.btnLike = convertView.findViewById(R.id.esl_btnlike);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(item != null) {
            holder.name.setText(item.title);
            holder.desc.setText("Suggestion: 1 hour per lesson");
            // Without a thumbnail the icon shows the placeholder, not a recycled row's image.
            if(item.bmThumb != null){
                holder.icon.setImageBitmap(item.bmThumb);
            } else {
                holder.icon.setImageResource(R.drawable.img_placeholder);
            }
            // Lessons use 1 for true: isLiked 1 selects the button and any other value clears it,
            // which also resets state left over from a recycled row.
            holder.btnLike.setSelected(item.isLiked == 1);
            // GONE rather than INVISIBLE, so an unfinished lesson's row reserves no space for the
            // label.
            holder.txtCompleted.setVisibility(item.isCompleted == 1 ? View.VISIBLE : View.GONE);
        }

        // Listeners are set on every call, not only at inflation, so a recycled row reports the
        // item and position it shows now instead of the ones it showed before.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_like(item, position);
            }
        });
        // The whole row, the name, the description and the icon all send the same click_Item
        // callback.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_Item(item, position);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_Item(item, position);
            }
        });
        holder.desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_Item(item, position);
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_Item(item, position);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Uses the lesson's own Id instead of the position, which together with hasStableIds lets
        // the list follow rows across filtering as long as each Id is unique.
        return getItem(position).Id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder
    {
        TextView name, desc, txtCompleted;
        ImageView icon;
        ImageButton btnLike;
    }

    @Override
    public Filter getFilter() {
        // Created once on first use and reused, so every search goes through the same filter
        // instance.
        if (filter == null)
            filter = new ComplexFilter();
        return filter;
    }

    private class ComplexFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            FilterResults filterResults = new FilterResults();
            // A null or empty keyword skips matching and returns a copy of every item.
            if (keyword != null && keyword.toString().length() > 0) {
                ArrayList<LessonObj> tempData = new ArrayList<LessonObj>();
                // Upper-casing both sides makes the match case-insensitive: keyword "int" becomes
                // "INT" and matches the title "Job Interview" as "JOB INTERVIEW".
                keyword = keyword.toString().toUpperCase();
                for (int i = 0; i < items.size(); i++) {
                    LessonObj data = items.get(i);
                    if (data.title.toUpperCase().contains(keyword)) {
                        tempData.add(data);
                    }
                }
                filterResults.count = tempData.size();
                filterResults.values = tempData;
            } else {
                // Copies items so the result is a separate list from the master copy that
                // setListData clears.
                synchronized (this) {
                    filterResults.values = new ArrayList<LessonObj>(items);
                    filterResults.count = items.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // With an empty keyword this is a copy of items.
            filtered = (ArrayList<LessonObj>) results.values;
            notifyDataSetChanged();
            // Replaces the displayed rows with the result one by one; items itself stays
            // unchanged.
            clear();
            int count = filtered.size();
            for (int i = 0;i< count; i++){
                add(filtered.get(i));
            }
            notifyDataSetInvalidated();
        }
    }

    public static abstract class ESLListener{
        /**
         * pos is the row's position in the filtered list shown at the time of the tap, not an
         * index into items.
         */
        public abstract void click_Item(LessonObj item, int pos);
        public abstract void click_like(LessonObj item, int pos);
    }
}
