/*
 * Turns a list of Procedure objects into list rows. Each row shows the name, the id as a hint, the
 * formatted price and lab cost with a currency suffix, and a category icon. The suffix is read
 * once in the constructor, so a currency change shows only in adapters created afterwards. getView
 * inflates a row once and keeps its views in a ViewHolder tag, so recycled rows only get new
 * values.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProcedureListAdapter extends ArrayAdapter {

    private final Activity activity;
    /**
     * A raw list that must hold model.Procedure items; getView casts each element and throws
     * ClassCastException otherwise.
     */
    private final ArrayList procedures;
    AmountFormatter formatter = new AmountFormatter();
    String currencySuffix = "";

    public ProcedureListAdapter(Activity activity, ArrayList procedures) {
        super(activity, LayoutIds.itemProcedure, procedures);
        this.activity = activity;
        this.procedures = procedures;
        CurrencyProvider currencyProvider = new CurrencyProvider(activity);
        currencySuffix = currencyProvider.getCurrency();
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView idView;
        public TextView priceView;
        public TextView labCostView;
        public ImageView iconView;
    }

    /**
     * Maps a category string to its icon resource: "7" gives categoryIcon7. A non-number such as
     * "x" leaves category at 0, and a number outside 0 to 18, such as "25", falls through the
     * switch; both give categoryIcon0. The numbers match the spinner positions that
     * ProcedureEditDialog stores.
     */
    public int categoryIconRes (String s){
        int category=0;
        try {
            category = Integer.parseInt(s);
        } catch (Exception e) {
        }
        switch (category) {
            case 0: return DrawableIds.categoryIcon0;
            case 1: return DrawableIds.categoryIcon1;
            case 2: return DrawableIds.categoryIcon2;
            case 3: return DrawableIds.categoryIcon3;
            case 4: return DrawableIds.categoryIcon4;
            case 5: return DrawableIds.categoryIcon5;
            case 6: return DrawableIds.categoryIcon6;
            case 7: return DrawableIds.categoryIcon7;
            case 8: return DrawableIds.categoryIcon8;
            case 9: return DrawableIds.categoryIcon9;
            case 10: return DrawableIds.categoryIcon10;
            case 11: return DrawableIds.categoryIcon11;
            case 12: return DrawableIds.categoryIcon12;
            case 13: return DrawableIds.categoryIcon13;
            case 14: return DrawableIds.categoryIcon14;
            case 15: return DrawableIds.categoryIcon15;
            case 16: return DrawableIds.categoryIcon16;
            case 17: return DrawableIds.categoryIcon17;
            case 18: return DrawableIds.categoryIcon18;
        }
        return DrawableIds.categoryIcon0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view means there is nothing to recycle, so the row is inflated and its views
        // looked up once; a recycled view carries its holder in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(LayoutIds.itemProcedure, null, true);
            // Configure the view holder
            viewHolder.nameView = (TextView) view.findViewById(ViewIds.procedureName);
            viewHolder.idView = (TextView) view.findViewById(ViewIds.procedureId);
            viewHolder.priceView = (TextView) view.findViewById(ViewIds.procedurePrice);
            viewHolder.labCostView = (TextView) view.findViewById(ViewIds.procedureLabCost);
            viewHolder.iconView = (ImageView) view.findViewById(ViewIds.procedureIcon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nameView.setText(((model.Procedure)procedures.get(position)).name);
        // The id goes into the hint rather than the text, so it only shows while the field has no
        // text.
        viewHolder.idView.setHint(((model.Procedure)procedures.get(position)).id);
        // Each amount line is its label, a space, the formatted amount, and then the currency
        // suffix with no space before it.
        viewHolder.priceView.setText(activity.getString(ResourceIds3.priceLabel)+" "+formatter.formatAmount(((model.Procedure)procedures.get(position)).price) + currencySuffix );
        viewHolder.labCostView.setText(activity.getString(ResourceIds3.labCostLabel)+" "+formatter.formatAmount(((model.Procedure)procedures.get(position)).labCost) + currencySuffix );
        viewHolder.iconView.setImageResource(categoryIconRes(((model.Procedure)procedures.get(position)).category));

        return view;
    }
}
