/*
 * Shows a list of quiz games, one row per QuizGameObj with its title and either the score or the
 * question count, and sends every tap on a row to a QuizListener. The full list lives in items,
 * set through setListData. getFilter supplies ComplexFilter: its background pass picks games whose
 * titles contain the typed text, ignoring case, and its publish step refills the base adapter's
 * own list with that result. Row views are inflated once and then reused through a ViewHolder kept
 * in the view's tag, with fonts taken from static fields on BaseActivity.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.graphics.Color;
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

public class QuizGameAdapter extends ArrayAdapter<QuizGameObj> {
    /**
     * Full unfiltered list; every filter pass searches this rather than the rows on screen, so
     * widening a search after narrowing it brings the hidden games back.
     */
    public ArrayList<QuizGameObj> items = null;
    public Context context;
    public QuizListener listener;
    private int resource;
    private LayoutInflater li;
    private Filter filter;
    /**
     * Result of the last filter pass; publishResults replaces this reference with the new result
     * rather than filling the old list.
     */
    private ArrayList<QuizGameObj> filtered = null;

    /**
     * The base ArrayAdapter receives the caller's list as the rows it shows and getItem reads;
     * items and filtered get their own copies through setListData, which has to run after both
     * lists exist because it clears them first.
     */
    public QuizGameAdapter(Context context, int resource,
                           List<QuizGameObj> items, QuizListener listener) {
        super(context, resource, items);
        this.items = new ArrayList<QuizGameObj>();
        filtered = new ArrayList<QuizGameObj>();
        setListData(items);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Replaces the search source and the last result with the given games; it does not touch the
     * base adapter's rows, so the screen changes only after a filter pass or a change to that
     * list.
     */
    public void setListData(List<QuizGameObj> items) {
        this.items.clear();
        this.filtered.clear();
        this.items.addAll(items);
        this.filtered.addAll(this.items);
    }

    /**
     * Uses the game's database Id as the row id; with hasStableIds returning true, the list can
     * match rows to games by Id across a refresh.
     */
    @Override
    public long getItemId(int position) {
        QuizGameObj item = getItem(position);
        return item.Id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * A fresh view is inflated, its three text views are looked up once and kept in a ViewHolder
     * on the tag; a recycled view skips that and reads the holder back. Typefaces are set only at
     * inflation because a recycled view keeps them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuizGameObj item = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.game_name);
            holder.name.setTypeface(BaseActivity.fontBold);
            holder.name.setClickable(false);
            holder.desc = (TextView) convertView.findViewById(R.id.game_desc);
            holder.desc.setTypeface(BaseActivity.font);
            holder.desc.setClickable(false);
            holder.txtCompleted = (TextView) convertView.findViewById(R.id.game_completed);
            holder.txtCompleted.setTypeface(BaseActivity.fontLight);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.name.setText(item.title);
            // Completed games show the score, others the question count
            if (item.isCompleted == 1) {
                holder.txtCompleted.setVisibility(View.VISIBLE);
                // For example num_result 7 and q_num 10 give "Your score: 7/10" in dark red with
                // the completed label shown; the else branch hides that label again, which a
                // recycled row needs.
                holder.desc.setText("Your score: " + item.num_result + "/" + item.q_num);
                holder.desc.setTextColor(Color.parseColor("#9D1018"));
            } else {
                holder.txtCompleted.setVisibility(View.GONE);
                holder.desc.setText(item.q_num + " Questions");
                holder.desc.setTextColor(Color.parseColor("#999999"));
            }

        }

        // Listeners are set on every call, not only at inflation, because a recycled view would
        // otherwise report the game and position it last showed. Setting them also makes name and
        // desc clickable again after setClickable(false) above, and all three report the same game
        // and position.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.click_item(item, position);

            }
        });
        holder.desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.click_item(item, position);

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.click_item(item, position);

            }
        });

        return convertView;
    }

    /**
     * Creates one ComplexFilter on first use and returns that same instance afterwards, in place
     * of the base adapter's own filter.
     */
    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new ComplexFilter();
        }

        return filter;
    }

    private class ComplexFilter extends Filter {
        /**
         * Runs off the main thread. A non-empty constraint keeps each game whose title contains
         * it, both upper-cased so case is ignored: "tense" becomes "TENSE" and matches "Past
         * Tense". A null or empty constraint returns a new copy of all items.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            if (constraint != null && constraint.toString().length() > 0) {
                String filterString = constraint.toString().toUpperCase();
                ArrayList<QuizGameObj> filteredItems = new ArrayList<QuizGameObj>();

                QuizGameObj item;

                for (int i = 0; i < items.size(); i++) {
                    item = items.get(i);
                    if (item.title.toUpperCase().contains(filterString)) {
                        filteredItems.add(item);
                    }
                }

                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    result.values = new ArrayList<QuizGameObj>(items);
                    result.count = items.size();
                }
            }

            return result;
        }

        /**
         * Runs on the main thread with the background result: stores it, empties the base
         * adapter's list and adds each filtered game in order, so getItem and the row count now
         * follow the search; notifyDataSetInvalidated then makes the list rebuild every row.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // After an empty constraint, `filtered` is a copy of `items`.
            filtered = (ArrayList<QuizGameObj>) results.values;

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
     * Row views looked up once at inflation and carried on the row's tag.
     */
    private static class ViewHolder {
        TextView name;
        TextView desc;
        TextView txtCompleted;
    }

    /**
     * Callback passed to the constructor; row is the game's position in the list currently shown,
     * which after a search differs from its index in items.
     */
    public abstract static class QuizListener {
        public abstract void click_item(QuizGameObj item, int row);
    }

}
