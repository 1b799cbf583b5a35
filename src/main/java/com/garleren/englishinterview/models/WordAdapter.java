/*
 * Binds WordObj items into list rows that show each word's title with its kype in parentheses,
 * plus an audio control driven by the item's statusPlay. getView inflates the layout only when no
 * recycled view is offered, caches its children in a ViewHolder tag and styles the title with
 * spans. It then shows a play button, a loading spinner or a running wave animation. Play-button
 * taps go to click_playaudio and title or row taps to click_Item of the WordListener. The filter
 * keeps items whose title starts with the typed text, ignoring case, and refills the displayed
 * list.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleren.englishinterview.R;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends ArrayAdapter<WordObj> {

    private LayoutInflater li;
    public Context context;
    private int resource;
    private Filter filter;
    public ArrayList<WordObj> items= new ArrayList<WordObj>();
    private ArrayList<WordObj> filtered = new ArrayList<WordObj>();
    /**
     * Drawable applied as the animation view's background on every bind; it must be an animation
     * list, because getView casts that background to AnimationDrawable.
     */
    private int bmAnimation;
    public int indexSelected = -1;

    private WordListener listener;

    public WordAdapter(Context context, int resource, List<WordObj> data, WordListener _listener)
    {
        super(context,resource,data);

        // Copies data into items and filtered only; the rows shown come from the list handed to
        // the superclass.
        setListData(data);

        this.resource = resource;
        this.context = context;
        bmAnimation = R.drawable.wave_animation;

        listener = _listener;
        li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<WordObj> data) {
        this.items.clear();
        this.filtered.clear();
        this.items.addAll(data);
        this.filtered.addAll(this.items);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder;
        final WordObj item = getItem(position);

        if (v==null)
        {
            v=li.inflate(resource,parent,false);

            holder = new ViewHolder();
            holder.title=(TextView)v.findViewById(R.id.word_title);

            holder.bgRight= (RelativeLayout)v.findViewById(R.id.bg_right);
            // bgRight is made visible only when the view is inflated, not on rebinds.
            holder.bgRight.setVisibility(View.VISIBLE);

            holder.btnAudio =(ImageButton)v.findViewById(R.id.btnAudio);

            holder.image_animation = (ImageView)v.findViewById(R.id.image_animation);

            holder.loading = (ProgressBar)v.findViewById(R.id.loading);

            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)v.getTag();
        }

        if (item!=null)
        {
            // Example: title "apple" and kype "n" give "apple   (n)", 11 chars, where the first 5
            // are the title.
            String text = item.title + "   (" + item.kype + ")";
            SpannableString ss1 = new SpannableString(text);
            ss1.setSpan(new RelativeSizeSpan(1.3f), 0, item.title.length(), 0); // set size
            ss1.setSpan(new ForegroundColorSpan(0xFF033855), 0, item.title.length(), 0); // set color
            // From the spaces to the closing parenthesis the text keeps normal size and the same
            // RGB with alpha 0xCC instead of 0xFF, so it is drawn lighter.
            ss1.setSpan(new ForegroundColorSpan(0xCC033855), item.title.length(), text.length(), 0);

            holder.title.setText(ss1);
        }

        // The background is set again before reading it back, so the AnimationDrawable below is
        // the one on this bind's view.
        holder.image_animation.setBackgroundResource(bmAnimation);
        AnimationDrawable frameAnimation = (AnimationDrawable) holder.image_animation.getBackground();
        // statusPlay 0 shows the play button, 1 the loading spinner and 2 the running animation;
        // stop() in the first two halts an animation from an earlier bind. Any other value changes
        // nothing, so the row keeps its last state.
        switch (item.statusPlay)
        {
            case 0:
                holder.btnAudio.setVisibility(View.VISIBLE);
                holder.image_animation.setVisibility(View.GONE);
                holder.loading.setVisibility(View.GONE);
                frameAnimation.stop();
                break;
            case 1:
                holder.btnAudio.setVisibility(View.GONE);
                holder.image_animation.setVisibility(View.GONE);
                holder.loading.setVisibility(View.VISIBLE);
                frameAnimation.stop();
                break;
            case 2:
                holder.btnAudio.setVisibility(View.GONE);
                holder.image_animation.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                frameAnimation.start();
                break;
        }

        // Rebound on each bind so the closure holds this row's item and position, not those of the
        // row the view last showed.
        holder.btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_playaudio(item, position);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_Item(item, position);
            }
        });


        // A tap anywhere on the row does the same as a tap on the title.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_Item(item, position);
            }
        });

        return v;
    }

    /**
     * Reads from the displayed list, so the id follows filtering; i must be a valid displayed
     * position.
     */
    @Override
    public long getItemId(int i) {
        WordObj item = getItem(i);
        return item.Id;
    }

    private static class ViewHolder{
        TextView title;
        RelativeLayout bgRight;
        ImageButton btnAudio;
        ImageView image_animation;
        ProgressBar loading;
    }

    /**
     * The index passed to both callbacks is the position in the displayed, possibly filtered list.
     */
    public static abstract class WordListener{

        public abstract void click_playaudio(WordObj item,int _index);
        public abstract void click_Item(WordObj item,int _index);

    }


    @Override
    public Filter getFilter() {
        if (this.filter == null) this.filter = new ComplexFilter();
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
                    results.values = new ArrayList<WordObj>(items);
                    results.count = items.size();

                }
            }
            else {
                final ArrayList<WordObj> list = items;
                ArrayList<WordObj> temp = new ArrayList<WordObj>();
                int count = list.size();
                // Matching is a case-insensitive prefix test: "ap" becomes "AP", so "Apple"
                // matches but "grape" does not, though it contains "ap".
                String _constraint = constraint.toString().toUpperCase();

                //Check every item in list
                for (int i=0;i<count;i++){
                    WordObj item = list.get(i);
                    boolean isOK = false;
                    if (item.title.toUpperCase().startsWith(_constraint)) {
                        isOK = true;
                    }

                    if (isOK) temp.add(item);
                }
                results.count =  temp.size();
                results.values = temp;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Refills the displayed list from the result. For an empty constraint, filtered is a
            // copy of items, and clear() does not empty either.
            filtered = (ArrayList<WordObj>) results.values;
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
     * Returning true tells the list view that the Id from getItemId keeps naming the same word
     * across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;}
}
