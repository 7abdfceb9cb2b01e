/*
 * Checks setting the current sound as ringtone, alarm or a contact's ringtone. It covers the
 * permissions the app asks for, the file copied into a public folder, the media row inserted, and
 * the default or contact ringtone then pointed at that row. Each test grants permissions,
 * launches, then clicks a menu item, with a RecordingProvider behind the media and contacts
 * authorities so inserts and updates can be read back. Permission answers are replayed by calling
 * onRequestPermissionsResult directly with the request code the app used.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class RingtoneTest extends AppTest {
    /**
     * The contacts flow needs all three, asked for in one request.
     */
    private static final String[] contactPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private RecordingProvider media;
    private RecordingProvider contacts;

    @Before
    public void mountStorage() {
        // Public folders lie under the external storage, as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // One recording provider per authority, created fresh before each test, so the lists start
        // empty.
        media = Robolectric.setupContentProvider(RecordingProvider.class, "media");
        contacts = Robolectric.setupContentProvider(RecordingProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Where the copied sound is expected: the public folder, the second title, and .mp3.
     */
    private File copied(String folder) {
        return new File(Environment.getExternalStoragePublicDirectory(folder), titles[1] + ".mp3");
    }

    @Test
    public void setsTheSoundAsRingtoneAndAlarm() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        launch();
        // nextButton moves to the second sound, which is why titles[1] is expected below.
        click(R.id.nextButton);
        shadowOf(activity).clickMenuItem(R.id.ringtoneItem);
        assertEquals("\"" + titles[1] + "\" is set as ringtone", ShadowToast.getTextOfLatestToast());
        assertEquals(4284, copied(Environment.DIRECTORY_RINGTONES).length());
        assertTrue(media.inserted.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The app points the default ringtone at the uri returned for the first insert, numbered 1
        // by the provider.
        assertEquals("content://media/internal/audio/media/1",
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString());

        shadowOf(activity).clickMenuItem(R.id.alarmItem);
        assertEquals("\"" + titles[1] + "\" is set as alarm", ShadowToast.getTextOfLatestToast());
        assertTrue(copied(Environment.DIRECTORY_ALARMS).exists());
        assertTrue(media.inserted.get(1).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        // The alarm is the second insert, so its uri ends in 2.
        assertEquals("content://media/internal/audio/media/2",
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM).toString());
    }

    @Test
    public void withoutStoragePermissionItIsRequested() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        launch();
        shadowOf(activity).clickMenuItem(R.id.ringtoneItem);
        // Code 2 is the storage request, and replaying it below reaches the same handler.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(media.inserted.isEmpty());
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("WRITE_EXTERNAL_STORAGE Denied", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After a grant, replaying code 2 resumes the pending action with the first sound, since
        // nothing moved past it.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(1, media.inserted.size());
        assertEquals("\"" + titles[0] + "\" is set as ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedMediaEntryLeavesTheDefaultAsItWas() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        launch();
        shadowOf(activity).clickMenuItem(R.id.ringtoneItem);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // From here inserts return null, and the app must report the sound missing and leave the
        // default ringtone untouched.
        media.refuseInserts = true;
        shadowOf(activity).clickMenuItem(R.id.ringtoneItem);
        assertEquals(app.getString(R.string.soundFileMissingMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    private void allowWritingSettings(int mode) {
        // Sets the write-settings app-op mode for this app's uid and package. The test sets it to
        // errored first, then to allowed.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void withoutSettingsPermissionTheUserIsSentToSettingsAndTheSoundIsSetOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowWritingSettings(AppOpsManager.MODE_ERRORED);
        launch();
        shadowOf(activity).clickMenuItem(R.id.ringtoneItem);
        // Accepting the dialog the app shows sends the user to the settings screen, and nothing is
        // inserted yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(media.inserted.isEmpty());
        allowWritingSettings(AppOpsManager.MODE_ALLOWED);
        // Returning from settings is modelled as pause then resume, and the pending sound is set
        // on that resume.
        controller.pause().resume();
        assertEquals(1, media.inserted.size());
        // A second return must not set it again, so the pending request is used only once.
        controller.pause().resume();
        assertEquals(1, media.inserted.size());
    }

    @Test
    public void unmountedStorageSetsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        launch();
        // Storage is removed after launch, so the mount check happens when the item is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(activity).clickMenuItem(R.id.ringtoneItem);
        assertEquals(app.getString(R.string.storageUnavailableMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(media.inserted.isEmpty());
    }

    @Test
    public void setsTheSoundAsThePickedContactsRingtone() {
        shadowOf(app).grantPermissions(contactPermissions);
        launch();
        shadowOf(activity).clickMenuItem(R.id.contactsItem);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked uri ends in 7, the id of RecordingProvider's single row, and "Ann" in the
        // toast comes from that same row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Ann: " + app.getString(R.string.contactRingtoneSetMessage), ShadowToast.getTextOfLatestToast());
        // The contact's custom ringtone is the media uri of the first insert.
        assertEquals("content://media/internal/audio/media/1",
                contacts.updated.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertTrue(copied(Environment.DIRECTORY_RINGTONES).getName(), new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), titles[0] + ".mp3").exists());
    }

    @Test
    public void contactPermissionsAreAskedTogetherAndTheAnswerIsFollowed() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.contactsItem);
        assertEquals(44, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // The permissions were never granted on the app, yet the all-granted replay opens the
        // picker, so the app follows the answer it is given.
        activity.onRequestPermissionsResult(44, contactPermissions, new int[]{-1, -1, -1});
        assertEquals(app.getString(R.string.contactsPermissionDeniedMessage), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(44, contactPermissions, new int[]{0, 0, 0});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
