/*
 * Adapts two parallel lists into spinner rows that each show a text label and, optionally, an
 * icon. Both getView and getDropDownView delegate to createItemView, so the closed spinner and its
 * drop-down list show the same row. That row comes from iconItemLayout, even though
 * spinnerItemLayout is the layout passed to the superclass. Row labels come from items, and icons
 * from the icon list at the same position.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IconArrayAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    public Resources resources;
    private final ArrayList items;
    private final ArrayList icons;

    // Constructor
    public IconArrayAdapter(Context context, ArrayList items, ArrayList icons) {
        super(context, AppResourceIds.spinnerItemLayout, items);

        this.items = items;
        this.icons = icons;
        this.resources = context.getResources();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // Methods
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // Passing attachToRoot false lets the parent view attach the row itself. convertView is
        // ignored, so every call inflates a new row.
        View view = this.inflater.inflate(AppResourceIds.iconItemLayout, parent,
                false);

        TextView textCatName = view.findViewById(ViewIds.itemText);
        ImageView icon = view.findViewById(ViewIds.itemIcon);

        // Each entry in items must be a CharSequence, such as a String, or this cast throws
        // ClassCastException.
        textCatName.setText((CharSequence) this.items.get(position));

        // With a null icon list, rows show text only. Otherwise the icon list needs an Integer
        // drawable resource id at every position the item list has, or get throws
        // IndexOutOfBoundsException.
        if (this.icons != null) {
            icon.setImageResource((Integer) this.icons.get(position));
        }

        return view;
    }

    // Override methods
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
}
