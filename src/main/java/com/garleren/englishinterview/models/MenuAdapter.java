/*
 * Renders MenuObj entries as side-menu rows and reuses each inflated row through a ViewHolder kept
 * in the view's tag. Each bind either styles the row as a separator (ID -1) or as a normal entry,
 * and the other branch undoes that styling. Taps on the icon, the label or the whole row all go to
 * the same MenuListener callback with the bound item and position.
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

/**
 * List adapter for the side menu. An item with ID -1 is shown as a separator line with no text; the
 * menu's listener ignores taps on it.
 */
public class MenuAdapter extends ArrayAdapter<MenuObj> {
    /**
     * Context passed in at construction. It is kept in this public field and also used to get the
     * LayoutInflater.
     */
    public Context context;
    private int resource;
    private LayoutInflater li;
    private MenuListener listener = null;

    /**
     * A copy filled by setListData. getView and getItemId read the ArrayAdapter's own list through
     * getItem, not this field.
     */
    public ArrayList<MenuObj> items = new ArrayList<>();

    /**
     * The list handed to super is what the adapter displays. The listener receives every tap, so
     * click handling depends on it being supplied.
     */
    public MenuAdapter(Context context, int resource, List<MenuObj> objects, MenuListener listener) {
        super(context, resource, objects);
        setListData(objects);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        this.li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces only the items copy. It neither changes the displayed list nor notifies the view.
     */
    public void setListData(List<MenuObj> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's ID. With hasStableIds reporting true, every separator reports the
        // same -1.
        final MenuObj item = getItem(position);
        return item.ID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates and caches the views only when no recycled row is passed in. Every visibility,
     * colour, size and font is then set on each bind so that a row reused from the other kind
     * shows correctly.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final MenuObj item = getItem(position);
        ViewHolder holder;

        if (view == null) {
            view = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.item_menu_name);
            holder.name.setTypeface(BaseActivity.font);
            holder.imgMenu = (ImageView) view.findViewById(R.id.item_menu_icon);
            holder.imgNext = (ImageView) view.findViewById(R.id.item_menu_next);
            holder.layout = (RelativeLayout) view.findViewById(R.id.menu_layout);
            holder.line = view.findViewById(R.id.line);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (item != null) {
            holder.name.setText(item.name);
            if(item.bitmap != null)
                holder.imgMenu.setImageBitmap(item.bitmap);
            else
                holder.imgMenu.setImageResource(R.drawable.img_placeholder);

            // A separator row hides the icon, arrow and label and shows only the line view.
            if(item.ID == -1 ){
                holder.imgMenu.setVisibility(View.GONE);
                holder.imgNext.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.parseColor("#62bbb9"));
                holder.name.setTextSize(19);
                holder.name.setTypeface(BaseActivity.fontBold);
            }else {
                holder.imgMenu.setVisibility(View.VISIBLE);
                holder.imgNext.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#ffffff"));
                holder.name.setTextSize(15);
                holder.name.setTypeface(BaseActivity.font);
            }
        }

        // Every row, separators included, binds its own item, so a recycled view keeps no click
        // listeners of the row it showed before.

            // Tạo sự kiện onClick cho ImageView
            holder.imgMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // item and position are the final values captured when this row was bound.
                    listener.click_item(item, position);
                }
            });

            // Tạo sự kiện onClick cho TextView
            holder.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });

            // Tạo sự kiện onClick cho ListView
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.click_item(item,position);
                }
            });

        return view;
    }

    /**
     * Callers subclass this and implement click_item to receive menu taps.
     */
    public abstract static class MenuListener {
        abstract public void click_item(MenuObj item, int position);
    }

    /**
     * Holds the views found once per inflated row, so later binds skip findViewById.
     */
    private static class ViewHolder {
        TextView name;
        ImageView imgMenu;
        ImageView imgNext;
        RelativeLayout layout;
        View line;
    }
}
