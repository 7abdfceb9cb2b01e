/*
 * Four static final int constants, grouped so callers use names instead of raw numbers.
 */
package com.garvevik.audiosoundsprojects;

public final class LayoutIds {
  public static final int firstLayout = 2131492892;

  public static final int secondLayout = 2131492893;

  public static final int thirdLayout = 2131492976;

  public static final int fourthLayout = 2131492977;
}
