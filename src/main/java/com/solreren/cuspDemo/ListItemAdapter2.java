/*
 * Adapts an array of AbstractHelper items to a list whose rows are inflated from layoutResId, each
 * row holding an image view and a text view looked up by id.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ListItemAdapter2 extends ArrayAdapter {
AbstractHelper[] items2;
    private int layoutResId;
    private Context context;

    public ListItemAdapter2(@NonNull Context context, int layoutResId, @NonNull AbstractHelper[] data)
    {
        super(context, layoutResId, data);
        this.layoutResId = layoutResId;
        this.context = context;
        // Keeps its own reference to the array, so getView can index it by position.
        this.items2 = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a new row on every call without reusing convertView; passing parent with false
        // uses it only for layout parameters, without attaching the row.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View listItem = inflater.inflate(layoutResId, parent, false);
        ImageView imageView = listItem.findViewById(ViewIds.itemImage);
        TextView textView = listItem.findViewById(ViewIds.itemText);

        AbstractHelper item2 = items2[position];
        // Always ends with a NullPointerException.
        throw null;
    }
}
