/*
 * This activity shows one year's finances as a pie chart. onCreate copies the figures from the
 * launching Intent's extras into static fields, and the nested PieChartFragment reads those
 * statics to build up to one slice per month. The fragment's options menu switches between income,
 * expenses, net profit and tax, and each choice rebuilds the chart data from a new slice list. The
 * statics are shared by every instance, so a chart shows what the latest launch stored. Slice
 * colours come from a static cycling index that each rebuild rewinds.
 */
package com.solreren.cuspDemo;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class PieChartActivity extends AppCompatActivity {

    private Toolbar toolbar;

    public static final int COLOR_BLUE = Color.parseColor("#5DA5DA");
    public static final int COLOR_PURPLE = Color.parseColor("#B276B2");
    public static final int COLOR_GREEN = Color.parseColor("#60BD68");
    public static final int COLOR_ORANGE = Color.parseColor("#FAA43A");
    public static final int COLOR_RED = Color.parseColor("#F15854");
    public static final int COLOR_YELLOW = Color.parseColor("#DECF3F");

    /**
     * There are six colours; month slices take them in turn, so twelve months run through the list
     * twice.
     */
    public static final int[] CHART_COLORS = {
        COLOR_BLUE, COLOR_PURPLE, COLOR_GREEN, COLOR_ORANGE, COLOR_RED, COLOR_YELLOW};

    private static int colorIndex = 0;

    /**
     * The index wraps before it is read, so successive calls give blue, purple, green, orange,
     * red, yellow, then blue again.
     */
    public static final int nextChartColor() {
        if (colorIndex >= CHART_COLORS.length)
            colorIndex = 0;

        return CHART_COLORS[colorIndex++];
    }

    /**
     * The strings appear unchanged in the chart centre. The lists hold per-month values read at
     * indices 0 to 11, matched with DateFormatSymbols month names.
     */
    private static String totalIncome = "0";
    private static String totalOutcome = "0";
    private static String currencySymbol = "";
    private static String year = "";

    static Double netProfit=0.0, taxes=0.0;
    private static ArrayList<Double> incomes = new ArrayList<>(), labExpenses = new ArrayList<>(),
            otherExpenses = new ArrayList<>(), bills = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pie_chart);

        // The fragment is added only on first creation. On recreation the FragmentManager restores
        // it, and adding it again would stack a second chart.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new PieChartFragment())
                    .commit();
        }

        Bundle bundle = getIntent().getExtras();

        // Each extra must have the matching type. A missing key gives null, and a wrong type
        // throws ClassCastException, which is caught below.
        if (bundle != null) {
            try {
                totalIncome = (String)bundle.get("total_income");
                totalOutcome = (String)bundle.get("total_outcome");

                netProfit = (Double)bundle.get("net_profit");
                taxes = (Double)bundle.get("taxes");

                incomes = (ArrayList<Double>)bundle.get("incomes");
                bills = (ArrayList<Double>)bundle.get("bills");
                labExpenses = (ArrayList<Double>)bundle.get("lab_expenses");
                otherExpenses = (ArrayList<Double>)bundle.get("other_expenses");

                currencySymbol = (String)bundle.get("currency_symbol");
                year = (String)bundle.get("year");

            } catch (Exception e) {
                // The toast shows the exception and setup stops. The toolbar stays unset, and
                // statics assigned before the failure keep their new values.
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // toolbar
            toolbar = (Toolbar) findViewById(R.id.my_piechart_toolbar);
            // The toolbar becomes the action bar here; the fragment later changes its subtitle
            // through getSupportActionBar.
            setSupportActionBar(toolbar);
            if (toolbar != null) {
                toolbar.setTitle(R.string.piechart);
                toolbar.setSubtitle(year);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
    }

    public static class PieChartFragment extends Fragment {

        private PieChartView chartView;
        private PieChartData pieChartData;

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.activity_pie_chart, menu);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

            // Without this, the fragment's menu would not be inflated and its item selections
            // would not reach onOptionsItemSelected.
            setHasOptionsMenu(true);
            View rootView = inflater.inflate(R.layout.fragment_pie_chart, container, false);

            chartView = (PieChartView) rootView.findViewById(R.id.chart);
            // Net profit, option 2, is the first view shown.
            loadChartData(2);

            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // Menu items map to loadChartData options: income 0, expenses 1, net profit 2, tax 3.
            // Any other item goes to the default handling.
            switch (item.getItemId()) {

                case R.id.action_income:
                    resetChart();
                    loadChartData(0);
                    return true;
                case R.id.action_outcome:
                    resetChart();
                    loadChartData(1);
                    return true;
                case R.id.action_net_profit:
                    resetChart();
                    loadChartData(2);
                    return true;
                case R.id.action_tax:
                    resetChart();
                    loadChartData(3);
                    return true;
            }

            return super.onOptionsItemSelected(item);
        }
        private void loadChartData(int option) {

            List<SliceValue> chartData = new ArrayList<>();
            pieChartData = new PieChartData(chartData);

            pieChartData.setHasLabels(true);
            pieChartData.setHasCenterCircle(true);
            pieChartData.setCenterText1FontSize(24);
            pieChartData.setCenterText2FontSize(24);

            DateFormatSymbols monthNames = new DateFormatSymbols();
            AmountFormatter formatter = new AmountFormatter();
            // Rewinding makes every rebuild colour January blue, February purple and so on,
            // whatever chart was shown before.
            PieChartActivity.colorIndex = 0; // rewind to first color

            if(option==0) { // income

                for (int mm = 0; mm < 12; ++mm) {

                    String outcome = monthNames.getMonths()[mm].toUpperCase(Locale.getDefault());
                    // The amount is formatted with Locale.ENGLISH so the decimal separator is
                    // always a dot before AmountFormatter sees it, e.g. 1234.5 becomes "1234.50".
                    outcome += ": " +
                            formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", incomes.get(mm))) +
                            currencySymbol;

                    double val = incomes.get(mm);
                    // Slice size is the amount times 30 plus 15, e.g. 100 gives 3015. A colour is
                    // drawn even for months that get no slice, so each month keeps the same
                    // colour.
                    SliceValue slice = new SliceValue((float)val*30+15, nextChartColor());

                    // Months with no positive income are left out of the chart.
                    if (val > 0) {
                        slice.setLabel(outcome);

                        chartData.add(slice);
                    }
                }

                ((PieChartActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.total_income) + " " + year);
                pieChartData.setCenterText1FontSize(16);
                pieChartData.setCenterText1(PieChartActivity.totalIncome+PieChartActivity.currencySymbol);
            }

            if(option==1) { //outcome

                for (int mm = 0; mm < 12; ++mm) {

                    // Monthly expenses are bills plus lab expenses plus other expenses for that
                    // month.
                    double tmp = bills.get(mm)+labExpenses.get(mm)+otherExpenses.get(mm);
                    String outcome = monthNames.getMonths()[mm].toUpperCase(Locale.getDefault());

                    outcome += ": " +
                            formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", tmp)) +
                            currencySymbol;

                    double val = tmp;
                    SliceValue slice = new SliceValue((float)val*30+15, nextChartColor());

                    if (val > 0) {
                        slice.setLabel(outcome);

                        chartData.add(slice);
                    }
                }

                ((PieChartActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.total_expenses) + " " + year);
                pieChartData.setCenterText1FontSize(16);
                pieChartData.setCenterText1(PieChartActivity.totalOutcome+PieChartActivity.currencySymbol);
            }

            if(option==2) { //net profit

                for (int mm = 0; mm < 12; ++mm) {

                    // Net per month is income minus all three expense lists, e.g. 500 income with
                    // 100, 50 and 50 of expenses gives 300.
                    double tmp = incomes.get(mm) - bills.get(mm) - labExpenses.get(mm) - otherExpenses.get(mm);

                    String outcome = monthNames.getMonths()[mm].toUpperCase(Locale.getDefault());

                    outcome += ": " +
                            formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", tmp)) +
                            currencySymbol;

                    double val = tmp;
                    SliceValue slice = new SliceValue((float)val*30+15, nextChartColor());

                    // Any non-zero month is kept, unlike the income and expense views, which keep
                    // only positive months.
                    if (val != 0) {
                        slice.setLabel(outcome);

                        chartData.add(slice);
                    }
                }

                ((PieChartActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.net_profit) + " " + year);
                String amountString = "";
                try {
                    // The first centre line shows profit before tax (netProfit plus taxes); the
                    // second line shows netProfit as after tax. If formatting throws, a toast
                    // shows the error and the first line holds only the currency symbol.
                    amountString = formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", netProfit+taxes));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }

                pieChartData.setCenterText1FontSize(16);
                pieChartData.setCenterText1(amountString+PieChartActivity.currencySymbol);
                pieChartData.setCenterText2FontSize(12);
                pieChartData.setCenterText2(formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", netProfit)) + currencySymbol + " "+getString(R.string.after_tax));
            }

            if(option==3) { // taxes

                // A single slice of value 1 fills the whole circle. Its label uses the Double's
                // own toString, e.g. 12.5 gives "12.5" followed by the symbol.
                SliceValue slice = new SliceValue(1, nextChartColor());
                slice.setLabel(taxes+currencySymbol);
                chartData.add(slice);

                ((PieChartActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.tax) + " " + year);
                pieChartData.setCenterText1FontSize(16);
                pieChartData.setCenterText1(taxes+PieChartActivity.currencySymbol);
            }

            // Selection, fill ratio and the new data are set on every rebuild, so each option
            // replaces what the view showed before.
            chartView.setValueSelectionEnabled(true);
            chartView.setCircleFillRatio(1);
            chartView.setPieChartData(pieChartData);
        }

        /**
         * This runs before each menu-driven rebuild and sets the fill ratio back to 1.
         */
        private void resetChart() {

            chartView.setCircleFillRatio(1);
        }
    }
}
