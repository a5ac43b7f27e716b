/*
 * Adapts three parallel lists to two-line rows: ArrayAdapter binds the titles itself, and getView
 * reads notes and colors at the same position, so all three lists must stay equal in length and
 * order.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the appointment list: the day over the time and text of each appointment, on the
 * appointment's colour (a colour is the decimal text of an ARGB int).
 */
public class AppointmentsAdapter extends ArrayAdapter<String> {
    private final ArrayList<String> notes;
    private final ArrayList<String> colors;

    public AppointmentsAdapter(Activity context, ArrayList<String> titles, ArrayList<String> notes, ArrayList<String> colors) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, titles);
        this.notes = notes;
        this.colors = colors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and writes the title into text1; only text2
        // and the background are set here.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text2)).setText(notes.get(position));
        // parseInt turns the stored decimal text straight into the ARGB int, e.g. "-16776961" is
        // opaque blue; non-numeric text throws NumberFormatException.
        row.setBackgroundColor(Integer.parseInt(colors.get(position)));
        return row;
    }
}
