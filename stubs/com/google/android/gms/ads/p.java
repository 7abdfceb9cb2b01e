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

/**
 * The SDK's start: a(..) initializes, b(..) mutes the app's ads.
 */
public class p {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Map<String, String> adapterStatus);
    }

    static boolean appMuted;

    public static void a(Context context, OnInitializationCompleteListener listener) {
        // No adapter can start without a network, so none reports a status.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(Collections.emptyMap()));
    }

    public static void b(boolean muted) {
        appMuted = muted;
    }
}
