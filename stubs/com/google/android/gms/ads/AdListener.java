/*
 * Stand-in for the AdMob SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls, under the names it calls them. Every load fails with no fill,
 * reported on the main thread after the call returns.
 */
package com.google.android.gms.ads;

/**
 * V: loaded; E: closed; W: opened.
 */
public abstract class AdListener {
    public void V() {
    }

    public void E() {
    }

    public void W() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
