package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import prefs.PreferencesHelper;

/**
 * Shows the "what's new" dialog once for each version code, and remembers in shared preferences
 * that it was seen.
 */
public class WhatsNewDialogHelper {

    private final Activity activity;
    private final PackageInfo packageInfo;


    private PackageInfo loadPackageInfo() {
        PackageInfo info;
        // Any lookup failure leaves packageInfo null. The title and the preference key both handle
        // that case.
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    public WhatsNewDialogHelper(Activity myActivity) {
        activity = myActivity;
        packageInfo = loadPackageInfo();
    }


    // get the text to be displayed in the body of the WhatsNew dialog

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public String getUpdateMessage() {
        StringBuilder str = new StringBuilder(activity.getString(R.string.whats_new_message) + " Usability improvements.\n");
        return str.toString();
    }

    // get the version title to be displayed in the WhatsNewDialog
    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public String getVersionTitle() {
        String message;
        if (packageInfo != null) {
            // Drops a "-latest" suffix and appends the version code. For example, "2.1-latest"
            // with code 25 gives "2.1 (25)".
            message = String.format(activity.getString(R.string.version_title) + " ", packageInfo.versionName.replace("-latest", "")) + " ("
                    + packageInfo.versionCode + ")";
        } else {
            message = String.format(activity.getString(R.string.version_title) + " ", "");
        }
        return message;

    }


    // display the dialog to the user
    public void showWhatsNewDialog() {

        // create a version code key for the shared preference
        // example: if the current version Code is 25, the key will be WHATSNEW25
        String versionKey = "WHATSNEW" + (packageInfo != null ? "" + packageInfo.versionCode : "0");

        // load shared preferences
        final SharedPreferences preferences = PreferencesHelper.getPreferences(activity);
        // check if the user has already seen the dialog
        if (!preferences.getBoolean(versionKey, false)) {


            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(R.attr.whatsNewDialogTheme, typedValue, true);

            // The dialog theme comes from the whatsNewDialogTheme attribute of the current
            // activity theme.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, typedValue.resourceId);
            //noinspection DuplicateStringLiteralInspection
            builder.setTitle(getVersionTitle())
                    .setMessage(getUpdateMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string.whats_new_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // store true for the given key, to signal that the user has seen the dialog
                            preferences.edit().putBoolean(versionKey, true).apply();

                            // Confirming also stores false under "updateDontFirestore".
                            PreferencesHelper.getPreferences(activity).edit().putBoolean("updateDontFirestore", false).apply();
                            dialogInterface.dismiss();
                        }
                    });


            // display a normal dialog, then hide the title divider
            Dialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            try {
                // getIdentifier returns 0 when the platform has no such id. The lookup then finds
                // nothing, and the null check skips the change.
                int dividerId = activity.getResources().getIdentifier("titleDivider", "id", "android");
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                }
            } catch (Exception ignored) {
            }

        }


    }
}
