/*
 * Hooks the height dialog's OK button once the dialog is showing, passing the edit listener,
 * dialog and input on to HeightOkClickListener.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class HeightDialogShowListener implements AlertDialog.OnShowListener{

    final HeightEditClickListener editListener;
    final AlertDialog dialog;
    final EditText text;

    HeightDialogShowListener(HeightEditClickListener h_el, AlertDialog d, EditText t) {
        editListener = h_el;
        dialog = d;
        text = t;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The button exists only after show; replacing its click listener keeps the dialog open
        // until HeightOkClickListener dismisses it.
        Button b = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new HeightOkClickListener(this));
    }
}
