/*
 * Validates the height typed in the dialog and splices it into the visit's bracketHeight right
 * after the tooth key, closing the dialog only on valid input.
 */
package com.solreren.cuspDemo;

import android.view.View;
import android.widget.Toast;

class HeightOkClickListener implements View.OnClickListener {

    final HeightDialogShowListener dialogShowListener;

    HeightOkClickListener(HeightDialogShowListener d_show_listener){
        dialogShowListener = d_show_listener;
    }

    @Override
    public void onClick(View v) {

        int bracketStart;
        String heightInputStr, newBracketHeight;
        String bh_str = dialogShowListener.editListener.activity.visit.bracketHeight;

        heightInputStr = dialogShowListener.text.getText().toString();

        if(heightInputStr.isEmpty()){
            heightInputStr = "0.0";
        }

        // Only exactly three characters pass, such as "1.5" or "-.5"; "12.5" shows a toast and
        // leaves the dialog open. Empty input counts as "0.0".
        if(heightInputStr.length()!=3){
            Toast.makeText(dialogShowListener.editListener.activity,
                    dialogShowListener.editListener.activity.getString(StringIds.invalidHeight),
                    Toast.LENGTH_LONG).show();
        }
        else{
            bracketStart = bh_str.indexOf(dialogShowListener.editListener.toothKey);

            if(bracketStart>-1){
                try {
                    // Replaces the characters from key start plus 3 to plus 6. If the key is
                    // absent or too near the end, nothing changes but the dialog still closes.
                    newBracketHeight = bh_str.substring(0, bracketStart + 3) +
                            heightInputStr + bh_str.substring(bracketStart + 6);

                    dialogShowListener.editListener.activity.visit.bracketHeight = newBracketHeight;
                }
                catch(Exception e){}
            }
            dialogShowListener.dialog.dismiss();
        }
    }
}
