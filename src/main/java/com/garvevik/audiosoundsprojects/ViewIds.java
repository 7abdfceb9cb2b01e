/*
 * Gives three generated R.id view identifiers neutral names, so callers need not reference R.id
 * directly.
 */
package com.garvevik.audiosoundsprojects;

public final class ViewIds {
  public static final int firstViewId = R.id.floating_overlay;

  public static final int secondViewId = R.id.floating_action_bar;

  public static final int thirdViewId = R.id.end_padder;
}
