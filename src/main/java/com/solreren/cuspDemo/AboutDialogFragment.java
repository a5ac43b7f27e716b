/*
 * Builds the About dialog: an untitled, themed dialog that shows the app name, version name and
 * build code, a license label, the install and last-update times and the latest release notes,
 * plus buttons and icons that open feedback or web pages. onAttach must run before onCreateDialog,
 * because the dialog is built from the Context it stores. Package details are looked up again on
 * each use through getPackageInfo, and timestamps are turned into text by DateFormatter.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

public class AboutDialogFragment extends AppCompatDialogFragment {
    /**
     * Set in onAttach and read by onCreateDialog to build the dialog and load strings, so it holds
     * a usable value only after the fragment is attached.
     */
    Context context;

    /**
     * Asks the activity's package manager for the running package's PackageInfo; a
     * NameNotFoundException is swallowed and null is returned.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }

    /**
     * firstInstallTime is milliseconds since the epoch; the second argument to formatDateTime is
     * passed as false.
     */
    private String formatInstallTime() {
        DateFormatter dfh = new DateFormatter();
        return dfh.formatDateTime(getPackageInfo().firstInstallTime, false);
    }

    /**
     * Same steps as formatInstallTime, but reads lastUpdateTime from a fresh PackageInfo lookup.
     */
    private String formatUpdateTime() {
        DateFormatter dfh = new DateFormatter();
        return dfh.formatDateTime(getPackageInfo().lastUpdateTime, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog from the stored context with a custom theme instead of calling the
        // superclass, so this method alone sets up the dialog's content.
        Dialog dialog = new Dialog(context, StyleIds.dialogTheme);
        // requestFeature must come before setContentView, because window features cannot be
        // requested once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.aboutDialogLayout);
        // Each lookup runs after setContentView, since findViewById on the dialog only searches
        // the layout it has inflated.
        TextView copyrightText = (TextView) dialog.findViewById(ViewIds.copyrightText);
        TextView installDetailsText = (TextView) dialog.findViewById(ViewIds.installDetailsText);
        Button btnFeedback = (Button) dialog.findViewById(ViewIds.feedbackButton);
        Button btnPrivacyPolicy = (Button) dialog.findViewById(ViewIds.privacyPolicyButton);
        Button btnEula = (Button) dialog.findViewById(ViewIds.eulaButton);

        ImageView iconFacebook = (ImageView) dialog.findViewById(ViewIds.facebookIcon);
        ImageView iconInstagram = (ImageView) dialog.findViewById(ViewIds.instagramIcon);
        ImageView iconYouTube = (ImageView) dialog.findViewById(ViewIds.youtubeIcon);
        ImageView iconWebsite = (ImageView) dialog.findViewById(ViewIds.websiteIcon);

        // The label depends only on the package name: the package this class is declared in gets
        // the subscription text, and any other package id gets the single-payment text.
        String versionType = "";
        if (context.getPackageName().equals("com.solreren.cuspDemo")) {
            versionType += "subscription license";
        } else {
            versionType += "single payment license";
        }

        copyrightText.setText(String.format(Locale.getDefault(), "%s v%s (build:%d)\nCopyright \u00a9 2014-2026\n%s", context.getString(StringIds.appName), getPackageInfo().versionName, getPackageInfo().versionCode, versionType));

        // The version title gets a colon and newline, the update message a trailing newline, and
        // both are appended after the Installed and Updated lines.
        WhatsNewDialogHelper wndh = new WhatsNewDialogHelper(getActivity());
        String updateMessageTitle = wndh.getVersionTitle()+":\n";
        String updateMessage = wndh.getUpdateMessage() + "\n";
        String installationDetails = updateMessageTitle+updateMessage;
        installDetailsText.setText(String.format("Installed: %s\nUpdated: %s\n%s", formatInstallTime(), formatUpdateTime(), installationDetails));
        // Feedback opens a second dialog fragment with the tag "dialog" through the activity's
        // support fragment manager, stacked over this one.
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FeedbackDialogFragment feedbackDialog = new FeedbackDialogFragment();
                feedbackDialog.show(fm, "dialog");
            }
        });
        // Each link button and icon sends an ACTION_VIEW intent with a fixed web address, so the
        // system picks a browser or app to open it.
        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/cusp.html#privacypolicy"));
                startActivity(intent);
            }
        });
        btnEula.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/eula.html"));
                startActivity(intent);
            }
        });

        // The four icons follow the same pattern, each opening a social profile or the website
        // page.
        iconFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.vendor"));
                startActivity(intent);
            }
        });
        iconInstagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_vendor/"));
                startActivity(intent);
            }
        });
        iconYouTube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                startActivity(intent);
            }
        });
        iconWebsite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example"));
                startActivity(intent);
            }
        });

        // Both the back button and a tap outside the window dismiss the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown here and also returned, and DialogFragment also shows the returned
        // dialog when the fragment starts.
        dialog.show();
        return dialog;
    }

    /**
     * Keeps the host Context for onCreateDialog, which runs after attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
