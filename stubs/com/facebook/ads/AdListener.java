/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves; no ad network is
 * reachable here. Only the members this app calls. Every load fails with no fill, reported on the
 * main thread after the call returns.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
