/*
 * Renders one row per entry of five parallel lists, giving a title plus income, expense, net and
 * extra amounts for each month; position 12 is a title-only row after the twelve months. getView
 * reuses row views through a MonthlyRowHolder tag. Each amount goes through AmountFormatter with
 * the CurrencyProvider symbol appended, and the row matching the current calendar month is
 * highlighted. Because rows are recycled, every branch sets the text and visibility of the views
 * it uses again.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MonthlyStatsAdapter extends ArrayAdapter {
    String currencySymbol = "";
    private final Activity activity;
    /**
     * Backs the ArrayAdapter and so sets the row count; the value lists are read at the same
     * position for every row except 12.
     */
    private final ArrayList titles;
    private final ArrayList incomeValues;
    private final ArrayList expenseValues;
    private final ArrayList netValues;
    /**
     * Entries are cast to Double in getView; the other value lists go through "%.2f", which
     * accepts Float, Double or BigDecimal.
     */
    private final ArrayList extraValues;

    public MonthlyStatsAdapter(Activity activity, ArrayList titles, ArrayList incomeValues, ArrayList expenseValues, ArrayList netValues, ArrayList extraValues) {
        super(activity, AppResourceIds.monthlyStatsRow, titles);

        this.activity = activity;
        this.titles = titles;
        this.incomeValues = incomeValues;
        this.expenseValues = expenseValues;
        this.netValues = netValues;
        this.extraValues = extraValues;

        // Read once here, so a currency change only shows up in a new adapter.
        currencySymbol = new CurrencyProvider(activity).getCurrency();

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        // A new formatter is created for each row.
        AmountFormatter moneyFormatter = new AmountFormatter();


        MonthlyRowHolder viewHolder;
        // A null view means there is no row to recycle. The layout is inflated, and its views are
        // looked up once into a holder stored as the tag; otherwise the holder comes from the
        // recycled row's tag.
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(AppResourceIds.monthlyStatsRow, null, true);

            viewHolder = new MonthlyRowHolder();
            viewHolder.monthView = rowView.findViewById(ViewIds.statsMonth);
            viewHolder.incomeView = rowView.findViewById(ViewIds.statsIncome);
            viewHolder.expenseView = rowView.findViewById(ViewIds.statsExpense);
            viewHolder.netView = rowView.findViewById(ViewIds.statsNet);
            viewHolder.extraView = rowView.findViewById(ViewIds.statsExtra);
            viewHolder.extraLabelView = rowView.findViewById(ViewIds.statsExtraLabel);
            viewHolder.totalView = rowView.findViewById(ViewIds.statsTotal);
            viewHolder.subtotalView = rowView.findViewById(ViewIds.statsSubtotal);
            viewHolder.grandTotalView = rowView.findViewById(ViewIds.statsGrandTotal);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (MonthlyRowHolder) view.getTag();
        }


        // The row after the twelve months only shows its title
        if (position == 12) {
            // Hides every amount view and clears the extra label text, leaving only its hint.
            viewHolder.monthView.setText((CharSequence) titles.get(position));
            viewHolder.incomeView.setVisibility(View.GONE);
            viewHolder.expenseView.setVisibility(View.GONE);
            viewHolder.netView.setVisibility(View.GONE);
            viewHolder.totalView.setVisibility(View.GONE);
            viewHolder.subtotalView.setVisibility(View.GONE);
            viewHolder.grandTotalView.setVisibility(View.GONE);

            viewHolder.extraLabelView.setHint(activity.getString(ResourceIds3.statsTotalHint));
            viewHolder.extraLabelView.setText("");
            viewHolder.extraView.setVisibility(View.GONE);

            return rowView;
        }


        viewHolder.monthView.setText(String.format(" %s", (titles.get(position))));
        // Each amount is first printed with two decimals in Locale.ENGLISH, so AmountFormatter
        // always sees a dot separator. For example, 1234.5 becomes "1234.50", and the row shows
        // the formatter's output plus the currency symbol.
        viewHolder.incomeView.setText(String.format(" %s%s", moneyFormatter.formatAmount(
                String.format(Locale.ENGLISH, "%.2f", incomeValues.get(position))
        ), currencySymbol));

        viewHolder.expenseView.setText(String.format(" %s%s", moneyFormatter.formatAmount(
                String.format(Locale.ENGLISH, "%.2f", expenseValues.get(position))
        ), currencySymbol));
        viewHolder.netView.setText(String.format(" %s%s", moneyFormatter.formatAmount(
                String.format(Locale.ENGLISH, "%.2f", netValues.get(position))
        ), currencySymbol));
        // A zero extra shows the no-extra hint with an empty label and value; any other value
        // shows the label and the formatted amount.
        if (((Double) extraValues.get(position)).doubleValue() != 0) {
            viewHolder.extraLabelView.setHint("");
            viewHolder.extraLabelView.setText(activity.getString(ResourceIds3.statsExtraLabel));
            viewHolder.extraView.setText(String.format(" %s%s", moneyFormatter.formatAmount(
                    String.format(Locale.ENGLISH, "%.2f", extraValues.get(position))
            ), currencySymbol));
        } else {
            viewHolder.extraLabelView.setText("");
            viewHolder.extraLabelView.setHint(activity.getString(ResourceIds3.statsNoExtraHint));
            viewHolder.extraView.setText("");
        }
        // Restores views that a recycled position-12 row may have hidden.
        viewHolder.incomeView.setVisibility(View.VISIBLE);
        viewHolder.expenseView.setVisibility(View.VISIBLE);
        viewHolder.netView.setVisibility(View.VISIBLE);
        viewHolder.totalView.setVisibility(View.VISIBLE);
        viewHolder.subtotalView.setVisibility(View.VISIBLE);
        viewHolder.grandTotalView.setVisibility(View.VISIBLE);
        viewHolder.extraView.setVisibility(View.VISIBLE);
        // Calendar.MONTH is 0 for January, so in March (value 2) the third row is highlighted.
        // Other rows are set back to transparent, because a recycled row may still carry the
        // highlight.
        if (position == Calendar.getInstance().get(Calendar.MONTH))
            viewHolder.monthView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_light));
        else
            viewHolder.monthView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));

        return rowView;
    }


    static class MonthlyRowHolder {
        public TextView monthView;
        public TextView incomeView;
        public TextView expenseView;
        public TextView netView;
        public TextView extraView;
        public TextView extraLabelView;
        public TextView totalView;
        public TextView subtotalView;
        public TextView grandTotalView;

    }


}
