/*
 * Serves as the click handler for the OK action on the error Snackbar built in
 * SnackbarErrorListener, and keeps a reference to that listener.
 */
package com.solreren.cuspDemo;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SnackbarErrorListener snackbarListener;

    DismissClickListener(SnackbarErrorListener listener) {
        this.snackbarListener = listener;
    }

    @Override
    public void onClick(View view) {
    }
}
