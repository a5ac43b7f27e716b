/*
 * Binds a list of patient names to the cloud list's row layout, reusing recycled rows. The
 * adapter's items are the names, so getItem gives the name, while the last visit dates come from a
 * second list matched by position.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the older (local) patient list: the name, and the last visit date under it; the photo
 * placeholder shows when the list is set to show profile pictures.
 */
public class PatientListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    /**
     * Matched to the names by index; if this list is shorter, the later rows get an empty
     * subtitle.
     */
    private final ArrayList<String> lastVisitDates;
    private final boolean showPhotos;

    public PatientListAdapter(Activity activity, ArrayList<String> names, ArrayList<String> ids, ArrayList<String> lastVisitDates, boolean showPhotos) {
        super(activity, AppResourceIds.patientRow, names);
        this.activity = activity;
        this.lastVisitDates = lastVisitDates;
        this.showPhotos = showPhotos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back with whatever it last showed, so every view that any row
        // changes is set again below.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(AppResourceIds.patientRow, parent, false);
        // The row is the cloud list's: its phone, recall and call views are hidden, as PatientAdapter hides them.
        row.findViewById(ViewIds.phoneText).setVisibility(View.GONE);
        row.findViewById(ViewIds.recallIcon).setVisibility(View.GONE);
        ((View) row.findViewById(ViewIds.callButton).getParent()).setVisibility(View.GONE);
        ((TextView) row.findViewById(ViewIds.nameText)).setText(getItem(position));
        ((TextView) row.findViewById(ViewIds.subtitleText)).setText(position < lastVisitDates.size() ? lastVisitDates.get(position) : "");
        ImageView photo = row.findViewById(ViewIds.photoImage);
        photo.setVisibility(showPhotos ? View.VISIBLE : View.GONE);
        // Always the default image; only its visibility depends on showPhotos.
        photo.setImageResource(DrawableIds.defaultPhoto);
        return row;
    }
}
