package com.solreren.cuspDemo;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

class PurchasesRetryListener implements h1.g_2 {
    final AcknowledgeCallback callback;

    PurchasesRetryListener(AcknowledgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                callback.presenter.acknowledgeBlocking(purchase.getPurchaseToken());
            }
        }
    }
}
