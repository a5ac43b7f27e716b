/*
 * Runs a two-step setup screen that switches the app into its cloud mode. On creation it applies
 * the saved theme and language, runs DentalRecordStore's cleanup calls, sets the "forceGoogleAuth"
 * flag and shows a non-cancelable intro dialog. Step one starts UpgradeActivity with request code
 * 0, or is marked passed in onResume when LicenseChecker's isTrialOver() returns true. Step two is
 * allowed only after step one; it creates a CloudApplication, and the request code 1 result is
 * passed to that session in onActivityResult. After a valid sign-in, ServerInfoCheckTask queries
 * the user table off the main thread and then shows an error report, asks for re-authentication,
 * or records the cloud edition in preferences and starts a sync. The step booleans and
 * cloudSession are the state these callbacks share.
 */
package azure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.cloudsync.CloudApplication;
import com.solreren.cuspDemo.LicenseChecker;
import com.solreren.cuspDemo.DentalRecordStore;
import com.solreren.cuspDemo.DrawableIds;
import com.solreren.cuspDemo.IdConstants;
import com.solreren.cuspDemo.AppResourceIds;
import com.solreren.cuspDemo.ResourceIds3;
import com.solreren.cuspDemo.StringResIds;
import com.solreren.cuspDemo.ThemeAttrIds;
import com.solreren.cuspDemo.UpgradeActivity;
import com.solreren.cuspDemo.ViewIds;
import prefs.PreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudSetupActivity extends AppCompatActivity {

    /**
     * Assigned to this activity in onCreate; the dialog divider code reads colors through it.
     */
    Context context;

    ImageView stepOneImage;
    ImageView stepTwoImage;
    TextView stepOneText;
    TextView stepTwoText;
    RelativeLayout stepOneLayout;
    RelativeLayout stepTwoLayout;

    /**
     * stepOneDone gates stepTwo, and once stepTwoDone is true, further stepTwo taps return at
     * once.
     */
    boolean stepOneDone = false;
    boolean stepTwoDone = false;
    /**
     * cloudEdition is set only by the success branch of showResult. dataReady follows the step one
     * result and is overwritten by the license check in onResume.
     */
    boolean cloudEdition = false;
    boolean dataReady = false;

    /**
     * Null until onResume sees step one passed or the user confirms the stepTwo dialog; the
     * request code 1 branch below needs it non-null.
     */
    CloudApplication cloudSession;


    /**
     * Handles two request codes: 0 for the UpgradeActivity started in stepOne, and 1, whose intent
     * is handed to cloudSession.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                // A missing "result" extra reads as false, so step one is then shown as failed.
                String result = data.getBooleanExtra("result", false) ? "true" : "false";

                if (result.equals("true")) {


                    stepOneImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.stepDoneIcon));
                    stepOneText.setText(getString(ResourceIds3.stepOnePassedText));
                    stepOneDone = true;
                    dataReady = true;
                } else {
                    stepOneImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.stepNotDoneIcon));
                    stepOneText.setText(getString(ResourceIds3.stepOneFailedText));
                    stepOneDone = false;
                    dataReady = false;
                }
            }
            // A cancel only shows a toast and leaves step one state as it was.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getString(android.R.string.cancel), Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                if (cloudSession != null) {
                    cloudSession.handleAuthResult(data);
                    // The session is fetched again from the shared instance after
                    // handleAuthResult, so the checks below see what that call stored.
                    cloudSession = CloudApplication.getInstance();
                    // Sign-in counts only with a client and a user id other than the literal
                    // "empty". Only then does the server check run, queued on the serial executor
                    // so that it runs after any task already queued there.
                    if (cloudSession.getClient() != null && !cloudSession.getUserId().equals("empty")) {

                        stepTwoImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.stepDoneIcon));
                        stepTwoText.setText(getString(ResourceIds3.stepTwoPassedText));
                        stepTwoDone = true;
                        new ServerInfoCheckTask(CloudSetupActivity.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);

                    } else {
                        stepTwoImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.stepNotDoneIcon));
                        stepTwoText.setText(context.getString(ResourceIds3.stepTwoFailedText));
                        stepTwoDone = false;
                    }
                } else {
                    // Reached when a request code 1 result arrives before stepTwo or onResume has
                    // set cloudSession.
                    Toast.makeText(this, "onActivityResult azure is null", Toast.LENGTH_LONG).show();
                }


            }
        }
    }


    /**
     * Order matters: the theme is set before super.onCreate and setContentView, and the locale is
     * set before the layout is inflated, so the views use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            SharedPreferences mPrefs = PreferencesHelper.getPreferences(this);
            String appTheme = mPrefs.getString("appTheme", "Classic");

            // Matching uses contains and tests "Classic" first. For example, "Molar Dark" selects
            // the Molar theme, and a value with none of the three words keeps the activity's
            // existing theme.
            if (appTheme.contains("Classic")) {
                this.setTheme(StringResIds.classicTheme);
            } else if (appTheme.contains("Molar")) {
                this.setTheme(StringResIds.molarTheme);
            } else if (appTheme.contains("Acid")) {
                this.setTheme(StringResIds.acidTheme);
            }
        } catch (Exception e) {
            // A failure here only shows a toast, and setup continues with the existing theme.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }


        super.onCreate(savedInstanceState);


        try {
            SharedPreferences mPrefs = PreferencesHelper.getPreferences(this);

            String appLanguage = mPrefs.getString("appLanguage", "Auto");

            // A value such as "pt-BR" splits into language "pt" and country "BR". A value without
            // a dash, such as "de", keeps the country blank.
            if (!appLanguage.equals("Auto")) {

                String country = "";

                if (appLanguage.contains("-")) {
                    country = appLanguage.split("-")[1];
                    appLanguage = appLanguage.split("-")[0];
                }


                Locale locale_new = new Locale(appLanguage, country);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                android.content.res.Configuration conf = res.getConfiguration();
                conf.locale = locale_new;

                Locale.setDefault(locale_new); // set new local as default

                // The layout direction follows the new locale, for example right-to-left for "ar".
                conf.setLayoutDirection(locale_new);

                // The configuration is applied to this activity's resources before setContentView,
                // so strings from the layout are resolved in the chosen language.
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception e) {
            // If the locale setup fails, the device language stays in effect and only a toast is
            // shown.
            Toast.makeText(this, getString(ResourceIds3.languageErrorText), Toast.LENGTH_LONG).show();
        }

        setContentView(AppResourceIds.layoutCloudSetup);

        context = this;

        Toolbar toolbar = findViewById(ViewIds.viewToolbar);

        // With the toolbar as the action bar, the home arrow reaches onOptionsItemSelected, which
        // sends it into the back handling registered below.
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle("Cloud add-on v.1.0");
            this.getSupportActionBar().setSubtitle("Control Panel");
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        stepOneImage = findViewById(ViewIds.viewStepOneImage);
        stepTwoImage = findViewById(ViewIds.viewStepTwoImage);
        stepOneText = findViewById(ViewIds.viewStepOneText);
        stepTwoText = findViewById(ViewIds.viewStepTwoText);
        stepOneLayout = findViewById(ViewIds.viewStepOneLayout);
        stepTwoLayout = findViewById(ViewIds.viewStepTwoLayout);


        // The store is opened and closed within onCreate. Error rows are deleted first, so
        // countOperations counts what remains before the incremental pull data is cleared and the
        // tables are dropped.
        DentalRecordStore drtable = new DentalRecordStore(this);
        drtable.open();
        drtable.deleteErrors();
        if (drtable.countOperations() > 0) {
            Toast.makeText(this, "Tables are cleared from previous failure!", Toast.LENGTH_LONG).show();
        }
        drtable.clearIncrementalPullData();
        drtable.dropTables();
        drtable.close();


        List<CharSequence> arrayList = new ArrayList<>();

        SharedPreferences mPrefs = PreferencesHelper.getPreferences(this);

        // Written before either step runs; the re-authentication branch of showResult writes it
        // again.
        mPrefs.edit().putBoolean("forceGoogleAuth", true).apply();

        // The list holds one option, so index 0 in the item listener below is the only choice.
        arrayList.add(getString(ResourceIds3.setupOptionText));
        CharSequence[] cs = arrayList.toArray(new CharSequence[arrayList.size()]);

        final SharedPreferences finalMPrefs = mPrefs;

        final TypedValue typedValue01 = new TypedValue();
        getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue01, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, typedValue01.resourceId);

        Dialog dialog;

        builder.setTitle(getString(ResourceIds3.setupDialogTitle));

        // The dialog cannot be cancelled, so it closes only through OK, Cancel or the item. OK has
        // an empty listener and just dismisses the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                // Cancel ends setup: the activity finishes and a toast confirms it.
                finish();
                Toast.makeText(CloudSetupActivity.this, getString(ResourceIds3.setupCancelledText), Toast.LENGTH_LONG).show();
            }
        });

        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, final int id) {
                if (id == 0) {
                    // Choosing the option writes "mustPrepare" as false; closing with OK leaves
                    // that preference untouched.
                    finalMPrefs.edit().putBoolean("mustPrepare", false).apply();
                }
                di.dismiss();
            }

        });
        dialog = builder.show();

        try {
            // The platform title divider is looked up by name and made transparent. The null check
            // and the empty catch make this do nothing where no such view exists.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

        } catch (Exception e) {
        }


        // Handles system back and, through onOptionsItemSelected, the toolbar home arrow. Once
        // "datapreparation" is true, which the success branch of showResult sets, back just
        // finishes; otherwise the user must confirm leaving.
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                final SharedPreferences prefs = PreferencesHelper.getPreferences(CloudSetupActivity.this);

                boolean datapreparation = false;
                try {
                    datapreparation = prefs.getBoolean("datapreparation", false);
                } catch (Exception e) {
                }

                if (!datapreparation) {

                    final TypedValue typedValue01 = new TypedValue();
                    getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue01, true);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(CloudSetupActivity.this, typedValue01.resourceId)
                            .setMessage(getString(ResourceIds3.leaveSetupMessage))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the leave writes "isCloudEdition" as false before
                                    // finishing.
                                    PreferencesHelper.getPreferences(CloudSetupActivity.this).edit().putBoolean("isCloudEdition", false).apply();
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                // Cancel keeps the user on the setup screen with nothing written.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    Dialog dialog = builder.show();
                    try {
                        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                        View divider = dialog.findViewById(dividerId);
                        if (divider != null) {
                            divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                        }
                    } catch (Exception e) {
                    }
                } else {
                    finish();
                }


            }
        });


    }


    /**
     * Returns true without adding items, so the toolbar shows no menu entries, only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onBackPressed goes through the back dispatcher, so the callback registered in onCreate
        // decides what happens.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onResume also runs after returning from UpgradeActivity, after onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();


        LicenseChecker cc = new LicenseChecker(this, false);
        // This overwrites any dataReady value set in onActivityResult. When the check returns
        // false, the step one views keep whatever they showed before.
        dataReady = cc.isTrialOver();

        if (dataReady) {
            stepOneImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.stepDoneIcon));
            stepOneText.setText(getString(ResourceIds3.stepOnePassedText));

            stepOneDone = true;
            // cloudSession is filled only when it is empty, so a session already created in
            // stepTwo is kept.
            if (cloudSession == null) {
                cloudSession = CloudApplication.getInstance();
            }
        }


    }


    /**
     * Click handler that animates the tapped view and starts UpgradeActivity with request code 0;
     * the result arrives in onActivityResult.
     */
    public void stepOne(View v) {

        Animation myAnim = AnimationUtils.loadAnimation(this, IdConstants.clickAnimation);
        v.startAnimation(myAnim);

        Intent intent = new Intent(this, UpgradeActivity.class);
        startActivityForResult(intent, 0);


    }

    /**
     * The guards run before any animation. Without step one a toast is shown, and a finished step
     * two returns silently; view may be null, and then no animation runs.
     */
    public void stepTwo(View view) {

        if (!stepOneDone) {
            Toast.makeText(this, getString(ResourceIds3.stepOneRequiredText), Toast.LENGTH_LONG).show();
            return;
        }
        if (stepTwoDone) {
            return;
        }


        if (view != null) {
            Animation myAnim = AnimationUtils.loadAnimation(this, IdConstants.clickAnimation);
            view.startAnimation(myAnim);
        }


        final TypedValue typedValue01 = new TypedValue();
        getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue01, true);
        Dialog dialog;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, typedValue01.resourceId)
                .setTitle(getString(ResourceIds3.stepTwoDialogTitle))
                .setMessage(getString(ResourceIds3.stepTwoDialogMessage))
                .setCancelable(false)
                .setPositiveButton(ResourceIds3.stepTwoConfirmButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming only creates a new CloudApplication with false and stores it;
                        // the request code 1 branch of onActivityResult then uses this object.
                        cloudSession = new CloudApplication(CloudSetupActivity.this, false);
                    }

                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        dialog = builder.show();

        try {
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } catch (Exception e) {
        }


    }


    /**
     * Carries checkServer's outcome to showResult, where showErrorReport wins over
     * needsGoogleAuth.
     */
    private static class CheckResult {

        String message;
        Boolean showErrorReport;
        Boolean needsGoogleAuth;

        CheckResult(Boolean showErrorReport, String message, Boolean needsGoogleAuth) {
            this.showErrorReport = showErrorReport;
            this.message = message;
            this.needsGoogleAuth = needsGoogleAuth;
        }
    }

    /**
     * Call order: onPreExecute shows the spinner on the main thread, doInBackground runs
     * checkServer on a worker thread, and onPostExecute passes its result to showResult on the
     * main thread.
     */
    private static class ServerInfoCheckTask extends AsyncTask {
        // Weak references will still allow the Activity to be garbage-collected
        private final WeakReference activityRef;
        /**
         * Created with the activity in the constructor so it exists before onPreExecute;
         * showResult dismisses it.
         */
        private final ProgressDialog progressDialog;

        ServerInfoCheckTask(CloudSetupActivity activity) {
            activityRef = new WeakReference(activity);
            progressDialog = new ProgressDialog(activity);
        }

        /**
         * Never returns null. If the activity has been collected, the result sets both flags with
         * a fixed message.
         */
        protected CheckResult checkServer(Void... params) {

            CheckResult result;

            boolean showErrorReport = false;
            boolean needsGoogleAuth = false;
            String msg = "";

            CloudSetupActivity cloudSetupActivity = (CloudSetupActivity) activityRef.get();

            if (cloudSetupActivity == null) {
                showErrorReport = true;
                needsGoogleAuth = true;
                msg = "doInBackground() mContext is null";
            } else {

                try {
                    String user = cloudSetupActivity.cloudSession.getUserId();
                    List<?> results = (List<?>) cloudSetupActivity.cloudSession.userTable.where().field("userId").eq(user)
                            .top(1)
                            .execute()
                            .get();
                } catch (Exception e) {

                }


                try {
                    String user = cloudSetupActivity.cloudSession.getUserId();
                    // get() blocks this worker thread until the query finishes. top(1) is enough
                    // because only whether a row exists is used.
                    List<?> testResults = (List<?>) cloudSetupActivity.cloudSession.userTable.where().field("userId").eq(user)
                            .top(1)
                            .execute()
                            .get();
                    // No user row yet means the account still has to be linked
                    needsGoogleAuth = testResults.isEmpty();
                } catch (Exception e) {
                    // Any failure becomes an error report that also sets needsGoogleAuth. The
                    // message joins two resource strings, a space and the exception text.
                    showErrorReport = true;
                    needsGoogleAuth = true;
                    msg = cloudSetupActivity.getString(ResourceIds3.serverCheckErrorText) + cloudSetupActivity.getString(ResourceIds3.serverCheckErrorDetail) + " " + e.toString();

                }
            }

            result = new CheckResult(showErrorReport, msg, needsGoogleAuth);

            result.message = msg;
            return result;
        }

        /**
         * Returns without showing anything if the activity is gone or result is null. Otherwise it
         * dismisses the spinner and shows one of three non-cancelable dialogs, chosen by the flags
         * in priority order.
         */
        protected void showResult(CheckResult result) {
            final CloudSetupActivity activity = (CloudSetupActivity) activityRef.get();

            if (activity == null) {
                return;
            }

            if (result == null) {
                return;
            }


            if (this.progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }


            if (result.showErrorReport) {

                final TypedValue typedValue01 = new TypedValue();
                activity.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue01, true);
                new AlertDialog.Builder(activity, typedValue01.resourceId)
                        .setCancelable(false)
                        .setMessage(result.message)
                        .setPositiveButton(activity.getString(ResourceIds3.sendReportButton), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The report handler builds a mailto: intent whose subject carries
                                // the app name, version name and SDK level; a failed version
                                // lookup leaves the version blank.
                                final String appName = activity.getString(ResourceIds3.appName);
                                String appVersion = "";
                                try {
                                    appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                                } catch (Exception e) {
                                }
                                String msg = result.message;
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                String android_version = Build.VERSION.RELEASE;
                                // For example, SDK_INT 33 with release "13" gives "33 (13)".
                                String androidOS = Integer.toString(Build.VERSION.SDK_INT) + " (" + android_version + ")";

                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " Check Server Info Error Report  v." + appVersion + " SDK: " + androidOS);
                                emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                try {
                                    activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(activity, activity.getString(ResourceIds3.noMailAppText), Toast.LENGTH_LONG).show();
                                }
                                // The activity finishes whether or not a mail app handled the
                                // chooser.
                                activity.finish();
                            }
                        }).create().show();

            } else if (result.needsGoogleAuth) {


                final TypedValue typedValue01 = new TypedValue();
                activity.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue01, true);
                new AlertDialog.Builder(activity, typedValue01.resourceId)
                        .setCancelable(false)
                        .setTitle(activity.getString(ResourceIds3.authRequiredTitle))
                        .setMessage(activity.getString(ResourceIds3.authRequiredMessage))
                        .setPositiveButton(activity.getString(ResourceIds3.authRequiredButton), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // This branch sets "forceGoogleAuth" and closes setup without
                                // marking the cloud edition.
                                PreferencesHelper.getPreferences(activity).edit().putBoolean("forceGoogleAuth", true).apply();
                                activity.finish();
                            }
                        }).create().show();


            } else if (!result.needsGoogleAuth) {


                // Reached when neither earlier branch applies, since both flags were built from
                // non-null booleans.
                activity.cloudEdition = true;


                final SharedPreferences prefs = PreferencesHelper.getPreferences(activity);
                prefs.edit().putBoolean("isCloudEdition", true).apply();
                // With "datapreparation" true, later back presses finish directly without the
                // confirmation dialog.
                prefs.edit().putBoolean("datapreparation", true).apply();
                PreferencesHelper.getPreferences(activity).edit().putBoolean("firestore", false).apply();

                final TypedValue typedValue01 = new TypedValue();
                activity.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue01, true);
                Dialog dialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, typedValue01.resourceId).setCancelable(false)
                        .setMessage(activity.getString(ResourceIds3.cloudReadyMessage))
                        .setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sync starts only from this OK button. The dialog cannot be
                                // cancelled, and the activity stays open afterwards.
                                activity.cloudSession.sync(true, null, "CloudUpgrade");
                            }
                        });

                dialog = builder.show();
                try {
                    int dividerId = activity.getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        // Same divider tweak as in onCreate, here reading the color through
                        // Resources.getColor.
                        divider.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                    }
                } catch (Exception e) {
                }
            }


        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask params are cast back to Void[] for checkServer.
            return checkServer((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, so showResult can build dialogs.
            showResult((CheckResult) result);
        }

        @Override
        protected void onPreExecute() {
            // If the activity is already gone, the spinner is never shown.
            CloudSetupActivity activity = (CloudSetupActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            progressDialog.setTitle("Checking info");
            progressDialog.setMessage(activity.getString(ResourceIds3.checkingInfoMessage));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

        }
    }


}
