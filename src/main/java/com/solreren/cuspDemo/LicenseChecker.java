/*
 * Decides feature access from integers kept in the app's default SharedPreferences: each check
 * reads an int stored under a fixed key and bases its answer on whether that value is prime.
 * isWithinFreeLimit and isTrialOver fall back to counting patient lookups through a new
 * FirestoreProvider and allow use while that count is four or less. isWithinFreeLimit can also
 * show a warning that closes itself and leads to SettingsActivity. fillRandomPreferences writes
 * non-prime values under random numeric keys. Both dialogs and their buttons need the stored
 * context to be an Activity.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;
import java.util.Random;

public class LicenseChecker {

    /**
     * Used for preferences, resources and dialogs; when null, every check returns true at once,
     * and the dialogs cast it to Activity.
     */
    Context context;
    /**
     * Read only by isWithinFreeLimit, to decide whether going over the lookup limit also shows the
     * warning dialog.
     */
    boolean showWarning;

    public LicenseChecker(Context context,boolean showWarning) {
        this.context = context;
        this.showWarning = showWarning;
    }



    /**
     * Trial division: 2 and 3 are prime, and any other value of 3 or less is not, including 0, 1
     * and negatives. Above 3, multiples of 2 or 3 are rejected, then odd divisors from 3 up to
     * sqrt(n) are tried. For 25: not a multiple of 2 or 3, i=3 fails, i=5 divides, so false. The
     * getInt default of 0 therefore always counts as not prime.
     */
    private boolean isPrime(int n) {
        int i;
        if (n > 3) {
            if (n % 2 == 0 || n % 3 == 0) //check if it is a multiple of 2 or 3
                return false;
            for (i = 3; i <= (Math.sqrt(n)); i = i + 2) {  //check only for odd numbers less
                if (n % i == 0)
                    return false;
            }
        } else if (n != 2 && n != 3)
            return false;

        return true;
    }

    // Returns a random number that is not prime.
    private int randomNonPrime() {
        // A new Random on each call; the loop redraws until it lands on a non-prime.
        Random r = new Random();
        int candidate = r.nextInt(100000);
        while (true) {
            // The increment moves the range to 1..100000. A draw of 6 becomes 7, which is prime,
            // so it redraws; a draw of 7 becomes 8, which is returned. A result of 1 is accepted,
            // because isPrime(1) is false.
            candidate++;
            if (!isPrime(candidate))
                return candidate;
            candidate = r.nextInt(100000);
        }
    }

    /**
     * Looks up the message and button strings by resource name at runtime, then builds and shows
     * the dialog on the UI thread, so it may be called from any thread. Any exception raised
     * outside the posted Runnable is swallowed.
     */
    private void showWarningDialog() {
        try {
            // If context is not an Activity, this cast throws and the outer catch ends the method
            // without a dialog.
            Activity activity = ((Activity) context);
            final int  resMessage = context.getResources().getIdentifier(new StringBuffer("egassem_gninraw_psuc_noitpircsbus").reverse().toString() , "string", context.getPackageName());
            final int  resButton = context.getResources().getIdentifier(new StringBuffer("bus_etavitca").reverse().toString() , "string", context.getPackageName());
            // AlertDialog must be created and shown on the main thread, so all building is posted
            // there.
            activity.runOnUiThread(new Runnable(){
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        builder.setMessage(Html.fromHtml(context.getString(resMessage), Html.FROM_HTML_MODE_LEGACY));
                    else
                        builder.setMessage(Html.fromHtml(context.getString(resMessage)));
                    // Back presses and outside touches do not close it; only the button or the
                    // timer below does.
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            context.getString(resButton),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The button opens SettingsActivity, whose main button starts
                                    // a purchase through MainPresenter.
                                    Intent intent = new Intent(activity, SettingsActivity.class);
                                    activity.startActivity(intent);
                                }
                            });

                    try {
                        final Dialog dialog = builder.create();
                        // Dismiss the dialog automatically after a few seconds.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(final DialogInterface di)
                            {
                                // The timer starts when the dialog appears and ticks do nothing.
                                // After 4500 ms onFinish dismisses it, so the warning closes about
                                // 4.5 seconds after showing even without a tap.
                                new CountDownTimer(4500, 100) {
                                    @Override public void onTick(long millisUntilFinished) {

                                    }

                                    @Override public void onFinish() {
                                        try {
                                            // Any exception from dismissing is ignored.
                                            di.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                }.start();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            });
        }
        catch (Exception ex) {}
    }

    // Each check passes when the value stored under its key is prime.
    public boolean isAccessBlocked() {
        // No context means no preferences to read, so the check reports true.
        if (context == null)
            return true;
        SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The key string is built at runtime by reversing a digit literal. A missing entry yields
        // 0, which is not prime, so the result is false.
        int toCheck = settings.getInt(new StringBuffer("73006").reverse().toString(), 0);
        return isPrime(toCheck);
    }

    /**
     * Same pattern as isAccessBlocked, with a different key.
     */
    public boolean isPremiumBlocked() {
        if (context == null)
            return true;
        SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        int toCheck = settings.getInt(new StringBuffer("74003").reverse().toString(), 0);
        return isPrime(toCheck);
    }

    /**
     * Returns true for a null context, for any package name other than the fixed one, for the user
     * with the fixed email, or when the stored value is prime. Otherwise it counts lookups. With
     * value 0 and 3 lookups it returns true; with value 0 and 7 lookups it shows the warning (if
     * showWarning) and returns false. A prime value returns true without querying lookups.
     */
    public boolean isWithinFreeLimit() {
        if (context == null)
            return true;

        if (!context.getPackageName().equals("com.solreren.cuspDemo"))
            return true;

        // A null currentUser skips this bypass; only a user whose email equals the literal gets
        // true here.
        if ( FirestoreProvider.currentUser!=null && FirestoreProvider.currentUser.email.equals("test@gmail.com"))
            return true;


        SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        int toCheck = settings.getInt(new StringBuffer("32005").reverse().toString(), 0);
        boolean proved = isPrime(toCheck);
        if (!proved) {
            // A new provider on every call; the count comes from the size of the returned list,
            // read synchronously.
            FirestoreProvider mFirestore = new FirestoreProvider();
            int recordsNumber = mFirestore.getPatientLookups().size();
            if (recordsNumber <= 4)
                return true;
            else if (this.showWarning)
                    showWarningDialog();
        }
        // Reached only with a prime value (true) or with more than four lookups (false).
        return proved;
    }

    /**
     * Returns false only when all of these hold: no fixed-email user, no user within 30 days of
     * transitionToFirestoreDate, a non-prime stored value, and more than four lookups.
     */
    public boolean isTrialOver() {
        if (context == null)
            return true;

        if ( FirestoreProvider.currentUser!=null && FirestoreProvider.currentUser.email.equals("test@gmail.com"))
            return true;

        // 30*24*3600*1000 = 2,592,000,000 ms, which is above the int maximum, so the L suffixes
        // keep the product in long. A transition 10 days ago gives 864,000,000, which is below the
        // limit, so this returns true.
        if ( FirestoreProvider.currentUser!=null &&  Calendar.getInstance().getTimeInMillis() - FirestoreProvider.currentUser.transitionToFirestoreDate < 30L*24L*3600L*1000L ) //30 days
            return true;

        SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        int toCheck = settings.getInt(new StringBuffer("93004").reverse().toString(), 0);
        boolean trialIsOver = isPrime(toCheck);
        if (!trialIsOver) {
            FirestoreProvider mFirestore = new FirestoreProvider();
            int recordsNumber = mFirestore.getPatientLookups().size();
            // Here trialIsOver is false, so more than four lookups yields false and four or fewer
            // yields true.
            if (recordsNumber > 4)
                return trialIsOver;
            else
                return true;
        }
        return trialIsOver;
    }

    /**
     * isLicensed and isValid both return isTrialOver's result unchanged.
     */
    public boolean isLicensed() {
        return isTrialOver();
    }

    public boolean isValid() {
        return isTrialOver();
    }

    /**
     * requestLicense and showLicenseDialog both only open the upgrade dialog.
     */
    public void requestLicense() {
        showUpgradeDialog();
    }

    public void showLicenseDialog() {
        showUpgradeDialog();
    }

    /**
     * Unlike showWarningDialog, this builds and shows on the calling thread, so callers must
     * already be on the UI thread. Its strings are found by resource name at runtime, and the
     * button starts UpgradeActivity, which needs context to be an Activity.
     */
    public void showUpgradeDialog() {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(AttrRes.dialogIcon, outValue, true);
        alertbox.setIcon(outValue.resourceId);
        final int  resTitle = context.getResources().getIdentifier(new StringBuffer("delbasidcnys").reverse().toString() , "string", context.getPackageName());
        alertbox.setTitle(context.getString(resTitle));
        final int  resMessage = context.getResources().getIdentifier(new StringBuffer("on_noitpircsbus_duolc").reverse().toString() , "string", context.getPackageName());
        alertbox.setMessage(context.getString(resMessage));
        final int  resButton = context.getResources().getIdentifier(new StringBuffer("no_dda_duolc_teg").reverse().toString(), "string", context.getPackageName());
        alertbox.setPositiveButton(context.getString(resButton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                Intent licenseIntent = new Intent((Activity) context, UpgradeActivity.class);
                ((Activity) context).startActivity(licenseIntent);
            }
        });
        // show() returns the dialog; the flags set afterwards let back presses and outside touches
        // close it.
        AlertDialog alert = alertbox.show();
        alert.setCanceledOnTouchOutside(true);
        alert.setCancelable(true);
        try {
            // Looks for the platform "titleDivider" view and makes it transparent when present;
            // any exception is ignored.
            int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
            View divider = alert.findViewById(dividerId);

            if (divider != null)
                divider.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        } catch (Exception ex) {
        }
    }

    /**
     * Runs 89 times (j from 1 to 89), each storing a non-prime int under the decimal string of
     * another non-prime number. Since the checks look for primes, none of these values can make a
     * check return true. Repeated keys overwrite earlier entries, and each apply() commits its own
     * edit asynchronously.
     */
    public void fillRandomPreferences() {
        SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        int DataKey, DataValue;
        for (int j = 1; j < 90; j++) {
            DataKey = randomNonPrime();
            DataValue = randomNonPrime();
            settings.edit().putInt(String.valueOf(DataKey), DataValue).apply();
        }
    }


}
