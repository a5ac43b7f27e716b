/*
 * Builds the yearly income and expense report once a year's expenses arrive, using the payments
 * ProgressPaymentsListener already loaded. For each month it sums income (payments plus completed
 * copays), lab and other costs from payments, and bills from expenses whose month matches, then
 * appends a label and four series values. It adds up running totals in the shared one-element
 * arrays, appends a thirteenth taxes row taken from the month-12 expense, and then fills the
 * report views and the average-income line. Depending on the listener's flags, it then prints,
 * exports, or opens ReportActivity with the results.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
import android.print.PrintManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.Expense;
import model.ProgressPayment;

class YearReportSuccessListener implements OnSuccessListener {
    final ProgressPaymentsListener progressListener;
    /**
     * The ProgressPayment list of the report year, collected by ProgressPaymentsListener before
     * this query.
     */
    final ArrayList payments;

    YearReportSuccessListener(ProgressPaymentsListener listener, ArrayList list) {
        this.progressListener = listener;
        this.payments = list;
    }

    @Override
    public void onSuccess(Object result) {
        buildYearReport((QuerySnapshot) result);
    }

    public void buildYearReport(QuerySnapshot value) {
        int i;
        // A null result leaves every view and total untouched and does not hide the progress
        // indicator.
        if (value != null) {
            for (QueryDocumentSnapshot document : value) {
                Expense expense = document.toObject(Expense.class);
                // Appends to the host's expenses list without clearing it, so entries already in
                // that list are also counted below.
                progressListener.expenseListener.expenses.add(expense);
            }

            // Starts the shared calendar at 1 January of the report year; it moves forward one
            // month at the end of each pass.
            progressListener.calendar.set(progressListener.year, Calendar.JANUARY, 1, 0, 0, 0);
            // Twelve passes, with i running from 0 to 11 like Calendar.MONTH; each pass adds
            // exactly one entry to the labels and to each series.
            for (i = 0; i <= 11; i++) {
                double monthIncome = 0;
                double monthLabExpenses = 0;
                double otherExpenses = 0;
                double bills = 0;

                for (Object paymentObject : payments) {
                    ProgressPayment payment = (ProgressPayment) paymentObject;
                    // Each payment's millisecond date is read in the default time zone, and only
                    // its month is compared; the year comes from the query that loaded these
                    // payments.
                    Calendar paymentCalendar = Calendar.getInstance();
                    paymentCalendar.setTimeInMillis(payment.dateMillis);
                    // When the host's receiptsOnly flag is set, only payments with a nonzero
                    // receipt count toward the month.
                    if (paymentCalendar.get(Calendar.MONTH) == progressListener.calendar.get(Calendar.MONTH) && (!progressListener.expenseListener.receiptsOnly || payment.receipt != 0)) {
                        if (payment.payment != null && !payment.payment.equals("NaN")) {
                            try {
                                monthIncome += Double.parseDouble(payment.payment);
                            } catch (Exception ignored) {
                            }
                        }

                        if (payment.lab != null && !payment.lab.equals("NaN")) {
                            try {
                                monthLabExpenses += Double.parseDouble(payment.lab);
                            } catch (Exception ignored) {
                            }
                        }

                        if (payment.otherCost != null && !payment.otherCost.equals("NaN")) {
                            try {
                                otherExpenses += Double.parseDouble(payment.otherCost);
                            } catch (Exception ignored) {
                            }
                        }

                        // A completed copay is added to income; a null copay reaches parseDouble,
                        // which throws, and the catch skips it.
                        if (payment.healthplanCompleted == 1 && !"NaN".equals(payment.healthplanCopay)) {
                            try {
                                monthIncome += Double.parseDouble(payment.healthplanCopay);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                for (Object expenseObject : progressListener.expenseListener.expenses) {
                    Expense expense = (Expense) expenseObject;
                    // Expenses are matched on month equal to the loop index, so expense months run
                    // 0 to 11 here, and 12 is read separately below as taxes.
                    if (expense.month == i) {
                        if (expense.amount != null && !expense.amount.equals("NaN")) {
                            try {
                                bills += Double.parseDouble(expense.amount);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // Capitalises the month name and appends the month's net; for example, income
                // 1000, lab 200, other 50 and bills 100 show a net profit of 650.00 under the
                // month name and year.
                progressListener.monthLabels.add(progressListener.symbols.getMonths()[progressListener.calendar.get(Calendar.MONTH)].substring(0, 1).toUpperCase() + progressListener.symbols.getMonths()[progressListener.calendar.get(Calendar.MONTH)].substring(1).toLowerCase() + " " + progressListener.year + "\n" + progressListener.expenseListener.getString(ResourceIds3.netProfitLabel) + ": " + progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", (monthIncome - monthLabExpenses) - otherExpenses - bills)) + progressListener.expenseListener.currencySymbol);
                progressListener.incomes.add(monthIncome);
                progressListener.labExpenses.add(monthLabExpenses);
                progressListener.otherExpenses.add(otherExpenses);
                progressListener.bills.add(bills);

                // Running totals live in the caller's arrays; the two netProfit steps together add
                // the month's income minus lab, other and bills.
                progressListener.totalIncome[0] = progressListener.totalIncome[0] + monthIncome;
                progressListener.labAndOther[0] = progressListener.labAndOther[0] + monthLabExpenses + otherExpenses;
                progressListener.billTotal[0] = progressListener.billTotal[0] + bills;
                progressListener.netProfit[0] = (progressListener.netProfit[0] + monthIncome) - monthLabExpenses;
                progressListener.netProfit[0] = (progressListener.netProfit[0] - otherExpenses) - bills;

                progressListener.calendar.add(Calendar.MONTH, 1);
            }

            double paidTaxes = 0;

            // The loop has no break, so i is always 12 here, and this block runs whenever the
            // result was not null.
            if (i == 12) {

                // The yearly taxes are stored as the first expense with month 12.
                for (Object expenseObject : progressListener.expenseListener.expenses) {
                    Expense expense = (Expense) expenseObject;
                    // Stops at the first month-12 expense whether or not it parses; a null, "NaN"
                    // or unparseable amount leaves paidTaxes at 0.
                    if (expense.month == 12) {
                        if (expense.amount != null && !expense.amount.equals("NaN")) {
                            try {
                                paidTaxes = Double.parseDouble(expense.amount);
                                break;
                            } catch (Exception ignored) {
                            }
                        }
                        break;
                    }
                }

                // The taxes row gets zeros in every series, so all four lists stay the same length
                // as the 13 labels.
                progressListener.monthLabels.add(progressListener.expenseListener.getString(ResourceIds3.taxesLabel) + " " + progressListener.year + ":\n" + progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", paidTaxes)) + progressListener.expenseListener.currencySymbol);
                progressListener.incomes.add(0.0);
                progressListener.labExpenses.add(0.0);
                progressListener.otherExpenses.add(0.0);
                progressListener.bills.add(0.0);
                // Taxes are taken off the net profit only after all twelve months have been
                // summed.
                progressListener.netProfit[0] = progressListener.netProfit[0] - paidTaxes;

                progressListener.expenseListener.taxesText.setText(String.format("%s%s", progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", paidTaxes)), progressListener.expenseListener.currencySymbol));

                // Shows the 13 rows in the month list, clears the other two lists and swaps the
                // pending layout for the year layout.
                progressListener.expenseListener.monthlyAdapter = new MonthlyStatsAdapter(progressListener.expenseListener, progressListener.monthLabels, progressListener.incomes, progressListener.labExpenses, progressListener.otherExpenses, progressListener.bills);
                progressListener.expenseListener.monthList.setAdapter(progressListener.expenseListener.monthlyAdapter);
                progressListener.expenseListener.balanceList.setAdapter(null);
                progressListener.expenseListener.detailList.setAdapter(null);
                progressListener.expenseListener.pendingLayout.setVisibility(View.GONE);
                progressListener.expenseListener.yearLayout.setVisibility(View.VISIBLE);
                progressListener.expenseListener.headerText.setText(String.format(Locale.getDefault(), "%s %d", progressListener.expenseListener.getString(ResourceIds3.reportTitle), progressListener.year));

                progressListener.expenseListener.totalIncomeText.setText(String.format("%s%s", progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.totalIncome[0])), progressListener.expenseListener.currencySymbol));
                progressListener.expenseListener.totalOutcomeText.setText(String.format("%s%s", progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.labAndOther[0] + progressListener.billTotal[0])), progressListener.expenseListener.currencySymbol));
                progressListener.expenseListener.netProfitText.setText(String.format("%s%s", progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.netProfit[0])), progressListener.expenseListener.currencySymbol));
                androidx.appcompat.app.ActionBar actionBar = progressListener.expenseListener.getSupportActionBar();
                // The action bar subtitle shows the net profit after taxes.
                actionBar.setSubtitle(progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.netProfit[0])) + progressListener.expenseListener.currencySymbol);

                progressListener.expenseListener.emptyView.setVisibility(View.GONE);

                try {
                    // Posting defers the selection until the list has handled the new adapter; any
                    // exception from posting is ignored.
                    progressListener.expenseListener.monthList.post(new SelectCurrentMonthRunnable(this));
                } catch (Exception ignored) {
                }

                try {
                    TextView averageIncomeText = progressListener.expenseListener.findViewById(ViewIds.averageIncomeText);
                    double averageIncome;

                    // Monthly average: over the elapsed days for the current year, over the whole year otherwise.
                    int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    if (dayOfYear >= 31 || progressListener.year != Calendar.getInstance().get(Calendar.YEAR)) {
                        if (progressListener.year == Calendar.getInstance().get(Calendar.YEAR)) {
                            // Current year, day 73, net 7300: 7300 × 365 / 12 / 73 = 3041.67. For
                            // a past year the formula reduces to net / 12, so 12000 gives 1000.
                            // Before day 31 of the current year the average is 0.
                            averageIncome = (progressListener.netProfit[0] * 365.0d) / 12.0d / dayOfYear;
                        } else {
                            averageIncome = (progressListener.netProfit[0] * 365.0d) / 12.0d / 365.0d;
                        }
                    } else {
                        averageIncome = 0;
                    }
                    averageIncomeText.setText(progressListener.expenseListener.getString(ResourceIds3.averageIncomeLabel) + " " + progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", averageIncome)) + progressListener.expenseListener.currencySymbol);
                } catch (Exception toastException) {
                    // Any exception while building the average, such as a missing view, is shown
                    // as a Toast; hideProgress below still runs.
                    Toast.makeText(progressListener.expenseListener, toastException.toString(), Toast.LENGTH_LONG).show();
                }

                progressListener.expenseListener.hideProgress();
            }

            // Records the sync time under "lastSyncExpenses" whenever the result was not null,
            // including when it held no expenses.
            progressListener.expenseListener.saveSyncTime(progressListener.expenseListener.syncSettings, "lastSyncExpenses");

            // Printing uses reportName as the job name and passes the formatted totals, all series
            // and the expenses list.
            if (progressListener.printReport) {
                ((PrintManager) progressListener.expenseListener.getSystemService(Context.PRINT_SERVICE)).print(progressListener.reportName, new ExpensePrintAdapter(progressListener.expenseListener, progressListener.expenseListener.printOption, progressListener.expenseListener.getString(ResourceIds3.reportTitle), progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.totalIncome[0])), progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.labAndOther[0] + progressListener.billTotal[0])), progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.netProfit[0])), progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", paidTaxes)), progressListener.monthLabels, progressListener.incomes, progressListener.labExpenses, progressListener.otherExpenses, progressListener.bills, progressListener.expenseListener.expenses), null);
            }

            if (progressListener.saveReport) {
                // Export receives the raw taxes value and series, not formatted strings.
                progressListener.expenseListener.exportReport(progressListener.reportName, paidTaxes, progressListener.incomes, progressListener.labExpenses, progressListener.otherExpenses, progressListener.bills);
            }

            if (progressListener.openReport) {
                PaymentHost expenseListener = progressListener.expenseListener;
                Intent intent = new Intent(expenseListener, ReportActivity.class);
                // Income and outcome travel as formatted strings, net_profit and taxes as doubles,
                // and the four lists as Serializable ArrayList extras.
                intent.putExtra("total_income", progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.totalIncome[0])));
                intent.putExtra("total_outcome", progressListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", progressListener.labAndOther[0] + progressListener.billTotal[0])));
                intent.putExtra("net_profit", progressListener.netProfit[0]);
                intent.putExtra("taxes", paidTaxes);
                intent.putExtra("incomes", progressListener.incomes);
                intent.putExtra("lab_expenses", progressListener.labExpenses);
                intent.putExtra("other_expenses", progressListener.otherExpenses);
                intent.putExtra("bills", progressListener.bills);
                intent.putExtra("year", progressListener.year);
                progressListener.expenseListener.startActivity(intent);
            }
        }
    }


}
