/*
 * Binds VideoObj items to list rows showing title, duration, view and like counts, a completed
 * mark, download state, a thumbnail and a circular avatar taken from an attached native ad. Clicks
 * on the row, title, thumbnail, play button, like, download and avatar go to a VideoListener
 * together with the item and its position. The adapter keeps a master copy in items. Its text
 * filter searches that copy and refills the ArrayAdapter's displayed list with the matches, so an
 * empty query restores every item.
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
import com.garleren.englishinterview.utils.CircleImage;
import com.garleren.englishinterview.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends ArrayAdapter<VideoObj> {
	private LayoutInflater 		li;
	public ArrayList<VideoObj> 	items 		= null;
	private ArrayList<VideoObj> filtered 	= null;
	private Filter      		filter;
	private int 				resource;
	public Context 				context;
	public VideoListener		listener;

	/**
	 * The data list given to super becomes the ArrayAdapter's displayed list, and filtering clears
	 * and refills it. items and filtered are separate copies built from it.
	 */
	public VideoAdapter(Context context, int resource, List<VideoObj> data, VideoListener listener) {
	    super(context, resource, data);
	    this.items 		= new ArrayList<VideoObj>();
	    this.filtered   = new ArrayList<VideoObj>();
	    this.setListData(data);
	    this.resource 	= resource;
		this.context 	= context;
		this.listener 	= listener;
	    li  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Resets both copies from data. It does not touch the rows on screen and does not notify the
	 * view; the displayed list changes only when a filter publishes.
	 */
	public void setListData(List<VideoObj> data) {
		this.items.clear();
		this.filtered.clear();
		this.items.addAll(data);
		this.filtered.addAll(this.items);
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoObj 	item 		= this.getItem(position);
        final ViewHolder holder;
        
        // Views are looked up once per inflated row and cached in a ViewHolder stored as the tag.
        // Recycled rows reuse the holder and skip findViewById.
        if (convertView == null) {
	
			convertView = li.inflate(this.resource, parent, false);
			holder 		= new ViewHolder(); 
			RelativeLayout imgThumbLay = (RelativeLayout)convertView.findViewById(R.id.item_video_layout_thumb);
			// The thumbnail area is sized to a 16:9 frame using integer math. For example,
			// SCREEN_WIDTH 1080 gives 1080*9 = 9720, and 9720/16 = 607.
			imgThumbLay.getLayoutParams().height = BaseActivity.SCREEN_WIDTH * 9/16;
			
			holder.title	= (TextView)convertView.findViewById(R.id.item_video_name);
			holder.title.setTypeface(BaseActivity.fontBold);
	
			holder.duration	= (TextView)convertView.findViewById(R.id.video_duration);
			holder.duration.setTypeface(BaseActivity.font);

			holder.txtCompleted	= (TextView)convertView.findViewById(R.id.video_completed);
			holder.txtCompleted.setTypeface(BaseActivity.fontLight);
			
			holder.imgThumb	= (ImageView)convertView.findViewById(R.id.item_video_imgthumb);
			holder.imgAvatar= (ImageView)convertView.findViewById(R.id.video_avatar);
			
			holder.btnLike  = (Button)convertView.findViewById(R.id.item_video_btnLike);
			holder.btnView  = (Button)convertView.findViewById(R.id.item_video_btnView);
			holder.btnDown  = (Button)convertView.findViewById(R.id.video_btnDown);
			holder.btnPlay	= (ImageButton)convertView.findViewById(R.id.item_video_btnPlay);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.video_progress);
	
			convertView.setTag(holder);
        }
        else { holder = (ViewHolder) convertView.getTag(); }

        // Every shown field is set on each bind, because a recycled row still holds the previous
        // item's values.
        if (item!=null) {
			holder.title.setText(item.title);
			holder.txtCompleted.setVisibility(item.isCompleted==1	? View.VISIBLE : View.GONE);
			// When mp4 is empty the download button is made INVISIBLE rather than GONE, so it
			// keeps its space in the row.
			holder.btnDown.setVisibility(item.mp4.length()>0 		? View.VISIBLE : View.INVISIBLE);
			// The selected state mirrors isDownloaded, which getLocalFile sets when a local copy
			// was found.
			holder.btnDown.setSelected(item.isDownloaded);
			
			holder.duration.setText(StringUtil.getStringforTime(item.time));
			holder.btnView.setText(" " + item.num_view);
			holder.btnLike.setText(" " + item.num_like);
			holder.btnLike.setSelected(item.isLiked==1);
			
			// Without a thumbnail or ad image the placeholders are shown, not a recycled row's.
			if (item.videoThumb != null) holder.imgThumb.setImageBitmap(item.videoThumb);
			else holder.imgThumb.setImageResource(R.drawable.img_placeholder);
			// The avatar shows the ad's image cut by CircleImage, with a new CircleImage built on
			// each bind. Without an ad image it falls back to the circle background.
			if (item.startAds !=null && item.startAds.getImageBitmap()!=null) {
				CircleImage ci = new CircleImage(context);
				holder.imgAvatar.setImageBitmap(ci.transform(item.startAds.getImageBitmap()));
			} else {
				holder.imgAvatar.setImageResource(R.drawable.bg_circle_main);
			}
        }
        
		
		// Listeners are attached again on every bind so that each closure captures this bind's
		// item and position, not those of the row's earlier item.
		holder.btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.click_like(item, position);
			}
		});
		
		holder.btnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.click_down(item, position);
			}
		});

		holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.click_avatar(item, position);
			}
		});
		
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
		
		holder.btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.click_item(item, position);
			}
		});
		
		// The title, the thumbnail, the play button and the whole row all report click_item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.click_item(item, position);
			}
		});
		
        return convertView;
    }
    
    
    /**
     * Callbacks that the hosting screen implements. position is the index in the list currently
     * shown, which may be filtered.
     */
    public static abstract class VideoListener {
		public abstract void click_item(VideoObj item, int position);
		public abstract void click_like(VideoObj item, int position);
		public abstract void click_down(VideoObj item, int position);
		public abstract void click_avatar(VideoObj item, int position);
	}
    
    private static class ViewHolder {
    	TextView 	title;
    	TextView 	duration;
    	TextView 	txtCompleted;
    	ImageView 	imgThumb;
    	ImageView 	imgAvatar;
    	Button 		btnLike;
    	Button 		btnView;
    	Button 		btnDown;
    	ImageButton btnPlay;
    	ProgressBar progress;
    }

	    
	/**
	 * The video's Id serves as the row id, which is what hasStableIds promises.
	 */
	@Override
	public long getItemId(int position) {
		VideoObj item = this.getItem(position);
	    return item.Id;
	}

	/**
	 * The filter is created on first request and then reused.
	 */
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
		    // Matches titles case-insensitively by substring against the full items copy; for
		    // example, "job" matches "Job Interview Tips". A null or empty constraint returns a
		    // copy of all items.
		    if (constraint != null && constraint.toString().length() > 0) {
		        String 		s1 		= constraint.toString().toUpperCase();
		        
                ArrayList<VideoObj> filterList = new ArrayList<VideoObj>();
                for (int i=0; i<items.size(); i++) {
                    VideoObj item 	= items.get(i);
		            if (item.title.toUpperCase().contains(s1)) {
		                filterList.add(item);
		            }
		        }
                result.count = filterList.size();
                result.values = filterList;
		    }
            else {
                synchronized (this) {
                    result.values = new ArrayList<VideoObj>(items);
                    result.count = items.size();
                }
            }
		    return result;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			filtered = (ArrayList<VideoObj>) results.values;
		    VideoAdapter.this.notifyDataSetChanged();
		    VideoAdapter.this.clear();
		    for(int i = 0, l = filtered.size(); i < l; i++)
		    	VideoAdapter.this.add(filtered.get(i));
			VideoAdapter.this.notifyDataSetInvalidated();
		}
	}

    /**
     * Ids come from VideoObj.Id, so each one stays tied to the same video when filtering moves
     * rows around.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }


}
