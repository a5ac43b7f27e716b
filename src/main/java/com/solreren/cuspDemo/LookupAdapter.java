/*
 * Binds three parallel lists into rows of a lookup layout. For position i it shows names[i] as the
 * title and subtitles[i] as the subtitle, and paints a swatch with colors[i], a colour integer
 * stored as a decimal string. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LookupAdapter extends ArrayAdapter {

    private final Activity activity;
    private final ArrayList names;
    private final ArrayList subtitles;
    private final ArrayList colors;

    public LookupAdapter(Activity activity1, ArrayList s, ArrayList s1, ArrayList s2) {
        super(activity1, AppResourceIds.lookupRow, s);
        activity = activity1;
        names = s;
        subtitles = s1;
        colors = s2;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        View rowView = view;
        ViewHolder viewHolder;
        if(view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(AppResourceIds.lookupRow, null, true);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)rowView.findViewById(ViewIds.lookupTitle);
            viewHolder.subtitle = (TextView)rowView.findViewById(ViewIds.lookupSubtitle);
            viewHolder.colorView = rowView.findViewById(ViewIds.lookupColor);
            rowView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.title.setText((CharSequence) names.get(i));
        // The string is parsed as a signed decimal int, so "-65536" gives 0xFFFF0000, opaque red.
        // A non-numeric entry throws NumberFormatException.
        int coloDec = Integer.parseInt((String)colors.get(i));
        viewHolder.colorView.setBackgroundColor(coloDec);
        viewHolder.subtitle.setText(((String)subtitles.get(i)).toString());
        return rowView;
    }

    /**
     * Caches the three child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public View colorView;
    }
}
