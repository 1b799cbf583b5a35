/*
 * Draws a list of radio channels in which each row shows its channel on the left or right side,
 * chosen by ID parity. The channel whose ID equals BaseActivity.radio_id_selected also gets a play
 * panel, a darker background, a wave animation in its thumbnail and controls picked from
 * statusPlay. Taps go to a RadioListener: click_mute for the volume button, click_item for
 * everything else. Views are inflated once and reused through a ViewHolder, so each branch of
 * getView sets the visibility and selection state the other branch changes.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends ArrayAdapter<RadioObj> {
    /**
     * Copy of the caller's channels filled by setListData; getView reads its rows through getItem
     * from the base adapter instead.
     */
    public ArrayList<RadioObj> items = null;
    public Context context;
    private int resource;
    private LayoutInflater li;
    private RadioListener listener = null;
    /**
     * Resource id of the wave drawable; getView casts the background it produces to
     * AnimationDrawable, so the resource has to be a frame animation.
     */
    private int bmAnimation;

    /**
     * The base adapter keeps the given list as its rows; listener has to be non-null, since every
     * tap calls it.
     */
    public RadioAdapter(Context context, int resource,
                        List<RadioObj> items, RadioListener listener) {
        super(context, resource, items);
        this.items = new ArrayList<RadioObj>();
        setListData(items);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        bmAnimation = R.drawable.wave_animation;
        li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<RadioObj> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Row id is the channel ID; with hasStableIds returning true the list can match rows to
     * channels across refreshes. A null ID would throw when unboxed.
     */
    @Override
    public long getItemId(int position) {
        RadioObj item = getItem(position);
        return item.ID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Builds or reuses a row, then fills one side of it; layout lookups happen only at inflation,
     * and a recycled view brings back its holder from the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RadioObj item = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            // Inflate a layout and pass it to holder for caching
            convertView = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            // Each row layout holds both a left and a right channel panel; the parity test below
            // decides which one is visible.
            holder.viewLeft = (RelativeLayout) convertView.findViewById(R.id.channel_left);
            holder.viewLeftThumb = (RelativeLayout) convertView.findViewById(R.id.channel_left_thumb_layout);
            holder.viewRight = (RelativeLayout) convertView.findViewById(R.id.channel_right);
            holder.viewRightThumb = (RelativeLayout) convertView.findViewById(R.id.channel_right_thumb_layout);
            // The divider is shared by both sides, so every branch below sets its selected state.
            holder.line = convertView.findViewById(R.id.channel_line);
            // LEFT
            holder.viewPlayLeft = (RelativeLayout) convertView.findViewById(R.id.channel_left_view_play);
            holder.btnPlayLeft = (ImageButton) convertView.findViewById(R.id.channel_left_btn_play);
            holder.btnVolumeLeft = (ImageButton) convertView.findViewById(R.id.channel_left_btn_volume);
            holder.imgThumbLeft = (ImageView) convertView.findViewById(R.id.channel_left_thumb);
            holder.nameLeft = (TextView) convertView.findViewById(R.id.channel_left_name);
            holder.progressLeft = (ProgressBar) convertView.findViewById(R.id.channel_left_progress);
            // RIGHT
            holder.viewPlayRight = (RelativeLayout) convertView.findViewById(R.id.channel_right_view_play);
            holder.btnPlayRight = (ImageButton) convertView.findViewById(R.id.channel_right_btn_play);
            holder.btnVolumeRight = (ImageButton) convertView.findViewById(R.id.channel_right_btn_volume);
            holder.imgThumbRight = (ImageView) convertView.findViewById(R.id.channel_right_thumb);
            holder.nameRight = (TextView) convertView.findViewById(R.id.channel_right_name);
            holder.progressRight = (ProgressBar) convertView.findViewById(R.id.channel_right_progress);

            convertView.setTag(holder);

        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (ViewHolder) convertView.getTag();
        }

        // ADD DATA

        // Even IDs go on the right side, odd IDs on the left
        if (item.ID % 2 == 0) {
            // For example ID 4 gives 4 % 2 == 0 and fills the right side, while ID 7 fills the
            // left; the other side is hidden so a recycled row never shows two channels.
            holder.viewLeft.setVisibility(View.GONE);
            holder.viewRight.setVisibility(View.VISIBLE);
            holder.nameRight.setText(item.name);
            // The comparison runs on every bind, so a recycled view always follows the current
            // selection rather than the one it was drawn with.
            if (item.ID == BaseActivity.radio_id_selected) {
                holder.nameRight.setSelected(true);
                holder.viewRightThumb.setSelected(true);
                holder.line.setSelected(true);
                holder.viewPlayRight.setVisibility(View.VISIBLE);
                // 0x55 in the top byte makes the dark grey partly transparent; the unselected
                // branch uses the same colour with alpha 0, which is fully transparent.
                holder.viewRight.setBackgroundColor(0x55272727);
                holder.btnVolumeRight.setSelected(BaseActivity.isMute);
                //Background Animation
                holder.imgThumbRight.setImageBitmap(null);
                holder.imgThumbRight.setBackgroundResource(bmAnimation);
                AnimationDrawable frameAnimation = (AnimationDrawable) holder.imgThumbRight.getBackground();
                // 0 and 3 show the play button unselected and stop the wave; 1 swaps the button
                // for the progress bar and runs the wave; 2 shows the button selected with the
                // wave running. Any other value leaves whatever a recycled row showed before.
                switch (item.statusPlay) {
                    case 0:// STOP
                        holder.btnPlayRight.setVisibility(View.VISIBLE);
                        holder.progressRight.setVisibility(View.GONE);
                        holder.btnPlayRight.setSelected(false);
                        frameAnimation.stop();
                        break;
                    case 1:// LOADING
                        holder.btnPlayRight.setVisibility(View.GONE);
                        holder.progressRight.setVisibility(View.VISIBLE);
                        holder.btnPlayRight.setSelected(false);
                        frameAnimation.start();
                        break;
                    case 2:// PLAYING
                        holder.btnPlayRight.setVisibility(View.VISIBLE);
                        holder.progressRight.setVisibility(View.GONE);
                        holder.btnPlayRight.setSelected(true);
                        frameAnimation.start();
                        break;
                    case 3:
                        holder.btnPlayRight.setVisibility(View.VISIBLE);
                        holder.progressRight.setVisibility(View.GONE);
                        holder.btnPlayRight.setSelected(false);
                        frameAnimation.stop();
                        break;

                    default:
                        break;
                }

                // These listeners are attached only while this row is the selected channel; the
                // unselected branch takes the name and icon ones off again.
                holder.btnPlayRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                holder.nameRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                holder.imgThumbRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                holder.viewPlayRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                // The volume button is the only view that reports click_mute; its selected state
                // above mirrors BaseActivity.isMute.
                holder.btnVolumeRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_mute(item, position);

                    }
                });

            } else {
                // Unselected: hide the play panel, make the background transparent and show the
                // channel's own icon from appIcon.
                holder.nameRight.setSelected(false);
                holder.viewRightThumb.setSelected(false);
                holder.line.setSelected(false);
                holder.viewPlayRight.setVisibility(View.GONE);
                holder.viewRight.setBackgroundColor(0x00272727);
                holder.imgThumbRight.setImageBitmap(item.appIcon);
                // A view recycled from the selected row drops its wave and that channel's
                // listeners, so a tap on the name or icon reaches the row's listener.
                holder.imgThumbRight.setBackground(null);
                holder.nameRight.setOnClickListener(null);
                holder.nameRight.setClickable(false);
                holder.imgThumbRight.setOnClickListener(null);
                holder.imgThumbRight.setClickable(false);
            }

        } else {
            // Mirror of the right-side branch for odd IDs, using the left-side views.
            holder.viewLeft.setVisibility(View.VISIBLE);
            holder.viewRight.setVisibility(View.GONE);
            holder.nameLeft.setText(item.name);
            if (item.ID == BaseActivity.radio_id_selected) {
                holder.nameLeft.setSelected(true);
                holder.viewLeftThumb.setSelected(true);
                holder.line.setSelected(true);
                holder.viewPlayLeft.setVisibility(View.VISIBLE);
                holder.viewLeft.setBackgroundColor(0x55272727);
                // SHOW STATUS OF SOUND
                holder.btnVolumeLeft.setSelected(BaseActivity.isMute);
                //Background Animation
                holder.imgThumbLeft.setImageBitmap(null);
                holder.imgThumbLeft.setBackgroundResource(bmAnimation);
                AnimationDrawable frameAnimation = (AnimationDrawable) holder.imgThumbLeft.getBackground();

                switch (item.statusPlay) {
                    case 0:// STOP
                        holder.btnPlayLeft.setVisibility(View.VISIBLE);
                        holder.progressLeft.setVisibility(View.GONE);
                        holder.btnPlayLeft.setSelected(false);
                        frameAnimation.stop();
                        break;
                    case 1:// LOADING
                        holder.btnPlayLeft.setVisibility(View.GONE);
                        holder.progressLeft.setVisibility(View.VISIBLE);
                        holder.btnPlayLeft.setSelected(false);
                        frameAnimation.start();
                        break;
                    case 2:// PLAYING
                        holder.btnPlayLeft.setVisibility(View.VISIBLE);
                        holder.progressLeft.setVisibility(View.GONE);
                        holder.btnPlayLeft.setSelected(true);
                        frameAnimation.start();
                        break;
                    case 3:
                        holder.btnPlayLeft.setVisibility(View.VISIBLE);
                        holder.progressLeft.setVisibility(View.GONE);
                        holder.btnPlayLeft.setSelected(false);
                        frameAnimation.stop();
                        break;

                    default:
                        break;
                }

                // Reattached on every bind so each listener captures this row's channel and
                // position.
                holder.btnPlayLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                holder.nameLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                holder.imgThumbLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                holder.viewPlayLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_item(item, position);

                    }
                });
                holder.btnVolumeLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        listener.click_mute(item, position);

                    }
                });

            } else {
                // Same reset as the right side's unselected branch, applied to the left views.
                holder.nameLeft.setSelected(false);
                holder.viewLeftThumb.setSelected(false);
                holder.line.setSelected(false);
                holder.viewPlayLeft.setVisibility(View.GONE);
                holder.viewLeft.setBackgroundColor(0x00272727);
                holder.imgThumbLeft.setImageBitmap(item.appIcon);
                holder.imgThumbLeft.setBackground(null);
                holder.nameLeft.setOnClickListener(null);
                holder.nameLeft.setClickable(false);
                holder.imgThumbLeft.setOnClickListener(null);
                holder.imgThumbLeft.setClickable(false);
            }
        }

        // The whole row reports click_item for taps no clickable child takes; set on every bind
        // because channel and position change when a view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.click_item(item, position);

            }
        });

        return convertView;
    }

    /**
     * Both sides' views for one row, looked up once at inflation; only one side is visible at a
     * time.
     */
    private static class ViewHolder {
        // LEFT
        RelativeLayout viewLeft;
        RelativeLayout viewLeftThumb;
        RelativeLayout viewPlayLeft;
        ImageButton btnPlayLeft;
        ImageButton btnVolumeLeft;
        ImageView imgThumbLeft;
        TextView nameLeft;
        ProgressBar progressLeft;
        // RIGHT
        RelativeLayout viewRight;
        RelativeLayout viewRightThumb;
        RelativeLayout viewPlayRight;
        /**
         * Divider shared by both sides.
         */
        View line;
        ImageButton btnPlayRight;
        ImageButton btnVolumeRight;
        ImageView imgThumbRight;
        TextView nameRight;
        ProgressBar progressRight;
    }

    /**
     * Callbacks passed to the constructor; row is the position in the adapter's list.
     */
    public abstract static class RadioListener {
        public abstract void click_item(RadioObj item, int row);

        public abstract void click_mute(RadioObj item, int row);
    }

}
