/*
 * Adapts an AcknowledgeCallback into one retry attempt: each call re-acknowledges the callback's
 * token and blocks the retry thread until that result arrives.
 */
package com.solreren.cuspDemo;

import com.android.billingclient.api.BillingResult;

class AcknowledgeRetrySupplier implements MainPresenter.ResultSupplier {
    final AcknowledgeCallback callback;

    AcknowledgeRetrySupplier(AcknowledgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public BillingResult get() {
        return callback.presenter.acknowledgeBlocking(callback.token);
    }
}
