package com.garvevik.audiosoundsprojects;

import android.app.Application;

import com.helper.admob.aoa.AppOpenManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts ads initialization when the process starts; the completion callback is left
        // empty.
        com.google.android.gms.ads.p.a(this, initializationStatus -> {
        });
        // The ads mute flag comes from a resource, so it can be set per build.
        boolean halo = getResources().getBoolean(R.bool.adsMuted);
        com.google.android.gms.ads.p.b(halo);
        new AppOpenManager(this);
    }
}
