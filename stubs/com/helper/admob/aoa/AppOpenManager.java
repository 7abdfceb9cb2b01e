/*
 * Stand-in for the app-open ads helper, which no registry here serves; no ad network is reachable
 * here, so it never has an ad to show when the app comes to the front.
 */
package com.helper.admob.aoa;

import android.app.Application;

public class AppOpenManager {
    public AppOpenManager(Application application) {
    }
}
