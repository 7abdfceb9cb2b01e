/*
 * Holds two fixed int constants for other classes to reference by name.
 */
package com.garvevik.audiosoundsprojects;

public final class DrawableIds {
  public static final int firstDrawable = 2131165346;

  public static final int secondDrawable = 2131165543;
}
