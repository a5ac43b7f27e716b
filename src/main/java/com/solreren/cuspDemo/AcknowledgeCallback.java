/*
 * Routes the result of an asynchronous purchase acknowledgement: code 0 ends quietly, codes 2, 6
 * and -1 are reported and handed to the presenter's backoff retry, code 8 starts a fresh
 * subscription query whose purchases are acknowledged again, and any other code is only reported.
 * The fields carry the token and retry budget that AcknowledgeRetrySupplier and
 * PurchasesRetryListener read back through this object.
 */
package com.solreren.cuspDemo;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    final MainPresenter presenter;
    final int attempts;
    final long delay;
    final int factor;
    final String token;

    AcknowledgeCallback(MainPresenter presenter, int attempts, long delay, int factor, String token) {
        this.presenter = presenter;
        this.attempts = attempts;
        this.delay = delay;
        this.factor = factor;
        this.token = token;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            case 0:
                break;
            case 2:
            case 6:
            case -1:
                // Retry with exponential backoff or terminate after reaching max attempts
                presenter.showMessage("Acknowledgement failed, but can be retried -- Response Code: " + billingResult.getResponseCode() + " -- Debug Message: " + billingResult.getDebugMessage() + " " + billingResult.toString());
                // Retries go through acknowledgeBlocking with its own listener, not this callback,
                // so a failed retry never re-enters this switch or starts a second chain.
                presenter.retryWithBackoff(attempts, delay, factor, new AcknowledgeRetrySupplier(this));
                break;
            case 8:
                presenter.showMessage("Acknowledgement failed with ITEM_NOT_OWNED. Querying purchases. " + billingResult.toString());

                // The query result is handled by PurchasesRetryListener, which acknowledges every
                // returned token.
                presenter.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
 new PurchasesRetryListener(this));
                break;
            default:
                presenter.showMessage("Acknowledgement failed and cannot be retried -- Response Code: " + billingResult.getResponseCode() + " -- Debug Message: " + billingResult.getDebugMessage() + " " + billingResult.toString());
        }
    }
}
