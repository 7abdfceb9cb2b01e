/*
 * Wraps a BillingClient that starts connecting as soon as the helper is built, with this object
 * registered as its purchase listener. When the connection answers OK, the helper tells its
 * BillingUpdatesListener that setup is done and then reports the owned one-time purchases and
 * subscriptions as one list. After each purchase flow that ends OK, it queries and reports the
 * full list again. responseCode holds the latest connection result, and destroy ends the
 * connection.
 */
package com.garvevik.audiosoundsprojects.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing client: connects when created, reports every owned purchase to its
 * listener, and starts purchase flows.
 */
public class PurchaseHelper implements PurchasesUpdatedListener {

    /**
     * The owner hears of setup once, on an OK connection, and then receives the whole owned list
     * on every query.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;
    // -1 until the billing client answers the connection.
    private int responseCode = -1;

    public PurchaseHelper(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // setListener(this) sends the result of each purchase flow to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                responseCode = result.getResponseCode();
                Log.d("ZDNPLX_INAPP", "Billing setup finished, code = " + responseCode);
                // Only an OK answer tells the listener and queries purchases; any other code
                // leaves the listener without a report, and getResponseCode returns that code.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // Setup is reported before the first query, so the listener always hears setup
                    // before it gets a purchase list.
                    PurchaseHelper.this.listener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Goes back to -1 so getResponseCode shows no connection; this callback does not
                // reconnect.
                responseCode = -1;
            }
        });
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Reports the one-time purchases and the subscriptions together, so the listener sees all
     * that is owned.
     */
    public void queryPurchases() {
        // One-time purchases come first in the list, then subscriptions are appended.
        List<Purchase> purchases = new ArrayList<>(billingClient.queryPurchases(BillingClient.SkuType.INAPP));
        purchases.addAll(billingClient.queryPurchases(BillingClient.SkuType.SUBS));
        // The combined list is passed on even when empty, so the listener can clear ownership it
        // held before.
        listener.onPurchasesUpdated(purchases);
    }

    public void initiatePurchaseFlow(String sku, String skuType) {
        Log.d("ZDNPLX_INAPP", "Purchase flow for " + sku);
        billingClient.launchBillingFlow(activity, sku, skuType);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Log.d("ZDNPLX_INAPP", "Purchase flow ended, code = " + result.getResponseCode());
        // The purchases passed in are not used; on OK the full owned list is queried again, so the
        // listener sees the whole state, not only the new purchase. Any other result code is only
        // logged.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    /**
     * Call when the owner is done with billing; the client is disconnected afterwards.
     */
    public void destroy() {
        billingClient.endConnection();
    }
}
