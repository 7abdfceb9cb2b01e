/*
 * Stand-in for the AppBrain SDK's ad placements (see i.java); j is the one this app uses.
 */
package com.appbrain;

public class b_2 {
    public static final b_2 j = new b_2();
}
