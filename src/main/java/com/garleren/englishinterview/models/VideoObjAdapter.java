/*
 * Binds VideoObj items into list rows. getView inflates the layout only when no recycled view is
 * offered and caches the looked-up children in a ViewHolder kept as the view's tag. It then fills
 * in the title, completion badge, download state, duration, counts and thumbnail of the item at
 * that position. Taps on the row or its parts go to the VideoListener with the item and its
 * position. items holds the full data for filtering, while getItem reads the adapter's own list,
 * which ComplexFilter matches by case-insensitive title substring and refills.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoObjAdapter extends ArrayAdapter<VideoObj> {

    private LayoutInflater li;
    public Context context;
    private int resource;
    private Filter filter;
    /**
     * Set by the constructor; every click handler below calls it without a null check, so it must
     * be non-null before any row is tapped.
     */
    public VideoListener listener = null;
    /**
     * Full, unfiltered copy of the data; every filter pass reads from it, and getView never reads
     * it directly.
     */
    public ArrayList<VideoObj> items = new ArrayList<VideoObj>();
    /**
     * Holds the last filter result; publishResults replaces it and copies its entries into the
     * adapter's own list.
     */
    private ArrayList<VideoObj> filtered = new ArrayList<VideoObj>();

    public VideoObjAdapter(Context context, int textViewResourceId, List<VideoObj> data, VideoListener listener) {
        // The superclass keeps data as the list behind getItem and getCount, so the first rows
        // shown are exactly the given data.
        super(context, textViewResourceId, data);

        // setListData refills only items and filtered and calls no notify method; a later call
        // changes the rows shown only once a new filter result is published.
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

        // A null v means there is no view to recycle, so the layout is inflated and its children
        // are looked up once, then cached in the tag.
        if (v == null) {
            v = li.inflate(resource, parent, false);

            holder = new ViewHolder();

            RelativeLayout layout_thumb =  (RelativeLayout)v.findViewById(R.id.item_video_layout_thumb);
            // Sizes the thumbnail box to 16:9 of the screen width in integer math: a 1080 px width
            // gives 1080*9/16 = 607 px.
            layout_thumb.getLayoutParams().height = BaseActivity.SCREEN_WIDTH*9/16;

            holder.title = (TextView)v.findViewById(R.id.item_video_name);
            holder.title.setTypeface(BaseActivity.fontBold);

            holder.duration = (TextView)v.findViewById(R.id.video_duration);
            holder.duration.setTypeface(BaseActivity.font);

            holder.txtCompleted = (TextView)v.findViewById(R.id.video_completed);
            holder.txtCompleted.setTypeface(BaseActivity.fontLight);

            holder.imgThumb = (ImageView)v.findViewById(R.id.item_video_imgthumb);

            holder.imgAvatar = (ImageView)v.findViewById(R.id.video_avatar);

            holder.btnLike = (Button)v.findViewById(R.id.item_video_btnLike);

            holder.btnView = (Button)v.findViewById(R.id.item_video_btnView);

            holder.btnDown = (Button)v.findViewById(R.id.video_btnDown);

            holder.btnPlay = (ImageButton)v.findViewById(R.id.item_video_btnPlay);

            holder.progress = (ProgressBar)v.findViewById(R.id.video_progress);

            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) v.getTag();
        }

        if (item != null) {
            holder.title.setText(item.title);

            // Only isCompleted == 1 shows the badge; any other value hides it with GONE, so it
            // takes no space.
            holder.txtCompleted.setVisibility(item.isCompleted==1?View.VISIBLE:View.GONE);

            // The download button stays in the layout but hidden when there is no mp4 URL, so the
            // row keeps its width.
            holder.btnDown.setVisibility(item.mp4.length()>0?View.VISIBLE:View.INVISIBLE);
            // The selected flag carries isDownloaded; it is set on every bind so a recycled view
            // does not keep another row's state.
            holder.btnDown.setSelected(item.isDownloaded);

            holder.duration.setText(StringUtil.getStringforTime(item.time));

            holder.btnView.setText(" "+item.num_view);
            holder.btnLike.setText(" "+item.num_like);
            holder.btnLike.setSelected(item.isLiked==1);
            // With no thumbnail, the row shows the placeholder, not a recycled row's bitmap.
            if (item.videoThumb!=null)
            {
                holder.imgThumb.setImageBitmap(item.videoThumb);
            } else {
                holder.imgThumb.setImageResource(R.drawable.img_placeholder);
            }
        }

        // Listeners are set on every call, not only at inflate, because a recycled view still
        // holds closures over the previous row's item and position.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_like(item,position);
            }
        });

        holder.btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_down(item,position);
            }
        });

        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_avatar(item,position);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item,position);
            }
        });

        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item,position);
            }
        });

        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item,position);
            }
        });

        // Taps on the row itself, the title, the thumbnail and the play button all lead to
        // click_item.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item,position);
            }
        });

        return v;
    }


    /**
     * Reads from the adapter's displayed list, so the id follows filtering; i must be a valid
     * displayed position.
     */
    @Override
    public long getItemId(int i) {
        VideoObj item = getItem(i);
        return item.Id;
    }

    private static class ViewHolder {
        TextView title,duration,txtCompleted;
        ImageView imgThumb,imgAvatar;
        Button btnLike, btnView, btnDown;
        ImageButton btnPlay;
        ProgressBar progress;
    }

    /**
     * The index passed to each callback is the position in the displayed, possibly filtered list,
     * not in items.
     */
    public static abstract class VideoListener{
        public abstract void click_item(VideoObj item,int _index);
        public abstract void click_like(VideoObj item, int _index);
        public abstract void click_down(VideoObj item, int _index);
        public abstract void click_avatar(VideoObj item, int _index);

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
                // Both sides are upper-cased, so matching ignores case: "job" becomes "JOB" and
                // matches the title "Mock Job Interview".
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
            // On the UI thread, this rebuilds the displayed list from the result. For an empty
            // constraint, filtered is a copy of items, while clear() only empties the adapter's
            // own list.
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
