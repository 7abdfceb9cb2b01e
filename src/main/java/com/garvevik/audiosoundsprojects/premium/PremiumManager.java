/*
 * Keeps three flags, for the lifetime purchase, the subscription and the trial subscription, set
 * from each owned-purchase list that its billing listener receives. The listener is handed to
 * PurchaseHelper through getBillingListener: when setup finishes it asks the activity to attach
 * its purchase listener, and after each list it recomputes the flags and calls
 * onPurchaseStateChanged on the activity. The getters read the flags as of the last list; before
 * any list arrives all three are false.
 */
package com.garvevik.audiosoundsprojects.premium;

import com.android.billingclient.api.Purchase;
import com.garvevik.audiosoundsprojects.AbstractPurchaseActivity;
import com.garvevik.audiosoundsprojects.billing.PurchaseHelper;

import java.util.List;

/**
 * Keeps the premium state that the owned purchases give, and tells the activity when it changes.
 */
public class PremiumManager {
    public static final String lifetimeSku = "premium_forever";
    public static final String subscriptionSku = "premium_subscription";
    public static final String trialSubscriptionSku = "premium_subscription_trial";

    private final AbstractPurchaseActivity activity;
    private boolean lifetimePurchased;
    private boolean subscriptionActive;
    private boolean trialSubscriptionActive;

    /**
     * One listener object, so every call to getBillingListener returns the same instance.
     */
    private final PurchaseHelper.BillingUpdatesListener billingListener = new PurchaseHelper.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            activity.attachPurchaseListener();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // The list holds everything owned, so a product missing from it is no longer owned.
            lifetimePurchased = false;
            subscriptionActive = false;
            trialSubscriptionActive = false;
            // Each purchase is matched against the three product ids; any other id is ignored, and
            // a repeated id just sets its flag true again.
            for (Purchase purchase : purchases) {
                String sku = purchase.getSku();
                if (lifetimeSku.equals(sku)) {
                    lifetimePurchased = true;
                } else if (subscriptionSku.equals(sku)) {
                    subscriptionActive = true;
                } else if (trialSubscriptionSku.equals(sku)) {
                    trialSubscriptionActive = true;
                }
            }
            // Called after every list, even when no flag changed.
            activity.onPurchaseStateChanged();
        }
    };

    public PremiumManager(AbstractPurchaseActivity activity) {
        this.activity = activity;
    }

    public PurchaseHelper.BillingUpdatesListener getBillingListener() {
        return billingListener;
    }

    public boolean isLifetimePurchased() {
        return lifetimePurchased;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    public boolean isTrialSubscriptionActive() {
        return trialSubscriptionActive;
    }
}
