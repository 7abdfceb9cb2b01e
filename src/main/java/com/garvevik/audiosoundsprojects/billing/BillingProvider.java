package com.garvevik.audiosoundsprojects.billing;

/**
 * What the purchase dialog needs from its activity: the purchase helper and the premium state.
 */
public interface BillingProvider {
    PurchaseHelper getPurchaseHelper();

    boolean hasActiveSubscription();

    boolean hasLifetimePurchase();

    boolean hasTrialSubscription();
}
