/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves; no ad network is
 * reachable here. Only the members this app calls. Every load fails with no fill, reported on the
 * main thread after the call returns.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
