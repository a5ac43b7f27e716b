package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Random;

/**
 * Acts as the PurchasesUpdatedListener handed to the BillingClient builder, so purchase-flow
 * results arrive in onPurchasesUpdated.
 */
public class BillingManager2 implements PurchasesUpdatedListener {

    /**
     * Shared by all instances and bound to the main looper, so retries posted through it run
     * queryPurchases on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    /**
     * Stays null when the constructor's context is not an Activity; connectBilling and showMessage
     * both depend on it.
     */
    public Activity activity;

    /**
     * These flags hold the result of the latest query; each query callback clears its own flags
     * before rebuilding them.
     */
    boolean hasYearly = false;
    boolean hasMydataMonthly = false;
    boolean hasCuspMonthly = false;
    boolean hasOrthoPlugin = false;
    private BillingClient billingClient;
    /**
     * Read by scheduleRetry for the next delay and then doubled up to 15 minutes: the first ten
     * retries wait 1 s, 2 s, 4 s and so on up to 512 s, and every later retry waits 900 s.
     */
    private long retryDelayMs = 1000; // start with 1 second
    app.update.UpdateChecker promoHelper;
    /**
     * Only while this is true does saveYearly create promoHelper, and then only once.
     */
    boolean promoEnabled = false;

    /**
     * The cast throws ClassCastException for a non-Activity context, and the empty catch swallows
     * it; with activity left null, no billing connection is started.
     */
    public BillingManager2(Context ctx) {
        context = ctx;

        try {
            activity = (Activity) context;
        } catch (Exception e) {
        }

        if (context != null && activity != null) {
            connectBilling();
        }
    }

    /**
     * Uses trial division. Values up to 3 are prime only if they are 2 or 3, even numbers are
     * rejected, and odd divisors from 3 up to the square root are tried. For 91, 3 and 5 fail and
     * 7 divides it, so the result is false; 0, 1 and negatives are false.
     */
    private boolean isPrime(int n) {
        if (n <= 3) return n == 2 || n == 3;
        if (n % 2 == 0) return false;
        for (int i = 3; i <= Math.sqrt(n); i += 2)
            if (n % i == 0) return false;
        return true;
    }

    /**
     * Draws from 0 to 99999, increments the draw and tests that value, redrawing while it is
     * prime, so the result lies between 1 and 100000. A draw of 6 becomes 7, which is prime and
     * redrawn, while a draw of 8 returns 9.
     */
    private int randomNonPrime() {
        Random rnd = new Random();
        int n = rnd.nextInt(100000);
        while (isPrime(++n)) n = rnd.nextInt(100000);
        return n;
    }

    /**
     * Uses the same scheme with draws from 0 to 9999, redrawing while the incremented value is not
     * prime, so results lie between 2 and 10000. A draw of 9 gives 10 and is redrawn, while a draw
     * of 10 returns 11.
     */
    private int randomPrime() {
        Random rnd = new Random();
        int n = rnd.nextInt(10000);
        while (!isPrime(++n)) n = rnd.nextInt(10000);
        return n;
    }

    /**
     * Posts the next queryPurchases first and only then grows the delay, so the first retry waits
     * the starting second.
     */
    private void scheduleRetry() {
        mainHandler.postDelayed(this::queryPurchases, retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000L); // cap at 15 min
    }

    /**
     * Must run before queryPurchases, which uses billingClient. Pending one-time purchases are
     * enabled, and automatic service reconnection runs alongside the manual retry.
     */
    private void connectBilling() {

        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this).enableAutoServiceReconnection().build();

        queryPurchases();
    }

    /**
     * Starts a connection on every run, including each retry from scheduleRetry, and issues both
     * purchase queries only after setup reports code 0.
     */
    private void queryPurchases() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingClient.BillingResponseCode.OK.
                if (billingResult.getResponseCode() == 0) {
                    // Query subscription purchases

                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {

                                    // Cleared before the loop, so products missing from this
                                    // result are saved as inactive.
                                    hasYearly = false;
                                    hasMydataMonthly = false;
                                    hasCuspMonthly = false;

                                    for (Purchase p : ((List<Purchase>) purchases)) {
                                        // Only acknowledged purchases count toward the flags;
                                        // unacknowledged ones go to the else branch instead.
                                        if (p.isAcknowledged()) {
                                            List<String> products = p.getProducts();

                                            if (products != null && !products.isEmpty()) {
                                                for (String pid : products) {
                                                    // A purchase can list several product ids, and each
                                                    // one is checked. Purchase state 1 is
                                                    // Purchase.PurchaseState.PURCHASED, so pending
                                                    // purchases set no flag.
                                                    switch (pid) {
                                                        case "subscription_cusp_monthly":
                                                            if (p.getPurchaseState() == 1) hasCuspMonthly = true;
                                                            break;
                                                        case "yearly":
                                                            if (p.getPurchaseState() == 1) hasYearly = true;
                                                            break;
                                                        case "mydata_monthly":
                                                            if (p.getPurchaseState() == 1) hasMydataMonthly = true;
                                                            break;
                                                        case "monthly":
                                                            // The "monthly" id sets hasYearly, the same flag as
                                                            // "yearly".
                                                            if (p.getPurchaseState() == 1) hasYearly = true;
                                                            break;
                                                    }
                                                }
                                            }

                                        } else {
                                            // When p.isAcknowledged() is false and the state is 1, params built
                                            // from the token go to acknowledgePurchase. The listener

                                            // ignores the result, and this purchase sets no flag
                                            // on this pass.
                                            if (p.getPurchaseState() == 1) {
                                                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
                                                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                                                    @Override
                                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                    }
                                                };
                                                billingClient.acknowledgePurchase(acknowledgeParams, listener);
                                            }
                                        }
                                    }

                                    // Runs after the whole list is walked, so each save sees the
                                    // final flag; a fresh random value is written on every query,
                                    // even when the state is unchanged.
                                    saveYearly(hasYearly);
                                    saveMydataMonthly(hasMydataMonthly);
                                    saveCuspMonthly(hasCuspMonthly);
                                }
                            }
                    );

                    // Query inapp purchases (ortho_plugin)
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {

                                    // Repeats the subscription pass for one-time products, where
                                    // only "ortho_plugin" sets a flag.
                                    hasOrthoPlugin = false;

                                    for (Purchase p : ((List<Purchase>) purchases)) {
                                        if (p.isAcknowledged()) {
                                            List<String> products = p.getProducts();

                                            if (products != null && !products.isEmpty()) {
                                                for (String pid : products) {
                                                    switch (pid) {
                                                        case "ortho_plugin":
                                                            if (p.getPurchaseState() == 1) hasOrthoPlugin = true;
                                                            break;
                                                    }
                                                }
                                            }

                                        } else {
                                            // An unacknowledged purchased one-time item is
                                            // acknowledged with an empty listener, as in the
                                            // subscription branch, and counts as inactive on this
                                            // pass.
                                            if (p.getPurchaseState() == 1) {
                                                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
                                                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                                                    @Override
                                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                    }
                                                };
                                                billingClient.acknowledgePurchase(acknowledgeParams, listener);
                                            }
                                        }
                                    }

                                    saveOrthoPlugin(hasOrthoPlugin);
                                }
                            }
                    );

                } else {

                    // Setup errors reach the user as the BillingResult's toString text.
                    showMessage(billingResult.toString());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to connect again later
                scheduleRetry();
            }
        });
    }

    /**
     * Adds 3 and returns the decimal text. The save methods join five of these to build their
     * preference keys, so keyPart(-3) gives "0" and keyPart(6) gives "9".
     */
    private String keyPart(int x) {
        return String.valueOf(x + 3);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
        } else {
            showMessage(billingResult.toString());
        }
    }

    /**
     * Tries three ways in turn: first an indefinite Snackbar on the content view, then an
     * AlertDialog posted to the UI thread, then a Toast. Any exception in one step, such as one
     * caused by a null activity, moves on to the next.
     */
    void showMessage(String message) {

        try {
            Snackbar snack = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(this.context.getString(android.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setActionTextColor(this.context.getResources().getColor(ColorRes.snackbarAction));
            TextView stext = snack.getView().findViewById(com.google.android.material.R.id.snackbar_text);

            // Lets long billing error text wrap instead of being cut to one line.
            stext.setSingleLine(false);
            snack.show();
        } catch (Exception ex) {

            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setMessage(message);
                        dialogBuilder.setNeutralButton(android.R.string.ok, null);
                        try {
                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            // The window token is no longer valid
                        }
                    }
                });
            } catch (Exception e) {
                // Reached when runOnUiThread itself throws, for example with a null activity; it
                // uses context instead.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // Store access: an active state is saved as a random prime, an inactive one as a random non-prime
    public void saveYearly(boolean active) {
        int val = active ? randomPrime() : randomNonPrime();
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The key joins "4", "0", "0", "3" and "9" into "40039".
        String key = keyPart(1) + keyPart(-3) + keyPart(-3) + keyPart(0) + keyPart(6);
        // apply writes the change to disk asynchronously, so the call does not block.
        prefs.edit().putInt(key, val).apply();

        // promoHelper is created at most once, on the first save made after promoEnabled turns
        // true.
        if (promoEnabled && promoHelper == null)
            promoHelper = new app.update.UpdateChecker(activity, true);

    }

    public void saveCuspMonthly(boolean active) {
        int val = active ? randomPrime() : randomNonPrime();
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The key joins "5", "0", "0", "2" and "3" into "50023".
        String key = keyPart(2) + keyPart(-3) + keyPart(-3) + keyPart(-1) + keyPart(0);
        prefs.edit().putInt(key, val).apply();
    }

    public void saveMydataMonthly(boolean active) {
        int val = active ? randomPrime() : randomNonPrime();
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The key joins "3", "0", "0", "4" and "7" into "30047".
        String key = keyPart(0) + keyPart(-3) + keyPart(-3) + keyPart(1) + keyPart(4);
        prefs.edit().putInt(key, val).apply();
    }

    public void saveOrthoPlugin(boolean active) {
        int val = active ? randomPrime() : randomNonPrime();
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // The key joins "6", "0", "0", "3" and "7" into "60037".
        String key = keyPart(3) + keyPart(-3) + keyPart(-3) + keyPart(0) + keyPart(4);
        prefs.edit().putInt(key, val).apply();
    }

}
