/*
 * Shows the state of cloud sync and of the linked Dropbox account, and lets the user start a sync,
 * list or delete pending operations, and switch Dropbox accounts. onCreate applies the theme,
 * binds the view fields and gets a CloudApplication. onResume refreshes the status and, when the
 * license check passes, restores the Dropbox credential. That call initialises the shared Dropbox
 * client and then runs an account task, followed by a space-usage task. syncNow starts a sync and
 * polls the record store from a background thread while azureClient.syncing is true. The view
 * fields bound in onCreate are read by nearly every other method, so onCreate must run first.
 */
package azure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.cloudsync.CloudApplication;

import com.solreren.cuspDemo.DentalRecordStore;
import com.solreren.cuspDemo.DropboxAccountTask;
import com.solreren.cuspDemo.DropboxClientHolder;
import com.solreren.cuspDemo.DropboxClientHolder2;
import com.solreren.cuspDemo.IdConstants;
import com.solreren.cuspDemo.LicenseChecker;
import com.solreren.cuspDemo.MainActivity;
import com.solreren.cuspDemo.NetworkChecker;
import com.solreren.cuspDemo.ColorRes;
import com.solreren.cuspDemo.UpgradeActivity;
import com.solreren.cuspDemo.TextIds;
import com.solreren.cuspDemo.ThemeAttrIds;
import com.solreren.cuspDemo.ViewIds;
import com.solreren.cuspDemo.AppResourceIds;
import com.solreren.cuspDemo.ResourceIds2;
import com.solreren.cuspDemo.StringResIds;
import com.dropbox.core.android.Auth;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.SpaceUsage;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.List;

import prefs.PreferencesHelper;


public class CloudSyncActivity extends AppCompatActivity {

    /**
     * Set from CloudApplication.getInstance() when that is non-null, otherwise built fresh here.
     * It is also replaced in syncNow and the sync menu. refreshStatus and syncNow require both
     * this and getInstance() to be non-null before they use it.
     */
    public CloudApplication azureClient = null;
    /**
     * Set true once the Dropbox account loads and reset to false when a sign-out task finishes.
     */
    public boolean accountLoaded = false;
    /**
     * Set true when the user confirms switching accounts, and cleared again by the next successful
     * account load.
     */
    public boolean signingOut = false;
    private Button syncButton;
    public TextView clientText;
    public TextView contextText;
    public TextView userIdText;
    public TextView accountText;
    public TextView spaceText;
    public TextView accountStatus;
    public TextView syncStatus;
    public TextView lastSyncText;
    /**
     * Assigned in onCreate and again in onResume. Dialog colour lookups, preference reads and the
     * fresh CloudApplication instances all use it, so it must be set before they run.
     */
    Context context;
    ProgressBar spaceBar;

    /**
     * Used by the Up button and by the back callback registered in onResume. Finishing here keeps
     * this screen off the back stack.
     */
    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * If more than one activity handles the auth scheme, only a snackbar is shown and nothing is
     * read or written. Otherwise a stored credential takes priority. A credential from Auth is
     * consulted, and then persisted, only when none is stored. Both paths end in applyCredential.
     * A stored string that fails to parse only produces a toast, and the client stays
     * uninitialised.
     */
    private void restoreDropboxCredential() {
        if (isDropboxAppInstalled()) {
            // The duration is given in milliseconds, 5 * 1000 = 5 seconds. The text is made
            // multi-line so that a long message is not cut off.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(TextIds.multipleDropboxApps), 5 * 1000);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snackbar.show();
            return;
        }
        // The private "dropbox" preferences hold the "credential", "user-id" and "access-token"
        // keys, and the account switch in connectDropbox clears all three.
        SharedPreferences prefs = getSharedPreferences("dropbox", Context.MODE_PRIVATE);
        String cred = prefs.getString("credential", null);
        if (cred == null) {
            // check for a credential from the auth flow
            DbxCredential credential = Auth.getDbxCredential();
            if (credential != null) {
                // save into prefs
                prefs.edit().putString("credential", credential.toString()).apply();
                applyCredential(credential);
            }
        } else {
            // retrieve from prefs
            try {
                // Parses the string that credential.toString() stored above back into a credential
                // object.
                DbxCredential credential = (DbxCredential) DbxCredential.Reader.readFully(cred);

                applyCredential(credential);
            } catch (Exception e) {
                Toast.makeText(CloudSyncActivity.this, "Credential data corrupted: " +
                        e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // Runs whether or not a credential was applied. The stored user id is rewritten only when
        // Auth reports a non-null id that differs from the stored one.
        String uid = Auth.getUid();
        String storedUid = prefs.getString("user-id", null);
        if (uid != null && !uid.equals(storedUid)) {
            prefs.edit().putString("user-id", uid).apply();
        }
    }

    /**
     * initClient must come before loadAccountInfo, because the account task reads
     * DropboxClientHolder2.getClient() when it is constructed.
     */
    private void applyCredential(DbxCredential credential) {
        DropboxClientHolder2.initClient(credential);
        loadAccountInfo();
    }

    // True when more than one app handles the Dropbox auth scheme
    private boolean isDropboxAppInstalled()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("db-YOUR_DROPBOX_APP_KEY://" + 1 + "/connect"));
        PackageManager manager = getPackageManager();
        // Queries the activities that can view the auth URI.
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

        if (infos == null)
            return false;

        // Zero or one handler yields false, and two or more yield true. With two handlers, both
        // restoreDropboxCredential and connectDropbox stop at their snackbar.
        return infos.size() > 1;
    }

    /**
     * Called whenever LicenseChecker.isTrialOver() returns false. It shows that checker's upgrade
     * dialog instead of running the Dropbox or sync feature.
     */
    private void showSetup() {
        LicenseChecker lic = new LicenseChecker(context,false);
        lic.showUpgradeDialog();
    }

    // load account info and fetches space usage from separate AsyncTasks
    protected void loadAccountInfo() {
        // The client is captured when the task is built. The error branch leaves spaceText
        // untouched, because space usage is only requested after the account loads successfully.
        new DropboxAccountTask(DropboxClientHolder2.getClient(), new DropboxAccountTask.AccountCallback() {
            @Override
            public void onError(Exception error) {
                accountText.setText(getString(TextIds.accountError) + " " + error.toString());
                accountStatus.setText(getString(TextIds.accountFailed));
                accountStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
            }

            @Override
            public void onAccount(FullAccount account) {
                // A successful load ends any pending account switch, so signingOut is cleared
                // here.
                accountLoaded = true;
                signingOut = false;
                String accountMessage = getString(TextIds.accountInfo) + " " + account.getEmail()
                        + " - "
                        + account.getName().getDisplayName()
                        + " - Account Type: "
                        + account.getAccountType().name()
                        + " - ";

                accountText.setText(accountMessage);
                accountStatus.setText(getString(TextIds.accountConnected));
                accountStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));

                (new CloudSyncActivity.SpaceUsageTask(CloudSyncActivity.this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void refreshStatus() {
        // The status starts red. It turns green only when both azureClient and the singleton exist
        // and the user id is not "empty", and the network check below can still force it back to
        // red.
        syncStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));

        if (azureClient != null && CloudApplication.getInstance()!=null) {

            userIdText.setText("User id " + azureClient.getUserId());
            if(!azureClient.getUserId().equals("empty"))
                syncStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
            if (azureClient.getClient() != null)
                clientText.setText("");
            else clientText.setText("Client: null");
            if (azureClient.getContext() != null)
                contextText.setText("");
            else contextText.setText("Context: null");
            try {
                // The button shows the countOperations value under the pending-operations label
                // and the countErrors value under the errors label. Any exception from the store
                // is swallowed, the button text stays as it was, and close is skipped when open or
                // a count throws.
                DentalRecordStore dentalRecordStore = new DentalRecordStore(this);
                dentalRecordStore.open();
                int pendingSync = dentalRecordStore.countErrors();
                int pendingError = dentalRecordStore.countOperations();
                dentalRecordStore.close();
                syncButton.setText(getString(TextIds.pendingOperationsLabel) + ": " + String.valueOf(pendingError) + "\n\n" + getString(TextIds.errorsLabel) + " " + String.valueOf(pendingSync));
            } catch (Exception e) {
            }
        } else clientText.setText("Client: azure is null");

        // If the network is not available, set status icon to error
        NetworkChecker networkCheck = new NetworkChecker(this);
        if (!networkCheck.checkNetwork(true))
            syncStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));

        SharedPreferences settings = PreferencesHelper.getPreferences(this);
        try {
            // An unset value defaults to 0, the epoch. Depending on the time zone, that formats as
            // 1 Jan 1970 or as 31 Dec 1969 (for example 19:00 in UTC-5), and both cases are shown
            // as "-".
            long lastSync = settings.getLong("lastSyncAzure", 0);
            String date = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSync).toString();
            if (date.contains("1970") || date.contains("1969")) date = "-";
            lastSyncText.setText(getString(TextIds.lastSyncLabel) + " " + date);
        } catch (Exception e) {
            lastSyncText.setText(e.toString());
        }
    }

    /**
     * Only proceeds if the auth scheme has at most one handler, isTrialOver() is true and the
     * network is available. It then offers a popup where item 1 is the account change and item 2
     * is cancel. Cancel matches no case and simply returns true, which closes the menu.
     */
    public void connectDropbox(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes);
        view.startAnimation(animation);
        if (isDropboxAppInstalled()) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(TextIds.multipleDropboxApps), 5 * 1000);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snackbar.show();
            return;
        }
        LicenseChecker licenceCheck = new LicenseChecker(this,false);
        if (licenceCheck.isTrialOver()) {

            NetworkChecker networkCheck = new NetworkChecker(this);
            if(networkCheck.checkNetwork(false)) {
                PopupMenu popup = new PopupMenu(CloudSyncActivity.this, view);
                popup.getMenu().add(0, 1, 1, getString(TextIds.changeAccount));
                popup.getMenu().add(0, 2, 2, getString(TextIds.cancelOption));

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case 1:
                                TypedValue typedValue = new TypedValue();
                                // Resolves a theme attribute to a dialog style resource. If the
                                // attribute is missing, resourceId stays 0 and the builder falls
                                // back to its default style.
                                CloudSyncActivity.this.getTheme().resolveAttribute(ThemeAttrIds.attrValue01, typedValue, true);
                                int dialogStyle = typedValue.resourceId;
                                AlertDialog.Builder builder = new AlertDialog.Builder(CloudSyncActivity.this, dialogStyle);
                                builder.setMessage(getString(TextIds.changeAccount) + "\n" + getString(TextIds.changeAccountMessage));
                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                            // The flag is raised before the preferences are
                                            // cleared. Writing a null string through the editor
                                            // removes the key, so the next
                                            // restoreDropboxCredential finds no stored credential
                                            // and falls back to Auth.
                                            signingOut = true;
                                            // Remove credential from the session

                                            SharedPreferences prefs = CloudSyncActivity.this.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
                                            prefs.edit().putString("credential", null).apply();
                                            prefs.edit().putString("access-token", null).apply();
                                            prefs.edit().putString("user-id", null).apply();

                                            // The sign-out task logs out in the background and
                                            // then starts a new OAuth flow. Its result comes back
                                            // through onResume, which calls
                                            // restoreDropboxCredential.
                                            new CloudSyncActivity.DropboxSignOutTask(CloudSyncActivity.this, true)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    }
                                });
                                Dialog setupDialog = builder.show();
                                // The dialog can still be dismissed with back, but not by touching
                                // outside it.
                                setupDialog.setCanceledOnTouchOutside(false);
                                setupDialog.setCancelable(true);
                                try {
                                    // getIdentifier returns 0 when the platform has no such view.
                                    // findViewById then yields null, and the divider recolouring
                                    // is skipped.
                                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                                    View divider = setupDialog.findViewById(dividerId);
                                    if (divider != null) {
                                        divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                                    }
                                } catch (Exception e) {
                                }

                                break;
                        }
                        return true;
                    }

                });
                popup.show();
            } else Toast.makeText(this, TextIds.noNetwork, Toast.LENGTH_SHORT).show();
        } else showSetup();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results with request code 1 are passed to azureClient.handleAuthResult, but the
        // status is refreshed after every result.
        if (requestCode == 1 && azureClient != null) {
            azureClient.handleAuthResult(intent);
        }
        refreshStatus();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Apply selected theme
        try {
            SharedPreferences settings = PreferencesHelper.getPreferences(this);
            String currentTheme = settings.getString("appTheme", "Classic");
            if (currentTheme.contains("Classic"))
                setTheme(StringResIds.secondStringRes);
            else if (currentTheme.contains("Molar"))
                setTheme(StringResIds.sixthStringRes);
            else if (currentTheme.contains("Acid"))
                setTheme(StringResIds.firstStringRes);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.cloudSyncLayout);
        // context is assigned before the dialogs below read colours through it.
        context = this;

        clientText = (TextView) findViewById(ViewIds.clientText);
        contextText = (TextView) findViewById(ViewIds.contextText);
        userIdText = (TextView) findViewById(ViewIds.userIdText);
        accountText = (TextView) findViewById(ViewIds.accountText);
        spaceText = (TextView) findViewById(ViewIds.spaceText);

        syncButton = (Button) findViewById(ViewIds.syncButton);
        lastSyncText = (TextView) findViewById(ViewIds.lastSyncText);

        spaceBar = (ProgressBar) findViewById(ViewIds.spaceBar);
        accountStatus = (TextView) findViewById(ViewIds.accountStatus);
        syncStatus = (TextView) findViewById(ViewIds.syncStatus);
        // Both status views start red until refreshStatus or a successful account load changes
        // them.
        syncStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
        accountStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));

        // Initialize ActionBar Toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Cloud add-on v.1.0");
            getSupportActionBar().setSubtitle(TextIds.actionBarText);
        }

        // Reuses the shared instance when there is one, so an existing session is not replaced.
        // Otherwise a new CloudApplication is built with this activity.
        azureClient = CloudApplication.getInstance();
        if (azureClient == null) {
            this.azureClient = new CloudApplication(this, true);
        }

        final SharedPreferences settings = PreferencesHelper.getPreferences(context);

        try {
            // When the stored flag marks the user id invalid, the id view turns red and a dialog
            // offers a forced Google sign-in. Accepting sets forceGoogleAuth and calls syncNow
            // with a null view, which skips the button animation.
            final boolean invaliduserid = settings.getBoolean("invaliduserid",false);
            if (invaliduserid) {
                userIdText.setBackgroundColor(ContextCompat.getColor(this,
                        android.R.color.holo_red_light));
                userIdText.setTextColor(Color.WHITE);
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(ThemeAttrIds.attrValue01, typedValue, true);
                int dialogStyle = typedValue.resourceId;
                AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyle);
                builder.setMessage(getString(TextIds.warningHeading) + "\n" + getString(TextIds.invalidUserIdMessage));
                builder.setPositiveButton(TextIds.forceGoogleSignIn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            settings.edit().putBoolean("forceGoogleAuth", true).apply();
                            syncNow(null);

                    }
                });
               Dialog setupDialog = builder.show();
                try {
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = setupDialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    }
                } catch (Exception e) {}
            } else {
                userIdText.setBackgroundColor(ContextCompat.getColor(this,
                        android.R.color.holo_green_dark));
            }
        }catch (Exception e) {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // MenuBuilder is the support-library menu implementation, and the cast lets icons show in
        // the overflow menu.
        if (menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
            menuBuilder.setOptionalIconsVisible(true);
        }
        getMenuInflater().inflate(ResourceIds2.resourceId2, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // When isTrialOver() is true, a confirmation dialog leads to azureClient.startSync. This
        // path does not start the progress polling that syncNow does. Otherwise the client is
        // rebuilt and the setup dialog is shown.
        if (id == ViewIds.menuSync) {
            LicenseChecker licenceCheck = new LicenseChecker(this,false);
            if (licenceCheck.isTrialOver()) {
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(ThemeAttrIds.attrValue01, typedValue, true);
                int dialogStyle = typedValue.resourceId;
                AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyle);
                builder.setMessage(getString(TextIds.warningHeading) + "\n" + getString(TextIds.syncConfirmMessage))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                azureClient.startSync();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                Dialog setupDialog = builder.show();
                try {
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = setupDialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    }
                } catch (Exception e) {}
            } else {
                azureClient = new CloudApplication(context, true);
                showSetup();
            }
            return true;
        }

        else if (id == ViewIds.menuDeletePending) {

            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(ThemeAttrIds.attrValue01, typedValue, true);
            int dialogStyle = typedValue.resourceId;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyle);
            builder.setTitle("Delete pending data")
                    .setCancelable(true)
                    .setMessage("This function is experimental. Use it only if you know what you are doing.")
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            DentalRecordStore dentalRecordStore = new DentalRecordStore(CloudSyncActivity.this);
                            dentalRecordStore.open();
                            int numDeleted = dentalRecordStore.deleteOperations();
                            // The snackbar is shown before the store is closed, and an exception
                            // from open or deleteOperations escapes the click handler.
                            Snackbar snackbar = Snackbar.make( findViewById(android.R.id.content),
                                    Integer.toString(numDeleted) + " operations deleted.",Snackbar.LENGTH_INDEFINITE)
                                    .setAction( CloudSyncActivity.this.getString(android.R.string.ok),
                                            view -> {
                                            }).setActionTextColor(getResources().getColor(ColorRes.actionText));
                            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                            snackbar.show();

                            dentalRecordStore.close();
                        }
                    })

                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            return true;
        }

        else if (id == android.R.id.home) {
            returnToMain();
            return true;
        }

        else if (id == ViewIds.menuGooglePermissions) {

            // Open the Google account permissions page
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://myaccount.google.com/permissions"));
            startActivity(urlIntent);
            Snackbar snackbar = Snackbar.make( findViewById(android.R.id.content),
                    "Cancelling you Google account permissions can help solve sign-in problems.",Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snackbar.show();
            return true;
        }

        else if (id == ViewIds.menuUpgrade) {
            // Opens UpgradeActivity on top of this screen without finishing it.
            Intent i = new Intent(context, UpgradeActivity.class);
            startActivity(i);
            return true;
        }

        else if (id == ViewIds.menuHelp) {

            // Open the help page
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/cusp.html#dropbox_cloud_problems"));
            startActivity(urlIntent);
            return true;
        }

        else if (id == ViewIds.menuEmail) {

            // Open mail client
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(ThemeAttrIds.attrValue01, typedValue, true);
            int dialogStyle = typedValue.resourceId;
            AlertDialog builder = new AlertDialog.Builder(this, dialogStyle)
                    .setTitle(getString(TextIds.contactTitle))
                    .setCancelable(true)
                    .setMessage(getString(TextIds.contactMessage))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // If getPackageInfo throws, apiString is reset to "" and versionCode
                            // and sdkVersion stay 0, because the SDK line comes after it. For
                            // example, the subject then reads "(build:0) SDK: 0 ()".
                            int versionCode = 0;
                            int sdkVersion = 0;
                            String apiString;
                            String appNameEmail = getString(TextIds.appName);
                            try {
                                apiString = android.os.Build.VERSION.RELEASE;
                                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                sdkVersion = Build.VERSION.SDK_INT;
                            } catch (Exception e) {
                                apiString = "";
                            }
                            SharedPreferences settings = PreferencesHelper.getPreferences(CloudSyncActivity.this);
                            try {
                                // The edition word is chosen from the isCloudEdition flag, which
                                // defaults to false, so the standard edition is assumed.
                                if (settings.getBoolean("isCloudEdition", false))
                                    appNameEmail += " " + getString(TextIds.cloudEdition);
                                else appNameEmail += " " + getString(TextIds.standardEdition);
                            } catch (Exception e) {
                            }
                            // A single specific package name gets " NU" appended to the app name.
                            if (getPackageName().equals("com.solreren.cuspgoogleplaynocloud")) appNameEmail += " NU";

                            Toast.makeText(CloudSyncActivity.this, "Opening e-mail app...", Toast.LENGTH_LONG).show();
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                    "support@vendor.example"
                            });
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(TextIds.emailSubjectPrefix)
                                    + " " + appNameEmail
                                     + " (build:" + versionCode+ ")"
                                    + " SDK: " + sdkVersion + " (" + apiString + ")"
                                    + " - " + getString(TextIds.packageLabel) + " " + getPackageName());
                            // The body carries the sync user id, so azureClient must be non-null
                            // here.
                            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(TextIds.userIdLabel)
                                    + " " + azureClient.getUserId());

                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(CloudSyncActivity.this, getString(TextIds.noEmailApp), Toast.LENGTH_LONG).show();
                            }

                            // The activity finishes after the chooser is requested, whether or not
                            // a mail app was found.
                            finish();
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            builder.setCanceledOnTouchOutside(false);
            try {
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = builder.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
            } catch (Exception e) {
            }
            return true;
        }

        else if (id == ViewIds.menuForceAuth) {
            // Only sets the forceGoogleAuth flag, and a toast confirms it. The flag is used by a
            // later sync. This branch returns the superclass result instead of true.
            final SharedPreferences settings = PreferencesHelper.getPreferences(this);

            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(ThemeAttrIds.attrValue01, typedValue, true);
            int dialogStyle = typedValue.resourceId;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyle);
            builder.setMessage(getString(TextIds.forceGoogleSignIn) + "\n" + getString(TextIds.forceSignInMessage));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    settings.edit().putBoolean("forceGoogleAuth", true).apply();
                    Toast.makeText( CloudSyncActivity.this, getString(TextIds.forceSignInScheduled), Toast.LENGTH_LONG).show();

                }
            });
            Dialog setupDialog = builder.show();
            setupDialog.setCanceledOnTouchOutside(false);
            setupDialog.setCancelable(true);
            try {
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = setupDialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
            } catch (Exception e) {}

            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }


    protected void onResume() {
        super.onResume();
        // context is reset so that dialogs opened after the activity returns use this instance.
        context = this;

        // Refresh Azure client if needed (e.g. after user signs into his google account)
        if (azureClient == null) {
            // getInstance may still return null. The toast then asks for a Google sign-in, and
            // refreshStatus shows "Client: azure is null".
            azureClient = CloudApplication.getInstance();
            Toast.makeText(this, "Google sign-in required.", Toast.LENGTH_LONG).show();
        }
        refreshStatus();
        LicenseChecker licenceCheck = new LicenseChecker(this,false);
        // Dropbox credentials are only restored when isTrialOver() is true. Otherwise setup is
        // shown and the method returns before the back callback below is registered.
        if (licenceCheck.isTrialOver()) {
            NetworkChecker networkCheck = new NetworkChecker(this);
            if(!networkCheck.checkNetwork(false)) {
                syncStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
                accountStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
            }
            restoreDropboxCredential();
        } else {
            showSetup();
            return;
        }
        // Back navigates to MainActivity rather than just closing this screen. The callback is
        // tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback
                        (true)
                {
    @Override
    public void handleOnBackPressed() {

        returnToMain();

    }
});
    }

    /**
     * The network check comes first and stops the method with a red status when it fails. A sync
     * is started only if the client, the singleton and a real user id are all present. Otherwise
     * the client is rebuilt, the progress bar still appears and the poller runs.
     */
    public void syncNow(View view)
    {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes);
            view.startAnimation(animation);
        }
        NetworkChecker networkCheck = new NetworkChecker(this);
        if (!networkCheck.checkNetwork(true)){
            syncStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
            return;
        }
        LicenseChecker licenceCheck = new LicenseChecker(this,false);
        if (licenceCheck.isTrialOver()) {
            if (azureClient != null && CloudApplication.getInstance() != null && azureClient.getClient() != null && !azureClient.getUserId().equals("empty")) {
                // Sets the status green optimistically. The poller below later changes the text to
                // in-progress and then to finished.
                azureClient.sync(true, null, "0");
                syncStatus.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
            } else if (new LicenseChecker(this, false).isTrialOver()) {
                azureClient = new CloudApplication(context, true);
            }

        } else {
            azureClient = new CloudApplication(context, true);
            showSetup();
            return;
        }

        ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.syncProgress);
        progressBar.setVisibility(View.VISIBLE);

        // This single store instance is opened and closed on every poll, and only from the
        // background thread.
        DentalRecordStore dentalRecordStore = new DentalRecordStore(this);

        Button mbutton = (Button) findViewById(ViewIds.syncButton);
        TextView lastSync = (TextView) findViewById(ViewIds.lastSyncText);

        final CloudSyncActivity activity = this;

        // Polls every 2 seconds while azureClient.syncing is true. If syncing is already false,
        // the loop is skipped and the final update runs at once. Counts are read off the UI
        // thread, and view updates are posted with runOnUiThread.
        new Thread(() -> {
            while (activity.azureClient.syncing) {
                int errors = 0, ops = 0;
                try {


                    // Display errors and operations counters;
                    dentalRecordStore.open();
                    errors = dentalRecordStore.countErrors();
                    ops = dentalRecordStore.countOperations();
                    dentalRecordStore.close();

                    final int finalErrors = errors;
                    final int finalOps = ops;
                    activity.runOnUiThread(() -> {
                        try {
                            mbutton.setText(getString(TextIds.pendingOperationsLabel) + ": " + finalOps + "\n\n" + getString(TextIds.errorsLabel) + " " + finalErrors);
                            syncStatus.setText(getString(TextIds.syncInProgress) + "...");
                        } catch (Exception e) { }
                    });


                } catch (Exception e) {
                }

                // Wait between updates
                try {
                    // An interrupt only ends the current sleep, and the loop keeps going while
                    // syncing stays true.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }

            }

            // Runs once after the loop. It shows the last sync time with the same epoch-to-"-"
            // rule as refreshStatus, hides the progress bar and sets the finished text.
            activity.runOnUiThread(() -> {
                try {
                    SharedPreferences settings = PreferencesHelper.getPreferences(context);
                    String date = DateFormat.format("d MMM yyyy HH:mm:ss ", settings.getLong("lastSyncAzure", 0)).toString();
                    if (date.contains("1970") || date.contains("1969"))
                        date = "-";
                    lastSync.setText(getResources().getString(TextIds.lastSyncLabel) + " " + date);
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    syncStatus.setText(getString(TextIds.syncFinished));
                } catch (Exception e) {}
            });

        }).start();

    }

    /**
     * When no sync is running, each queued operation is listed as a line made of "--- ", the table
     * name, ":" and the item id. For example, rows (t1,5) and (t2,9) give "\n--- t1:5\n\n---
     * t2:9\n". An empty list shows a toast instead. The status is refreshed in every case, and the
     * credential is restored when isTrialOver() is true.
     */
    public void updateState(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes);
        view.startAnimation(animation);
        DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
        dentalRecordStore.open();
        // While a sync runs, the listing is skipped, but the store is still opened and closed.
        if (!azureClient.syncing) {
            String opsString = "";
            Cursor c = dentalRecordStore.queryOperations();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {

                        String tablename = c.getString(c.getColumnIndexOrThrow("tablename"));
                        String itemid = c.getString(c.getColumnIndexOrThrow("itemid"));
                        opsString = opsString + "\n--- " + tablename + ":" + itemid + "\n";
                    } while (c.moveToNext());
                }
                c.close();
            }

            // The snackbar stays until it is dismissed, and its text is centred and multi-line so
            // long lists are readable.
            if(!opsString.isEmpty()) {
                Snackbar snackbar = Snackbar.make( this.findViewById(android.R.id.content),
                        context.getString(TextIds.pendingOperationsTitle) + opsString,Snackbar.LENGTH_INDEFINITE)
                        .setAction( getString(android.R.string.ok),
                                i -> {
                                }).setActionTextColor(getResources().getColor(ColorRes.actionText));
                ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                snackbar.show();
            }
            else Toast.makeText(context, "No pending operations were found.", Toast.LENGTH_SHORT).show();
        }

        dentalRecordStore.close();

        refreshStatus();
        if (new LicenseChecker(this, false).isTrialOver())
        restoreDropboxCredential();
    }

    /**
     * Opens the Dropbox plans page in a viewer activity.
     */
    public void upgradeDropboxSpace(View view) {
        String url = "https://www.dropbox.com/plans?trigger=nr";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    // AsyncTask to get space usage
    private static class SpaceUsageTask extends AsyncTask<Void, Void, String[]> {

        private WeakReference<CloudSyncActivity> activityRef;
        Exception error = null;

        SpaceUsageTask(CloudSyncActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                SpaceUsage spaceUsage = DropboxClientHolder2.getClient().users().getSpaceUsage();
                // A team allocation makes getIndividualValue throw, and that exception is caught
                // below and reported as the error.
                long totalAllocation = spaceUsage.getAllocation().getIndividualValue().getAllocated();
                long used = spaceUsage.getUsed();
                String[] result = new String[2];

                // Calculate remaining space
                long remaining = totalAllocation / 1024 / 1024 - used / 1024 / 1024;

                // Clamped so that overuse shows 0 instead of a negative number.
                if (remaining <= 0) remaining = 0;
                result[0] = String.valueOf(remaining);

                // Display total space
                result[1] = String.valueOf(totalAllocation / 1024 / 1024 / 1024);
                return result;

            } catch (Exception e){
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] results) {
            CloudSyncActivity activity = activityRef.get();
            if (activity != null) {
                if (results != null) {
                    activity.spaceText.setText(
                            activity.getString(TextIds.freeSpaceLabel) + " " + results[0] + " MB "
                                    + activity.getString(TextIds.totalSpaceLabel)+ " " + results[1] + " GB");

                    // Fewer than three digits means under 100 MB remain, and the text is then
                    // highlighted white on red.
                    if (results[0].length() < 3) {
                        activity.spaceText.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.spaceText.setBackgroundColor(Color.parseColor("#DF0101"));
                    }

                    try {
                        // The bar works in MB. With a 2 GB total and 1536 MB remaining, the
                        // maximum is 2048 and the progress is 512. A parse failure leaves the bar
                        // unchanged.
                        activity.spaceBar.setMax(Integer.parseInt(results[1]) * 1024);
                        int used = Integer.parseInt(results[1]) * 1024 - Integer.parseInt(results[0]);
                        activity.spaceBar.setProgress(used);
                    } catch (Exception e) {
                    }
                }
                // When an error is set, it replaces the space text, which only ever happens when
                // the results are null.
                if (error != null) activity.spaceText.setText(activity.getString(TextIds.freeSpaceLabel) + " " +  error.toString());
            }
        }
    }

    // Switch account (sign out first, then relink)
    private static class DropboxSignOutTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<CloudSyncActivity> activityRef;
        private final boolean launchAuth;

        DropboxSignOutTask(CloudSyncActivity activity, boolean launchAuth) {
            activityRef = new WeakReference<>(activity);
            this.launchAuth = launchAuth;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This runs on a pool thread, so the logout call does not block the UI.
            DropboxClientHolder2.logout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            CloudSyncActivity activity = activityRef.get();
            if (activity != null) {
                activity.accountLoaded = false;
                if (launchAuth) {
                    try {
                        // The flow uses the client from DropboxClientHolder, not from
                        // DropboxClientHolder2. Its result is read later by Auth.getDbxCredential
                        // in restoreDropboxCredential.
                        Auth.startOAuth2PKCE(activity, "YOUR_DROPBOX_APP_KEY", DropboxClientHolder.getClient());
                    } catch (Exception ex) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Shows the failure message in a plain dialog. A
                                // BadTokenException, thrown when the activity window has already
                                // gone, is ignored.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(ex.getMessage());
                                builder.setNeutralButton(android.R.string.ok, null);
                                try {
                                    builder.create().show();
                                }
                                catch (WindowManager.BadTokenException e) {
                                }

                            }
                        });

                    }

                }
            }
        }

    }

}
