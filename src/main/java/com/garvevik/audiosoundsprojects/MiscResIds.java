/*
 * Three static final int constants, grouped so callers use names instead of raw numbers.
 */
package com.garvevik.audiosoundsprojects;

public final class MiscResIds {
  public static final int firstMiscRes = 2131034119;

  public static final int secondMiscRes = 2131034120;

  public static final int thirdMiscRes = 2131034121;
}
