/*
 * Stand-in for the AdMob SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls, under the names it calls them. Every load fails with no fill,
 * reported on the main thread after the call returns.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Map<String, String> adapterStatus);
    }

    static RequestConfiguration requestConfiguration;
    static boolean appMuted;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // No adapter can start without a network, so none reports a status.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(Collections.emptyMap()));
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
