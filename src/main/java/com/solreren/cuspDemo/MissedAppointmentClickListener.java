/*
 * Handles a click on the missed-appointment button by asking for confirmation in an alert themed
 * from attrValue01. Only its Yes button goes on, to MissedAppointmentConfirmListener. The edit
 * dialog supplies context and resources, and the button is kept so the confirm step can disable
 * it.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

class MissedAppointmentClickListener implements View.OnClickListener {
    final AppointmentEditDialog dialog;
    final ImageButton button;

    MissedAppointmentClickListener(AppointmentEditDialog dialog, ImageButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        TypedValue typedValue = new TypedValue();
        dialog.context.getTheme().resolveAttribute(R.attr.attrValue01, typedValue, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialog.context, typedValue.resourceId);
        builder.setMessage(R.string.missedappointmentdescription)
                .setCancelable(true)
                .setTitle(R.string.missedappointmenttitle)
                .setPositiveButton(R.string.yes, new MissedAppointmentConfirmListener(this));
        AlertDialog d = builder.show();
        try {
            // As in the edit dialog, the platform title divider is made transparent where it
            // exists, and failures are ignored.
            int dividerId = dialog.getResources().getIdentifier("titleDivider","id", "android");
            View divider = d.findViewById(dividerId);
            if (divider != null)
                divider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(dialog.context, android.R.color.transparent));
        } catch (Exception e) {
        }
    }

}
