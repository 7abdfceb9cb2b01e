/*
 * Stand-in for the AppBrain SDK's ad placements (see InterstitialBuilder.java); EXIT is the one
 * this app uses.
 */
package com.appbrain;

public class AdId {
    public static final AdId EXIT = new AdId();
}
