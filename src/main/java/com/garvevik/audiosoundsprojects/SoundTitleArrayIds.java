/*
 * Holds the id that RingtoneSettingsActivity passes to getStringArray to load the sound titles.
 */
package com.garvevik.audiosoundsprojects;

public final class SoundTitleArrayIds {
  public static final int soundTitlesArray = 2130903040;
}
