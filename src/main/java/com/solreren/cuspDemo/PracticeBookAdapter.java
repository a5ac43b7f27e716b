/*
 * Fills each row of the practice-book list from parallel lists that share one index. The
 * procedures list given to ArrayAdapter sets the row count and getItem, and getView reads the same
 * position from the date, patient, amount, receipt and icon lists. Every list must therefore be at
 * least as long as the procedures list, or getView throws on the missing index.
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
 * The rows of the practice book: date and patient, the procedure, the paid and lab amounts and
 * the receipt, with the category and payment-method icons. The lists are parallel, one entry a row.
 */
public class PracticeBookAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final ArrayList<String> paidAmounts, dates, patientNames, labAmounts;
    private final ArrayList<Integer> categoryIconIds, paymentIconIds, receiptNumbers;

    public PracticeBookAdapter(Activity activity, ArrayList<String> procedures, ArrayList<String> paidAmounts, ArrayList<String> dates,
                               ArrayList<String> progressIds, ArrayList<String> patientNames, ArrayList<String> labAmounts,
                               ArrayList<Integer> categoryIconIds, ArrayList<Integer> paymentIconIds, ArrayList<Integer> receiptNumbers) {
        super(activity, LayoutIds.practiceBookRow, procedures);
        this.activity = activity;
        this.paidAmounts = paidAmounts;
        this.dates = dates;
        this.patientNames = patientNames;
        this.labAmounts = labAmounts;
        this.categoryIconIds = categoryIconIds;
        this.paymentIconIds = paymentIconIds;
        this.receiptNumbers = receiptNumbers;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; every field below is set again, so no value from its
        // previous position is left behind.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(LayoutIds.practiceBookRow, parent, false);
        }
        ((TextView) view.findViewById(ViewIds.bookRowTitle)).setText(dates.get(position) + " " + patientNames.get(position));
        ((TextView) view.findViewById(ViewIds.bookRowProcedure)).setText(getItem(position));
        ((TextView) view.findViewById(ViewIds.bookRowAmounts)).setText(activity.getString(StringIds.paidLabel) + " " + paidAmounts.get(position)
                + "   " + activity.getString(R.string.lab_cost_label) + " " + labAmounts.get(position)
                + (receiptNumbers.get(position) != 0 ? "   #" + receiptNumbers.get(position) : ""));
        ((ImageView) view.findViewById(ViewIds.bookRowCategory)).setImageResource(categoryIconIds.get(position));
        ((ImageView) view.findViewById(ViewIds.bookRowPayment)).setImageResource(paymentIconIds.get(position));
        return view;
    }
}
