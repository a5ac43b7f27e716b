/*
 * Starts the prepared Viber chat intent when the user confirms the paste dialog built in
 * SendActionListener, reaching the adapter, row position and send button through that listener. On
 * the recalls screen, the patient at that position is then marked as reminded. If no activity can
 * take the intent, a multi-line snackbar reports that Viber is missing.
 */
package com.solreren.cuspDemo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;


class ViberDialogConfirmListener implements DialogInterface.OnClickListener {
    final SendActionListener sendListener;
    final Intent intent;

    ViberDialogConfirmListener(SendActionListener sendListener, Intent intent) {
        this.sendListener = sendListener;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Only ActivityNotFoundException is caught here; the install check already ran before
            // the dialog was shown.
            sendListener.adapter.context.startActivity(this.intent);
            if (sendListener.adapter.screenName.equals("recalls")) {
                sendListener.adapter.markPatientReminded(((MessageItem) sendListener.adapter.messages.get(sendListener.position)).pid);
            }
        } catch (ActivityNotFoundException e) {
            Snackbar snackbar = Snackbar.make(sendListener.holder.sendButton, sendListener.adapter.context.getString(StringIds.viberMissing), Snackbar.LENGTH_LONG);
            TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setSingleLine(false);
            snackbar.show();
        }
    }
}
