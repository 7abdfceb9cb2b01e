/*
 * Gives constant names to the app's string resource ids. Each field holds the matching R.string
 * value, so callers can reach these messages through TextIds rather than through R. Because every
 * value is read from R, an id that changes with the resources changes here too, without being kept
 * by hand.
 */
package com.garvevik.audiosoundsprojects;

/**
 * Aliases string ids from the generated R class, so these follow resource changes.
 */
public final class TextIds {
  public static final int timePickerTitle = R.string.timePickerTitle;

  public static final int storageUnavailableMessage = R.string.storageUnavailableMessage;

  public static final int permissionDialogTitle = R.string.permissionDialogTitle;

  public static final int storagePermissionRationale = R.string.storagePermissionRationale;

  public static final int writeSettingsRationale = R.string.writeSettingsRationale;

  public static final int alarmSetMessage = R.string.alarmSetMessage;

  public static final int ringtoneSetMessage = R.string.ringtoneSetMessage;

  public static final int notificationSetMessage = R.string.notificationSetMessage;

  public static final int contactRingtoneSetMessage = R.string.contactRingtoneSetMessage;

  public static final int soundFileMissingMessage = R.string.soundFileMissingMessage;

  public static final int contactStorageUnavailableMessage = R.string
  .contactStorageUnavailableMessage;

  public static final int contactsPermissionDeniedMessage = R.string
  .contactsPermissionDeniedMessage;
}
