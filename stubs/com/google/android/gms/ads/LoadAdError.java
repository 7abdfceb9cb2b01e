/*
 * Stand-in for the AdMob SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls, under the names it calls them. Every load fails with no fill,
 * reported on the main thread after the call returns.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
