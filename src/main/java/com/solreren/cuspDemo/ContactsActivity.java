/*
 * Runs the sign-up flow. onCreate applies the saved theme and language before inflating the
 * layout, wires the fields and buttons, and asks for the contacts permission. A click on the
 * create-account button must pass a click throttle and a chain of field checks. createAccount then
 * shows the progress bar and hands the Firebase result to SignUpListener, which calls back into
 * hideProgress, showSnackbar and openMainActivity. The view fields are only assigned in onCreate,
 * so those callbacks rely on it having run. Tapping the e-mail field offers the device's Google
 * account names in a list dialog, and the checkbox switches both password fields between hidden
 * and plain text.
 */
package com.solreren.cuspDemo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import prefs.PreferencesHelper;

/**
 * Sign-up screen: validates the e-mail and password, creates the Firebase account and hands off to
 * LoginActivity. On start it also asks for READ_CONTACTS, and it lets the e-mail be
 * picked from the device's Google accounts.
 */
public class ContactsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null until onCreate looks it up; hideProgress and showProgress check for null, so a
     * call before then does nothing.
     */
    private ProgressBar progressBar;
    /**
     * Request code shared by requestContactsPermission and onRequestPermissionsResult; results
     * carrying any other code go to the superclass.
     */
    final int permissionRequestCode = 12345;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    /**
     * Elapsed-realtime stamp of the last create-account click that passed the throttle; the
     * starting 0 lets the first click through once the device has been up more than four seconds.
     */
    private long lastClickTime = 0;

    /**
     * Called by SignUpListener on failure and by UserSaveListener once the user document write
     * ends, so the bar stays up across both Firebase steps.
     */
    final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    // Passes the registered e-mail and password on to LoginActivity and closes this screen
    // Sets the flag of "oldLogin" to false
    final void openMainActivity(String registeredEmail, String registeredPassword) {
        Intent intentOpenMainActivity = new Intent(ContactsActivity.this, LoginActivity.class);
        intentOpenMainActivity.putExtra("registered_email", registeredEmail);
        intentOpenMainActivity.putExtra("password", registeredPassword);
        intentOpenMainActivity.putExtra("oldLogin", false);
        startActivity(intentOpenMainActivity);
        // finish removes this screen, so going back from LoginActivity does not return to sign-up.
        finish();
    }

    // Shows the progress bar
    private void showProgress() {
        if (progressBar != null) {
            // Any exception from changing visibility is swallowed, so it never stops createAccount
            // from starting the Firebase call.
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The snackbar is indefinite, so the message stays until replaced or until OK is tapped; the
     * empty listener exists only to give the OK button, and tapping an action dismisses the bar.
     */
    final void showSnackbar(final String textToDisplay) {
        // Snackbar with the given message
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), textToDisplay, Snackbar.LENGTH_INDEFINITE)
                .setAction(ContactsActivity.this.getString(android.R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(Color.YELLOW);
        // The text view is found by the Material library's id so that long Firebase error messages
        // wrap onto several centered lines instead of being cut to one.
        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(false);
        snackbar.show();
    }

    // Check if a particular permission is granted or if it is necessary to obtain
    public boolean addPermissionIfMissing(List permissionsList, String permission) {
        // Returns true only when the permission is missing and the system says a rationale should
        // be shown; a granted permission returns false and leaves the list untouched.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

            permissionsList.add(permission);

            return shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    // Ask the user for the necessary permissions
    public void requestContactsPermission() {

        List<String> permissionsNeeded = new ArrayList<>();
        final List<String> permissionsList = new ArrayList<>();
        if (!addPermissionIfMissing(permissionsList, android.Manifest.permission.READ_CONTACTS))
            permissionsNeeded.add(this.getString(R.string.contactsPermissionLabel) + "\n");

        // A request is sent only when READ_CONTACTS was found missing, and the answer arrives in
        // onRequestPermissionsResult under permissionRequestCode.
        if (!permissionsList.isEmpty()) {
            if (!permissionsNeeded.isEmpty()) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), permissionRequestCode);
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), permissionRequestCode);
        }
    }

    // Creates account and starts the progress bar before the creation starts
    public void createAccount(final String email, final String password) {
        // If checkNetwork(true) reports no network, this returns before the progress bar is shown
        // or Firebase is contacted.
        if (!new NetworkChecker(this).checkNetwork(true)) return;
        showProgress();

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // The creation runs asynchronously; SignUpListener gets this activity, the e-mail and the
        // password and takes over hiding the progress bar.
        mAuth
                .createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new SignUpListener(this, email, password));
    }

    @Override
    public void onClick(View view) {
        int clickedViewId = view.getId();

        if (clickedViewId == R.id.createAccountButton) {

            // Ignores clicks within 4 seconds of the last accepted one
            if (SystemClock.elapsedRealtime() - lastClickTime < 4000) return;
            // The stamp is taken before validation, so a click rejected by a check below still
            // blocks the next four seconds. Example: accepted at 10000 ms, a click at 12500
            // returns (2500 < 4000), one at 14000 passes (4000 is not < 4000).
            lastClickTime = SystemClock.elapsedRealtime();

            // Checked before the empty-field test, so an empty password shows passwordTooShort,
            // not emptyFields; the later test in practice catches an empty e-mail or confirmation.
            if (passwordField.getText().toString().length() < 6) {
                showSnackbar(getString(R.string.passwordTooShort));
                return;
            }

            // Only leading and trailing spaces are rejected: " abcdef" fails, "abc def" passes.
            if (passwordField.getText().toString().startsWith(" ") || passwordField.getText().toString().endsWith(" ")) {
                showSnackbar(getString(R.string.passwordSpaces));
                return;
            }

            if (TextUtils.isEmpty(emailField.getText().toString())
                    || TextUtils.isEmpty(passwordField.getText().toString())
                    || TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.emptyFields), Snackbar.LENGTH_LONG).show();
                return;
            }

            // Exact, case-sensitive comparison: "Secret1" against "secret1" shows
            // passwordsMismatch.
            if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.passwordsMismatch), Snackbar.LENGTH_LONG).show();
                return;
            }

            //create account if all steps are correct
            createAccount(emailField.getText().toString(), passwordField.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate because the theme must be set before the base class and
        // setContentView create any views.
        SharedPreferences settings = PreferencesHelper.getPreferences(ContactsActivity.this);

        try {
            String appTheme = settings.getString("appTheme", "Classic");

            // Matching uses contains and tries Classic first, so a value holding both Classic and
            // Acid gets the classic theme; a value matching none keeps the theme declared for the
            // activity.
            if (appTheme.contains("Classic"))
                setTheme(StyleIds.classicTheme);
            else if (appTheme.contains("Molar"))
                setTheme(StyleIds.molarTheme);
            else if (appTheme.contains("Acid"))
                setTheme(StyleIds.acidTheme);

        } catch (Exception e) {
            // A failure while reading the preference or setting the theme is shown as a toast, and
            // onCreate carries on with whatever theme is active.
            Toast.makeText(ContactsActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
        super.onCreate(savedInstanceState);

        try {
            String appLanguage = settings.getString("appLanguage", "Auto");
            // The "Auto" default leaves the device locale untouched.
            if (!appLanguage.equals("Auto")) {
                // A value like "pt-BR" holds the language and the country
                String country = "";
                // split keeps only the first two parts, so further hyphenated parts are dropped; a
                // value without a hyphen, such as "fr", gives a Locale with an empty country.
                if (appLanguage.contains("-")) {
                    country = appLanguage.split("-")[1];
                    appLanguage = appLanguage.split("-")[0];
                }
                Locale locale = new Locale(appLanguage, country);
                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                // Updating the configuration before setContentView means the layout and the
                // getString calls below resolve against the chosen locale; Locale.setDefault also
                // changes default-locale formatting for the whole process.
                configuration.locale = locale;
                Locale.setDefault(locale);
                // Switches the layout to right-to-left when the chosen language is written that
                // way.
                configuration.setLayoutDirection(locale);
                resources.updateConfiguration(configuration, displayMetrics);
            }
        } catch (Exception e) {
            Toast.makeText(ContactsActivity.this, getString(R.string.languageError) + e.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(AppResourceIds.contactsLayout);

        emailField = this.findViewById(R.id.emailInput);
        passwordField = this.findViewById(R.id.passwordInput);
        confirmPasswordField = this.findViewById(R.id.confirmPasswordInput);
        progressBar = this.findViewById(R.id.progressBar);
        Button infoButton = findViewById(R.id.infoButton);
        // The activity itself handles this click through onClick; the other views get their own
        // listeners below.
        findViewById(R.id.createAccountButton).setOnClickListener(this);
        CheckBox showPasswordCheckBox = findViewById(R.id.showPasswordCheckBox);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Called after the locale update, so Firebase Auth uses the app's current language for its
        // messages.
        mAuth.useAppLanguage();

        // Runs on every onCreate, including recreation, but only prompts while READ_CONTACTS is
        // still missing.
        requestContactsPermission();

        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = ContactsActivity.this.getSupportFragmentManager();
                HealthplanInfoDialog healthplanInfoDialog = new HealthplanInfoDialog();
                Bundle healthplaninfobundle = new Bundle();
                // The dialog receives its text through the "text" argument.
                healthplaninfobundle.putString("text", ContactsActivity.this.getString(R.string.accountInfoText) + "\n");
                healthplanInfoDialog.setArguments(healthplaninfobundle);
                healthplanInfoDialog.show(fm, "dialog");
            }
        });

        emailField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final ArrayList<String> accountNames = new ArrayList<>();
                // Only accounts of type com.google are listed, by name; the picked name becomes
                // the e-mail field's text.
                Account[] accounts = AccountManager.get(ContactsActivity.this).getAccountsByType("com.google");
                for (Account account : accounts) {
                    accountNames.add(account.name);
                }
                TypedValue tv = new TypedValue();
                // The dialog theme is resolved from an attribute of the current theme, so it
                // follows the theme set in onCreate; a resourceId of 0 makes the builder use its
                // default theme.
                ContactsActivity.this.getTheme().resolveAttribute(AttrRes.alertDialogTheme, tv, true);
                int dialogTheme = tv.resourceId;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ContactsActivity.this, dialogTheme);
                alertDialog.setMessage(ContactsActivity.this.getString(R.string.chooseAccountMessage));
                final AlertDialog dialog;
                ListView listView = new ListView(ContactsActivity.this);
                ArrayAdapter<String> adapterSimple = new ArrayAdapter<>(ContactsActivity.this, AppResourceIds.accountListItem, accountNames);
                listView.setAdapter(adapterSimple);
                alertDialog.setView(listView);
                // The dialog is created before the item listener is set, so the listener can
                // dismiss this same instance after filling in the e-mail field.
                dialog = alertDialog.create();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        emailField.setText(accountNames.get(position));
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // With no Google accounts the dialog still opens with an empty list, and the
                // snackbar is anchored to that list so it shows inside the dialog; its OK opens
                // the system add-account screen limited to Google accounts.
                if (accountNames.isEmpty()) {

                    Snackbar snackbar = Snackbar
                            .make(listView, ContactsActivity.this.getString(R.string.noAccountsMessage), Snackbar.LENGTH_INDEFINITE)
                            .setAction(ContactsActivity.this.getString(android.R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // NEW_TASK starts the settings screen in its own task.
                                    Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
                                    startActivity(intent);
                                }
                            })
                            .setActionTextColor(Color.YELLOW);
                    TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(false);
                    snackbar.show();
                }

                try {
                    // getIdentifier returns 0 when the platform has no view named titleDivider;
                    // the lookup then finds nothing and the null check skips coloring. Any
                    // exception is ignored so the dialog stays usable.
                    int dividerId = ContactsActivity.this.getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        int color = ContextCompat.getColor(ContactsActivity.this, android.R.color.transparent);
                        divider.setBackgroundColor(color);
                    }
                } catch (Exception ignore) {
                }
            }
        });

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the password field has text; toggling while it is empty leaves
                // both fields' input types as they are. Both fields always switch together.
                if (passwordField != null) {
                    if (!passwordField.getText().toString().isEmpty()) {
                        // Without the text class the password variation is shown as plain text
                        if (!isChecked) {
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // READ_CONTACTS starts as granted, so a result with empty arrays, as when the request
            // is interrupted, shows no denial message; a real result overwrites the entry.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            // The toast text is fixed English while the snackbar uses the localized
            // contactsPermissionDenied string; the snackbar has no action and is shown
            // indefinitely.
            if (perms.get(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ContactsActivity.this, "Please allow the READ CONTACTS permission.", Toast.LENGTH_LONG).show();

                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), getString(R.string.contactsPermissionDenied), Snackbar.LENGTH_INDEFINITE);
                TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);
                snackbar.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
