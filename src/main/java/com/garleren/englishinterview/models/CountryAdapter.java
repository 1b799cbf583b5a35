/*
 * Binds CountryObj rows to list items, reusing row views through a ViewHolder kept in each view's
 * tag. Rows with ID -1 are drawn as section headers, with the icon hidden, a tinted background and
 * no click handling. Other rows show their icon, are highlighted when their ID matches
 * BaseActivity.countryID_selected, and report taps on the icon, name or row to the listener.
 */
package com.garleren.englishinterview.models;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter  extends ArrayAdapter<CountryObj> {
    /**
     * A separate copy filled by setListData; getView and getItemId read rows through getItem
     * instead.
     */
    public ArrayList<CountryObj> items = null;
    public Context context;
    public CountryListener listener;
    private int resource;
    private LayoutInflater li;

    public CountryAdapter(Context context, int resource, List<CountryObj> objects, CountryListener listener) {
        super(context, resource, objects);
        items = new ArrayList<CountryObj>();
        setListData(objects);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        li = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<CountryObj> objects) {
        items.clear();
        items.addAll(objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CountryObj item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            // New rows are inflated and their views looked up once, then kept in the tag so
            // recycled rows skip findViewById.
            convertView = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.item_country_name) ;

            holder.name.setTypeface(BaseActivity.font);

            holder.icon = convertView.findViewById(R.id.item_country_icon) ;
            holder.layout = convertView.findViewById(R.id.item_country_layout) ;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {

            holder.name.setText(item.name);
            if (item.appIcon != null) {
                holder.icon.setImageBitmap(item.appIcon );
            } else {
                // Without an icon the placeholder is shown, not a recycled row's bitmap.
                holder.icon.setImageResource(R.drawable.img_placeholder);
            }

            // ID -1 marks a header row, so its styling replaces whatever a recycled country row
            // left behind.
            if(item.ID == -1)
            {
                holder.icon.setVisibility(View.GONE);
                holder.layout.setBackgroundColor(Color.parseColor("#F8F3EF")) ;
                holder.name.setTextColor(Color.parseColor("#033855")) ;

                holder.name.setTextSize(15) ;
                holder.name.setTypeface(BaseActivity.fontBold) ;
            }
            else {

                holder.icon.setVisibility(View.VISIBLE);
                // ID is an Integer, so intValue makes this a numeric compare rather than a compare
                // of object references.
                if (item.ID.intValue() == BaseActivity.countryID_selected) {
                    holder.layout.setBackgroundColor(Color.parseColor("#5BAEAC"));
                } else {
                    holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                holder.name.setTextColor(Color.parseColor("#000000"));


                holder.name.setTextSize(15) ;
                holder.name.setTypeface(BaseActivity.fontBold) ;
            }

        }

        if(item.ID != -1) {

            // The icon, the name and the whole row each report the same item and position.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });

            // Listeners are set only for non-header rows; a recycled row that becomes a header
            // has the old ones taken off below.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });

        } else {
            holder.icon.setOnClickListener(null);
            holder.name.setOnClickListener(null);
            convertView.setOnClickListener(null);
        }
        return convertView;
    }


    /**
     * Row ids come from getItemId, which returns the country ID, so ids follow the data rather
     * than the position.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        CountryObj obj = getItem(position);
        return obj.ID;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        RelativeLayout layout ;
    }

    public static abstract class CountryListener{
        public abstract void click_item(CountryObj item, int pos);
    }
}
