/*
 * Stand-in for the AppBrain SDK's interstitial builder, which no registry here serves; no ad
 * network is reachable here. Only the members this app calls. Nothing ever loads, so show(..)
 * shows nothing and answers false.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class InterstitialBuilder {
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    public boolean show(Context context) {
        return false;
    }
}
