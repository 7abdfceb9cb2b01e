/*
 * Initializes the Mobile Ads SDK at startup, mutes or unmutes ad audio from the adsMuted resource
 * flag, and creates an AppOpenManager for the application.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.helper.admob.aoa.AppOpenManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, initializationStatus -> {
        });
        boolean adsMuted = getResources().getBoolean(R.bool.adsMuted);
        MobileAds.setAppMuted(adsMuted);
        new AppOpenManager(this);
    }
}
