/*
 * Shows a cancelable dialog that lists the device accounts whose name contains "@" as radio
 * buttons. It preselects the account whose label matches the value saved under
 * "selectedContactsName", and the select button stores the chosen label back under that key.
 * onAttach must run first, because every step of onCreateDialog uses the context it stores. The
 * radio group's change listener and the button listener share selectedAccount: the listener writes
 * the checked label into it, and the button saves it only when it is non-empty, then confirms with
 * a snackbar and dismisses.
 */
package com.solreren.cuspDemo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

public class AccountPickerDialog extends AppCompatDialogFragment {

    Context context;
    /**
     * Holds the label of the checked account in the form "name (type)". It stays empty until a
     * button is preselected or checked, and while it is empty the select button does not save.
     */
    String selectedAccount = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppCompatDialog builderOuter = new AppCompatDialog(context);
        builderOuter.setTitle(getString(ResourceIds3.selectAccountTitle));
        builderOuter.setContentView(AppResourceIds.accountPickerDialog);
        builderOuter.setCancelable(true);
        builderOuter.setCanceledOnTouchOutside(false);
        TextView textViewAccount = builderOuter.findViewById(ViewIds.accountMessageText);
        RadioGroup radioGroup = builderOuter.findViewById(ViewIds.accountGroup);
        Button buttonSelect =builderOuter.findViewById(ViewIds.selectAccountButton);

        textViewAccount.setText(ResourceIds3.selectAccountMessage);

        // Stays null when the query throws, since both catch branches only show a toast. A null
        // value later leads to the "could not query accounts" branch.
        Account[] accountList = null;
        try {
            accountList = AccountManager.get(context).getAccounts();
        } catch (SecurityException e) {
            Toast.makeText(context, getString(ResourceIds3.accountsPermissionDenied), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        TypedValue typedValue = new TypedValue();
        // The attribute is resolved to a resource id, so the colors below are read from
        // typedValue.resourceId. The disabled state, the enabled state and the text all use that
        // one color.
        context.getTheme().resolveAttribute(ThemeAttrIds.accountTextColor, typedValue, true);

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[] {
                        ContextCompat.getColor(context, typedValue.resourceId), //disabled
                        ContextCompat.getColor(context, typedValue.resourceId) // enabled
                }
        );



        // One LayoutParams object is shared by every radio button, giving each a margin of 10 left
        // and right and 15 top and bottom.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(context, null);
        layoutParams.setMargins(10, 15, 10, 15);
        int totalGoogleAccount = 0;
        if (accountList != null) {
              // The array is sized for every account, but only accounts with "@" in their name get
              // a button, packed from index 0. For example, with three accounts of which only the
              // second has "@", rb[0] is filled and rb[1] and rb[2] stay null.
              RadioButton[] rb = new RadioButton[accountList.length];

             for (Account account : accountList) {
                if (account.name.contains("@")) {
                    rb[totalGoogleAccount] = new RadioButton(context);
                    rb[totalGoogleAccount].setButtonTintList(colorStateList);
                    rb[totalGoogleAccount].setTextColor(ContextCompat.getColor(context, typedValue.resourceId));

                    rb[totalGoogleAccount].setLayoutParams(layoutParams);
                    radioGroup.addView(rb[totalGoogleAccount]);

                    rb[totalGoogleAccount].setText(String.format("%s (%s)", account.name, account.type));
                     totalGoogleAccount++;
                }
            }

            // Runs only when the device reports no accounts at all. A list that has accounts but
            // none containing "@" shows no message and leaves the group empty.
            if (accountList.length == 0) {
                Toast.makeText(context, "No account found! Please add an account in your device.", Toast.LENGTH_LONG).show();
            }


            // The saved value is the full button label written by the select button, so it is
            // compared with button text rather than with the bare account name.
            String name = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("selectedContactsName", "none");// "none" when nothing has been selected yet
            for (int index = 0; index < accountList.length; index++) {
                // Any exception in this check is caught and ignored, so indices that have no
                // button are passed over.
                try {
                    if (rb[index].getText().toString().equals(name)) {
                        radioGroup.check(rb[index].getId());
                        selectedAccount = rb[index].getText().toString();

                    }
                }
                catch (Exception e)
                {

                }
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // Method to handle events when any radio button is clicked.
                public void onCheckedChanged(RadioGroup rGroup, int checkedId)
                {
                    // Finds the checked button by scanning the children for checkedId. Each child
                    // is cast to RadioButton because only RadioButtons were added to the group.
                    int childCount  = rGroup.getChildCount();
                    for (int x = 0; x < childCount; x++)
                    {
                        RadioButton btn = (RadioButton)rGroup.getChildAt(x);
                        if (btn.getId() == checkedId)
                        {
                            selectedAccount = btn.getText().toString();

                        }
                    }
                }
            });

        }
        else
        {
            Toast.makeText(context, "Error:Could not query accounts.",  Toast.LENGTH_LONG).show();
        }

        buttonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty selection keeps the dialog open and shows the title text as a prompt
                // instead.
                if(!selectedAccount.isEmpty()) {
                    SharedPreferences.Editor prefsEditor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
                    prefsEditor.putString("selectedContactsName", selectedAccount).apply();
                    // The attached context is cast to Activity here; the snackbar anchors on its
                    // content view and stays for 5000 ms.
                    Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(ResourceIds3.accountSelectedMessage)+" "+ selectedAccount,  5_000);
                    TextView textView = (TextView)snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    // Lets long account labels wrap inside the snackbar instead of being cut to
                    // one line.
                    textView.setSingleLine(false);
                    snackbar.show();

                    builderOuter.dismiss();
                }
                else
                {
                    Toast.makeText(context, getString(ResourceIds3.selectAccountTitle), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Show the dialog and return it
        builderOuter.show();

        return builderOuter;
    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        context = activity;

    }
}
