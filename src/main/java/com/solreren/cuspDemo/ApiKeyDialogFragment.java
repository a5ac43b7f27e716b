/*
 * Shows a modal dialog where the user enters an API key and picks a model from a spinner. Both
 * values are pre-filled from shared preferences and saved back to them. onAttach must run first,
 * because the dialog, every preference read and every toast use the context it stores. Saving
 * writes both values, confirms with a toast and dismisses the dialog, and a second button opens
 * the key web page in a browser. Picking a spinner entry shows one of two notices, and pressing
 * back twice within two seconds closes the dialog.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import prefs.PreferencesHelper;

public class ApiKeyDialogFragment extends AppCompatDialogFragment {
    /**
     * Set in onAttach and null before it, so onCreateDialog relies on attach having already
     * happened.
     */
    Context context;
    /**
     * True for 2000 ms after a first back press. A second press inside that window dismisses the
     * dialog.
     */
    boolean backPressArmed = false;
    /**
     * False until the spinner's first onItemSelected call, which arrives without any user action.
     * From then on each selection shows a notice.
     */
    boolean spinnerReady = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceStateFragment) {

        //Initialize modal dialog
        final AppCompatDialog dialog = new AppCompatDialog(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.apiKeyDialog);
        dialog.setCancelable(true);
        // Back presses do not cancel directly, because the callback registered below intercepts
        // them.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //Initialize buttons
        final Button saveButton = (Button) dialog.findViewById(ViewIds.saveButton);
        final Button linkButton = (Button) dialog.findViewById(ViewIds.linkButton);

        //Initialize input fields
        final EditText apiKeyInput = (EditText) dialog.findViewById(ViewIds.apiKeyInput);
        final Spinner modelSpinner = (Spinner) dialog.findViewById(ViewIds.modelSpinner);

        //Pre-fill stored API key
        apiKeyInput.setText(PreferencesHelper.getPreferences(context).getString("google_ai_studio_api_key", ""));
        // Selects the entry whose text equals the stored model, or the default model name when
        // none is stored. If no entry matches, the spinner keeps its initial selection. The
        // preference is read again on every loop pass.
        final Adapter modelAdapter = modelSpinner.getAdapter();
        for (int i = 0; i < modelAdapter.getCount(); i++) {
            if (modelAdapter.getItem(i).toString().equals(PreferencesHelper.getPreferences(context).getString("google_ai_studio_model", "gemini-3.1-flash-lite-preview"))) {
                // The listener is attached after this, and spinnerReady swallows the first
                // callback it receives, so this selection shows no notice.
                modelSpinner.setSelection(i);
                break;
            }
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Save API key and model in preferences
                PreferencesHelper.getPreferences(context).edit().putString("google_ai_studio_api_key", apiKeyInput.getText().toString()).apply();
                PreferencesHelper.getPreferences(context).edit().putString("google_ai_studio_model", modelSpinner.getSelectedItem().toString()).apply();
                Toast.makeText(context, getString(StringIds.apiKeySaved), Toast.LENGTH_LONG).show();
                ApiKeyDialogFragment.this.dismiss();
            }
        });

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open AI Studio website
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://aistudio.google.com/api-keys"));
                ApiKeyDialogFragment.this.startActivity(intent);
            }
        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //The onItemSelected method is always invoked even if no item has been selected by the user. The spinnerReady boolean prevents that it displays a message in this case.
                if (spinnerReady) {
                    //The first three entries get a different notice than the rest
                    if (position <= 2) {
                        Toast.makeText(context, getString(StringIds.firstModelsNotice), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getString(StringIds.otherModelsNotice), Toast.LENGTH_SHORT).show();
                    }
                }
                spinnerReady = true;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        //Close modal on double back button press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The first press arms the flag and shows a toast, and a second press while armed
                // dismisses. Presses at 0 ms and 1500 ms close the dialog, while presses at 0 ms
                // and 2500 ms only arm it again.
                if (backPressArmed) {
                    dialog.dismiss();
                } else {
                    backPressArmed = true;
                    Toast.makeText(context, getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT).show();
                    // A main-looper handler clears the flag 2000 ms after the arming press, so the
                    // window is measured from that press.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressArmed = false;
                        }
                    }, 2000);
                }
            }
        };
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        dialog.getOnBackPressedDispatcher().addCallback(this, callback);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateDialog and the listeners, which otherwise have no context before the
        // dialog exists.
        this.context = context;
    }
}
