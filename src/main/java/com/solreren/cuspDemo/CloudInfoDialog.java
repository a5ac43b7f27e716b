/*
 * Shows a title-less, cancellable dialog with two buttons: one starts ThemedActivity and closes
 * the dialog, and the other opens a product web page in a browser. The dialog is built with the
 * context saved in onAttach, so the fragment must be attached before onCreateDialog runs, which
 * the fragment lifecycle ensures.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class CloudInfoDialog extends AppCompatDialogFragment {
    Context context;

    /**
     * The dialog is dismissed after the activity is started, so it is not left open behind the
     * setup screen.
     */
    private void openCloudSetup(){
        Intent intent = new Intent(getActivity(), ThemedActivity.class);
        getActivity().startActivity(intent);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View openSetupButton;
        View learnMoreButton;

        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.cloudInfoLayout);
        dialog.setCancelable(true);
        // Unlike the photo logo dialog, a touch outside also closes this one.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        openSetupButton = dialog.findViewById(ViewIds.openSetupButton);
        learnMoreButton = dialog.findViewById(ViewIds.learnMoreButton);

        openSetupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloudSetup();
            }
        });

        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with an https URI is handled by whatever browser the
                // device has.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor.example/product.html"));
                startActivity(browserIntent);
            }
        });

        return dialog;
    }

    @Override
    public void onAttach(Context ctx){
        super.onAttach(ctx);
        this.context=ctx;
    }
}
