/*
 * Stand-in for the AppLovin SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls. Every load fails with no fill, reported on the main thread
 * after the call returns.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Settings settings = new Settings();
    private final AdService adService = new AdService();

    public static class Settings {
        boolean muted;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }
    }

    public static class AdService {
        public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL));
        }
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public AdService getAdService() {
        return adService;
    }
}
