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

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.List;
import java.util.Random;

/**
 * BillingManager with reconnect and backoff retry.
 */
public class BillingManager implements h1.h_2, h1.b_2 {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long retryDelayMs = 1000L; // Initial retry delay: 1 second
    private BillingClient billingClient;
    static String productId = "";
    public Context context;
    public Activity activity;
    boolean purchased = false;
    List productDetailsList;

    s5.j_2 queryParams;

    private String price = "price unavailable";
    private long lastClickTime = 0L;
    private boolean connected = false;


    public BillingManager(Context context, int jot) {

        this.context = context;
        activity = (Activity) context;
        if(jot == 0) productId = "ortho_plugin";

        queryParams = s5.j_2.w(QueryProductDetailsParams.Product.a()
                .b(productId)
                .c("inapp")
                .a()
        );
        connectBillingClient();
    }

    // Initialize and establish connection
    private void connectBillingClient() {

        billingClient = BillingClient.d(activity)
                .c(PendingPurchasesParams.c().b().a())
                .d(this)
                .b()
                .a();

        startConnection(null);

    }

    // Start connection and set up listener

    private void startConnection(Runnable onConnected) {
        billingClient.g(new h1.d_2() {
            @Override
            public void a(BillingResult result) {
                if (result.c() == 0) {
                    connected = true; // set the billing connected flag!
                    if (onConnected != null) onConnected.run();
                    queryProductDetails();
                    // Refresh the saved purchase state after connecting
                    billingClient.f(h1.i_2.a().b("inapp").a(), new h1.g_2() {
                        @Override
                        public void a(BillingResult result, List purchases) {

                            purchased = false;
                            for (Purchase purchase : (List<Purchase>) purchases) {
                                if (purchase.g()) {
                                    List skus = purchase.c();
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
                            savePurchaseCode(purchased);
                            updateButtonText();
                        }
                    });
                } else if (result.c() == 3 || result.c() == -2) {
                    String message = context.getString(ResourceIds3.billingUnavailableHint);
                    showError(result.toString() + " " + message);
                } else {
                    showError(result.toString());
                }
            }

            @Override
            public void b() {
                // Mark as disconnected and schedule retry
                connected = false;
                scheduleRetry();
            }
        });
    }

    // Schedule a retry with exponential backoff
    private void scheduleRetry() {
        mainHandler.postDelayed(() -> startConnection(null), retryDelayMs);
        // Exponential backoff, capped at 15 min
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000L);
    }

    // Query product details
    private void queryProductDetails() {
            if (billingClient.b()) {
            QueryProductDetailsParams params =  QueryProductDetailsParams.a().b( queryParams).a();

            billingClient.e(params, new h1.f_2() {
                        @Override
                        public void a(BillingResult result, QueryProductDetailsResult productDetailsList2) {
                            if (result.c() == 0) {
                                productDetailsList= productDetailsList2.a();
                                for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList2.a()) {
                                    if (productDetails.c().equals(productId)) {
                                        //to display price per product
                                        price =productDetails.a().a();
                                        TextView textView = (TextView) activity.findViewById(ViewIds.priceText);

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView.setText(price);
                                            }
                                        });
                                    }
                                }
                            } else if (result.c() == 3 || result.c() == -2) {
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
    public void a(BillingResult result, List purchases) {
        if (result.c() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                handlePurchase(purchase);
            }
        } else {
            if (result.c() == 7) {
                savePurchaseCode(true);
            }
            if(result.c() != 1)showError(result.toString());
        }
    }

    // Save and acknowledge a completed purchase
    private void handlePurchase(Purchase purchase) {
        if (purchase.d() == 1) { // purchase state 1: purchased
            List skus = purchase.c();
            if (skus != null && !skus.isEmpty()) {
                for (String sku : (List<String>) skus) {
                    if (sku.equals(productId)) {
                        savePurchaseCode(true);
                        break;
                    }
                }
            }
            if (!purchase.g()) {
                h1.a_2 params =  h1.a_2.b().b(purchase.e()).a();
                billingClient.a(params, this);
            }

            showError(context.getString(ResourceIds3.purchaseCompleted));
        }

    }

    // Acknowledge result
    @Override
    public void b(BillingResult result) {

        if (result.c() != 0) {
            showError("onAcknowledgePurchaseResponse: " + String.valueOf(result.c()) + " " + result.toString() + " " + result.a());
        }
    }

    private boolean isPrime(int mInt) {
        if (mInt <= 3 || mInt % 2 == 0)
            return (mInt == 2 || mInt == 3);

        int divisor = 3;
        while ((divisor <= Math.sqrt(mInt)) && (mInt % divisor != 0)) {
            divisor += 2;
        }

        return (mInt % divisor != 0);
    }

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
                    try { builder.create().show(); } catch (WindowManager.BadTokenException e) { }
                }
            });
        } catch (Exception e) {}
    }

    // Save purchase state to preferences
    public void savePurchaseCode(boolean activate) {

        if (productId.equals("ortho_plugin"))
        {
            SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            int codeValue = activate ? randomPrime() : randomNonPrime();

            String name = "73006";
            StringBuffer reverse = new StringBuffer(name);

           sp.edit().putInt(reverse.reverse().toString(), codeValue).apply();

        }
    }

    // Finish activity with result
    public void finishWithResult(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", purchased);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

   public  void updateButtonText() {

        TextView textView = (TextView) activity.findViewById(ViewIds.purchaseInfoText);
        Button button = (Button) activity.findViewById(ViewIds.purchaseButton);

         if (productId.equals("ortho_plugin")) {
            if (purchased) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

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
        long elapsedSeconds = (elapsedMillis - lastClickTime);
        if (elapsedSeconds < 3000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (productDetailsList == null) {
            connectBillingClient();
            Toast.makeText(context, context.getString(ResourceIds3.errorTitle) + ": ProductDetailsList is null." + context.getString(ResourceIds3.productDetailsMissingHint), Toast.LENGTH_SHORT).show();
            return;
        }
        for (ProductDetails product : (List<ProductDetails>) productDetailsList) {
            if (productId.equals(product.c())) {
                Runnable launchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        s5.j_2 params =  s5.j_2.w( BillingFlowParams.ProductDetailsParams.a().c(product).a());
                        BillingFlowParams flowParams =  BillingFlowParams.a().b(params).a();
                        billingClient.c(activity, flowParams);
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
