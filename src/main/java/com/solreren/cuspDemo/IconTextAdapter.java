/*
 * Supplies rows for a list or spinner; each row shows a text item with an optional icon, or a
 * solid color swatch instead of text. Items and icon ids are parallel lists indexed by position.
 * getView and getDropDownView both delegate to bindView, so closed and open rows look the same. A
 * swatch row is chosen when the item text starts with "-" and imageIds holds a single 0; the text
 * is then parsed as an int color.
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
import java.util.List;

public class IconTextAdapter extends ArrayAdapter {

    private final List items;
    private final List imageIds;
    LayoutInflater inflater;
    public Resources resources;


    public IconTextAdapter(Context context, List items, List imageIds) {
        super(context, LayoutIds.item_icon_text, items);
        this.items = items;
        this.imageIds = imageIds;
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView, parent);

    }

    public View bindView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row, and convertView is ignored.
        View view = inflater.inflate(LayoutIds.item_icon_text, parent, false);

        TextView name = view.findViewById(ViewIds.item_text);
        ImageView image = view.findViewById(ViewIds.item_icon);
        ImageView swatchImage = view.findViewById(ViewIds.item_swatch);
        if (items != null) {

            name.setText((CharSequence) items.get(position));

            //Case where basic color swatch is desired, set dash color in items array.
            if (items != null && ((String) items.get(position)).startsWith("-")
                && imageIds != null && imageIds.size() == 1 && ((Integer)imageIds.get(0)) == 0) {
                image.setVisibility(View.GONE);
                swatchImage.setVisibility(View.VISIBLE);
                swatchImage.setBackgroundColor(Integer.parseInt((String) items.get(position)));
                name.setText("");
                return view;
            }


            image.setVisibility(View.VISIBLE);
            swatchImage.setVisibility(View.GONE);

            //No icon specified, hide icon
            if (imageIds == null || ((Integer)imageIds.get(position)) == 0) {
                image.setVisibility(View.GONE);
                swatchImage.setVisibility(View.GONE);
            }

            //Icon is present, show icon and set resource
            if (imageIds != null)
                image.setImageResource((Integer) imageIds.get(position));

        }
        return view;
    }
}
