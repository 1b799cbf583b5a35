/*
 * Binds VideoObj items into a list where position 0 is drawn as a header and every other position
 * as a normal video row. One inflated layout carries both looks, and getView switches the two
 * sub-layouts between GONE and VISIBLE, so any recycled view can serve either position. The header
 * shows the item's title, view count, like and download state, plus a startAds block with a round
 * icon and name when the item has startAds. Normal rows show title, completion badge, duration,
 * counts and thumbnail. Taps go to the VideoSmallListener with the item and position, and the
 * filter matches titles in items, ignoring case, and refills the displayed list.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.utils.CircleImage;
import com.garleren.englishinterview.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoSmallAdapter extends ArrayAdapter<VideoObj> {

    private LayoutInflater li;
    public Context context;
    private int resource;
    private Filter filter;
    /**
     * Set by the constructor; click handlers call it without a null check, so it must be non-null
     * before any tap.
     */
    public VideoSmallListener listener = null;
    /**
     * Full, unfiltered copy of the data that every filter pass reads; getView reads the adapter's
     * own list through getItem instead.
     */
    public ArrayList<VideoObj> items = new ArrayList<VideoObj>();
    private ArrayList<VideoObj> filtered = new ArrayList<VideoObj>();

    public VideoSmallAdapter(Context context, int textViewResourceId, List<VideoObj> data, VideoSmallListener listener) {
        // The superclass keeps data as the list behind getItem and getCount, so the rows shown
        // first are exactly the given data.
        super(context, textViewResourceId, data);

        // setListData touches only items and filtered and notifies nothing; the rows shown change
        // only once a filter result is published.
        setListData(data);
        this.resource = textViewResourceId;
        this.context = context;
        this.listener = listener;
        li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<VideoObj> data) {
        this.items.clear();
        this.filtered.clear();
        this.items.addAll(data);
        this.filtered.addAll(this.items);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        final VideoObj item = getItem(position);

        // Inflation and child lookup happen only when no recycled view is offered; the holder in
        // the tag serves later binds.
        if (v == null) {
            v = li.inflate(resource, parent, false);

            holder = new ViewHolder();

            // Container of the normal row; item_0_layout below is the header's container, and
            // exactly one of the two is visible after each bind.
            holder.item_video_layout = v.findViewById(R.id.video_small_layout);

            holder.title = (TextView) v.findViewById(R.id.item_video_name);
            holder.title.setTypeface(BaseActivity.fontBold);

            holder.duration = (TextView) v.findViewById(R.id.video_duration);
            holder.duration.setTypeface(BaseActivity.font);

            holder.txtCompleted = (TextView) v.findViewById(R.id.video_completed);
            holder.txtCompleted.setTypeface(BaseActivity.fontLight);

            holder.imgThumb = (ImageView) v.findViewById(R.id.item_video_imgthumb);

            holder.btnLike = (Button) v.findViewById(R.id.item_video_btnLike);

            holder.btnView = (Button) v.findViewById(R.id.item_video_btnView);

            //Index 0
            holder.item_0_layout = v.findViewById(R.id.video_small_index0);
            // Views used only by the header: the startAds block plus the title, count and action
            // buttons shown at position 0.
            holder.startAd_layout = v.findViewById(R.id.startAd_Layout);
            holder.startAdIcon = v.findViewById(R.id.startAd_icon);
            holder.startAdName = v.findViewById(R.id.startAd_name);
            holder.name0 = v.findViewById(R.id.name0);
            holder.view0 = v.findViewById(R.id.view0);
            holder.like0 = v.findViewById(R.id.like0);
            holder.share0 = v.findViewById(R.id.share0);
            holder.down0 = v.findViewById(R.id.down0);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (item != null) {
            // Position counts in the displayed list, so after filtering whichever item comes first
            // is drawn as the header.
            if (position==0){
                // Both containers get an explicit visibility on every bind, because the view may
                // last have shown the other kind of row.
                holder.item_video_layout.setVisibility(View.GONE);
                holder.item_0_layout.setVisibility(View.VISIBLE);

                //Show startAds
                if (item.startAds != null) {
                    holder.startAd_layout.setVisibility(View.VISIBLE);
                    // With no startAds bitmap the icon is left as is, so it keeps whatever image
                    // an earlier bind set on this view.
                    if (item.startAds.getImageBitmap() != null) {
                        CircleImage avatar = new CircleImage(context);
                        holder.startAdIcon.setImageBitmap(avatar.transform(item.startAds.getImageBitmap()));
                    }
                    holder.startAdName.setText(item.startAds.getTitle());
                }
                else {
                    // Without startAds the block is hidden with GONE so it takes no space in the
                    // header.
                    holder.startAd_layout.setVisibility(View.GONE);
                }

                // A view recycled from a normal row drops that row's click listener.
                v.setOnClickListener(null);
                holder.name0.setText(item.title);
                holder.view0.setText(" " + item.num_view);
                holder.like0.setSelected(item.isLiked==1);
                // The header's download button is INVISIBLE, not GONE, when mp4 is empty, keeping
                // its slot in the layout.
                holder.down0.setVisibility(item.mp4.length()>0?View.VISIBLE:View.INVISIBLE);
                holder.down0.setSelected(item.isDownloaded);

                // The startAds block, its icon and its name all lead to click_startAds with the
                // same item and position.
                holder.startAd_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_startAds(item, position);
                    }
                });

                holder.startAdIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_startAds(item, position);
                    }
                });

                holder.startAdName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_startAds(item, position);
                    }
                });

                holder.like0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_like(item,position);
                    }
                });

                holder.down0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_down(item,position);
                    }
                });

                // Share is reachable only from the header; normal rows set no share action.
                holder.share0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_share(item,position);
                    }
                });

            }
            else {
                // Normal rows reverse the header's visibility and fill the normal row's own views,
                // leaving the header views as they were.
                holder.item_video_layout.setVisibility(View.VISIBLE);
                holder.item_0_layout.setVisibility(View.GONE);
                holder.title.setText(item.title);

                // Only isCompleted == 1 shows the badge; any other value hides it with GONE.
                holder.txtCompleted.setVisibility(item.isCompleted==1?View.VISIBLE:View.GONE);

                holder.duration.setText(StringUtil.getStringforTime(item.time));

                holder.btnView.setText(" " + item.num_view);
                holder.btnLike.setText(" " + item.num_like);
                // isLiked uses 1 for liked; any other value leaves the like button unselected.
                holder.btnLike.setSelected(item.isLiked == 1);
                if (item.videoThumb != null) {
                    holder.imgThumb.setImageBitmap(item.videoThumb);
                } else {
                    // Without a thumbnail the placeholder is set, so a recycled view does not keep
                    // an earlier row's bitmap.
                    holder.imgThumb.setImageResource(R.drawable.img_placeholder);
                }

                // Header rows get no whole-row click listener; the header branch takes it off.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                // Listeners are rebound on each bind so their closures hold this row's item and
                // position, not those of the row the view last showed.
                holder.btnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_like(item, position);
                    }
                });

                // Title and thumbnail taps lead to click_item, the same as a tap on the row
                // itself.
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.imgThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });
            }
        }

        return v;
    }


    /**
     * Reads from the displayed list, so the id follows filtering; i must be a valid displayed
     * position.
     */
    @Override
    public long getItemId(int i) {
        VideoObj item = getItem(i);
        return item.Id;
    }

    /**
     * Holds the views of both the normal row and the header, since one layout carries both.
     */
    private static class ViewHolder {
        RelativeLayout item_video_layout, item_0_layout, startAd_layout;
        TextView title,duration,txtCompleted;
        ImageView imgThumb;
        Button btnLike,  btnView ;

        ImageView startAdIcon;
        TextView startAdName;

        TextView name0;
        Button view0;
        ImageButton like0,share0, down0;

    }

    /**
     * The index passed to each callback is the position in the displayed list; index 0 is always
     * the header row.
     */
    public static abstract class VideoSmallListener{
        public abstract void click_item(VideoObj item,int _index);
        public abstract void click_like(VideoObj item, int _index);
        public abstract void click_down(VideoObj item, int _index);
        public abstract void click_share(VideoObj item, int _index);
        public abstract void click_startAds(VideoObj item, int _index);
    }

    /**
     * Created on first use and kept, so later calls share one filter instance.
     */
    @Override
    public Filter getFilter() {
        if (this.filter == null)
            this.filter = new ComplexFilter();
        return this.filter;
    }

    private class ComplexFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint == null || constraint.toString().length() == 0) {
                // No filter implemented we return all the list
                synchronized (this) {
                    // A fresh list, so the published result does not share its storage with items.
                    results.values = new ArrayList<VideoObj>(items);
                    results.count = items.size();

                }
            } else {
                final ArrayList<VideoObj> list = items;
                ArrayList<VideoObj> temp = new ArrayList<VideoObj>();
                int count = list.size();
                // Both sides are upper-cased, so the match ignores case: "tell" becomes "TELL" and
                // matches the title "Tell Me About Yourself".
                String _constraint = constraint.toString().toUpperCase();

                // Check every item in list
                for (int i = 0; i < count; i++) {
                    VideoObj item = list.get(i);
                    boolean isOK = false;
                    if (item.title.toUpperCase().contains(_constraint)) {
                        isOK = true;
                    }

                    if (isOK)
                        temp.add(item);
                }
                results.count = temp.size();
                results.values = temp;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Takes the worker's result as filtered, then clear and add rebuild the displayed list
            // from it; the first entry of the new list becomes the header.
            filtered = (ArrayList<VideoObj>) results.values;
            notifyDataSetChanged();
            clear();
            int f = filtered.size();
            for (int i = 0; i < f; i++) {
                add(filtered.get(i));
            }
            // Runs after the refill so attached list views rebuild from the new contents.
            notifyDataSetInvalidated();
        }
    }

    /**
     * Returning true tells the list view that the Id from getItemId keeps naming the same video
     * across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
}
