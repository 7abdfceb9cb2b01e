/*
 * Stand-in for the AppBrain SDK's interstitial builder, which no registry here serves; no ad
 * network is reachable here. Only the members this app calls, under the names it calls them:
 * f() makes a builder, j(..) picks the placement, m(..) the activity to finish on exit, i(..)
 * preloads and p(..) shows. Nothing ever loads, so p(..) shows nothing and answers false.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class i {
    public static i f() {
        return new i();
    }

    public i j(b_2 placement) {
        return this;
    }

    public i m(Activity activity) {
        return this;
    }

    public i i(Context context) {
        return this;
    }

    public boolean p(Context context) {
        return false;
    }
}
