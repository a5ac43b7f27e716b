/*
 * Shows PaymentHost.PatientBalance items as two-line rows, title above subtitle, reusing each
 * inflated row's views through a ViewHolder stored in its tag.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TwoLineListAdapter extends ArrayAdapter {

    private final Activity activity;
    /**
     * A raw list whose elements must be PaymentHost.PatientBalance, or the casts in getView throw
     * ClassCastException.
     */
    private final ArrayList items;

    public TwoLineListAdapter(Activity activity, ArrayList items) {
        super(activity, LayoutIds.itemTwoLine, items);
        this.activity = activity;
        this.items = items;
    }

    static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is given; otherwise the holder is read back
        // from the tag, and both texts are overwritten for the new position.
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(LayoutIds.itemTwoLine, null, true);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(ViewIds.titleText);
            viewHolder.subtitleView = (TextView) view.findViewById(ViewIds.subtitleText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.titleView.setText(((PaymentHost.PatientBalance) items.get(position)).title);
        viewHolder.subtitleView.setText(((PaymentHost.PatientBalance) items.get(position)).subtitle);
        return view;
    }
}
