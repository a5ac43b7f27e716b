/*
 * This handles a tap on a tooth in a popup. If the visit has an id, it builds a numeric dialog
 * prefilled from the visit's bracketHeight string and makes sure that string holds an entry for
 * the tooth. Storing is done later: BracketDialogShowListener attaches BracketSaveClickListener to
 * OK, which overwrites the entry in place. The string is read as a run of entries, each a
 * 3-character id followed by a 3-character height.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Opens a dialog for editing one tooth's bracket height in visit.bracketHeight, then closes
 * the popup that triggered it.
 */
class BracketHeightClickListener implements View.OnClickListener {

    final OrthoVisitActivity activity;
    final String toothId;
    final PopupWindow popup;


    BracketHeightClickListener(final OrthoVisitActivity activity, final String toothId, final PopupWindow popup) {
        this.activity = activity;
        this.toothId = toothId;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {

        // A visit with a null or empty id has nothing to attach heights to, so a toast asks for a
        // new visit and no dialog opens.
        if (activity.visit.id == null || activity.visit.id.equals(""))
        {
            Toast.makeText(activity, activity.getString(R.string.please_create_new_visit), Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;
        layout.setLayoutParams(lp1);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText heightField = new EditText(activity);
        final TextView message = new TextView(activity);
        heightField.setGravity(Gravity.CENTER);
        message.setGravity(Gravity.CENTER);
        heightField.setLayoutParams(layoutParams);
        message.setLayoutParams(layoutParams);
        // The signed and decimal flags let the keyboard offer "-" and "."; "0.0" stays as the text
        // when no stored height is found.
        heightField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        heightField.setText("0.0");
        message.setText(activity.getString(R.string.bracket_height));

        // fill editText with current height if present
        String localBracketList = activity.visit.bracketHeight;
        // indexOf gives the first place the id occurs anywhere in the string, or -1 when there is
        // no entry yet.
        int startIdx = localBracketList.indexOf(toothId);

        if (startIdx > -1) {
            try {
                // This reads the 3 characters after the 3-character id, e.g. "abc1.5" with id
                // "abc" shows "1.5". If the string ends too early, the exception is swallowed and
                // "0.0" remains.
                heightField.setText(localBracketList.substring(startIdx + 3, startIdx + 6));
            } catch (Exception e) {
            }
        }

        // Appending a default "0.0" entry guarantees the save listener finds the id and can
        // overwrite those 3 characters.
        if (startIdx == -1)
            activity.visit.bracketHeight += this.toothId + "0.0";

        layout.addView(message);
        layout.addView(heightField);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setView(layout).setCancelable(true);

        // The null listener is replaced by BracketDialogShowListener once the dialog is showing.
        builder.setPositiveButton("OK",null);
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new BracketDialogShowListener(this, dialog, heightField));
        dialog.show();

        // size the dialog to wrap its content
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // The visit is marked changed as soon as the dialog opens, even if it is later cancelled,
        // because a default entry may already have been appended.
        activity.changed = true;
        // The popup closes at once; the dialog stays open on its own.
        popup.dismiss();
    }
}
