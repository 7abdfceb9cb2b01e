/*
 * Copies a bundled sound into public storage, registers it with MediaStore, and makes it the
 * device's default ringtone, notification or alarm sound, or one picked contact's ringtone.
 * setSoundAs saves its arguments in fields because the work often resumes later.
 * onRequestPermissionsResult resumes it after a storage grant, and onResume resumes it after a
 * return from the write-settings screen; both call applySound with the saved values. applySound
 * copies the file with copyRawToStorage and hands it to registerAsSound. The contact path runs
 * checkContactsPermissions, then pickContact, then onActivityResult.
 */
package com.garvevik.audiosoundsprojects;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class RingtoneSettingsActivity extends DrawerActivity {

	/**
	 * Sound index that onActivityResult uses for the contact path; this class leaves it at its
	 * initial 0.
	 */
	protected int currentPosition = 0;
	protected String logTag = "ZDNPLX_MAIN";
	/**
	 * Joined between the title and audioFileExtension to name the copied file, so a title of Bell
	 * becomes Bell.mp3.
	 */
	public static String fileNameSeparator = ".";
	public static String audioFileExtension = "mp3";
	public static String audioMimeType = "audio/mp3"; 

	/**
	 * Set when the write-settings screen is launched so onResume knows to retry the saved request,
	 * and cleared there after a single check.
	 */
	protected boolean awaitingWriteSettings = false;
	
	/**
	 * The result comes back in onActivityResult, which only acts on request code 18729, so the two
	 * values must match.
	 */
	protected void pickContact() {
		Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
		pickContactIntent.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(pickContactIntent, 18729);
	}

	/**
	 * Saves the request first so a later grant can replay it. Because of the &&, the
	 * write-settings check and its dialog only happen once storage access is already granted.
	 */
	public void setSoundAs(int position, int ringtoneType,
			String directory) {
		this.position = position;
		this.ringtoneType = ringtoneType;
		this.directory = directory;
		
		if (checkWriteStoragePermission()
				&& checkWriteSettingsPermission()) {
			applySound(position, ringtoneType, directory);
		}
	}

	
	
	/**
	 * The raw resource and its title share one index: position 0 resolves to the resource named s1
	 * and to the first title, so the title array and the s-numbered files must stay in the same
	 * order. If external storage is not mounted, a toast is shown and nothing is written.
	 */
	private void applySound(int position, int ringtoneType, String directory) {
		boolean setAsRingtone = false;
		boolean setAsAlarm = false;
		boolean setAsNotification = false;
		Log.d(logTag, "setAs position="+position+" type="+ringtoneType);
		String packageName = getPackageName();			
		int resId = getResources().getIdentifier("s" + (position + 1), "raw", packageName);

		String title = getResources().getStringArray(SoundTitleArrayIds.soundTitlesArray)[position];

		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			// The copy runs before the type is checked, so an unknown type still leaves a file
			// behind.
			File file = copyRawToStorage(title+fileNameSeparator+audioFileExtension, resId, directory);
	      
			 switch (ringtoneType) {
			    case RingtoneManager.TYPE_RINGTONE:
			    	setAsRingtone = true;			    	
			        break;
			    case RingtoneManager.TYPE_NOTIFICATION:
			    	setAsNotification = true;
			        break;
			    case RingtoneManager.TYPE_ALARM:
			    	setAsAlarm = true;
			        break;
			    // Any other type stops here without a MediaStore row or a change to any default.
			    default:
			    	return;
			}        
			    
			    
			 	// Exactly one flag is true at this point, and registerAsSound relies on that to
			 	// pick its toast.
			 	registerAsSound(title, file, setAsRingtone, setAsAlarm, setAsNotification, ringtoneType);	                    		
		}
		else{
			Toast.makeText(getApplicationContext(), getResources().getString(TextIds.storageUnavailableMessage), Toast.LENGTH_LONG).show();
		}			
	}
	
	/**
	 * The last request passed to setSoundAs, replayed by onRequestPermissionsResult and onResume
	 * once access is granted.
	 */
	protected int position;
	protected String directory;
	protected int ringtoneType;
	
	/**
	 * Returns true only if storage write access is already granted. Otherwise it asks for access
	 * with request code 2, through the rationale dialog when Android says one should be shown, and
	 * returns false; the answer then arrives in onRequestPermissionsResult.
	 */
	private boolean checkWriteStoragePermission() {
		boolean permitted;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		    Log.d(logTag,"Permission is not granted");

		    // Should we show an explanation?
		    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		    	Log.d(logTag,"Permission is not granted. Show an explanation here.");

		        showStoragePermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		    } else {
		        // No explanation needed, we can request the permission.
		        ActivityCompat.requestPermissions(this,
		                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                2);
		        Log.d(logTag,"Permission is not granted. Show requestPermissions dialog here.");
		    }
		    permitted = false;
		}else{
			Log.d(logTag,"Permission is granted");
			permitted = true;
		}
		
		
		return permitted;
	}

	/**
	 * Below Android M there is no runtime check and the result is true. From M on, if the app
	 * cannot modify system settings, it opens the dialog leading to the settings screen and
	 * returns false, so onResume takes over.
	 */
	private boolean checkWriteSettingsPermission(){
		boolean permitted = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (!Settings.System.canWrite(this)) {
				Log.d(logTag, "request canWrite");
				showWriteSettingsRationale(this, Manifest.permission.WRITE_SETTINGS);
				permitted = false;
			}
		}
		
		return permitted;
	}
	
	/**
	 * Only the yes button acts, by requesting the permission with code 2; cancelling leaves the
	 * saved request unapplied. The context is cast to Activity, so callers must pass an activity.
	 */
	private void showStoragePermissionRationale(final Context context, final String permission){
		AlertDialog.Builder builder = new AlertDialog.Builder(context, StringIds.thirdStringId);
		builder.setCancelable(true);
		builder.setTitle(getString(TextIds.permissionDialogTitle));
		builder.setMessage(getString(TextIds.storagePermissionRationale));
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions((Activity)context,
						new String[]{permission},
						2);
			}
		});
		builder.create().show();
	}

	/**
	 * WRITE_SETTINGS is not granted through requestPermissions, so the yes button opens this app's
	 * page on the system write-settings screen and sets awaitingWriteSettings first, which makes
	 * the flag true by the time this activity resumes.
	 */
	private void showWriteSettingsRationale(final Context context,
			final String permission) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, StringIds.thirdStringId);
		builder.setCancelable(true);
		builder.setTitle(getString(TextIds.permissionDialogTitle));
		builder.setMessage(getString(TextIds.writeSettingsRationale));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						awaitingWriteSettings = true;
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS)
								.setData(Uri.parse("package:"
										+ getPackageName()));
						startActivity(intent);
					}
				});
		builder.create().show();
	}
	
	/**
	 * Streams the raw resource through an android.resource URI into the public directory,
	 * overwriting any file of the same name. The destination is returned whatever happened, so
	 * callers test exists() before they use it.
	 */
	private File copyRawToStorage(String fileName, int resId, String directory) {
		File parentDirectory = Environment.getExternalStoragePublicDirectory(directory);
		File dest= new File(parentDirectory, fileName);
		Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+resId);
		ContentResolver resolver = getContentResolver();
		AssetFileDescriptor fileDescriptor = null;
		try {
			fileDescriptor = resolver.openAssetFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
			// ignored; fileDescriptor stays null
		}
	    try 
	    {
	        // FileOutputStream does not create missing parent folders, so the folders are created
	        // first.
	        parentDirectory.mkdirs();
	        // The copy runs in 1 KB chunks; read returns -1 at end of stream, and only the bytes
	        // actually read are written.
	        byte[] buffer = new byte[1024];
	        // Closing the input stream also closes the asset file descriptor.
	        try (FileInputStream fis = fileDescriptor.createInputStream();
	             FileOutputStream fos = new FileOutputStream(dest)) {
	            int read;
	            while ((read = fis.read(buffer)) != -1) 
	            {
	                fos.write(buffer, 0, read);
	            }
	        }
	    } 
	    catch (IOException e) 
	    {
	        // An I/O failure is shown to the user but not rethrown.
	        e.printStackTrace();
	        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	    }
	  return dest;
	}
	
	/**
	 * fileName is the display title, without the extension. It writes an audio row with the type
	 * flags, then points the default for ringtoneType at that new row.
	 */
	private void registerAsSound(String fileName, File file, final boolean setAsRingtone, final boolean setAsAlarm, final boolean setAsNotification, final int ringtoneType) {
		ContentValues values = new ContentValues();
		Log.d(logTag, "setAlarmOrRingtone fileName="+fileName+" type="+ringtoneType);
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, fileName);
		// The size is read from the file on disk, so this must run after the copy.
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, audioMimeType);
	    values.put(MediaStore.Audio.Media.IS_RINGTONE, setAsRingtone);
	    values.put(MediaStore.Audio.Media.IS_ALARM, setAsAlarm);
	    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, setAsNotification);
	    
		// The table is derived from the file path. The delete below first removes any earlier row
		// with this exact path, so the insert adds a fresh row carrying the new flags.
		final Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		 // Delete the previous entry
	    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
	    Uri newUri = file.exists() ? getContentResolver().insert(uri, values) : null;

	    // A missing file or a failed insert leaves the current default as it is.
	    if (newUri == null) {
	    	Toast.makeText(getApplicationContext(), getResources().getString(TextIds.soundFileMissingMessage), Toast.LENGTH_LONG).show();
	    	return;
	    }
	    // Reached only with a non-null row, so the default never points at a failed insert.
	    RingtoneManager.setActualDefaultRingtoneUri(
	            this,
	            ringtoneType,
	            newUri
	    ); 
	    // Alarm is tested first, then ringtone; anything else counts as a notification, which
	    // matches the single flag that applySound set.
	    if(setAsAlarm){
	    	Toast.makeText(getApplicationContext(), "\""+fileName+"\""+getResources().getString(TextIds.alarmSetMessage), Toast.LENGTH_LONG).show();
	    }
	    else if (setAsRingtone) {
	    	Toast.makeText(getApplicationContext(), "\""+fileName+"\""+getResources().getString(TextIds.ringtoneSetMessage), Toast.LENGTH_LONG).show();	    		
		}
	    else{
	    	Toast.makeText(getApplicationContext(), "\""+fileName+"\""+getResources().getString(TextIds.notificationSetMessage), Toast.LENGTH_LONG).show();
	    }
	}
	
	/**
	 * Checks storage, read-contacts and write-contacts access, and requests only the missing ones
	 * in a single dialog. On false, the caller waits for onRequestPermissionsResult, which opens
	 * the picker itself once every requested permission is granted.
	 */
	protected boolean checkContactsPermissions() {
		int permissionCheckWriteExternal = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionCheckRead = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS);
		int permissionCheckWrite = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_CONTACTS);

		List<String> permissions = new ArrayList<String>();
		if (permissionCheckWriteExternal != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_CONTACTS);
		}
		if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_CONTACTS);
		}

		if (!permissions.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					permissions.toArray(new String[permissions.size()]),
					MY_PERMISSIONS_REQUEST_MULTIPLE);
			return false;
		} else {
			Log.d(logTag,
					"has_WRITE_CONTACTS Permission is granted");
			return true;
		}
	}

	/**
	 * Acts only on a successful contact pick. It copies the sound at currentPosition into the
	 * ringtones directory, inserts a ringtone row, and stores that row's URI as the contact's
	 * custom ringtone. Any exception becomes a toast with its message, and the finally block
	 * closes the cursor, including after the early return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 18729 && resultCode == Activity.RESULT_OK) {
			Cursor cursor = null;
			try {
				
				int resId = getResources().getIdentifier("s" + (currentPosition + 1), "raw", getPackageName());
				String currentSoundTitle = getResources().getStringArray(SoundTitleArrayIds.soundTitlesArray)[currentPosition];
				Log.d(logTag, "onActivityResult position="+currentPosition+" currentSoundTitle="+"\'"+currentSoundTitle+"\'");
				
				String state = Environment.getExternalStorageState();
				if(Environment.MEDIA_MOUNTED.equals(state)){
					File destination = copyRawToStorage(currentSoundTitle + fileNameSeparator + audioFileExtension, resId, Environment.DIRECTORY_RINGTONES);
					Log.d(logTag, "onActivityResult State: "+state+" currentSoundTitle: "+ currentSoundTitle + " currentResId: " + resId);
					if (destination.exists()) {
						
						Log.d(logTag, "onActivityResult file: " + destination);
						final Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(destination.getAbsolutePath());
						getContentResolver().delete(mediaUri, MediaStore.MediaColumns.DATA + "=?", new String[] { destination.getAbsolutePath() });

					    Uri pickedContactUri = data.getData();   

						final String[] PROJECTION = new String[] {
								ContactsContract.Contacts._ID,
								ContactsContract.Contacts.DISPLAY_NAME,
								ContactsContract.Contacts.HAS_PHONE_NUMBER, };

						cursor = getContentResolver().query(
								pickedContactUri, PROJECTION, null, null, null);
						// move cursor to the first row
						cursor.moveToFirst();
						String id = cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						String contactDisplayName = cursor
								.getString(cursor
										.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
						Log.d(logTag, "onActivityResult contactDisplayName : "+ contactDisplayName);

						// Apply your Ringtone

						Uri existingUri = Uri.withAppendedPath(
								ContactsContract.Contacts.CONTENT_URI, id);
						// The same values object is reused: after a successful insert it gains
						// CUSTOM_RINGTONE, and the whole set is sent in the contact update.
						ContentValues values = new ContentValues();
						
						
						values.put(MediaStore.MediaColumns.DATA, destination.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, currentSoundTitle);
						values.put(MediaStore.MediaColumns.MIME_TYPE, audioMimeType);						
						values.put(MediaStore.MediaColumns.SIZE, destination.length());   
					    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					    values.put(MediaStore.Audio.Media.IS_ALARM, false);
					    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					    
					    final Uri uri = MediaStore.Audio.Media.getContentUriForPath(destination.getAbsolutePath());
					    // A failed insert leaves the contact unchanged and shows no toast.
					    final Uri newUri = this.getContentResolver().insert(uri, values);
					    if(newUri != null){
					    	String setValue = newUri.toString();
							values.put(
									ContactsContract.Contacts.CUSTOM_RINGTONE,
									setValue);
									
							Log.d(logTag,	ContactsContract.Contacts.CONTENT_URI + " - " + setValue);
					        this.getContentResolver().update(existingUri, values, null, null);
					        Toast.makeText(this, contactDisplayName+": "+ getString(TextIds.contactRingtoneSetMessage), Toast.LENGTH_LONG).show();						
				       
						}
						return;				
					} else {
						Toast.makeText(this, getString(TextIds.soundFileMissingMessage), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, getString(TextIds.contactStorageUnavailableMessage), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Storage request from checkWriteStoragePermission or its dialog. Only one permission was
		// asked for, so grantResults[0] is its answer, and the write-settings check must still
		// pass before the saved sound is applied.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d(logTag,	"onRequestPermissionsResult PERMISSION GRANTED WRITE_EXTERNAL_STORAGE");
				// Now continue with the request
				if (checkWriteSettingsPermission()) {
					applySound(position, ringtoneType, directory);
				}
			} else {
				Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();

				Log.d(logTag,	"onRequestPermissionsResult PERMISSION DENIED WRITE_EXTERNAL_STORAGE");
			}
			return;
		}
		case MY_PERMISSIONS_REQUEST_MULTIPLE: {
			// If request is cancelled, the result arrays are empty.
			boolean allGranted = grantResults.length > 0;
			// allGranted starts false for an empty, cancelled result and is ANDed with each entry,
			// so [GRANTED, DENIED] ends false and the picker is not opened.
			for (int grantResult : grantResults) {
				allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
			}
			if (allGranted) {
				Log.d(logTag,"onRequestPermissionsResult PERMISSION GRANTED RC_MULTIPLE_PERMISSIONS");
				// Now continue with the request
				pickContact();
			} else {
				Toast.makeText(this, getString(TextIds.contactsPermissionDeniedMessage),Toast.LENGTH_SHORT).show();
				Log.d(logTag,	"onRequestPermissionsResult PERMISSION DENIED RC_MULTIPLE_PERMISSIONS");
			}
			return;
		}

		}
	}
	
	/**
	 * Must differ from 2 so that onRequestPermissionsResult can tell the two requests apart.
	 */
	private static final int MY_PERMISSIONS_REQUEST_MULTIPLE = 44;
	
	
    /**
     * On return from the settings screen, applies the saved sound only if both storage and
     * settings access now hold. The flag is cleared either way, so a denied attempt is not retried
     * on later resumes.
     */
    @Override
    public void onResume () {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (awaitingWriteSettings) {
	            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
	            		&& Settings.System.canWrite(this)){
	            		applySound(position, ringtoneType, directory);
	            };
	            awaitingWriteSettings = false;
	        }
        }
    }

	
} //end activity
