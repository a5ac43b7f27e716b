/*
 * Orders ProgressPayment objects by dateMillis, descending; PaymentSuccessListener sorts its
 * collected payments with it.
 */
package com.solreren.cuspDemo;

import java.util.Comparator;

import model.ProgressPayment;

class PaymentDateComparator implements Comparator<ProgressPayment> {
    final PaymentSuccessListener successListener;

    PaymentDateComparator(PaymentSuccessListener paymentSuccessListener) {
        this.successListener = paymentSuccessListener;
    }

    // Newest payments first
    @Override
    public int compare(ProgressPayment progressPayment, ProgressPayment otherPayment) {
        // The arguments are swapped: dates 100 and 200 give Long.compare(200, 100) = 1, so 200
        // sorts first.
        return Long.compare(otherPayment.dateMillis, progressPayment.dateMillis);
    }
}
