/*
 * Opens a small dialog for editing one tooth's bracket height, which is kept inside the visit's
 * bracketHeight string as the tooth key followed by a three-character value read from key start
 * plus 3 to plus 6. Without a visit id it asks for a title instead. The OK button is wired later
 * by HeightDialogShowListener, and HeightOkClickListener validates the input and rewrites the same
 * slice.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class HeightEditClickListener implements View.OnClickListener {

    final OrthoVisitActivity activity;
    final String toothKey;
    final PopupWindow popup;

    HeightEditClickListener(OrthoVisitActivity o_v_activity, String tooth_key, PopupWindow p_popup_window){
        activity = o_v_activity;
        toothKey = tooth_key;
        popup = p_popup_window;
    }
    @Override
    public void onClick(View view){

        LinearLayout linearLayout;
        EditText heightInput;
        AlertDialog.Builder dialogBuilder;

        String bh_str;

        int bracketStart, bracketEnd;

        // A visit with no id gets the title dialog, and no height dialog is built.
        if(activity.visit.id == null || activity.visit.id.isEmpty()){
            activity.showTitleDialog();
        }
        else{

            linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            heightInput = new EditText(activity);
            TextView text = new TextView(activity);

            heightInput.setGravity(Gravity.CENTER);
            text.setGravity(Gravity.CENTER);
            heightInput.setLayoutParams(params);
            text.setLayoutParams(params);
            heightInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            heightInput.setText("0.0");
            text.setText(activity.getString(StringIds.bracketHeightLabel));

            bh_str = activity.visit.bracketHeight;
            // Example: a key found at index 6 shows substring(9, 12). bracketStart is moved off -1
            // here, so the append below is skipped; if the string ends too early the exception is
            // ignored and "0.0" stays.
            bracketStart = bh_str.indexOf(toothKey);
            if(bracketStart>-1){
                bracketEnd = bracketStart+6;
                bracketStart = bracketStart+3;
                try{
                    heightInput.setText(bh_str.substring(bracketStart,bracketEnd));
                }
                catch(Exception e){

                }
            }

            if(bracketStart==-1){
                // A missing key is appended with "0.0" so HeightOkClickListener finds a slice to
                // overwrite.
                activity.visit.bracketHeight = activity.visit.bracketHeight + toothKey + "0.0";
            }

            linearLayout.addView(text);
            linearLayout.addView(heightInput);

            int a_alert = AttrIds.alertDialogTheme;

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            // Resolves the theme's alertDialogTheme attribute to a style resource id for the
            // builder.
            theme.resolveAttribute(a_alert, typedValue, true);
            int style = typedValue.resourceId;
            dialogBuilder = new AlertDialog.Builder(activity, style);
            dialogBuilder.setView(linearLayout).setCancelable(true);

            // Null listener here; the real handler is set in HeightDialogShowListener so that
            // invalid input can keep the dialog open.
            dialogBuilder.setPositiveButton(   "OK",
                    null
            );

            final AlertDialog dialog = dialogBuilder.create();
            dialog.setOnShowListener(new HeightDialogShowListener(this, dialog, heightInput));
            dialog.show();

            // The window attributes are copied after show and set to wrap the content in both
            // directions.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            // Set as soon as the dialog opens, even if it is then closed without OK, since the key
            // may already have been appended.
            activity.changed = true;
            popup.dismiss();
        }
    }

}
