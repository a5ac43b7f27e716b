/*
 * Binds PatientLookup items to rows showing the patient's name, id, recall date, reminder setting
 * and an overdue marker. The reminder setting picks both a text and a background colour for its
 * label. The recall date, read as year, month and day from an eight-character string, is compared
 * with the time taken when the adapter was built. A later current time makes the overdue icon
 * visible.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;

import model.PatientLookup;

public class PatientLookupAdapter extends ArrayAdapter {
    private final Activity activity;
    ArrayList items;
    /**
     * now and currentDate are fixed when the adapter is built, so the overdue check uses that
     * moment, not the time each row is drawn.
     */
    Calendar now = Calendar.getInstance();
    DateFormatter sdf = new DateFormatter();
    long currentDate = now.getTimeInMillis();
    /**
     * A single calendar reused by every row; each bind sets its year, month, day and hour, while
     * minutes, seconds and milliseconds stay as at creation.
     */
    Calendar calendar = Calendar.getInstance();

    public PatientLookupAdapter(Activity activity, ArrayList values) {
        super(activity, AppResourceIds.patient_lookup_row, values);
        this.activity = activity;
        this.items = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        PatientViewHolder viewHolder;

        // Views are found once per new row and kept in a holder tagged on the row for reuse.
        if (rowView == null) {
            viewHolder = new PatientViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(AppResourceIds.patient_lookup_row, null, true);
            viewHolder.nameText = (TextView) rowView.findViewById(ViewIds.patient_name);
            viewHolder.idText = (TextView) rowView.findViewById(ViewIds.patient_id);
            viewHolder.recallDateText = (TextView) rowView.findViewById(ViewIds.patient_recall_date);
            viewHolder.reminderText = (TextView) rowView.findViewById(ViewIds.patient_reminder);
            viewHolder.overdueIcon = (ImageView) rowView.findViewById(ViewIds.patient_overdue_icon);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (PatientViewHolder) rowView.getTag();
        }

        viewHolder.nameText.setText(((PatientLookup) items.get(position)).name);
        viewHolder.idText.setText(((PatientLookup) items.get(position)).id);

        String reminderText;

        // Set reminder text
        switch (((PatientLookup) items.get(position)).reminderSetting){
            // Any setting other than 1 to 5 gets the default text on a fixed grey background.
            default:
                reminderText = activity.getResources().getString(ResourceIds3.reminder_default);
                viewHolder.reminderText.setBackgroundColor(Color.parseColor("#5a5a5a"));
                break;

            case 3:
                reminderText = activity.getResources().getString(ResourceIds3.reminder_setting_three);
                viewHolder.reminderText.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.reminder_setting_three));
                break;

            // Settings 1 and 2 share one label that places remindDaysEarlier between a prefix and
            // a suffix, on a light green background.
            case 1:
            case 2:
                reminderText = activity.getResources().getString(ResourceIds3.reminder_days_prefix) + " " + ((PatientLookup) items.get(position)).remindDaysEarlier + " " + activity.getResources().getString(ResourceIds3.reminder_days_suffix);
                viewHolder.reminderText.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_green_light));
                break;

            case 4:
            case 5:
                reminderText = activity.getResources().getString(ResourceIds3.reminder_setting_four_five);
                viewHolder.reminderText.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                break;


        }
        viewHolder.reminderText.setText(reminderText);

        // Set recall date text
        String currentTime = sdf.formatCompactDate(((PatientLookup) items.get(position)).recallDate, true);
        viewHolder.recallDateText.setText(currentTime);

        //Set whether recall date is past or upcoming
        int a[] = {0,0,0};
        try {
            a[0] = Integer.parseInt(((PatientLookup) items.get(position)).recallDate.substring(0, 4));
            a[1] = Integer.parseInt(((PatientLookup) items.get(position)).recallDate.substring(4, 6));
            a[2] = Integer.parseInt(((PatientLookup) items.get(position)).recallDate.substring(6, 8));
        }catch (Exception e) {
        }

        calendar.set(Calendar.YEAR, a[0]);
        // The month number from the string goes into Calendar.MONTH unchanged.
        calendar.set(Calendar.MONTH, a[1]);
        calendar.set(Calendar.DATE, a[2]);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long recallDay = calendar.getTimeInMillis();

        // The icon is set INVISIBLE rather than GONE, so it keeps its space in the row layout.
        if (currentDate > recallDay) {
            viewHolder.overdueIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.overdueIcon.setVisibility(View.INVISIBLE);
        }


        return rowView;
    }

    /**
     * Holds one row's views so a recycled row skips the findViewById lookups.
     */
    static class PatientViewHolder {
        public TextView nameText;
        public TextView idText;
        public TextView recallDateText;
        public TextView reminderText;
        public ImageView overdueIcon;

    }


}
