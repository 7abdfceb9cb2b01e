/*
 * Stand-in for the AppLovin SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls. Every load fails with no fill, reported on the main thread
 * after the call returns.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
