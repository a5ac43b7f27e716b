/*
 * Shows a dental practice's payment records on one screen that switches among three lists: a
 * payment ledger, a yearly statement by month, and the patients whose balance is above zero.
 * onCreate loads the currency symbol and fills the ledger through reloadList, which either repeats
 * the last date-range query through loadPayments or lists every payment row. The options menu
 * drives buildYearReport for the statement, the pie chart, printing and CSV export, and starts
 * RemaindersAsyncTask for balances. The three views share the parallel row lists, the
 * DentalRecordStore field and the list views, so each loader detaches the other lists before it
 * installs its own adapter.
 */
package com.solreren.cuspDemo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.ProgressPayment;

/**
 * Working data lives in package-visible fields so that RemaindersAsyncTask, the list click
 * listeners and the dialog callbacks can read and replace it. Almost all of it is used on the main
 * thread; doInBackground is the exception, since it clears patientIds and replaces database from a
 * worker thread.
 */
public class PracticeBookActivity extends AppCompatActivity {

    /**
     * View references are looked up once in onCreate. The three list views share the screen, and
     * whichever loader ran last owns the visible adapter while the other two lists are set to
     * null.
     */
    Toolbar toolbar;
    ListView practiceBookList;
    ListView remaindersList;
    ListView statisticsList;
    TextView descriptionText;
    TextView emptyListText;
    /**
     * These summary panels appear only with their own list: statisticsLayout holds the four annual
     * totals, and remaindersLayout holds the sum of pending balances shown in remaindersText.
     */
    RelativeLayout statisticsLayout;
    RelativeLayout remaindersLayout;
    TextView totalIncomeText;
    TextView totalExpensesText;
    TextView netProfitText;
    TextView taxesText;
    TextView remaindersText;

    /**
     * These are parallel row lists for the ledger. Entry i of each list describes the same
     * payment, so every loader clears them together and appends to all of them in the same order.
     * PracticeBookAdapter, the print adapter and the CSV export all index them by that shared
     * position.
     */
    ArrayList<String> procedures = new ArrayList<String>();
    ArrayList<String> progressIds = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> patientNames = new ArrayList<String>();
    ArrayList<String> paidAmounts = new ArrayList<String>();
    ArrayList<String> labAmounts = new ArrayList<String>();
    /**
     * patientIds is filled only by RemaindersAsyncTask, one id per listed balance, so a click
     * position in the balances list maps straight to a patient id.
     */
    ArrayList<String> patientIds = new ArrayList<String>();
    ArrayList<Integer> categoryIconIds = new ArrayList<Integer>();
    /**
     * Holds the receipt number for each row. A value of 0 marks a payment with no receipt, and
     * that is the test used to drop rows when hideReceipts is on.
     */
    ArrayList<Integer> receiptNumbers = new ArrayList<Integer>();
    ArrayList<Integer> paymentIconIds = new ArrayList<Integer>();

    /**
     * The adapters are rebuilt on every load rather than updated, so each holds the lists exactly
     * as they were when it was created.
     */
    PracticeBookAdapter practiceBookAdapter;
    TwoLineListAdapter remaindersAdapter;
    MonthlyStatsAdapter statisticsAdapter;
    /**
     * Several methods replace this store with a fresh instance. loadPayments and storedPayment use
     * whatever instance is current without creating one, so onCreate must assign it before the
     * first reloadList.
     */
    DentalRecordStore database;
    /**
     * This second store is used only inside RemaindersAsyncTask, for the per-patient totals.
     */
    DentalRecordStore remaindersDatabase;
    /**
     * Year of the last statement built; refreshYearReport and the statistics row click reuse it.
     */
    int selectedYear = 0;
    /**
     * The last tapped ledger row, which reloadList scrolls back to after it rebuilds the list.
     */
    int selectedPosition = 0;
    String currencySymbol = "";
    /**
     * Date range of the last loadPayments call. When both are empty, no range was chosen, and
     * reloadList lists every stored payment instead.
     */
    String filterStartDate = "";
    String filterEndDate = "";
    /**
     * Whether the last range query asked for lab payments only; reloadList passes it back to
     * loadPayments unchanged.
     */
    Boolean labOnly = false;
    /**
     * Shared date helper: formatShortDate builds the date column, and parseDateParts splits the
     * range dates for the export file name.
     */
    DateFormatter dateHelper = new DateFormatter();
    /**
     * Loaded from the "hide" preference in onCreate. When true, the ledger, the full listing and
     * the yearly statement all skip rows whose receipt number is 0.
     */
    boolean hideReceipts = false;
    /**
     * Set to this in onCreate and used for toasts and the FileProvider lookup inside dialog
     * callbacks, where this would refer to the listener.
     */
    Context context;

    /**
     * Builds a twelve-month statement for year plus a tax row, then acts on the flags. It shows
     * the statement on screen when showPieChart is false, sends it to the print service, offers a
     * CSV export, or opens PieChartActivity. The flags combine, so printReport or saveCsv with
     * showPieChart false also refreshes the visible statement. Each month sums payments, lab
     * costs, other expenses and recurring bills into four parallel series. Index 0 to 11 of each
     * series is a month and index 12 is the tax row.
     */
    public void buildYearReport(int year, boolean printReport, boolean showPieChart, boolean saveCsv) {
        ArrayList<String> descriptions = new ArrayList<String>();
        ArrayList<Double> incomes = new ArrayList<Double>();
        ArrayList<Double> labs = new ArrayList<Double>();
        ArrayList<Double> others = new ArrayList<Double>();
        ArrayList<Double> bills = new ArrayList<>();
        // One formatter serves every displayed amount; each value is first rendered with two
        // decimals in the English locale, so the decimal separator is always a dot, whatever the
        // device locale.
        AmountFormatter formatter = new AmountFormatter();

        // In these year totals, "other expenses" means lab, other and bills together. Net profit
        // has the tax taken off only after the month loop.
        double annualTotalIncome = 0;
        double annualTotalOtherExpenses = 0;
        double annualNetProfit = 0;
        double annualTaxes = 0;

        // The four-digit year text that starts every date key and names the report.
        String prefix = Integer.toString(year);
        selectedYear = year;

        // A fresh DentalRecordStore replaces the field here, so later methods that open database use
        // this instance.
        database = new DentalRecordStore(this);
        database.open();

        // Per-month sums, reset to zero at the start of each pass of the loop below.
        double totalPaid = 0;
        double totalLab = 0;
        double totalExpenses = 0;
        double totalOtherExpenses = 0;

        // month counts 0 to 11 as text. Month 0 is labelled January below, so the date keys use
        // the same zero-based month. For 2023, month 0 queries 20230001 to 20230031, and month 10
        // queries 20231001 to 20231031. Day 31 is the end key for every month.
        String month = "0";
        do {
            String start;
            String end;

            // Single-digit months get a leading 0 so every key has eight digits; month 3 of 2023
            // gives 20230301.
            if (Integer.parseInt(month) < 10) {
                start = prefix + "0" + Integer.parseInt(month) + "01";
                end = prefix + "0" + Integer.parseInt(month) + "31";

            } else {
                start = prefix + Integer.parseInt(month) + "01";
                end = prefix + Integer.parseInt(month) + "31";
            }

            totalPaid = 0;
            totalLab = 0;
            totalExpenses = 0;
            totalOtherExpenses = 0;

            // Payments whose date key falls in this month's range are read row by row. With
            // hideReceipts set, a row with receipt 0 adds nothing to any sum.
            Cursor cursor = database.queryPayments(start, end);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int pill = cursor.getInt(cursor.getColumnIndex("_progress_receipt"));

                        if (!hideReceipts || pill != 0) {
                            receiptNumbers.add(pill);

                            String amountPaid = cursor.getString(cursor.getColumnIndex("_progress_paid"));
                            // A null or non-numeric amount makes parseDouble throw. The catch
                            // skips it silently, so the month total leaves that row's value out
                            // without any message.
                            try {
                                totalPaid = totalPaid + Double.parseDouble(amountPaid);
                            } catch (Exception e) {

                            }

                            String amountLab = cursor.getString(cursor.getColumnIndex("_progress_lab"));
                            try {
                                totalLab = totalLab + Double.parseDouble(amountLab);
                            } catch (Exception e) {

                            }

                            String amountOthers = cursor.getString(cursor.getColumnIndex("_extra_1"));
                            try {
                                totalOtherExpenses = totalOtherExpenses + Double.parseDouble(amountOthers);
                            } catch (Exception e) {

                            }

                            // The health-plan copay counts as income only when the completed
                            // column is "1", and a null or empty copay reads as 0. A row with
                            // copay 40 and completed 1 adds 40 to totalPaid; the same row with
                            // completed 0 adds nothing.
                            String aa = cursor.getString(cursor.getColumnIndex("_healthplan_copay"));
                            if (aa == null || aa.equals("")) {
                                aa = "0";
                            }
                            String ab = cursor.getString(cursor.getColumnIndex("_healthplan_completed"));
                            if (ab == null || ab.equals("")) {
                                ab = "0";
                            }
                            if (ab.equals("1")) {
                                totalPaid = totalPaid + Double.parseDouble(aa);
                            }
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Expense rows are looked up by month index and year rather than by date key, using
            // the same zero-based month.
            Cursor cursor2 = database.queryExpenses(Integer.parseInt(month), selectedYear);
            totalExpenses = 0;
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        try {
                            // When _expextra_1 is 1, each of the ten bill columns is divided by
                            // 100, so a stored 12550 counts as 125.50. Otherwise the stored
                            // integer is used as it is.
                            int percentage = cursor2.getInt(cursor2.getColumnIndex("_expextra_1"));

                            double bill1 = cursor2.getInt(cursor2.getColumnIndex("_exp1"));
                            double bill2 = cursor2.getInt(cursor2.getColumnIndex("_exp2"));
                            double bill3 = cursor2.getInt(cursor2.getColumnIndex("_exp3"));
                            double bill4 = cursor2.getInt(cursor2.getColumnIndex("_exp4"));
                            double bill5 = cursor2.getInt(cursor2.getColumnIndex("_exp5"));
                            double bill6 = cursor2.getInt(cursor2.getColumnIndex("_exp6"));
                            double bill7 = cursor2.getInt(cursor2.getColumnIndex("_exp7"));
                            double bill8 = cursor2.getInt(cursor2.getColumnIndex("_exp8"));
                            double bill9 = cursor2.getInt(cursor2.getColumnIndex("_exp9"));
                            double bill10 = cursor2.getInt(cursor2.getColumnIndex("_exp10"));

                            if (percentage == 1) {
                                bill1 = bill1 / 100;
                                bill2 = bill2 / 100;
                                bill3 = bill3 / 100;
                                bill4 = bill4 / 100;
                                bill5 = bill5 / 100;
                                bill6 = bill6 / 100;
                                bill7 = bill7 / 100;
                                bill8 = bill8 / 100;
                                bill9 = bill9 / 100;
                                bill10 = bill10 / 100;
                            }

                            // All ten bill columns are added for every expense row, so several
                            // rows filed under one month add up.
                            totalExpenses = totalExpenses + bill1 + bill2 + bill3 + bill4 + bill5 + bill6 +
                                    bill7 + bill8 + bill9 + bill10;
                        } catch (Exception e) {
                            // A failed read shows the exception text in a toast and skips only
                            // that expense row; the month's other rows still count.
                            Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }

                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }

            // The month label comes from the default locale's month names, where index 0 is
            // January, with the first letter upper-cased and the rest lower-cased. The net shown
            // is paid minus lab, other and bills. For example, paid 1000, lab 200, other 50 and
            // bills 300 show 450.00 with the currency symbol.
            String monthName = new DateFormatSymbols().getMonths()[Integer.parseInt(month)];
            descriptions.add(monthName.substring(0, 1).toUpperCase(Locale.getDefault())
                    + monthName.substring(1).toLowerCase(Locale.getDefault()) + " " + prefix + "\n"
                    + getString(R.string.net_profit) + ": " + formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalPaid - totalLab - totalOtherExpenses - totalExpenses)) + currencySymbol);
            // Each series gets exactly one entry per month, which keeps all four index-aligned
            // with descriptions.
            incomes.add(totalPaid);
            labs.add(totalLab);
            others.add(totalOtherExpenses);
            bills.add(totalExpenses);

            // Annual expenses gather lab, other expenses and bills, and annual net subtracts all
            // three from paid, month by month.
            annualTotalIncome = annualTotalIncome + totalPaid;
            annualTotalOtherExpenses = annualTotalOtherExpenses + totalLab + totalOtherExpenses;
            annualTotalOtherExpenses = annualTotalOtherExpenses + totalExpenses;
            annualNetProfit = annualNetProfit + totalPaid - totalLab - totalOtherExpenses - totalExpenses;

            // Advances the text counter. The loop ends after month 11 with month holding "12".
            month = Integer.toString(Integer.parseInt(month) + 1);

        } while (Integer.parseInt(month) <= 11);

        // The loop only exits with month equal to 12, so this block always runs and descriptions
        // always ends with 13 entries.
        if (Integer.parseInt(month) == 12) {

            annualTaxes = 0;
            // Expense rows filed under month index 12 of the year supply the tax. Only rows with
            // _expextra_2 equal to 0 count. Their _exp1 is scaled by the same divide-by-100 flag,
            // and each such row replaces annualTaxes, so the last one in cursor order is the value
            // used.
            Cursor cursor2 = database.queryExpenses(Integer.parseInt(month), selectedYear);
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        try {
                            int percentage = cursor2.getInt(cursor2.getColumnIndex("_expextra_1"));
                            int independent = cursor2.getInt(cursor2.getColumnIndex("_expextra_2"));

                            if (independent == 0) {
                                double tax = cursor2.getInt(cursor2.getColumnIndex("_exp1"));

                                if (percentage == 1) {
                                    tax = tax / 100;
                                }

                                annualTaxes = tax;
                            }
                        } catch (Exception e) {
                            Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }

                    } while (cursor2.moveToNext());

                }
                cursor2.close();
            }
            // The tax row is paired with a zero in every series, so the statistics list, the chart
            // extras and the print adapter all keep 13 aligned entries.
            descriptions.add(getString(R.string.tax) + " " + prefix
                    + ":\n" + formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualTaxes)) + currencySymbol);
            incomes.add(0.0);
            labs.add(0.0);
            others.add(0.0);
            bills.add(0.0);

            // Tax comes off the net profit once, after the twelve months. The annual expenses
            // total does not include it.
            annualNetProfit = annualNetProfit - annualTaxes;
        }

        // The store is closed before any UI or export work, because the lists built above hold
        // everything the later steps need.
        database.close();

        if (!showPieChart) {
            // With showPieChart false, the statistics list replaces the other two. The action bar
            // subtitle then shows the annual net profit instead of a record count.
            statisticsAdapter = new MonthlyStatsAdapter(this, descriptions, incomes, labs, others, bills);
            practiceBookList.setAdapter(null);
            remaindersList.setAdapter(null);
            statisticsList.setAdapter(statisticsAdapter);
            remaindersLayout.setVisibility(View.GONE);
            statisticsLayout.setVisibility(View.VISIBLE);

            descriptionText.setText(getString(R.string.statistics_title) + " " + prefix);

            // The four summary fields show the annual totals, each followed by the currency symbol
            // loaded in onCreate.
            totalIncomeText.setText(formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualTotalIncome)) + currencySymbol);
            totalExpensesText.setText(formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualTotalOtherExpenses)) + currencySymbol);
            netProfitText.setText(formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualNetProfit)) + currencySymbol);
            taxesText.setText(formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualTaxes)) + currencySymbol);

            emptyListText.setVisibility(View.GONE);

            getSupportActionBar().setSubtitle(formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualNetProfit)) + currencySymbol);
        }

        // The same name is used for the print job and the CSV file, for example Cusp_report_2023.
        final String fileName = "Cusp_report_" + prefix;

        if (printReport) {

            // The print framework (PrintManager) exists from API 19, KitKat, so older devices get
            // only a toast.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                android.print.PrintManager printManager = (android.print.PrintManager) getSystemService(Context.PRINT_SERVICE);
                ReportPrintAdapter2 report;
                report = new ReportPrintAdapter2(PracticeBookActivity.this,
                        selectedYear, getString(R.string.statistics_title),
                        formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",
                                annualTotalIncome)), formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",
                        annualTotalOtherExpenses)), formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",
                        annualNetProfit)), formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualTaxes)),
                        descriptions, incomes, labs, others, bills);

                // The report is handed to the system print dialog with default print attributes,
                // so page setup is left to that dialog.
                printManager.print(fileName, report, null);
            } else {
                Toast.makeText(PracticeBookActivity.this, getString(R.string.kitkat_only), Toast.LENGTH_LONG).show();
            }
        }

        // taxes is copied into a final local because annualTaxes is reassigned above, and the
        // anonymous listener can only read effectively final values.
        if (saveCsv) {
            final double taxes = annualTaxes;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PracticeBookActivity.this, R.style.AlertDialogTheme);
            dialogBuilder.setTitle(getString(R.string.export_to_csv))
                    .setMessage(getString(R.string.export_to_csv_info))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // The CSV is written only when the user confirms. The file goes into the
                        // app-specific external Pictures folder and is then offered to other apps
                        // for editing.
                        public void onClick(DialogInterface dialog, int which) {

                            File folder;
                            File pictureFile;

                            // getExternalFilesDir returns null when shared storage is not
                            // available, for example while the device is mounted on a computer, so
                            // the export stops with a toast.
                            if (getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null) {
                                Toast.makeText(context,
                                        "Error. Disconnect from computer and restart the application.",
                                        Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                            }

                            // The folder is created on first use. The result of mkdirs is not
                            // checked, so a failure shows up as an exception from the stream
                            // below.
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }

                            // The name is fixed per year, so a repeat export for the same year
                            // overwrites the earlier file.
                            pictureFile = new File(folder, fileName + ".csv");
                            try {
                                FileOutputStream fos = new FileOutputStream(pictureFile);
                                // The writer uses the platform default charset, which is UTF-8 on
                                // Android.
                                OutputStreamWriter out = new OutputStreamWriter(fos);

                                // The header row holds the year, then one column per series, then
                                // a tax column. Colons are stripped from the label strings, and
                                // every field is wrapped in double quotes.
                                String firstLine = "\"" + selectedYear + "\",\"" + getString(R.string.total_income).replace(":", "")
                                        + "\",\"" + getString(R.string.lab_expenses).replace(":", "") + "\",\""
                                        + getString(R.string.other_expenses).replace(":", "") + "\",\""
                                        + getString(R.string.monthly_clinic_bills).replace(":", "") + "\",\"" + getString(R.string.tax).replace(":", "") + "\"";

                                out.append(firstLine);
                                out.append("\n");

                                // descriptions has 13 entries. The i < 12 test writes only the
                                // month rows, numbered 1 to 12, and leaves the tax to the line
                                // below. Amounts are written as raw doubles, such as 1250.5, not
                                // as formatted text.
                                for (int i = 0; i < descriptions.size(); i++) {
                                    if (i < 12) {
                                        String line = "\"" + (i + 1) + "\",\"" +
                                                incomes.get(i) + "\",\"" + labs.get(i) + "\",\"" + others.get(i) + "\",\""
                                                + bills.get(i) + "\"";
                                        out.append(line);
                                        out.append("\n");
                                    }

                                }

                                // The closing row has five empty fields and the annual tax in the
                                // sixth, so the tax lines up under the tax header.
                                String line = "\"\",\"\",\"\",\"\",\"\",\"" + taxes + "\"";
                                out.append(line);
                                // The writer is closed first so its buffer is flushed into the
                                // file stream before that stream closes.
                                out.close();
                                fos.close();

                                Toast.makeText(context, getString(R.string.saved_csv)
                                        + pictureFile.getPath().toString(), Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }

                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, context.getApplicationContext()
                                        .getPackageName() + ".provider", pictureFile);
                            } else {
                                uri = Uri.fromFile(pictureFile);
                            }

                            // ACTION_EDIT with the text/csv type lets the user pick an editing app
                            // through a chooser titled from resources.
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setDataAndType(uri, "text/csv");
                            startActivity(Intent.createChooser(intent, getString(R.string.open_csv_with)));
                        }
                    }).setNegativeButton("INSTALL WPS", new DialogInterface.OnClickListener() {
                // The negative button opens a fixed store listing URL with ACTION_VIEW. If no app
                // can handle it, the exception is caught and its message is shown as a toast.
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cn.wps.moffice_eng");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // show() both builds and displays the dialog, returning the instance needed for the
            // divider lookup below.
            AlertDialog alert1 = dialogBuilder.show();

            try {
                // The platform title divider is looked up by name in the android package. When the
                // id is not found, getIdentifier returns 0 and findViewById returns null, so
                // themes without the divider are left untouched. Any other error is ignored, since
                // only the colour is at stake.
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = alert1.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(getResources().getColor(R.color.dialog_background));
                }
            } catch (Exception e) {

            }
        }

        // The chart screen receives the totals as formatted strings, the net profit and tax as
        // doubles, and the four 13-entry series as ArrayList extras, plus the currency symbol and
        // the year text.
        if (showPieChart) {
            Intent intent = new Intent(this, PieChartActivity.class);
            intent.putExtra("total_income", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualTotalIncome)));
            intent.putExtra("total_outcome", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", annualTotalOtherExpenses)));
            intent.putExtra("net_profit", annualNetProfit);
            intent.putExtra("taxes", annualTaxes);
            intent.putExtra("incomes", incomes);
            intent.putExtra("lab_expenses", labs);
            intent.putExtra("other_expenses", others);
            intent.putExtra("bills", bills);
            intent.putExtra("currency_symbol", currencySymbol);
            intent.putExtra("year", prefix);

            startActivity(intent);
        }
    }

    /**
     * Returns year labels for the year pickers, newest first, running from the current year down
     * to the year of the last row in queryPaymentYears. With no rows, or a year of 0, the list
     * holds only the current year. For example, a last row of 2020 and a current year of 2023 give
     * four items: "2023", "2022", "2021" and "2020".
     */
    public CharSequence[] getYearOptions() {
        database = new DentalRecordStore(this);
        database.open();
        Integer earliestProgressYear = 0;

        Cursor cursor = database.queryPaymentYears();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Each row overwrites the value, so only the last row's year is kept.
                    int prescriptionYear = cursor.getInt(cursor.getColumnIndex("_progress_year"));
                    earliestProgressYear = prescriptionYear;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();

        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        if (earliestProgressYear.equals(0)) {
            earliestProgressYear = currentYear;
        }

        // There is one item per year, with both ends included.
        int numberOfItems = currentYear - earliestProgressYear + 1;
        int[] years = new int[numberOfItems];
        int counter = 0;

        for (int i = currentYear; i >= earliestProgressYear; i--) {
            years[counter] = i;
            counter++;
        }

        CharSequence[] yearsStringArray = new String[numberOfItems];

        for (int i = 0; i < numberOfItems; i++) {
            yearsStringArray[i] = Integer.toString(years[i]);
        }

        return yearsStringArray;
    }

    /**
     * Maps a stored category code from 0 to 15 to its drawable. Text that does not parse,
     * including null, becomes 0. Codes outside 0 to 15 keep the default, so every input yields at
     * least the generic icon.
     */
    public int getCategoryIcon(String categoryNumberString) {
        int categoryNumber;
        try {
            categoryNumber = Integer.parseInt(categoryNumberString);
        } catch (Exception e) {
            categoryNumber = 0;
        }

        int iconId = R.drawable.icon_category_other;
        switch (categoryNumber) {
            case 0:
                iconId = R.drawable.icon_category_other;
                break;

            case 1:
                iconId = R.drawable.icon_category_perio;
                break;

            case 2:
                iconId = R.drawable.icon_category_endo;
                break;

            case 3:
                iconId = R.drawable.icon_category_fixedprostho;
                break;

            case 4:
                iconId = R.drawable.icon_category_removprostho;
                break;

            case 5:
                iconId = R.drawable.icon_category_operative;
                break;

            case 6:
                iconId = R.drawable.icon_category_prev;
                break;

            case 7:
                iconId = R.drawable.icon_category_clean;
                break;

            case 8:
                iconId = R.drawable.icon_category_radio;
                break;

            case 9:
                iconId = R.drawable.icon_category_esth;
                break;

            case 10:
                iconId = R.drawable.icon_category_extract;
                break;

            case 11:
                iconId = R.drawable.icon_category_ortho;
                break;

            case 12:
                iconId = R.drawable.icon_category_implant;
                break;

            case 13:
                iconId = R.drawable.icon_category_surg;
                break;

            case 14:
                iconId = R.drawable.icon_category_pharm;
                break;

            case 15:
                iconId = R.drawable.icon_category_pediatric;
                break;

        }
        return iconId;
    }

    /**
     * Maps payment method codes 1, 2 and 3 to their drawables. Code 0, any other code and
     * unparsable text all return 0, which is not a drawable id, so such rows carry no method icon.
     */
    public int getPaymentIcon(String paymentNumberString) {
        int paymentNumber;
        try {
            paymentNumber = Integer.parseInt(paymentNumberString);
        } catch (Exception e) {
            paymentNumber = 0;
        }

        int iconId = 0;
        switch (paymentNumber) {
            case 0:
                iconId = 0;
                break;

            case 1:
                iconId = R.drawable.icon_banknote;
                break;

            case 2:
                iconId = R.drawable.icon_creditcard;
                break;

            case 3:
                iconId = R.drawable.icon_bank;
                break;
        }
        return iconId;
    }

    /**
     * Fills the ledger with payments between startDate and endDate, or with lab payments only when
     * lab is true. It shows the totals in a toast and can optionally print the page or offer a CSV
     * export. The range and flag are saved first so reloadList can repeat the same query later.
     * The method opens the current database field without creating one, so database must already
     * be assigned.
     */
    @SuppressLint("NewApi")
    public void loadPayments(String startDate, String endDate, Boolean lab, boolean printReport, boolean saveCsv) {

        filterStartDate = startDate;
        filterEndDate = endDate;
        labOnly = lab;

        // All row lists are cleared together, so they stay index-aligned with the rows added
        // below.
        procedures.clear();
        paidAmounts.clear();
        dates.clear();
        progressIds.clear();
        patientNames.clear();
        categoryIconIds.clear();
        receiptNumbers.clear();
        paymentIconIds.clear();
        labAmounts.clear();
        // The empty-list message is shown up front and hidden only once rows are found. The
        // statistics and balances panels are hidden because this view has neither.
        emptyListText.setVisibility(View.VISIBLE);
        statisticsLayout.setVisibility(View.GONE);
        remaindersLayout.setVisibility(View.GONE);

        AmountFormatter formatter = new AmountFormatter();

        // The range totals: amount paid, lab cost, and completed health-plan copays.
        double totalAmount = 0;
        double totalLabAmount = 0;
        double totalHealthPlanAmount = 0;
        database.open();

        // The non-lab branch lists every payment in the range and also sums the completed
        // health-plan copays.
        if (!lab) {
            Cursor cursor = database.queryPayments(startDate, endDate);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        int pill = cursor.getInt(cursor.getColumnIndex("_progress_receipt"));
                        // With hideReceipts on, only rows whose receipt number is not 0 are listed
                        // and added to the totals; otherwise every row is. Both branches do the
                        // same work for each row they keep.
                        if (hideReceipts) {
                            if (pill != 0) {
                                receiptNumbers.add(pill);

                                String procedureString = cursor.getString(cursor.getColumnIndex("_progress_procedure"));
                                if (procedureString != null) {
                                    // Newlines in the procedure text are turned into spaces, so
                                    // each row stays on one line in the list and in the CSV.
                                    procedureString = procedureString.replace('\n', ' ');
                                }
                                procedures.add(procedureString);

                                String paidAmountValue = cursor.getString(cursor.getColumnIndex("_progress_paid"));
                                // The raw string is listed even when it does not parse. Only the
                                // total skips it, after a toast with the exception text.
                                paidAmounts.add(paidAmountValue);
                                try {
                                    totalAmount = totalAmount + Double.parseDouble(paidAmountValue);
                                } catch (Exception e) {
                                    Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                }

                                String labAmountValue = cursor.getString(cursor.getColumnIndex("_progress_lab"));
                                labAmounts.add(labAmountValue);
                                try {
                                    totalLabAmount = totalLabAmount + Double.parseDouble(labAmountValue);
                                } catch (Exception e) {
                                    Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                }

                                // Only validated; this value is not part of the totals
                                String healthplanAmount = cursor.getString(cursor.getColumnIndex("_extra_1"));
                                if (healthplanAmount != null && !healthplanAmount.equals("")) {
                                    try {
                                        Double.parseDouble(healthplanAmount);
                                    } catch (Exception e) {
                                        Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                String aa = cursor.getString(cursor.getColumnIndex("_healthplan_copay"));
                                if (aa == null || aa.equals("")) {
                                    aa = "0";
                                }
                                String ab = cursor.getString(cursor.getColumnIndex("_healthplan_completed"));
                                if (ab == null || ab.equals("")) {
                                    ab = "0";
                                }
                                // The copay counts toward the insurance total only when completed
                                // is "1". For example, copays of 40 (completed) and 60 (not
                                // completed) give an insurance total of 40.
                                if (ab.equals("1")) {
                                    totalHealthPlanAmount = totalHealthPlanAmount + Double.parseDouble(aa);
                                }

                                int year = cursor.getInt(cursor.getColumnIndex("_progress_year"));
                                int month = cursor.getInt(cursor.getColumnIndex("_progress_month"));
                                int day = cursor.getInt(cursor.getColumnIndex("_progress_day"));

                                // The date is shown as a short date with a trailing colon, built
                                // from the separate year, month and day columns.
                                dates.add(dateHelper.formatShortDate(day, month, year) + ":");

                                String progressId = cursor.getString(cursor.getColumnIndex("_progressid"));
                                progressIds.add(progressId);

                                String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                                // One patient-name lookup is made per row, on the same store,
                                // while the payment cursor is still open.
                                String patientName = database.getPatientName(patientId);
                                patientNames.add(patientName);

                                // A null category or payment method becomes "0", which maps to the
                                // generic category icon and to no payment icon.
                                String categoryNumberString = cursor.getString(cursor.getColumnIndex("_extra_2"));
                                if (categoryNumberString == null) {
                                    categoryNumberString = "0";
                                }
                                categoryIconIds.add(getCategoryIcon(categoryNumberString));

                                String paymentMethodString = cursor.getString(cursor.getColumnIndex("_progress_payment_method"));
                                if (paymentMethodString == null) {
                                    paymentMethodString = "0";
                                }
                                paymentIconIds.add(getPaymentIcon(paymentMethodString));
                            }
                        } else {
                            // With the receipt filter off, every row in the range is kept,
                            // including those with receipt 0.
                            receiptNumbers.add(pill);

                            String procedureString = cursor.getString(cursor.getColumnIndex("_progress_procedure"));
                            if (procedureString != null) {
                                procedureString = procedureString.replace('\n', ' ');
                            }
                            procedures.add(procedureString);

                            String paidAmountValue = cursor.getString(cursor.getColumnIndex("_progress_paid"));
                            paidAmounts.add(paidAmountValue);
                            try {
                                totalAmount = totalAmount + Double.parseDouble(paidAmountValue);
                            } catch (Exception e) {
                                Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                            }

                            String labAmountValue = cursor.getString(cursor.getColumnIndex("_progress_lab"));
                            labAmounts.add(labAmountValue);
                            try {
                                totalLabAmount = totalLabAmount + Double.parseDouble(labAmountValue);
                            } catch (Exception e) {
                                Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                            }

                            // Only validated; this value is not part of the totals
                            String healthplanAmount = cursor.getString(cursor.getColumnIndex("_extra_1"));
                            if (healthplanAmount != null && !healthplanAmount.equals("")) {
                                try {
                                    Double.parseDouble(healthplanAmount);
                                } catch (Exception e) {
                                    Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }

                            String aa = cursor.getString(cursor.getColumnIndex("_healthplan_copay"));
                            if (aa == null || aa.equals("")) {
                                aa = "0";
                            }
                            String ab = cursor.getString(cursor.getColumnIndex("_healthplan_completed"));
                            if (ab == null || ab.equals("")) {
                                ab = "0";
                            }
                            if (ab.equals("1")) {
                                totalHealthPlanAmount = totalHealthPlanAmount + Double.parseDouble(aa);
                            }

                            int year = cursor.getInt(cursor.getColumnIndex("_progress_year"));
                            int month = cursor.getInt(cursor.getColumnIndex("_progress_month"));
                            int day = cursor.getInt(cursor.getColumnIndex("_progress_day"));

                            dates.add(dateHelper.formatShortDate(day, month, year) + ":");

                            String progressId = cursor.getString(cursor.getColumnIndex("_progressid"));
                            progressIds.add(progressId);

                            String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                            String patientName = database.getPatientName(patientId);
                            patientNames.add(patientName);

                            String categoryNumberString = cursor.getString(cursor.getColumnIndex("_extra_2"));
                            if (categoryNumberString == null) {
                                categoryNumberString = "0";
                            }
                            categoryIconIds.add(getCategoryIcon(categoryNumberString));

                            String paymentMethodString = cursor.getString(cursor.getColumnIndex("_progress_payment_method"));
                            if (paymentMethodString == null) {
                                paymentMethodString = "0";
                            }
                            paymentIconIds.add(getPaymentIcon(paymentMethodString));
                        }
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }

            // The summary toast lists the paid, lab and insurance totals, each with two decimals
            // and the currency symbol.
            descriptionText.setText(R.string.practice_book_selected_period);
            Toast.makeText(PracticeBookActivity.this,
                    getString(R.string.practice_book_total_payments) + " " + formatter.formatAmount(String.format(
                            Locale.ENGLISH, "%.2f", totalAmount)) + currencySymbol + "\n" + getString(R.string.practice_book_total_lab)
                            + " " + formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",
                            totalLabAmount)) + currencySymbol + "\n" + getString(R.string.practice_book_total_insurance_payments)
                            + " " + formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalHealthPlanAmount)) + currencySymbol,
                    Toast.LENGTH_LONG).show();
        } else {
            if (lab) {
                // The lab branch lists only rows from queryLabPayments. The health-plan columns
                // are not read here, so the insurance total stays 0 for this view and for its
                // printout.
                Cursor cursor = database.queryLabPayments(startDate, endDate);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            int pill = cursor.getInt(cursor.getColumnIndex("_progress_receipt"));
                            if (hideReceipts) {
                                // This uses the same receipt filter as the other branch.
                                if (pill != 0) {
                                    receiptNumbers.add(pill);

                                    String procedureString = cursor.getString(cursor.getColumnIndex("_progress_procedure"));
                                    if (procedureString != null) {
                                        procedureString = procedureString.replace('\n', ' ');
                                    }
                                    procedures.add(procedureString);

                                    String paidAmountValue = cursor.getString(cursor.getColumnIndex("_progress_paid"));
                                    paidAmounts.add(paidAmountValue);
                                    try {
                                        totalAmount = totalAmount + Double.parseDouble(paidAmountValue);
                                    } catch (Exception e) {
                                        Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                    }

                                    String labAmountValue = cursor.getString(cursor.getColumnIndex("_progress_lab"));
                                    labAmounts.add(labAmountValue);
                                    try {
                                        totalLabAmount = totalLabAmount + Double.parseDouble(labAmountValue);
                                    } catch (Exception e) {
                                        Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                    }

                                    int year = cursor.getInt(cursor.getColumnIndex("_progress_year"));
                                    int month = cursor.getInt(cursor.getColumnIndex("_progress_month"));
                                    int day = cursor.getInt(cursor.getColumnIndex("_progress_day"));

                                    dates.add(dateHelper.formatShortDate(day, month, year) + ":");

                                    String progressId = cursor.getString(cursor.getColumnIndex("_progressid"));
                                    progressIds.add(progressId);

                                    String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                                    String patientName = database.getPatientName(patientId);
                                    patientNames.add(patientName);

                                    String categoryNumberString = cursor.getString(cursor.getColumnIndex("_extra_2"));
                                    if (categoryNumberString == null) {
                                        categoryNumberString = "0";
                                    }
                                    categoryIconIds.add(getCategoryIcon(categoryNumberString));

                                    String paymentMethodString = cursor.getString(cursor.getColumnIndex("_progress_payment_method"));
                                    if (paymentMethodString == null) {
                                        paymentMethodString = "0";
                                    }
                                    paymentIconIds.add(getPaymentIcon(paymentMethodString));
                                }
                            } else {
                                receiptNumbers.add(pill);

                                String procedureString = cursor.getString(cursor.getColumnIndex("_progress_procedure"));
                                if (procedureString != null) {
                                    procedureString = procedureString.replace('\n', ' ');
                                }
                                procedures.add(procedureString);

                                String paidAmountValue = cursor.getString(cursor.getColumnIndex("_progress_paid"));
                                paidAmounts.add(paidAmountValue);
                                try {
                                    totalAmount = totalAmount + Double.parseDouble(paidAmountValue);
                                } catch (Exception e) {
                                    Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                }

                                String labAmountValue = cursor.getString(cursor.getColumnIndex("_progress_lab"));
                                labAmounts.add(labAmountValue);
                                try {
                                    totalLabAmount = totalLabAmount + Double.parseDouble(labAmountValue);
                                } catch (Exception e) {
                                    Toast.makeText(PracticeBookActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                }

                                int year = cursor.getInt(cursor.getColumnIndex("_progress_year"));
                                int month = cursor.getInt(cursor.getColumnIndex("_progress_month"));
                                int day = cursor.getInt(cursor.getColumnIndex("_progress_day"));

                                dates.add(dateHelper.formatShortDate(day, month, year) + ":");

                                String progressId = cursor.getString(cursor.getColumnIndex("_progressid"));
                                progressIds.add(progressId);

                                String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                                String patientName = database.getPatientName(patientId);
                                patientNames.add(patientName);

                                String categoryNumberString = cursor.getString(cursor.getColumnIndex("_extra_2"));
                                if (categoryNumberString == null) {
                                    categoryNumberString = "0";
                                }
                                categoryIconIds.add(getCategoryIcon(categoryNumberString));

                                String paymentMethodString = cursor.getString(cursor.getColumnIndex("_progress_payment_method"));
                                if (paymentMethodString == null) {
                                    paymentMethodString = "0";
                                }
                                paymentIconIds.add(getPaymentIcon(paymentMethodString));
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                descriptionText.setText(R.string.practice_book_selected_period_lab);
                // Only the lab total is reported for this view.
                Toast.makeText(PracticeBookActivity.this, getString(R.string.practice_book_total_lab)
                        + " " + formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", totalLabAmount)) + currencySymbol, Toast.LENGTH_LONG).show();
            }
        }
        // The store is closed before the adapter is built, because the lists already hold every
        // value the adapter shows.
        database.close();

        // Detaching the other two lists leaves the ledger as the only populated view.
        practiceBookList.setAdapter(null);
        remaindersList.setAdapter(null);
        statisticsList.setAdapter(null);
        practiceBookAdapter = new PracticeBookAdapter(PracticeBookActivity.this, procedures,
                paidAmounts, dates, progressIds, patientNames, labAmounts, categoryIconIds, paymentIconIds, receiptNumbers);
        practiceBookList.setAdapter(practiceBookAdapter);

        // The empty-list message stays visible when the query returned no kept rows.
        if (procedures != null) {
            if (procedures.size() != 0) {
                emptyListText.setVisibility(View.GONE);
            }
        }

        if (progressIds != null) {
            // The subtitle shows the number of listed records, for example "12 " followed by the
            // records label.
            getSupportActionBar().setSubtitle(String.valueOf(progressIds.size()) + " " + getString(R.string.records));
        }

        // The print and CSV name is built from both dates through parseDateParts. The parts are
        // written in the order 2, 1, 0, with the part at index 1 shown plus one.
        String fileName = "Cusp_" + dateHelper.parseDateParts(startDate)[2] + "-" + (dateHelper.parseDateParts(startDate)[1] + 1)
                + "-" + dateHelper.parseDateParts(startDate)[0] + "_" + dateHelper.parseDateParts(endDate)[2] + "-" + (dateHelper.parseDateParts(endDate)[1] + 1)
                + "-" + dateHelper.parseDateParts(endDate)[0];

        if (printReport) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                android.print.PrintManager printManager = (android.print.PrintManager) getSystemService(Context.PRINT_SERVICE);
                PracticeBookPrintAdapter report;
                // The print adapter receives the same parallel lists and totals as the screen,
                // including the insurance total, which is 0 in lab mode.
                report = new PracticeBookPrintAdapter(PracticeBookActivity.this, lab, startDate,
                        endDate, totalAmount, totalLabAmount, totalHealthPlanAmount, procedures,
                        paidAmounts, dates, progressIds, patientNames, labAmounts);

                printManager.print(fileName, report, null);
            } else {
                Toast.makeText(PracticeBookActivity.this, getString(R.string.kitkat_only),
                        Toast.LENGTH_LONG).show();
            }
        }

        if (saveCsv) {
            // The totals are copied into finals so the dialog listener can read them after this
            // method returns.
            final double csvTotalAmount = totalAmount;
            final double csvTotalLabAmount = totalLabAmount;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PracticeBookActivity.this, R.style.AlertDialogTheme);
            dialogBuilder.setTitle(getString(R.string.export_to_csv))
                    .setMessage(getString(R.string.export_to_csv_info))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            File folder;
                            File pictureFile;

                            if (getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null) {
                                Toast.makeText(context,
                                        "Error. Disconnect from computer and restart the application.",
                                        Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                            }

                            if (!folder.exists()) {
                                folder.mkdirs();
                            }

                            // The file name is fixed per range, so a repeat export of the same
                            // range overwrites the earlier file.
                            pictureFile = new File(folder, fileName + ".csv");
                            try {
                                FileOutputStream fos = new FileOutputStream(pictureFile);
                                OutputStreamWriter out = new OutputStreamWriter(fos);

                                // The header holds date, patient name, ID, procedure, payment and
                                // lab cost, with colons stripped from the labels.
                                String firstLine = "\"" + getString(R.string.date).replace(":", "") + "\",\""
                                        + getString(R.string.patient_name).replace(":", "") + "\",\"ID\",\""
                                        + getString(R.string.add_progress_dialog_procedure).replace(":", "") + "\",\""
                                        + getString(R.string.add_progress_dialog_payment).replace(":", "") + "\",\""
                                        + getString(R.string.lab_cost).replace(":", "") + "\"";

                                out.append(firstLine);
                                out.append("\n");

                                // One CSV line is written per ledger row, reading the parallel
                                // lists at the same index. Values are quoted and written as
                                // stored, so dates keep their trailing colon.
                                for (int i = 0; i < procedures.size(); i++) {
                                    String line = "\"" + dates.get(i) + "\",\"" + patientNames.get(i) + "\",\"" + progressIds.get(i)
                                            + "\",\"" + procedures.get(i) + "\",\"" + paidAmounts.get(i) + "\",\"" + labAmounts.get(i) + "\"";
                                    out.append(line);
                                    out.append("\n");
                                }

                                // The closing row is labelled Total and carries the paid and lab
                                // sums as raw doubles in the payment and lab columns.
                                String line = "\"Total\",\"\",\"\",\"\",\""
                                        + csvTotalAmount + "\",\"" + csvTotalLabAmount + "\"";
                                out.append(line);
                                out.close();
                                fos.close();

                                Toast.makeText(context, getString(R.string.saved_csv)
                                        + pictureFile.getPath().toString(), Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }

                            Uri uri;
                            // A content URI is needed from API N, exactly as in the yearly export.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, context.getApplicationContext()
                                        .getPackageName() + ".provider", pictureFile);
                            } else {
                                uri = Uri.fromFile(pictureFile);
                            }

                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setDataAndType(uri, "text/csv");
                            startActivity(Intent.createChooser(intent, getString(R.string.open_csv_with)));
                        }
                    }).setNegativeButton("INSTALL WPS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cn.wps.moffice_eng");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The divider tint is handled the same way as in the yearly export dialog.
            AlertDialog alert1 = dialogBuilder.show();

            try {
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = alert1.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(getResources().getColor(R.color.dialog_background));
                }
            } catch (Exception e) {

            }
        }
    }

    /** The stored payment with this id, in the form the payment editor reads; null when none. */
    ProgressPayment storedPayment(String progressId) {
        // Walks every progress row and builds a ProgressPayment for the one whose id matches; if
        // several rows match, the last one wins. The date is a Calendar set to the row's year,
        // month and day. It keeps the current time of day and is passed on as milliseconds.
        ProgressPayment payment = null;
        database.open();
        Cursor cursor = database.queryAllProgress();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // progressId must not be null, because equals is called on it. A null id
                    // column simply fails to match.
                    if (progressId.equals(cursor.getString(cursor.getColumnIndex("_progressid")))) {
                        Calendar date = Calendar.getInstance();
                        date.set(cursor.getInt(cursor.getColumnIndex("_progress_year")), cursor.getInt(cursor.getColumnIndex("_progress_month")),
                                cursor.getInt(cursor.getColumnIndex("_progress_day")));
                        payment = new ProgressPayment(progressId, cursor.getString(cursor.getColumnIndex("_pid")),
                                cursor.getString(cursor.getColumnIndex("_progress_procedure")), cursor.getString(cursor.getColumnIndex("_progress_cost")),
                                cursor.getString(cursor.getColumnIndex("_progress_tooth")), cursor.getString(cursor.getColumnIndex("_progress_notes")),
                                date.getTimeInMillis(), cursor.getString(cursor.getColumnIndex("_progress_paid")),
                                cursor.getString(cursor.getColumnIndex("_progress_comments")), cursor.getString(cursor.getColumnIndex("_progress_lab")),
                                cursor.getString(cursor.getColumnIndex("_extra_1")), cursor.getInt(cursor.getColumnIndex("_extra_2")),
                                cursor.getString(cursor.getColumnIndex("_healthplandescription")), cursor.getString(cursor.getColumnIndex("_healthplan_copay")),
                                cursor.getInt(cursor.getColumnIndex("_healthplan_completed")), cursor.getInt(cursor.getColumnIndex("_progress_payment_method")),
                                cursor.getInt(cursor.getColumnIndex("_progress_receipt")), cursor.getString(cursor.getColumnIndex("_mydata_mark")));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        return payment;
    }

    /**
     * Rebuilds the on-screen statement for selectedYear with printing, chart and CSV all off,
     * leaving the screen on the statistics view.
     */
    public void refreshYearReport(boolean reload) {
        buildYearReport(selectedYear, false, false, false);
    }

    /**
     * Refreshes the ledger. With a saved range, it reruns loadPayments without printing or export.
     * Otherwise it lists every stored payment without computing any totals. Afterwards, the last
     * tapped row is scrolled back into view.
     */
    public void reloadList() {
        procedures.clear();
        paidAmounts.clear();
        dates.clear();
        progressIds.clear();
        patientNames.clear();
        categoryIconIds.clear();
        receiptNumbers.clear();
        paymentIconIds.clear();
        labAmounts.clear();

        practiceBookList.setAdapter(null);
        remaindersList.setAdapter(null);
        statisticsList.setAdapter(null);

        // The range is reused only when both dates are non-empty.
        if (!filterStartDate.equals("") && !filterEndDate.equals("")) {
            loadPayments(filterStartDate, filterEndDate, labOnly, false, false);
        } else {
            // A fresh store is created for the full listing. It is also the instance that
            // loadPayments and storedPayment use afterwards.
            database = new DentalRecordStore(this);
            database.open();

            Cursor cursor;
            cursor = database.queryAllProgress();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int pill = cursor.getInt(cursor.getColumnIndex("_progress_receipt"));
                        // This applies the same receipt filter as loadPayments: with hideReceipts
                        // on, rows whose receipt number is 0 are left out.
                        if (hideReceipts) {
                            if (pill != 0) {
                                receiptNumbers.add(pill);

                                String procedureString = cursor.getString(cursor.getColumnIndex("_progress_procedure"));
                                if (procedureString != null) {
                                    procedureString = procedureString.replace('\n', ' ');
                                }
                                procedures.add(procedureString);

                                // In this listing the amounts are kept only as text; nothing is
                                // summed and no toast is shown.
                                String paidAmountValue = cursor.getString(cursor.getColumnIndex("_progress_paid"));
                                paidAmounts.add(paidAmountValue);

                                String labAmountValue = cursor.getString(cursor.getColumnIndex("_progress_lab"));
                                labAmounts.add(labAmountValue);

                                int year = cursor.getInt(cursor.getColumnIndex("_progress_year"));
                                int month = cursor.getInt(cursor.getColumnIndex("_progress_month"));
                                int day = cursor.getInt(cursor.getColumnIndex("_progress_day"));
                                dates.add(dateHelper.formatShortDate(day, month, year) + ":");

                                String progressId = cursor.getString(cursor.getColumnIndex("_progressid"));
                                progressIds.add(progressId);

                                String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                                String patientName = database.getPatientName(patientId);
                                patientNames.add(patientName);

                                String categoryNumberString = cursor.getString(cursor.getColumnIndex("_extra_2"));
                                if (categoryNumberString == null) {
                                    categoryNumberString = "0";
                                }
                                categoryIconIds.add(getCategoryIcon(categoryNumberString));

                                String paymentMethodString = cursor.getString(cursor.getColumnIndex("_progress_payment_method"));
                                if (paymentMethodString == null) {
                                    paymentMethodString = "0";
                                }
                                paymentIconIds.add(getPaymentIcon(paymentMethodString));
                            }
                        } else {
                            // With the filter off, every stored row is listed in cursor order.
                            receiptNumbers.add(pill);

                            String procedureString = cursor.getString(cursor.getColumnIndex("_progress_procedure"));
                            if (procedureString != null) {
                                procedureString = procedureString.replace('\n', ' ');
                            }
                            procedures.add(procedureString);

                            String paidAmountValue = cursor.getString(cursor.getColumnIndex("_progress_paid"));
                            paidAmounts.add(paidAmountValue);

                            String labAmountValue = cursor.getString(cursor.getColumnIndex("_progress_lab"));
                            labAmounts.add(labAmountValue);

                            int year = cursor.getInt(cursor.getColumnIndex("_progress_year"));
                            int month = cursor.getInt(cursor.getColumnIndex("_progress_month"));
                            int day = cursor.getInt(cursor.getColumnIndex("_progress_day"));
                            dates.add(dateHelper.formatShortDate(day, month, year) + ":");

                            String progressId = cursor.getString(cursor.getColumnIndex("_progressid"));
                            progressIds.add(progressId);

                            String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                            String patientName = database.getPatientName(patientId);
                            patientNames.add(patientName);

                            String categoryNumberString = cursor.getString(cursor.getColumnIndex("_extra_2"));
                            if (categoryNumberString == null) {
                                categoryNumberString = "0";
                            }
                            categoryIconIds.add(getCategoryIcon(categoryNumberString));

                            String paymentMethodString = cursor.getString(cursor.getColumnIndex("_progress_payment_method"));
                            if (paymentMethodString == null) {
                                paymentMethodString = "0";
                            }
                            paymentIconIds.add(getPaymentIcon(paymentMethodString));
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            database.close();

            // The adapter is built here only for the full listing; in range mode loadPayments has
            // already installed its own.
            practiceBookAdapter = new PracticeBookAdapter(PracticeBookActivity.this, procedures, paidAmounts,
                    dates, progressIds, patientNames, labAmounts, categoryIconIds, paymentIconIds, receiptNumbers);
            practiceBookList.setAdapter(practiceBookAdapter);
        }

        // Position 0 is already the top of the list, so only later positions need restoring.
        if (selectedPosition > 0) {
            practiceBookList.setSelection(selectedPosition);
        }

        if (procedures != null) {
            if (procedures.size() != 0) {
                emptyListText.setVisibility(View.GONE);
            }
        }

        if (progressIds != null) {
            getSupportActionBar().setSubtitle(String.valueOf(progressIds.size()) + " " + getString(R.string.records));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the views and toolbar, reads the receipt filter and the currency symbol, and fills the
     * ledger. It then attaches click handlers for the three lists. The currency symbol is read
     * before reloadList because loadPayments appends it to its totals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_book);
        context = this;

        descriptionText = (TextView) findViewById(R.id.search_practice_book_description);
        practiceBookList = (ListView) findViewById(R.id.practice_book_list);
        remaindersList = (ListView) findViewById(R.id.practice_book_remainders_list);
        statisticsList = (ListView) findViewById(R.id.statistics_list);
        statisticsLayout = (RelativeLayout) findViewById(R.id.statistics_layout);
        remaindersLayout = (RelativeLayout) findViewById(R.id.remainders_layout);
        totalIncomeText = (TextView) findViewById(R.id.statistics_total_income_textview);
        totalExpensesText = (TextView) findViewById(R.id.statistics_total_expenses_textview);
        taxesText = (TextView) findViewById(R.id.statistics_taxes_textview);
        netProfitText = (TextView) findViewById(R.id.statistics_net_profit_textview);
        remaindersText = (TextView) findViewById(R.id.remainders_textview);
        emptyListText = (TextView) findViewById(R.id.empty_list_practice_book);
        // The empty-list message stays visible until a loader finds rows.
        emptyListText.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.my_practice_book_toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is null only when no action bar was set, so the title and up
        // navigation are applied only when it exists.
        if (getSupportActionBar() != null) {
            toolbar.setTitle(R.string.app_name);
            toolbar.setSubtitle(R.string.subtitle_activity_practice_book);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // getBoolean throws ClassCastException when "hide" is stored with another type. The catch
        // then keeps the default of false.
        try {
            hideReceipts = sharedPrefs.getBoolean("hide", false);
        } catch (Exception e) {

        }

        try {
            sharedPrefs.getBoolean("subscribed", false);
            sharedPrefs.getBoolean("isCloudEdition", false);
            hideReceipts = sharedPrefs.getBoolean("hide", false);
        } catch (Exception e) {

        }

        // This store becomes the database field that reloadList and the later item clicks use.
        database = new DentalRecordStore(this);
        database.open();
        currencySymbol = database.getCurrencySymbol();
        database.close();
        reloadList();

        // A tap on a ledger row records its position for reloadList, then opens the payment
        // editor. Every argument is looked up at that same position in the parallel lists.
        practiceBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                selectedPosition = position;
                FragmentManager fm = getSupportFragmentManager();
                EditPaymentDialogFragment amountEditDialog = new EditPaymentDialogFragment();
                Bundle args = new Bundle();
                // storedPayment opens and closes the store on the main thread while the tap is
                // being handled.
                args.putString("progressid", progressIds.get(position));
                // The payment editor reads the payment itself and the patient's name.
                args.putSerializable("progress", storedPayment(progressIds.get(position)));
                args.putString("name", patientNames.get(position));

                amountEditDialog.setArguments(args);
                amountEditDialog.show(fm, "dialog");
            }
        });

        // Balance rows map to patientIds by position. A tap opens the patient screen for that id
        // and then finishes this activity.
        remaindersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                Intent intent = new Intent(PracticeBookActivity.this, AddPatientActivity.class);
                intent.putExtra("pid", patientIds.get(position));
                startActivity(intent);
                PracticeBookActivity.this.finish();
            }
        });

        // Statement rows pass their position (0 to 11 for months, 12 for the tax row) together
        // with the year and currency to the expenses dialog. setCancelable(false) stops back or an
        // outside tap from closing that dialog.
        statisticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                FragmentManager fm = getSupportFragmentManager();
                ExpensesDialogFragment monthDialog = new ExpensesDialogFragment();
                Bundle args = new Bundle();
                args.putString("currency", currencySymbol);
                args.putInt("pressedRow", position);
                args.putInt("year", selectedYear);
                monthDialog.setArguments(args);
                monthDialog.setCancelable(false);
                monthDialog.show(fm, "dialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.practice_book, menu);
        return true;
    }

    /**
     * Dispatches the toolbar menu: help text, date range picker, payment summary, statement and
     * pie chart by year, balances list, PDF printing and CSV export. Every year picker is built
     * from getYearOptions, and the chosen label is parsed back to an int for buildYearReport.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.practice_book_action_help: {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PracticeBookActivity.this, R.style.AlertDialogTheme);
                dialogBuilder.setMessage(R.string.help_practice_book);
                dialogBuilder.show();

                return true;
            }

            case R.id.action_select_range: {
                FragmentManager fm = getSupportFragmentManager();
                DateRangeDialog dateRangeDialog = new DateRangeDialog();
                dateRangeDialog.show(fm, "dialog");
                return true;
            }

            case R.id.action_show_practice_statistics: {
                FragmentManager fm = getSupportFragmentManager();
                PaymentSummaryDialog statisticsDialog = new PaymentSummaryDialog();
                statisticsDialog.show(fm, "dialog");

                return true;
            }

            case R.id.action_show_report: {
                // options is final so the item listener can read the chosen label by its index.
                final CharSequence[] options = getYearOptions();

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PracticeBookActivity.this, R.style.AlertDialogTheme);

                dialogBuilder.setCancelable(true)
                        .setTitle(R.string.select_year_dialog_title)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                String jj = options[arg1].toString();
                                // With all flags false, only the on-screen statement is built.
                                buildYearReport(Integer.parseInt(jj), false, false, false);

                                arg0.dismiss();
                            }
                        });

                AlertDialog alert11 = dialogBuilder.show();

                try {
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = alert11.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(getResources().getColor(R.color.dialog_background));
                    }
                } catch (Exception e) {

                }
                return true;
            }

            case R.id.action_show_piechart: {
                final CharSequence[] options = getYearOptions();

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PracticeBookActivity.this, R.style.AlertDialogTheme);

                dialogBuilder.setCancelable(true)
                        .setTitle(R.string.select_year_dialog_title)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                String jj = options[arg1].toString();
                                // In chart mode the statement list is left as it was, and
                                // PieChartActivity is started instead.
                                buildYearReport(Integer.parseInt(jj), false, true, false);

                                arg0.dismiss();
                            }
                        });

                AlertDialog alert11 = dialogBuilder.show();
                try {
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = alert11.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(getResources().getColor(R.color.dialog_background));
                    }
                } catch (Exception e) {

                }
                return true;
            }

            case R.id.action_show_remainders: {

                // Balances are gathered on the thread pool, off the main thread. Meanwhile the
                // task locks the orientation and shows a progress dialog.
                RemaindersAsyncTask task = new RemaindersAsyncTask(false, PracticeBookActivity.this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            }

            case R.id.action_accounting_book_print:

                // Printing needs API 19, so the check comes before any dialog is built.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final CharSequence[] options = getYearOptions();

                    // The array has one more slot than there are years, and the last item is the
                    // balances list. For example, years 2023 and 2022 give "Report 2023", "Report
                    // 2022" and the balances title. Choosing index 2 then starts the task in print
                    // mode.
                    final CharSequence[] options1 = new String[options.length + 1];
                    for (int jj = 0; jj < options1.length; jj++) {
                        if (jj == options1.length - 1) {
                            options1[jj] = getString(R.string.remainders_title);
                        } else {
                            options1[jj] = getString(R.string.report) + " " + options[jj];
                        }

                    }

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(PracticeBookActivity.this, R.style.AlertDialogTheme);
                    builderSingle.setTitle(getString(R.string.export_pdf));

                    builderSingle.setItems(options1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == options1.length - 1) {
                                RemaindersAsyncTask task = new RemaindersAsyncTask(true, PracticeBookActivity.this);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                // A year pick prints that year's statement; the screen also
                                // switches to it, because showPieChart is false.
                                buildYearReport(Integer.parseInt(options[which].toString()), true, false, false);
                            }
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert11 = builderSingle.show();
                    try {
                        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                        View divider = alert11.findViewById(dividerId);
                        if (divider != null) {
                            divider.setBackgroundColor(getResources().getColor(R.color.dialog_background));
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(PracticeBookActivity.this, getString(R.string.kitkat_only), Toast.LENGTH_LONG).show();
                }

                return true;

            // CSV export is offered per year only, with no balances entry and no API check.
            case R.id.action_accounting_book_csv:
                final CharSequence[] options = getYearOptions();

                final CharSequence[] options1 = new String[options.length];
                for (int jj = 0; jj < options1.length; jj++) {
                    options1[jj] = getString(R.string.report) + " " + options[jj];
                }

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(PracticeBookActivity.this, R.style.AlertDialogTheme);
                builderSingle.setTitle(getString(R.string.export_to_csv));

                builderSingle.setItems(options1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // saveCsv with showPieChart false also switches the screen to the
                        // statement before the confirm dialog appears.
                        buildYearReport(Integer.parseInt(options[which].toString()), false, false, true);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert11 = builderSingle.show();
                try {
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = alert11.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(getResources().getColor(R.color.dialog_background));
                    }
                } catch (Exception e) {

                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Computes each patient's open balance off the main thread, then shows or prints the patients
     * whose balance is above zero. It holds the activity only weakly, so a finished or recreated
     * activity can be collected, and each step returns early when the reference is cleared. An
     * instance can run only once, as AsyncTask allows, and its fields build up results across the
     * patient loop.
     */
    private static class RemaindersAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * When true, onPostExecute also sends the list to the print service.
         */
        boolean printReport;
        private final WeakReference<PracticeBookActivity> activityRef;

        /**
         * Copied from preferences in onPreExecute and passed to every total query.
         */
        boolean hideReceipts = false;

        /**
         * names and amounts are appended in step with activity.patientIds, so index i refers to
         * the same patient in all three lists.
         */
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Double> amounts = new ArrayList<Double>();

        AmountFormatter formatter = new AmountFormatter();

        /**
         * Per-patient scratch values, overwritten on each pass of the cursor loop.
         */
        String id = "0";
        double totalAmount = 0;
        double lab = 0;
        double others = 0;
        double expectedPayments = 0;

        /**
         * Running sum of the listed balances, shown under the list and on the printout.
         */
        double amount = 0;
        double accountBalance = 0;
        double healthPlan = 0;
        String name = "";
        private ProgressDialog progressDialog;

        /**
         * The progress dialog is created here, with the activity as its context, and shown in
         * onPreExecute.
         */
        public RemaindersAsyncTask(boolean printReport, PracticeBookActivity activity) {
            activityRef = new WeakReference<PracticeBookActivity>(activity);
            progressDialog = new ProgressDialog(activityRef.get());
            this.printReport = printReport;
        }

        /**
         * Runs on a worker thread. For each patient from queryPatientsWithBalance, it reads the
         * paid, lab, other and expected totals and keeps those whose paid minus lab minus others
         * is above 0. For example, paid 500, lab 100 and others 50 give 350, which is listed and
         * added to amount. The activity's lists and store fields are written from this thread.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            PracticeBookActivity activity = activityRef.get();
            if (activity == null) return null;

            // patientIds is cleared and refilled here, because the balances list click reads it by
            // position.
            activity.patientIds.clear();
            activity.database = new DentalRecordStore(activity);
            // A second store serves the per-patient queries while the first store's cursor is
            // still being walked.
            activity.remaindersDatabase = new DentalRecordStore(activity);
            activity.database.open();
            activity.remaindersDatabase.open();

            Cursor cursor = activity.database.queryPatientsWithBalance();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Any exception ends the walk. The patients already gathered are kept and
                    // shown.
                    try {
                        do {
                            id = cursor.getString(cursor.getColumnIndex("_pid"));
                            // The 0 argument and the receipt flag are passed unchanged to all four
                            // total queries.
                            totalAmount = activity.remaindersDatabase.getPaidTotal(id, 0, hideReceipts);
                            lab = activity.remaindersDatabase.getLabTotal(id, 0, hideReceipts);
                            others = activity.remaindersDatabase.getOtherTotal(id, 0, hideReceipts);
                            expectedPayments = activity.remaindersDatabase.getExpectedTotal(id, 0, hideReceipts);

                            accountBalance = totalAmount - lab - others;
                            // healthPlan is expected minus others. When it is nonzero, the row
                            // label gets the pending-insurance text and that amount; for example,
                            // expected 120 and others 20 add 100.00 with the currency symbol.
                            healthPlan = expectedPayments - others;
                            if (accountBalance > 0) {
                                name = cursor.getString(cursor.getColumnIndex("_name"));
                                activity.patientIds.add(id);
                                names.add(name + (healthPlan != 0 ? activity.getString(R.string.insurance_pending) + ": "
                                        + formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", healthPlan))
                                        + activity.currencySymbol : ""));
                                amounts.add(accountBalance);
                                PracticeBookActivity.RemaindersAsyncTask.this.amount = PracticeBookActivity.RemaindersAsyncTask.this.amount + accountBalance;
                            }
                        } while (cursor.moveToNext());
                    } catch (Exception e) {

                    } finally {
                        cursor.close();
                    }
                }

                cursor.close();
            }

            activity.remaindersDatabase.close();
            activity.database.close();

            return true;
        }

        /**
         * Runs on the main thread. It dismisses the progress dialog, releases the orientation
         * lock, shows the balances list with its total, and prints it when printReport is set. The
         * dialog is dismissed even when the activity is gone.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(final Boolean success) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            PracticeBookActivity activity = activityRef.get();
            if (activity == null) return;

            // FULL_SENSOR replaces the lock set in onPreExecute and lets the screen follow the
            // device again.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

            // One two-line row per patient: the name and the balance, as in the payments book's
            // pending payments; the list and the print share the rows.
            ArrayList<PaymentHost.PatientBalance> balances = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                // Each row pairs the patient id at the same index with the name label and the
                // formatted balance. The same rows feed both the list and the printout.
                balances.add(new PaymentHost.PatientBalance(activity.patientIds.get(i), names.get(i),
                        formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", amounts.get(i))) + activity.currencySymbol));
            }
            activity.remaindersAdapter = new TwoLineListAdapter(activity, balances);
            activity.remaindersList.setAdapter(activity.remaindersAdapter);
            activity.practiceBookList.setAdapter(null);
            activity.statisticsList.setAdapter(null);
            // The panel total uses the same two-decimal formatting as the rows.
            activity.remaindersText.setText(formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",
                    amount)) + activity.currencySymbol);
            activity.descriptionText.setText(R.string.remainders_title);

            // The empty-list message is hidden only when at least one patient has a positive
            // balance.
            if (names != null) {
                if (names.size() != 0) {
                    activity.emptyListText.setVisibility(View.GONE);
                }
            }

            // The balances panel replaces the statistics panel, and the subtitle then counts the
            // listed patients.
            activity.remaindersLayout.setVisibility(View.VISIBLE);
            activity.statisticsLayout.setVisibility(View.GONE);

            if (names != null) {
                activity.getSupportActionBar().setSubtitle(String.valueOf(names.size()) + " " + activity.getString(R.string.records));
            }

            if (printReport) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    android.print.PrintManager printManager = (android.print.PrintManager)
                            activity.getSystemService(Context.PRINT_SERVICE);

                    PendingPaymentsPrintAdapter report;
                    report = new PendingPaymentsPrintAdapter(activity,
                            activity.getString(R.string.remainders_title),
                            formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f",
                                    PracticeBookActivity.RemaindersAsyncTask.this.amount)), balances);

                    // The print job always uses the fixed name Cusp_pending_payments, whatever the
                    // date.
                    printManager.print("Cusp_pending_payments", report, null);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.kitkat_only), Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Runs on the main thread before doInBackground. It fixes the orientation, reads the
         * receipt filter, and shows a progress dialog that cannot be cancelled.
         */
        @Override
        protected void onPreExecute() {
            PracticeBookActivity activity = activityRef.get();
            if (activity == null) return;

            // Lock the current orientation while the task runs
            int orientation = activity.getResources().getConfiguration().orientation;
            // Rotation would recreate the activity mid-task and leave the weak reference pointing
            // at the old instance. The USER_ orientations need API 18 (JELLY_BEAN_MR2), so older
            // devices get the SENSOR_ variants. Any other orientation value leaves the request
            // unchanged.
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    activity.setRequestedOrientation(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                            ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    activity.setRequestedOrientation(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }

            // A "hide" value stored with another type throws here and leaves the filter off.
            try {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
                hideReceipts = settings.getBoolean("hide", false);
            } catch (Exception e) {

            }

            // The dialog is not cancellable, so it stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        }
    }
}
