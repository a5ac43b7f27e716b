/*
 * A dialog fragment that shows a message taken from its arguments, with a single OK button.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Shows the info text passed in the "text" argument, with an OK button.
 */
public class HealthplanInfoDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the message is empty. The OK button has no listener, so pressing it
        // just closes the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(getArguments() != null ? getArguments().getString("text") : "")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
