/*
 * Binds a list of OrthoNote items to rows that each show the note's name in italics and a toggle
 * button. Tapping the toggle flips the note's isLoaded flag. It also tells the host activity,
 * which must implement ArchwireListener, to append or remove that name. The toggle icon is derived
 * from isLoaded on every bind, so recycled rows show the right state.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import model.OrthoNote;

public class OrthoNoteAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * The same list passed to the ArrayAdapter superclass; getView reads notes from it by position
     * and changes their isLoaded flags in place.
     */
    private final ArrayList items;

    private final ArchwireListener listener;

    public OrthoNoteAdapter(Context context, ArrayList values) {
        super(context, AppResourceIds.ortho_note_item, values);
        this.context = context;
        this.items = values;
        // The context is cast to ArchwireListener, so the adapter can only be built from a host
        // that implements it; any other host throws ClassCastException here.
        this.listener = (ArchwireListener) context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        OrthoNoteViewHolder viewHolder;

        // Views are looked up once per new row and kept in a holder stored as the row's tag;
        // recycled rows reuse that holder.
        if (rowView == null) {
            viewHolder = new OrthoNoteViewHolder();
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(AppResourceIds.ortho_note_row, null, true);
            viewHolder.label1 = (TextView) rowView.findViewById(ViewIds.row_label1);
            viewHolder.label2 = (TextView) rowView.findViewById(ViewIds.row_label2);
            viewHolder.label4 = (TextView) rowView.findViewById(ViewIds.row_label4);
            viewHolder.label3 = (TextView) rowView.findViewById(ViewIds.row_label3);
            viewHolder.label5 = (TextView) rowView.findViewById(ViewIds.row_label5);
            viewHolder.label6 = (TextView) rowView.findViewById(ViewIds.row_label6);
            viewHolder.nameText = (TextView) rowView.findViewById(ViewIds.row_name);
            viewHolder.icon1 = (ImageView)rowView.findViewById(ViewIds.row_icon1);
            viewHolder.toggleButton = (ImageView)rowView.findViewById(ViewIds.row_toggle);
            viewHolder.starIcon = (ImageView)rowView.findViewById(ViewIds.row_star);
            viewHolder.icon2 = (ImageView)rowView.findViewById(ViewIds.row_icon2);
            viewHolder.nameText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (OrthoNoteViewHolder) rowView.getTag();
        }

        // Each bind hides every label and both side icons, and resets the star, so a recycled row
        // keeps nothing from an earlier item.
        viewHolder.label1.setVisibility(View.GONE);
        viewHolder.label2.setVisibility(View.GONE);
        viewHolder.label3.setVisibility(View.GONE);
        viewHolder.label4.setVisibility(View.GONE);
        viewHolder.label5.setVisibility(View.GONE);
        viewHolder.label6.setVisibility(View.GONE);
        viewHolder.nameText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        viewHolder.nameText.setText(((OrthoNote) items.get(position)).name);

        viewHolder.icon2.setVisibility(View.GONE);
        viewHolder.icon1.setVisibility(View.GONE);
        viewHolder.starIcon.setImageResource(android.R.drawable.btn_star);


        // A loaded note shows the close icon and an unloaded one the add icon; the click handler
        // below keeps this pairing.
        if (((OrthoNote) items.get(position)).isLoaded == true) {
            viewHolder.toggleButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            viewHolder.toggleButton.setBackgroundResource(android.R.drawable.ic_input_add);
        }

        // The listener is replaced on each bind and captures this row's position, so a recycled
        // row acts on its current note. It updates the listener, the icon and the flag together so
        // all three stay in step.
        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((OrthoNote) items.get(position)).isLoaded == true) {
                    listener.removeText(((OrthoNote) items.get(position)).name);
                    v.setBackgroundResource(android.R.drawable.ic_input_add);
                    ((OrthoNote) items.get(position)).isLoaded = false;
                }else {
                    listener.appendText(((OrthoNote) items.get(position)).name);
                    v.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((OrthoNote) items.get(position)).isLoaded = true;
                }
            }
        });



        return rowView;
    }

    /**
     * Holds a row's views so getView does not repeat the findViewById lookups when the row is
     * recycled.
     */
    static class OrthoNoteViewHolder {
        public TextView label1, label2, label3, label4, label5, label6;
        public TextView nameText;
        public ImageView icon1, toggleButton, starIcon, icon2;

    }
}
