/*
 * Scrolls the monthly list to the current month's row. Rows 0 to 11 are January to December,
 * matching Calendar.MONTH.
 */
package com.solreren.cuspDemo;

import java.util.Calendar;

class SelectCurrentMonthRunnable implements Runnable {
    final YearReportSuccessListener yearListener;

    SelectCurrentMonthRunnable(YearReportSuccessListener listener) {
        this.yearListener = listener;
    }

    public void run() {
        yearListener.progressListener.expenseListener.monthList.setSelection(Calendar.getInstance().get(Calendar.MONTH));
    }
}
