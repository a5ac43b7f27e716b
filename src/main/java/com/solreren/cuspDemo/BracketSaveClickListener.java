/*
 * This checks the height typed into the bracket dialog and splices it into the visit's
 * bracketHeight string in place of the tooth's old 3-character height. The dialog closes unless
 * the input is rejected.
 */
package com.solreren.cuspDemo;

import android.view.View;
import android.widget.Toast;

class BracketSaveClickListener implements View.OnClickListener {

    final BracketDialogShowListener showListener;

    BracketSaveClickListener(final BracketDialogShowListener showListener) {

        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {

        String localBracketList;

        localBracketList = showListener.heightListener.activity.visit.bracketHeight;

        String tmpHeight = showListener.heightField.getText().toString();
        // An empty field counts as "0.0".
        if (tmpHeight.equals("")) tmpHeight = "0.0";

        // Only exactly 3 characters pass: "1.5" is accepted, while "12.5" or "1" shows a toast and
        // keeps the dialog open.
        if (tmpHeight.length() != 3) {

            Toast.makeText(showListener.heightListener.activity,
                    showListener.heightListener.activity.getString(R.string.valid_bracket_height),
                    Toast.LENGTH_LONG).show();

            return;
        }

        int startIdx;
        startIdx = localBracketList.indexOf(showListener.heightListener.toothId);

        if (startIdx > -1) {  //if tooth id is not present in the bracket height settings, do nothing

            try {

                // This keeps everything through the 3-character id and everything after the old
                // height. E.g. "abc0.0xyz1.0" with id "abc" and input "2.5" becomes
                // "abc2.5xyz1.0".
                String preString = localBracketList.substring(0, startIdx + 3);
                String postString = localBracketList.substring(startIdx + 6);

                showListener.heightListener.activity.visit.bracketHeight = preString + tmpHeight;
                showListener.heightListener.activity.visit.bracketHeight += postString;

            } catch (Exception e) {
            }
        }

        // This is also reached when the id is absent or the substring throws, so the dialog then
        // closes with no change.
        showListener.dialog.dismiss();
    }
}
