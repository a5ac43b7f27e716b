/*
 * Binds each ListItem to a row that shows its label and a button. The button shows a close icon
 * when inList is true and an add icon otherwise. Rows are recycled through a ViewHolder kept in
 * the view's tag. Tapping the button of an in-list item reports its id and label to the listener,
 * hides the button and clears inList. Tapping it on any other item does nothing.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for rows with a label and an add/remove button. The context must be an Activity
 * implementing ArchwireListener, because both the constructor and getView cast it.
 */
public class ListItemAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList items;
    private final ArchwireListener listener;

    public ListItemAdapter(Context context, ArrayList items) {
        // The layout passed to super is not used for rows, because getView below inflates
        // listItemLayout itself.
        super(context, LayoutIds.bracketRowResId, items);
        this.context = context;
        this.items = items;
        listener = (ArchwireListener) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChainAdapter.ViewHolder viewHolder;

        // A null convertView means there is no row to recycle, so a new one is inflated and given
        // a fresh holder.
        if (convertView == null) {
            viewHolder = new ChainAdapter.ViewHolder();

            // With a null parent the attachToRoot flag has no effect, and the inflated row is
            // returned unattached.
            convertView = ((Activity)context).getLayoutInflater().inflate(LayoutIds.listItemLayout, null, true);

            viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.nameText);
            viewHolder.addButton = (ImageView) convertView.findViewById(ViewIds.addButton);

            // Store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChainAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(((ListItem) items.get(position)).label);
        // Visibility is reset on every bind because a recycled row may still have its button
        // hidden by an earlier tap.
        viewHolder.addButton.setVisibility(View.VISIBLE);
        if (((ListItem) items.get(position)).inList) {
            viewHolder.addButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            viewHolder.addButton.setBackgroundResource(android.R.drawable.ic_input_add);
        }
        // The listener is set again on each bind, so it reads the item at this row's current
        // position.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ListItem) items.get(position)).inList) {
                    listener.onMaterialRemoved(((ListItem) items.get(position)).id, ((ListItem) items.get(position)).label);
                    v.setVisibility(View.INVISIBLE);
                    ((ListItem) items.get(position)).inList = false;
                }
            }
        });


        return convertView;
    }
}
