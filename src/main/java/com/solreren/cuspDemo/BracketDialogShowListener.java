/*
 * Once the bracket-height dialog is showing, this wires its OK button to a
 * BracketSaveClickListener. It passes along the originating click listener, the dialog and the
 * height field that the save step reads.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class BracketDialogShowListener implements DialogInterface.OnShowListener {

    final BracketHeightClickListener heightListener;
    final AlertDialog dialog;
    final EditText heightField;

    BracketDialogShowListener(final BracketHeightClickListener heightListener, final AlertDialog dialog, final EditText heightField) {

        this.heightListener = heightListener;
        this.dialog = dialog;
        this.heightField = heightField;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        // The button exists only after the dialog is shown. Replacing its click listener here
        // stops AlertDialog from dismissing on every press, so invalid input can leave the dialog
        // open.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new BracketSaveClickListener(this));
    }
}
