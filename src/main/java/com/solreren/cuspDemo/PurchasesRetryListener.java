/*
 * Receives the subscription list queried after an acknowledgement failed with code 8, then
 * acknowledges every returned purchase token one by one with the blocking call; any other query
 * result is ignored.
 */
package com.solreren.cuspDemo;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

class PurchasesRetryListener implements PurchasesResponseListener {
    final AcknowledgeCallback callback;

    PurchasesRetryListener(AcknowledgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {

        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Each call waits for its own result, which is then discarded, so failures here
                // are neither reported nor retried.
                callback.presenter.acknowledgeBlocking(purchase.getPurchaseToken());
            }
        }
    }
}
