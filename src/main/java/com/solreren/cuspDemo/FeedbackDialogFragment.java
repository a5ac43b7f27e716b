/*
 * Shows a two-entry list dialog that turns a tap into a prefilled email sent through the system
 * chooser. The first entry builds a problem report whose subject carries the build code, SDK
 * level, OS release, package name and signed-in user id. The second builds an improvement
 * suggestion with just the user id. If no app can handle the email, a multi-line snackbar appears
 * instead. The context saved in onAttach is what the click handler and the divider styling use, so
 * it must be set before the dialog is built.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;


public class FeedbackDialogFragment extends AppCompatDialogFragment {

    /**
     * Assigned in onAttach; the click listener uses it for the package lookup and the package
     * name.
     */
    Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order fixes the click positions: 0 is the problem report and 1 is the suggestion,
        // matching the branches in onItemClick.
        String items[] = new String[]{"\uD83D\uDC1B " + getString(ResourceIds3.reportProblemItem), "\uD83D\uDCA1 " + getString(ResourceIds3.suggestionItem)};

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        // With resolveRefs true, the dialog theme attribute is followed to its final style, so
        // resourceId holds a style id for the Builder.
        theme.resolveAttribute(AttrRes.dialogTheme, typedValue, true);
        int attrValue = typedValue.resourceId;

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), attrValue);

        ListView listView = new ListView(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), AppResourceIds.dialogListItem, items);
        listView.setAdapter(adapter);

        builder.setView(listView);
        Dialog dialog = builder.create();

        // A one-element array lets the anonymous listener assign the user id, because a captured
        // local must be effectively final.
        final String[] id = {""};


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id2) {
                if (position == 0) {


                    String subject = getString(ResourceIds3.problemReportAppName);

                    // These defaults stay when the lookup below throws, since the catch ignores
                    // every exception; the subject then shows "build 0 SDK 0()".
                    String version = "0";
                    int osVersion = 0;
                    String osName = "";
                    try {
                        version = String.valueOf(context.getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
                        osVersion = Build.VERSION.SDK_INT;
                        osName = Build.VERSION.RELEASE;
                    } catch (Exception ignored) {
                    }
                    // Only this exact package name gets " NU" appended to the subject.
                    if (context.getPackageName().equals("com.solreren.cuspgoogleplaynocloud")) {
                        subject += " NU";
                    }

                    // With no signed-in user the id stays empty and the subject ends in "id: ".
                    if (FirestoreProvider.currentUser != null)
                        id[0] = FirestoreProvider.currentUser.id;

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});

                    // Example result: "Problem report: <name> build 42 SDK 30(11)  <package> id:
                    // abc".
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Problem report: " + subject + " build " + version + " SDK " + osVersion + "(" + osName + ")  " + context.getPackageName() + " id: " + id[0]);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(ResourceIds3.problemReportText) + " ");

                    try {
                        // ACTION_SENDTO with a mailto: URI limits the chooser to email handlers;
                        // the snackbar branch handles the case where none is found.
                        startActivity(Intent.createChooser(emailIntent, "Select an email app…"));

                    } catch (ActivityNotFoundException ex) {
                        // The 4000 is a custom duration in milliseconds, and turning off
                        // single-line mode lets the longer message wrap.
                        Snackbar snack = Snackbar.make(getActivity().getWindow().findViewById(android.R.id.content), getActivity().getString(ResourceIds3.noEmailAppMessage), 4000);
                        ((TextView) (snack.getView().findViewById(com.google.android.material.R.id.snackbar_text))).setSingleLine(false);
                        snack.show();

                    }

                    // Both branches close the fragment here, and the dialog itself is dismissed
                    // again after the branches.
                    dismiss();
                } else if (position == 1) {

                    // Clears any id left from an earlier tap before reading the current user
                    // again.
                    id[0] = "";

                    if (FirestoreProvider.currentUser != null)
                        id[0] = FirestoreProvider.currentUser.id;

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});

                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion for improvement (Cusp) id:" + id[0]);

                    try {
                        startActivity(Intent.createChooser(emailIntent, "Select an email app…"));

                    } catch (ActivityNotFoundException ex) {
                        Snackbar snack = Snackbar.make(getActivity().getWindow().findViewById(android.R.id.content), getActivity().getString(ResourceIds3.noEmailAppMessage), 4000);
                        ((TextView) (snack.getView().findViewById(com.google.android.material.R.id.snackbar_text))).setSingleLine(false);
                        snack.show();

                    }

                    dismiss();
                }
                dialog.dismiss();
            }
        });
        // The dialog is shown inside onCreateDialog so that its views exist when the divider is
        // looked up below.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            // getIdentifier returns 0 when the platform has no such id, findViewById then returns
            // null and nothing is recoloured; any other exception is ignored.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } catch (Exception ex) {

        }
        return dialog;
    }

    @Override
    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        // Keeps the host context for later use in onCreateDialog and in the click handler.
        context = attachedContext;
    }
}
