/*
 * While enabled, takes over back presses for the invoice activity and asks for confirmation in an
 * alert dialog styled by a theme attribute; the activity finishes only when the positive button is
 * pressed.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.util.TypedValue;

import androidx.activity.OnBackPressedCallback;

class ExitConfirmCallback extends OnBackPressedCallback {
    final InvoiceActivity invoiceActivity;

    ExitConfirmCallback(InvoiceActivity invoiceActivity, boolean enabled) {
        super(enabled);
        this.invoiceActivity = invoiceActivity;
    }

    @Override
    public void handleOnBackPressed() {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute fills typedValue from the current theme; its resourceId becomes the
        // builder's theme.
        invoiceActivity.getTheme().resolveAttribute(AttrRes.alert_dialog_theme, typedValue, true);
        final AlertDialog.Builder builder = new AlertDialog.Builder(invoiceActivity, typedValue.resourceId);
        // There is no negative button; the dialog is cancelable, so a back press closes it and
        // leaves the activity running.
        builder.setMessage(invoiceActivity.getString(ResourceIds3.exit_confirm_message))
                .setCancelable(true)
                .setPositiveButton(ResourceIds3.exit_confirm_positive,
                        (dialog, id) -> ExitConfirmCallback.this.invoiceActivity.finish());
        builder.show();
    }
}
