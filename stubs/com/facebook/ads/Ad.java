/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves; no ad network is
 * reachable here. Only the members this app calls. Every load fails with no fill, reported on the
 * main thread after the call returns.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
