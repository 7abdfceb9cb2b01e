/*
 * Holds three int ids; thirdStringId is the theme argument for the permission dialogs in
 * RingtoneSettingsActivity.
 */
package com.garvevik.audiosoundsprojects;

public final class StringIds {
  public static final int firstStringId = 2131886088;

  public static final int secondStringId = 2131886090;

  public static final int thirdStringId = 2131886328;
}
