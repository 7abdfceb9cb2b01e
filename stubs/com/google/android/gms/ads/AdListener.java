/*
 * Stand-in for the AdMob SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls, under the names it calls them. Every load fails with no fill,
 * reported on the main thread after the call returns.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
