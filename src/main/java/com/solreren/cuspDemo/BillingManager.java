/*
 * Manages a single one-time in-app product through the Play Billing client: it connects, loads the
 * product's details and price, checks existing purchases, launches the purchase flow and records
 * whether the product is owned. A successful connection triggers queryProductDetails and a
 * purchase query; the query sets the purchased flag, stores a code in default preferences and
 * refreshes the on-screen button and info text. Purchase updates arrive in onPurchasesUpdated,
 * which stores the code and acknowledges new purchases. Disconnects schedule reconnects with
 * doubling delays, and every message goes through showError, whose OK button finishes the hosting
 * activity.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Random;

/**
 * BillingManager with reconnect and backoff retry.
 */
public class BillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Bound to the main looper, so retry callbacks run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Doubles after each scheduled retry and is never reset after a successful connection.
     */
    private long retryDelayMs = 1000L; // Initial retry delay: 1 second
    private BillingClient billingClient;
    /**
     * Static, so every instance shares it. Only the constructor with jot 0 assigns it; otherwise
     * it keeps its earlier value, which starts empty.
     */
    static String productId = "";
    public Context context;
    public Activity activity;
    /**
     * Set by the purchase query after connecting: true when an acknowledged purchase lists
     * productId.
     */
    boolean purchased = false;
    /**
     * Filled by a successful product details query. launchPurchase treats null as not yet loaded
     * and reconnects.
     */
    List productDetailsList;

    ImmutableList queryParams;

    private String price = "price unavailable";
    /**
     * Time of the last accepted purchase click on the elapsedRealtime clock, used for the 3000 ms
     * debounce.
     */
    private long lastClickTime = 0L;
    /**
     * Tracks the connection state, so launchPurchase either launches at once or reconnects first.
     */
    private boolean connected = false;


    /**
     * The context must be an Activity, since it is cast here and used for views, dialogs and the
     * billing flow. The query parameters are built from productId before connecting, so they fix
     * the product for this instance's lifetime.
     */
    public BillingManager(Context context, int jot) {

        this.context = context;
        activity = (Activity) context;
        if(jot == 0) productId = "ortho_plugin";

        queryParams = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType("inapp")
                .build()
        );
        connectBillingClient();
    }

    // Initialize and establish connection
    private void connectBillingClient() {

        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this)
                .enableAutoServiceReconnection()
                .build();

        startConnection(null);

    }

    // Start connection and set up listener

    private void startConnection(Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Response code 0 means OK. onConnected runs before the product and purchase
                // queries, so a deferred launch uses product details that were already loaded.
                if (result.getResponseCode() == 0) {
                    connected = true; // set the billing connected flag!
                    if (onConnected != null) onConnected.run();
                    queryProductDetails();
                    // Refresh the saved purchase state after connecting
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List purchases) {

                            // Starts from false on every query, so a purchase that no longer
                            // appears clears the stored state on the next connection.
                            purchased = false;
                            for (Purchase purchase : (List<Purchase>) purchases) {
                                // Only acknowledged purchases count; an unacknowledged one leaves
                                // the flag false here.
                                if (purchase.isAcknowledged()) {
                                    List skus = purchase.getProducts();
                                    if (skus != null && !skus.isEmpty()) {
                                        for (String sku : (List<String>) skus) {
                                            if (sku.equals(productId)) {
                                                purchased = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The flag drives both steps: true stores a prime code and false a
                            // non-prime one, and the button text follows.
                            savePurchaseCode(purchased);
                            updateButtonText();
                        }
                    });
                } else if (result.getResponseCode() == 3 || result.getResponseCode() == -2) {
                    String message = context.getString(ResourceIds3.billingUnavailableHint);
                    showError(result.toString() + " " + message);
                } else {
                    showError(result.toString());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Mark as disconnected and schedule retry
                connected = false;
                scheduleRetry();
            }
        });
    }

    // Schedule a retry with exponential backoff
    private void scheduleRetry() {
        // Posts with the current delay and then doubles it, so successive retries wait 1000, 2000,
        // 4000 ms and so on. The cap of 15 * 60 * 1000 = 900000 ms is reached at the tenth
        // doubling, because 1000 * 1024 exceeds it.
        mainHandler.postDelayed(() -> startConnection(null), retryDelayMs);
        // Exponential backoff, capped at 15 min
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000L);
    }

    // Query product details
    private void queryProductDetails() {
            // Does nothing when the client is not ready; launchPurchase then finds no product list
            // and reconnects.
            if (billingClient.isReady()) {
            QueryProductDetailsParams params =  QueryProductDetailsParams.newBuilder().setProductList( queryParams).build();

            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult productDetailsList2) {
                            if (result.getResponseCode() == 0) {
                                // Keeps the whole list for launchPurchase, even when it does not
                                // contain productId.
                                productDetailsList= productDetailsList2.getProductDetailsList();
                                for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList2.getProductDetailsList()) {
                                    if (productDetails.getProductId().equals(productId)) {
                                        //to display price per product
                                        price =productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                        TextView textView = (TextView) activity.findViewById(ViewIds.priceText);

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView.setText(price);
                                            }
                                        });
                                    }
                                }
                            } else if (result.getResponseCode() == 3 || result.getResponseCode() == -2) {
                                String message =  context.getString(ResourceIds3.billingUnavailableHint);
                                showError(result.toString() + " " + message);
                            }  else
                            {
                                showError(result.toString());
                            }

                        }

                    });
        }
    }

    // Handle purchase update
    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        // Code 0 with a list passes each purchase to handlePurchase. Code 7 means the item is
        // already owned and stores the owned code. Code 1, a user cancel, is the only failure that
        // gets no dialog.
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                handlePurchase(purchase);
            }
        } else {
            if (result.getResponseCode() == 7) {
                savePurchaseCode(true);
            }
            if(result.getResponseCode() != 1)showError(result.toString());
        }
    }

    // Save and acknowledge a completed purchase
    private void handlePurchase(Purchase purchase) {
        // Purchase state 1 means purchased; any other state, such as pending, is ignored here.
        if (purchase.getPurchaseState() == 1) { // purchase state 1: purchased
            List skus = purchase.getProducts();
            if (skus != null && !skus.isEmpty()) {
                for (String sku : (List<String>) skus) {
                    if (sku.equals(productId)) {
                        savePurchaseCode(true);
                        break;
                    }
                }
            }
            // Unacknowledged purchases are acknowledged with this object as the listener. The
            // purchased field is not changed here, so finishWithResult reports the value from the
            // last purchase query.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params =  AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, this);
            }

            // Sent through showError, so pressing OK on this confirmation also finishes the
            // activity.
            showError(context.getString(ResourceIds3.purchaseCompleted));
        }

    }

    // Acknowledge result
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {

        // Only failures are reported; a successful acknowledgement needs no action.
        if (result.getResponseCode() != 0) {
            showError("onAcknowledgePurchaseResponse: " + String.valueOf(result.getResponseCode()) + " " + result.toString() + " " + result.getDebugMessage());
        }
    }

    /**
     * Uses trial division by odd divisors up to the square root; values up to 3 and even values
     * are settled at once, so 1 gives false and 2 gives true. For 9 the loop stops at divisor 3,
     * since 9 % 3 == 0, and returns false. For 7, divisor 3 already exceeds sqrt(7) ≈ 2.65, so the
     * loop never runs and 7 % 3 != 0 gives true.
     */
    private boolean isPrime(int mInt) {
        if (mInt <= 3 || mInt % 2 == 0)
            return (mInt == 2 || mInt == 3);

        int divisor = 3;
        while ((divisor <= Math.sqrt(mInt)) && (mInt % divisor != 0)) {
            divisor += 2;
        }

        return (mInt % divisor != 0);
    }

    /**
     * Draws from 0 to 99999, adds one and returns the result if it is not prime, otherwise draws
     * again, so results lie in 1 to 100000. For example, a draw of 7 becomes 8 and is returned.
     */
    private int randomNonPrime() {
        Random random = new Random();
        int mInt = random.nextInt(100000);
        while (true) {
            mInt++;
            if (!isPrime(mInt))
                return mInt;
            else
                mInt = random.nextInt(100000);

        }
    }

    /**
     * Runs the same loop for primes over draws of 0 to 9999, so results lie in 2 to 10000. A draw
     * of 4 becomes 5 and is returned, while a draw of 5 becomes 6 and forces a new draw.
     */
    private int randomPrime() {
        Random random = new Random();
        int mInt = random.nextInt(10000);
        while (true) {
            mInt++;
            if (isPrime(mInt))
                return mInt;
            else
                mInt = random.nextInt(10000);

        }
    }

    // Utility for showing error dialog
     void showError(final String message) {
        try {
            // Builds the dialog on the UI thread; its OK button always finishes the activity,
            // whatever the message.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishWithResult(null);
                        }
                    });
                    // A BadTokenException, raised when the activity's window token is no longer
                    // valid, is caught and ignored, as is any exception from posting the runnable.
                    try { builder.create().show(); } catch (WindowManager.BadTokenException e) { }
                }
            });
        } catch (Exception e) {}
    }

    // Save purchase state to preferences
    public void savePurchaseCode(boolean activate) {

        // Only the "ortho_plugin" product writes a code; any other productId leaves preferences
        // unchanged.
        if (productId.equals("ortho_plugin"))
        {
            SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            // The owned state is encoded by primality rather than stored as a boolean: activation
            // writes a random prime and deactivation a random non-prime.
            int codeValue = activate ? randomPrime() : randomNonPrime();

            String name = "73006";
            StringBuffer reverse = new StringBuffer(name);

           // The preference key is name with its characters reversed, and each write replaces the
           // earlier code.
           sp.edit().putInt(reverse.reverse().toString(), codeValue).apply();

        }
    }

    // Finish activity with result
    public void finishWithResult(View view) {
        Intent resultIntent = new Intent();
        // Passes the purchased flag under "result" with RESULT_OK, even when the flag is false.
        resultIntent.putExtra("result", purchased);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

   public  void updateButtonText() {

        // Views are looked up on the calling thread; only the text changes are posted to the UI
        // thread.
        TextView textView = (TextView) activity.findViewById(ViewIds.purchaseInfoText);
        Button button = (Button) activity.findViewById(ViewIds.purchaseButton);

         if (productId.equals("ortho_plugin")) {
            if (purchased) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // String resources are looked up by name at run time, each name built by
                        // reversing a literal. The button text depends on purchased, while the
                        // info text is the same in both branches.
                        button.setText(context.getString(context.getResources().
                                getIdentifier(new StringBuffer("lufsseccus_esahcrup").reverse().toString(), "string", context.getPackageName())));

                        textView.setText(
                                context.getString(context.getResources().
                                        getIdentifier(new StringBuffer("da_ohtro").reverse().toString(), "string", context.getPackageName()))
                                        +" "+context.getString(context.getResources().
                                        getIdentifier(new StringBuffer("noitamrofni_ohtro_esahcrup").reverse().toString(), "string", context.getPackageName())));
                    }
                });

            } else {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        button.setText(context.getString(context.getResources().
                                getIdentifier(new StringBuffer("eltit_nottub_esahcrup").reverse().toString(), "string", context.getPackageName())));

                        textView.setText(
                                context.getString(context.getResources().
                                        getIdentifier(new StringBuffer("da_ohtro").reverse().toString(), "string", context.getPackageName()))
                                +" "+context.getString(context.getResources().
                                        getIdentifier(new StringBuffer("noitamrofni_ohtro_esahcrup").reverse().toString(), "string", context.getPackageName())));
                    }
                });

            }
        }
    }

    // Launch purchase flow with debounce
    public void launchPurchase() {

        long elapsedMillis = SystemClock.elapsedRealtime();
        // Despite its name, this value is in milliseconds, so a click less than 3000 ms after the
        // last accepted one is dropped.
        long elapsedSeconds = (elapsedMillis - lastClickTime);
        if (elapsedSeconds < 3000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Without loaded details, the client is rebuilt and connected again and a toast reports
        // the missing list. This click does not launch anything.
        if (productDetailsList == null) {
            connectBillingClient();
            Toast.makeText(context, context.getString(ResourceIds3.errorTitle) + ": ProductDetailsList is null." + context.getString(ResourceIds3.productDetailsMissingHint), Toast.LENGTH_SHORT).show();
            return;
        }
        for (ProductDetails product : (List<ProductDetails>) productDetailsList) {
            if (productId.equals(product.getProductId())) {
                Runnable launchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ImmutableList params =  ImmutableList.of( BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build());
                        BillingFlowParams flowParams =  BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build();
                        billingClient.launchBillingFlow(activity, flowParams);

                    }
                };
                // Launch immediately if connected, else reconnect and launch in callback
                if (connected) launchRunnable.run();
                else startConnection(launchRunnable);

                return;
            }
        }
    }
}
