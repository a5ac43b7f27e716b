/*
 * Drives a subscription purchase screen. The constructor picks one of three product setups from
 * its type argument, draws the views, then builds a BillingClient whose connection callback loads
 * product details and scans existing subscriptions. That scan sets purchased, autoRenewing,
 * ownedProductId, orderId and purchaseToken, which updateUi, showPlanChooser and the purchase
 * methods read later, and it stores a random prime (owned) or non-prime (not owned) under a
 * per-product preference key. New purchases arrive through onPurchasesUpdated and are acknowledged
 * on a single-thread executor, with failures retried through retryWithBackoff. Plan-chooser clicks
 * come back through onClick and go to purchaseProduct or purchaseUpgrade.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class MainPresenter implements PurchasesUpdatedListener,
        DialogInterface.OnClickListener {

    /**
     * setupBillingClient replaces this reference each time it runs, including when a purchase
     * method finds no product details.
     */
    BillingClient billingClient;
    public Context context;
    public Activity activity;
    /**
     * Static, so every instance shares it and the most recently constructed presenter decides
     * which product updateUi, handlePurchase and storeRandomCode compare against. It stays empty,
     * and productParams stays null, when type is not 0, 1 or 2.
     */
    static String productId = "";
    /**
     * Null until a details query succeeds; the purchase methods treat null as "not loaded yet" and
     * rebuild the client instead of buying.
     */
    List productDetailsList;
    /**
     * Both flags are reset to false and recomputed on every purchase scan in startConnection.
     */
    boolean purchased = false;
    boolean autoRenewing = false;
    /**
     * Product ID of the matching acknowledged subscription found by the last scan, or "" when none
     * matched.
     */
    String ownedProductId = "";
    String purchaseToken = "";
    /**
     * The product list sent with every details query; the constructor fixes it for the chosen
     * type.
     */
    ImmutableList productParams;
    /**
     * firstOption and secondOption hold the product IDs behind rows 0 and 1 of the plan chooser;
     * an empty secondOption marks the one-row change-plan dialog, which onClick routes to
     * purchaseUpgrade.
     */
    String firstOption = "";
    String secondOption = "";

    String orderId = "";

    /**
     * The last row tapped in the chooser; nothing resets it, so it carries over into later
     * dialogs.
     */
    String selectedOption = "";
    /**
     * Only scheduleReconnect changes this, so the delay keeps growing across disconnects: 1000,
     * 2000, 4000 ms and so on, capped at 900000 ms.
     */
    private long retryDelay = 1000L;  // Initial retry delay: 1 second
    /**
     * elapsedRealtime of the last accepted purchase action; all three purchase methods share it
     * for one 3000 ms debounce window.
     */
    private long lastActionTime = 0;
    /**
     * Set when setup returns 0 and cleared on disconnect; purchase methods launch the flow at once
     * only while it is true, otherwise they reconnect first.
     */
    private boolean billingReady = false;

    /**
     * One thread, so acknowledgements and whole retry loops run strictly one after another in
     * submission order; a sleeping retry loop delays every acknowledgement queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts reconnect attempts to the main looper after the current retryDelay.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler uiHandler = new Handler(Looper.getMainLooper());


    /**
     * The context is cast to Activity, so any other kind of Context throws ClassCastException
     * here. productId must be set before updateUi runs because updateUi branches on it.
     */
    public MainPresenter(Context context, int type) {

        this.context = context;
        this.activity = (Activity) context;

        switch (type) {

            // Type 0 queries both "monthly" and "yearly", and only this setup shows the plan
            // chooser.
            case 0: //monthly+yearly
                productId = "monthly";

                productParams = ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType("subs")
                                .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("yearly")
                                .setProductType("subs")
                                .build()
                );

                break;
            case 1:
                productId = "subscription_cusp_monthly";
                productParams = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType("subs")
                        .build()
                );
                break;
            case 2:  //mydata_monthly
                productId = "mydata_monthly";
                productParams = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType("subs")
                        .build()
                );
                break;
        }
        // purchased is still false here, so the not-purchased layout shows until the first
        // purchase scan finishes.
        updateUi("");
        setupBillingClient();

    }

    /**
     * One retry attempt for retryWithBackoff; a null result counts as a failure.
     */
    interface ResultSupplier {
        BillingResult get();
    }

    /**
     * Connects the client and, on a setup result of 0, runs onReady first, then reloads product
     * details and rescans subscriptions. Every successful reconnect, including those from
     * scheduleReconnect, repeats both queries. onReady is how a purchase method resumes its launch
     * after reconnecting; if setup fails, onReady never runs.
     */
    private void startConnection(Runnable onReady) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {

                    billingReady = true;

                    // Plain connects and reconnects pass null, so there is nothing to resume.
                    if (onReady != null) {

                        onReady.run();

                    }

                    queryProductDetails();
                    // Check existing purchases
                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build();

                    billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {

                            // Cleared before the scan so a subscription that no longer appears
                            // drops the owned state left by an earlier scan.
                            ownedProductId = "";
                            autoRenewing = false;
                            purchased = false;
                            // The scan reads the list without checking billingResult.
                            for (Purchase purchase : (List<Purchase>) purchases) {

                                List<String> prodList = purchase.getProducts();

                                // Unacknowledged purchases are skipped, so a new purchase counts
                                // here only after its acknowledgement has gone through.
                                if (purchase.isAcknowledged() && prodList != null && !prodList.isEmpty()) {

                                    for (String p : prodList) {

                                        // Inside one purchase, the first product equal to
                                        // productId or "yearly" wins and the break ends the inner
                                        // loop. The outer loop keeps going, so a later matching
                                        // purchase overwrites the fields: with a monthly purchase
                                        // followed by a yearly one, ownedProductId ends as
                                        // "yearly".
                                        if (p.equals(productId)) {

                                            autoRenewing = purchase.isAutoRenewing();
                                            ownedProductId = productId;

                                            // ownedProductId, autoRenewing and the token are set
                                            // even when the state is not PURCHASED, but purchased
                                            // only becomes true for PURCHASED.
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                                purchased = true;


                                            orderId = "Order ID:" + purchase.getOrderId();
                                            purchaseToken = purchase.getPurchaseToken();

                                            break;


                                        } else if (p.equals("yearly")) {

                                            autoRenewing = purchase.isAutoRenewing();
                                            ownedProductId = p;

                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                                purchased = true;


                                            orderId = "Order ID:" + purchase.getOrderId();
                                            purchaseToken = purchase.getPurchaseToken();

                                            break;

                                        }

                                    }
                                }
                            }
                            // orderId is not cleared before the scan, but updateUi shows it only
                            // when purchased is true.
                            updateUi(orderId);
                            // Rewrites the preference marker to match this scan: a prime when
                            // owned, a non-prime otherwise.
                            storeRandomCode(purchased);
                        }
                    });
                } else if (result.getResponseCode() == 3 ||
                        result.getResponseCode() == -2) {
                    // Billing unavailable or feature not supported
                    String str = context.getString(R.string.billingUnavailable);
                    showMessage(result.toString() + " " + str);
                } else {
                    // Handle other error codes
                    showMessage(result.toString());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Service disconnected, reconnect with backoff
                billingReady = false;
                // Reconnection runs later on the main looper with no onReady, so an interrupted
                // purchase is not resumed.
                scheduleReconnect();
            }
        });
    }


    /**
     * Makes the asynchronous acknowledge synchronous: the listener stores its result and then
     * notifies under obj, while the caller checks the reference under the same lock before
     * waiting. That lock means a result delivered before the wait is seen by the check, and a
     * notify cannot slip in between the check and the wait. If the thread is interrupted, the
     * interrupt flag is restored and the return value may be null, which retryWithBackoff counts
     * as a failure.
     */
    final BillingResult acknowledgeBlocking(String token) {
        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        // Block the calling thread until the acknowledge callback delivers its result
        final AtomicReference<BillingResult> listenerResult = new AtomicReference<>();
        final Object obj = new Object();

        billingClient.acknowledgePurchase(params,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        listenerResult.set(billingResult);

                        synchronized (obj) {
                            obj.notify();
                        }
                    }
                });


        synchronized (obj) {
            try {
                if (listenerResult.get() == null) {
                    obj.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Return the result
        return listenerResult.get();
    }

    /**
     * Runs the whole loop on the executor. maxAttempts counts every call: the loop makes
     * maxAttempts - 1 calls, each after a sleep, then one final call runs without a sleep and its
     * result is ignored. With 3, 2000 and 2, the calls run after 2000 ms and after another 4000
     * ms, then once more straight away. With maxAttempts of 1 or less, only the final call runs,
     * at once.
     */
    final void retryWithBackoff(int maxAttempts, long delay, int backoffMultiplier, ResultSupplier retryFn) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long currentDelay = delay;

                int attempts = 1;
                while (attempts < maxAttempts) {
                    try {
                        Thread.sleep(currentDelay);
                        BillingResult result = retryFn.get();

                        // Success here means response code 0; anything else, or null, falls
                        // through to the next delay.
                        if (result != null && result.getResponseCode() == 0) {
                            // Success, exit retry loop
                            return;
                        }

                        if (result != null) {
                            result.getDebugMessage();
                        }

                    } catch (InterruptedException e) {
                        // Restore interrupted status
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Exception e) {
                        // Any other exception counts as a failed attempt, so the delay still grows
                        // and the attempt count still advances.
                        Log.e("TAG", "Retry Failed with exception -- Cause: " + e.getCause() + " -- Message: " + e.getMessage());
                    }

                    currentDelay *= backoffMultiplier;
                    attempts += 1;
                }

                // The last attempt's result and exceptions are both discarded.
                try {
                    retryFn.get();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns silently when the client is not ready. On code 0 it stores the full details list,
     * even if no entry matches productId, then shows the price of the entry whose ID equals
     * productId.
     */
    private void queryProductDetails() {

        if (!billingClient.isReady()) return;

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productParams)
                .build();

        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                          QueryProductDetailsResult productDetailsList) {
                // check billingResult
                // process returned productDetailsList
                if (billingResult.getResponseCode() == 0) {

                    MainPresenter.this.productDetailsList = productDetailsList.getProductDetailsList();

                    for (ProductDetails productDetails : productDetailsList.getProductDetailsList()) {


                        if (productDetails.getProductId().equals(productId)) {
                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails =
                                    productDetails.getSubscriptionOfferDetails();

                            // With exactly one offer, the price is that offer's first pricing
                            // phase. With more than one, it is the second phase of offer 0; for
                            // example, if offer 0 has phases [A, B], B is shown. With a null or
                            // empty offer list, the placeholder text is used.
                            String price = subscriptionOfferDetails != null && subscriptionOfferDetails.size() == 1 ?
                                    (subscriptionOfferDetails.get(0)
                                            .getPricingPhases()
                                            .getPricingPhaseList().get(0)).getFormattedPrice() :
                                    subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 1 ?
                                            (subscriptionOfferDetails.get(0)
                                                    .getPricingPhases()
                                                    .getPricingPhaseList().get(1)).getFormattedPrice() :

                                            " unaivalable ";

                            // The price label is a view, so the update is posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    TextView txtPrice = (TextView) activity.findViewById(R.id.txtPrice);
                                    // The resource name is built by reversing a literal and
                                    // resolved by getIdentifier at runtime, so a string resource
                                    // with that reversed name must exist; the compiler will not
                                    // catch its removal.
                                    String str = context.getString(context.getResources().getIdentifier(
                                            new StringBuffer("htnom_doirep_noitpircsbus").reverse().toString()
                                            , "string", context.getPackageName()));
                                    txtPrice.setText(price + " " + str);
                                }
                            });


                        }
                    }

                } else if (billingResult.getResponseCode() == 3 ||
                        billingResult.getResponseCode() == -2) {
                    // Billing unavailable or feature not supported
                    String str = context.getString(R.string.billingUnavailable);
                    showMessage(billingResult.toString() + " " + str);
                } else {
                    // Handle other error codes
                    showMessage(billingResult.toString());
                }
            }
        });

    }

    /**
     * Acts only on PURCHASED; a pending purchase does nothing here. purchased and the views are
     * not touched, and they change only on the next purchase scan in startConnection.
     */
    private void handlePurchase(Purchase purchase) {
        // Grant entitlement
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            List<String> prodList = purchase.getProducts();
            if (prodList != null && !prodList.isEmpty()) {

                // A purchase listing both productId and "yearly" writes the owned marker twice,
                // each time with a fresh prime.
                for (String p : prodList) {

                    if (p.equals(productId)) {
                        storeRandomCode(true);


                    } else if (p.equals("yearly")) {
                        storeRandomCode(true);


                    }
                }
            }
            // Acknowledge purchase
            if (!purchase.isAcknowledged()) {
                String token = purchase.getPurchaseToken();

                acknowledgePurchase(token);

            }
            String str = context.getString(R.string.purchaseCompleted);
            showMessage(str);

        }
    }


    /**
     * Trial division by odd divisors up to the square root. Numbers up to 3 and even numbers
     * return true only for 2 and 3. For example, 25: 3 does not divide it, 5 does, so false. For 7
     * the loop never runs, i stays 3, and 7 % 3 != 0 gives true.
     */
    private boolean isPrime(int number) {

        if (number <= 3 || number % 2 == 0) {
            return number == 2 || number == 3;
        }
        int i = 3;
        for (; i <= Math.sqrt(number); i += 2) {
            if (number % i == 0) {
                return false;
            }
        }
        return number % i != 0;
    }

    /**
     * Draws from 1 to 100000 until it finds a number that isPrime rejects; 1 counts as a
     * non-prime.
     */
    private int randomNonPrime() {

        Random random = new Random();
        int num = random.nextInt(100000);
        while (true) {
            int targetNum = num + 1;
            if (!isPrime(targetNum)) {
                return targetNum;
            }
            num = random.nextInt(100000);
        }
    }

    /**
     * Draws from 1 to 10000 until it finds a prime, so the result is at most 10000.
     */
    private int randomPrime() {

        Random random = new Random();
        int num = random.nextInt(10000);
        while (true) {
            int targetNum = num + 1;
            if (isPrime(targetNum)) {
                return targetNum;
            }
            num = random.nextInt(10000);
        }
    }

    /**
     * Schedules one reconnect after the current delay, then doubles the delay for the next
     * disconnect.
     */
    private void scheduleReconnect() {

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                startConnection(null);
            }
        }, retryDelay);
        // Exponential backoff
        retryDelay = Math.min(retryDelay * 2, 900000L);  // Max 15 minutes
    }


    /**
     * Builds a new client with this presenter as its purchases listener and connects it. The
     * constructor calls it, and so does each purchase method when details are missing, so each
     * such call starts another connection and details query.
     */
    private void setupBillingClient() {

        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this)
                .enableAutoServiceReconnection()
                .build();

        startConnection(null);
    }

    /**
     * Finds the views in the activity, so its layout must contain every ID looked up here or a
     * NullPointerException follows. Visibility changes run on the calling thread, while texts are
     * posted through runOnUiThread. If productId matches none of the three names, nothing changes.
     */
    public void updateUi(String orderId) {

        TextView txtInfo = (TextView) activity.findViewById(R.id.txtInfo);
        Button btnMain = (Button) activity.findViewById(R.id.btnPurchase);
        Button btnSubscriptions = (Button) activity.findViewById(R.id.btnSubscriptions);
        TextView txtItem1 = (TextView) activity.findViewById(R.id.txtItem1);
        ImageView img1 = (ImageView) activity.findViewById(R.id.imgChecked1);
        ImageView img2 = (ImageView) activity.findViewById(R.id.imgChecked2);
        TextView txtItem2 = (TextView) activity.findViewById(R.id.txtItem2);

        // The monthly setup shows the second item row and hides the first.
        if (productId.equals("monthly")) {
            img2.setVisibility(View.VISIBLE);
            txtItem2.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
            txtItem1.setVisibility(View.GONE);


            // When owned, the order line and the subscriptions button are shown. When not owned,
            // an info text replaces them and the button becomes INVISIBLE, so it still keeps its
            // space in the layout.
            if (purchased) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("duolc_fo_rebircsbus_era_uoy").reverse().toString()
                                , "string", context.getPackageName()));
                        btnMain.setText(str);
                        txtInfo.setText(orderId);

                        btnSubscriptions.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("eltit_nottub_noitpircsbus_esahcrup").reverse().toString()
                                , "string", context.getPackageName()));
                        btnMain.setText(str);
                        str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("2da_duolc").reverse().toString()
                                , "string", context.getPackageName()));
                        txtInfo.setText(str);
                        btnSubscriptions.setVisibility(View.INVISIBLE);
                    }
                });


            }
        } else if (productId.equals("subscription_cusp_monthly")) {

            // This setup shows only the first item row.
            img2.setVisibility(View.GONE);
            txtItem2.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
            txtItem1.setVisibility(View.VISIBLE);
            if (purchased) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("rebircsbus_era_uoy").reverse().toString()
                                , "string", context.getPackageName()));
                        btnMain.setText(str);
                        txtInfo.setText(orderId);
                        btnSubscriptions.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("eltit_nottub_noitpircsbus_esahcrup").reverse().toString()
                                , "string", context.getPackageName()));
                        btnMain.setText(str);
                        str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("noitamrofni_gnicirp_noitpircsbus").reverse().toString()
                                , "string", context.getPackageName()));
                        txtInfo.setText(str);
                        btnSubscriptions.setVisibility(View.INVISIBLE);
                    }
                });

            }

        } else if (productId.equals("mydata_monthly")) {

            // This setup hides both item rows.
            img2.setVisibility(View.GONE);
            txtItem2.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            txtItem1.setVisibility(View.GONE);

            if (purchased) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("rebircsbus_atadym_era_uoy").reverse().toString()
                                , "string", context.getPackageName()));
                        btnMain.setText(str);
                        txtInfo.setText(orderId);
                        btnSubscriptions.setVisibility(View.VISIBLE);
                    }
                });

            } else {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("eltit_nottub_noitpircsbus_esahcrup").reverse().toString()
                                , "string", context.getPackageName()));
                        btnMain.setText(str);
                        str = context.getString(context.getResources().getIdentifier(
                                new StringBuffer("noitamrofni_noitpircsbus_atadym").reverse().toString()
                                , "string", context.getPackageName()));
                        txtInfo.setText(str);
                        btnSubscriptions.setVisibility(View.INVISIBLE);
                    }
                });

            }

        }


    }

    // Purchases updated: 7 = item already owned, 1 = user canceled
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // On code 0 with a list, each purchase is handled. Otherwise code 7 still writes the owned
        // marker. Every code except 1 is shown, including 7 and a code 0 that arrives with a null
        // list.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                handlePurchase(purchase);
            }
        } else {
            if (billingResult.getResponseCode() == 7) {
                storeRandomCode(true);
            }
            if (billingResult.getResponseCode() != 1) {
                showMessage(billingResult.toString());
            }
        }
    }

    /**
     * Gives the acknowledgement a retry budget of 3 calls, starting at 2000 ms and doubling; see
     * retryWithBackoff for the timing. The first acknowledge is itself queued on the executor, so
     * it waits behind any retry loop that is running.
     */
    public void acknowledgePurchase(String token) {

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =

                new AcknowledgeCallback(this, 3,
                        2000L, 2, token);

        executor.execute(() -> {

            AcknowledgePurchaseParams params =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(token)
                            .build();
            billingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
        });
    }

    /**
     * Can be called from any thread. The dialog's only button calls finishWithResult, so
     * dismissing any message, even the purchase-completed one, closes the activity. Exceptions are
     * swallowed, for example when showing a dialog on an activity that can no longer show one.
     */
    void showMessage(String message) {

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setMessage(message);


                    dialogBuilder.setNeutralButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithResult(null);
                        }
                    });
                    try {
                        dialogBuilder.create().show();
                    } catch (Exception e) {
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Setups other than monthly skip the dialog and buy at once. The change-plan title and the
     * one-row list appear only when the product is purchased and auto-renewing. If that owned
     * product is monthly, nothing opens; if it is yearly, the only row is monthly and secondOption
     * is cleared to mark the upgrade path.
     */
    public void showPlanChooser() {

        if (!productId.equals("monthly")) {
            purchaseCurrentProduct();
            return;
        }
        CharSequence[] items;
        int dialogTitle = purchased ?
                (!autoRenewing ? R.string.selectOption : R.string.changePlan) :
                R.string.selectOption;

        if (purchased && autoRenewing) {
            items = new CharSequence[1];
            if (ownedProductId.equals(productId)) return;
            else if (ownedProductId.equals("yearly")) {
                items[0] = context.getString(R.string.monthlyOption);
                firstOption = productId;
            }
            secondOption = "";

        } else {

            items = new CharSequence[2];
            items[0] = context.getString(R.string.monthlyOption);
            items[1] = context.getString(R.string.yearlyOption);
            firstOption = productId;
            secondOption = "yearly";
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        // Nothing is preselected (-1), and this presenter handles both row taps and the confirm
        // button through onClick.
        dialogBuilder.setTitle(dialogTitle)
                .setCancelable(true)
                .setSingleChoiceItems(items, -1, this)
                .setPositiveButton(R.string.confirmButton, this);

        dialogBuilder.create().show();


    }

    /**
     * Row taps arrive as 0 or 1 and only record the choice while the dialog stays open; the
     * confirm button arrives as BUTTON_POSITIVE. A yearly choice is never bought here and only
     * shows an info message. An empty secondOption routes the choice to purchaseUpgrade; otherwise
     * it becomes a new purchase.
     */
    @Override
    public void onClick(DialogInterface dlg, int which) {


        if (which == 0) {
            selectedOption = firstOption;
            return;
        } else if (which == 1) {

            selectedOption = secondOption;
            return;
        } else if (which == DialogInterface.BUTTON_POSITIVE) {

            // Confirming without choosing a row shows a prompt, and closing that prompt finishes
            // the activity through showMessage.
            if (selectedOption.isEmpty()) {
                String message = context.getString(R.string.selectOption);
                showMessage(message);
                return;
            }
            if (selectedOption.equals("yearly")) {

                String str = context.getString(R.string.planChangeInfo) + " "
                        + context.getString(R.string.planChangeHint);
                showMessage(str);
                return;
            }

            if (secondOption.isEmpty()) {
                purchaseUpgrade(ownedProductId, selectedOption);
                return;
            }
            purchaseProduct(selectedOption);

        }
    }

    /**
     * Always returns RESULT_OK and puts the current purchased flag under "result"; the View
     * argument is not read, and showMessage passes null.
     */
    public void finishWithResult(View view) {


        Intent resintent = new Intent();
        resintent.putExtra("result", purchased);
        activity.setResult(Activity.RESULT_OK, resintent);
        activity.finish();
    }

    /**
     * Debounced by 3000 ms across all purchase methods: with an accepted call at 10000 ms, a call
     * at 12500 is dropped and one at 13100 goes through. The timestamp is updated before the
     * details check, so even a call that fails still opens a new window. If no entry matches
     * productId, nothing happens.
     */
    public void purchaseCurrentProduct() {

        if (SystemClock.elapsedRealtime() - lastActionTime < 3000) return;
        lastActionTime = SystemClock.elapsedRealtime();

        // Details are not loaded yet, so this rebuilds the client, which also reruns the details
        // query, and asks the user to try again instead of waiting.
        if (productDetailsList == null) {
            setupBillingClient();
            String msg = context.getString(R.string.errorLabel) + ": ProductDetailsList is null."
                    + context.getString(R.string.retryHint);

            Toast.makeText(
                    context, msg,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        for (ProductDetails product : (List<ProductDetails>) productDetailsList) {

            if (productId.equals(product.getProductId())) {

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // Takes the first non-empty offer token; with no offers, "" is passed to
                        // the builder.
                        String selectedOfferToken = "";
                        int len = product.getSubscriptionOfferDetails().size();
                        for (int i = 0; i < len; i++) {

                            selectedOfferToken = product.getSubscriptionOfferDetails().get(i)
                                    .getOfferToken();
                            if (!selectedOfferToken.isEmpty()) break;
                        }

                        try {
                            ImmutableList prodDetailsParamList = ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(product)
                                            .setOfferToken(selectedOfferToken)
                                            .build()
                            );

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(prodDetailsParamList)
                                    .build();
                            billingClient.launchBillingFlow(activity, flowParams);
                        } catch (Exception e) {
                            showMessage(e.toString());
                        }

                    }
                };
                // When not ready, the launch is deferred to the setup callback, which runs it
                // before the details query is refreshed.
                if (billingReady) run.run();
                else startConnection(run);
                break;
            }
        }

    }

    /**
     * Same flow as purchaseCurrentProduct, but for the given product ID; the shared debounce means
     * confirming in the chooser within 3 s of another purchase action does nothing.
     */
    public void purchaseProduct(String productID) {

        if (SystemClock.elapsedRealtime() - lastActionTime < 3000) return;
        lastActionTime = SystemClock.elapsedRealtime();

        if (productDetailsList == null) {
            setupBillingClient();
            String msg = context.getString(R.string.errorLabel) + ": ProductDetailsList is null."
                    + context.getString(R.string.retryHint);

            Toast.makeText(
                    context, msg,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        for (ProductDetails product : (List<ProductDetails>) productDetailsList) {

            if (productID.equals(product.getProductId())) {

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        String selectedOfferToken = "";
                        int len = product.getSubscriptionOfferDetails().size();
                        for (int i = 0; i < len; i++) {

                            selectedOfferToken = product.getSubscriptionOfferDetails().get(i)
                                    .getOfferToken();
                            if (!selectedOfferToken.isEmpty()) break;
                        }

                        try {
                            ImmutableList prodDetailsParamList = ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(product)
                                            .setOfferToken(selectedOfferToken)
                                            .build()
                            );

                            BillingFlowParams flowParams =
                                    BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(prodDetailsParamList)
                                            .build();
                            billingClient.launchBillingFlow(activity, flowParams);

                        } catch (Exception e) {
                            showMessage(e.toString());
                        }


                    }
                };
                if (billingReady) run.run();
                else startConnection(run);
                break;
            }
        }


    }

    /**
     * Launches a subscription change to newProductID with the first offer's token, passing
     * oldProductID to the update parameters. Errors from building or launching the flow, such as
     * an empty offer list, are caught and shown with a prefix.
     */
    public void purchaseUpgrade(String oldProductID, String newProductID) {

        if (SystemClock.elapsedRealtime() - lastActionTime < 3000) return;
        lastActionTime = SystemClock.elapsedRealtime();

        if (productDetailsList == null) {
            setupBillingClient();
            String msg = context.getString(R.string.errorLabel) + ": ProductDetailsList is null."
                    + context.getString(R.string.retryHint);

            Toast.makeText(
                    context, msg,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        for (ProductDetails product : (List<ProductDetails>) productDetailsList) {

            if (newProductID.equals(product.getProductId())) {

                Runnable run = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            ImmutableList prodDetailsParamList = ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(product)
                                            .setOfferToken(product.getSubscriptionOfferDetails().get(0)
                                                    .getOfferToken())
                                            .build()
                            );

                            BillingFlowParams flowParams
                                    = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(prodDetailsParamList)
                                    .setSubscriptionUpdateParams(
                                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                    .setOldPurchaseToken(oldProductID)
                                                    .setSubscriptionReplacementMode(5)

                                                    .build())
                                    .build();
                            billingClient.launchBillingFlow(activity, flowParams);

                        } catch (Exception e) {
                            showMessage("At purchaseUpgradeDowngrade: " + e.toString());
                        }

                    }
                };
                if (billingReady) run.run();
                else startConnection(run);
                break;
            }

        }

    }

    /**
     * Writes a fresh random prime when primeNum is true and a non-prime otherwise, under a
     * preference key built by reversing a literal chosen by productId. A reader can tell the owned
     * state by testing the stored number for primality. apply() writes asynchronously, and nothing
     * is written when productId matches none of the three names.
     */
    public void storeRandomCode(boolean primeNum) {

        if (productId.equals("monthly")) {

            int data2;
            if (primeNum) data2 = randomPrime();
            else data2 = randomNonPrime();

            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    new StringBuffer("93004").reverse().toString(), data2
                    ).apply();

        } else if (productId.equals("subscription_cusp_monthly")) {

            int data2;
            if (primeNum) data2 = randomPrime();
            else data2 = randomNonPrime();
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    new StringBuffer("32005").reverse().toString(), data2
                    ).apply();

        } else if (productId.equals("mydata_monthly")) {

            int data2;
            if (primeNum) data2 = randomPrime();
            else data2 = randomNonPrime();

            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    new StringBuffer("74003").reverse().toString(), data2
                    ).apply();

        }
    }

}
