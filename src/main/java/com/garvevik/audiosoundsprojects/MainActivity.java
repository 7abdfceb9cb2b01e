/*
 * Drives the main sound player screen. It keeps the selected sound index in currentPosition, shows
 * that sound's title and matching background image, and passes play, pause, shuffle and volume
 * actions to a bound playback service. Buttons, swipes and the picker list all lead into
 * openSound, which also counts changes to time interstitial ads. Broadcast receivers registered in
 * onCreate keep the screen in step with the service, pause on noisy audio and fill the navigation
 * drawer when the similar-apps list finishes downloading; onDestroy saves the index and
 * unregisters them. Audio focus changes pause and resume playback by tapping the play/pause button
 * in code.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Uses inherited state such as soundService, serviceBound, currentPosition, prefs and logTag,
 * which this class reads and writes but does not declare.
 */
public class MainActivity extends RingtoneSettingsActivity  implements AudioManager.OnAudioFocusChangeListener {

    private BroadcastReceiver wallpaperReceiver;
    private BroadcastReceiver noisyReceiver;
    private AudioManager audioManager;
    /**
     * Passed to the service on every play call, and replaced in onResume by the service's own
     * shuffle setting when bound.
     */
    private boolean shuffleEnabled = true;
    private ImageButton playPauseButton;
    private ConstraintLayout backgroundLayout;
    /**
     * Counts calls to openSound only, so it drives the interstitial schedule there.
     */
    private int soundChangeCount = 0;
    private String currentTitle="";
    private DownloadManager downloadManager = null;
    /**
     * Set only when a focus loss paused playback, so a later focus gain resumes that pause and
     * never one the user made.
     */
    private boolean pausedByFocus = false;

    /**
     * Only ACTION_AUDIO_BECOMING_NOISY is acted on; any other action delivered here falls through.
     * The icon is switched to play before pausing so the button shows the new state.
     */
    public class AudioBecomingNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                if (soundService != null) {
                    playPauseButton.setBackgroundResource(R.drawable.playicon);
                    soundService.pausePlayback();
                }
            }
        }
    }
    /**
     * Deleting any old copy first means a file found at that path afterwards comes from the new
     * download. The result arrives later through downloadCompleteReceiver. This relies on
     * downloadManager, which onCreate sets before calling loadSimilarApps.
     */
    private void downloadJsonFile(String url) {
        Log.d(logTag,"downloadJSONFile");

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File path = Environment.getExternalStorageDirectory();
            path.mkdirs();
            File f = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            if (f != null) {

                File file= new File(f.getAbsolutePath(), "similarapps.json");

                // check if file already exists in device and deletes it
                if (file.exists ()) file.delete ();

                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Allows Wi-Fi or mobile data but not roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, "similarapps.json");
                downloadManager.enqueue(request);
            }
        }
    }
    /**
     * If no download time was ever stored, the default is now, so the age is 0 days and an
     * existing file counts as recent.
     */
    private boolean isJsonFileRecent() {
        long today = Calendar.getInstance().getTimeInMillis();//getting todays date
        Log.d(logTag,"jsonFileIsNew today= "+ today);
        long fileDownloadedTime=prefs.getLong(DrawerActivity.jsonFileDownloadedKey, today);
        // Integer division truncates. For example, a file fetched 47 hours ago gives 169200000 /
        // 86400000 = 1 day, which is then compared with the similarAppsMaxAgeDays limit.
        long days = (today-fileDownloadedTime) / 1000 / 60 / 60 / 24;
        Log.d(logTag,"jsonFileIsNew days= "+ days);
        return days <= getResources().getInteger(R.integer.similarAppsMaxAgeDays);
    }

    /**
     * Shows the sound at currentPosition and keeps the service in step. Callers must set
     * currentPosition within the soundTitles range first.
     */
    private void openSound() {
        Log.d(logTag,"openSound");

        final Resources resource = getResources();
        currentTitle = resource.getStringArray(R.array.soundTitles)[currentPosition];
        setTitle(currentTitle);

        // Background drawables are numbered from 1, so index 0 loads "d1" and index 3 loads "d4".
        String mDrawableName = "d" + (currentPosition+1);
        int resID = resource.getIdentifier(mDrawableName , "drawable", getPackageName());
        backgroundLayout.setBackgroundResource(resID);

        // If the service is playing, it restarts at the new index with the current shuffle mode;
        // otherwise it only calls stopPlayback, leaving the service idle.
        if (serviceBound) {
            // Check is service is active
            if (soundService.isPlaying()) {
                soundService.stopPlayback();
                soundService.play(currentPosition, shuffleEnabled);
            } else {
                soundService.stopPlayback();
            }
        }

        soundChangeCount++;
        // An ad is shown on the first change and on every multiple of interstitialFrequency after
        // that; with a frequency of 5 that means changes 1, 5, 10, 15 and so on.
        if ((soundChangeCount==1)||(soundChangeCount % getResources().getInteger(R.integer.interstitialFrequency) == 0)) {
            Log.d("ZDNPLX_ADS","displayInterstitial counter = "+soundChangeCount);
            showInterstitial();
        }


    }
    /**
     * Parses the JSON file and picks 4 random entries. The four similar-app menu items are filled
     * only if at least 4 entries come back, using the map's values as titles and one icon chosen
     * at random from ic_similar1 to ic_similar4. Both onCreate and the download-complete receiver
     * use it.
     */
    private void setupNavigationView(File f) {
        Log.d(logTag,"setupNavigationView");

        NavigationView navigationView = findViewById(R.id.navigationView);
        Menu mainMenu = navigationView.getMenu();

        // From the third launch on, the more-apps item gets its longer title.
        if (launchNumber>2) {
            MenuItem moreAppsItem = mainMenu.findItem(R.id.moreAppsItem);
            moreAppsItem.setTitle(getString(R.string.moreAppsTitle));
        }

        // sets random icon from suggested apps
        Random random = new Random();
        int iconNum = random.nextInt(4) + 1;
        int iconID = getResources().getIdentifier("ic_similar" + iconNum, "drawable", getPackageName());

        SimilarAppsParser parser = new SimilarAppsParser();
        suggestedApps = parser.pickRandomTitles(parser.parseSimilarApps(parser.readFileText(f)), 4);
        List<String> appTitleList = new ArrayList<>(suggestedApps.keySet());

        if (suggestedApps.size()>=4) {
            mainMenu.findItem(R.id.firstSimilarItem).setTitle(suggestedApps.get(appTitleList.get(0)));
            mainMenu.findItem(R.id.firstSimilarItem).setIcon(iconID);
            mainMenu.findItem(R.id.secondSimilarItem).setTitle(suggestedApps.get(appTitleList.get(1)));
            mainMenu.findItem(R.id.secondSimilarItem).setIcon(iconID);
            mainMenu.findItem(R.id.thirdSimilarItem).setTitle(suggestedApps.get(appTitleList.get(2)));
            mainMenu.findItem(R.id.thirdSimilarItem).setIcon(iconID);
            mainMenu.findItem(R.id.fourthSimilarItem).setTitle(suggestedApps.get(appTitleList.get(3)));
            mainMenu.findItem(R.id.fourthSimilarItem).setIcon(iconID);
        }
    }

    /**
     * Uses the cached file when it exists and is within the age limit; otherwise it starts a fresh
     * download. If the external files directory is unavailable, it does nothing.
     */
    private void loadSimilarApps() {
       File f = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        if (f != null) {
            File jsonFile=new File(f.getAbsolutePath(), "similarapps.json");
            Log.d(logTag,"jsonFile = "+ jsonFile.getAbsolutePath() );

            // check if we have downloaded similarapps.json
            boolean exists=jsonFile.exists();

            if (exists && isJsonFileRecent()) {
                // just load json file
                setupNavigationView(jsonFile);
            } else {
                // download json file
                downloadJsonFile(getString(R.string.similarAppsUrl));
            }
        }
    }
    @Override
    public void setupContentView() {
        // Overrides the parent's layout hook: it turns on ad initialisation for this screen and
        // inflates the main layout.
        adsInitEnabled = true;
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void updateUi() {
        super.updateUi();
        NavigationView navigationView = findViewById(R.id.navigationView);
        Menu mainMenu = navigationView.getMenu();

        // The premium item appears only once isBeforeDeadline returns false.
        mainMenu.findItem(R.id.premiumItem).setVisible(!isBeforeDeadline());
    }

    /**
     * Assumes soundService is connected; playButton checks serviceBound before calling this or
     * stopAudio.
     */
    protected void startAudio() {
        Log.d("ZDNPLX","Main startAudio()");
        playPauseButton.setBackgroundResource(R.drawable.pauseicon);
        soundService.play(currentPosition, shuffleEnabled);
    }
    protected void stopAudio() {
        Log.d("ZDNPLX","Main stopAudio()");
        playPauseButton.setBackgroundResource(R.drawable.playicon);
        soundService.pausePlayback();
    }

    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int volumeValue, boolean fromUser) {
            // The bar's range was set to the stream's maximum index in onCreate, so progress maps
            // straight onto the volume index; flags 0 changes it without showing the system volume
            // panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeValue, 0);
        }
    };

    /**
     * Wraps forward, so stepping past the last title returns to index 0.
     */
    public void nextSound(View v) {
        currentPosition++;
        if (currentPosition >= getResources().getStringArray(R.array.soundTitles).length) {
            currentPosition = 0;
        }
        openSound();
    }

    /**
     * Wraps backward, so stepping before index 0 goes to the last title.
     */
    public void previousSound(View v) {
        currentPosition--;
        if (currentPosition < 0) {
            currentPosition = getResources().getStringArray(R.array.soundTitles).length - 1;
        }
        openSound();
    }

    /**
     * Flips the shuffle mode, its icon and a toast message. If sound is playing, it restarts at
     * the same index so the service picks up the new mode at once.
     */
    public void shuffleButton(View v) {
        if (shuffleEnabled) {
            shuffleEnabled = false;
            v.setBackgroundResource(R.drawable.shuffleofficon);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffleOffMessage),
                    Toast.LENGTH_LONG).show();
        } else {
            shuffleEnabled = true;
            v.setBackgroundResource(R.drawable.shuffleonicon);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffleOnMessage),
                    Toast.LENGTH_LONG).show();
        }
        if (serviceBound)
            if (soundService.isPlaying())
                soundService.play(currentPosition, shuffleEnabled);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AudioManager focus-loss codes are zero or negative and gain codes are positive. The
        // pausedByFocus check stops a repeated loss or gain from toggling the button twice.
        if (focusChange <=0) {
            if ((soundService!=null)&&(soundService.isPlaying()) && (!pausedByFocus)) {
                Log.d(logTag, "onAudioFocusChange LOSS -> PAUSE");
                pausedByFocus=true;
                playPauseButton.performClick();
            }
        }
        else {
            if ((soundService!=null)&&(!soundService.isPlaying()) && (pausedByFocus))
             {
                Log.d(logTag, "onAudioFocusChange GAIN -> PLAY");
                pausedByFocus=false;
                playPauseButton.performClick();
            }

        }
    }

    /**
     * Opens the context menu that onCreate registers for the background layout.
     */
    private View.OnClickListener contextMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // create the wallpaper Context menu
            openContextMenu(v);
        }
    };

    /**
     * Back first closes an open drawer. Otherwise, for non-premium users with the exit-ad flag on,
     * it tries the AppBrain interstitial; if that shows, the activity stays open for now.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if ((!savePremiumState())&&(getResources().getBoolean(R.bool.abrainInterstitialExit))&& (appBrainInterstitial!=null) ) {
                Log.d("ZDNPLX_ADS","abrainInterstitialExit");
                if (appBrainInterstitial.show(MainActivity.this)) {
                    // AppBrain Interstitial shown
                    return;
                }
            }
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Restores the index that onDestroy saved, defaulting to the first sound.
        currentPosition = prefs.getInt(DrawerActivity.soundPositionKey, 0);

        // Initialize various buttons
        playPauseButton = findViewById(R.id.playPauseButton);
        backgroundLayout = findViewById(R.id.backgroundLayout);

        // Change the wallpaper in MainActivity
        String mDrawableName = "d" + (currentPosition+1);
        int resID = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
        backgroundLayout.setBackgroundResource(resID);

        // Horizontal swipes on the background call nextSound and previousSound.
        backgroundLayout.setOnTouchListener(new SwipeListener(this));

        // open wallpaper context menu on image click
        backgroundLayout.setOnClickListener(contextMenuClickListener);
        registerForContextMenu(backgroundLayout);

        // Audio service setup
        audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        // Focus changes from this request are delivered to onAudioFocusChange.
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        SeekBar volumeSeekBar = findViewById(R.id.volumeSeekBar);
        // Matches the bar's range and position to the current music stream volume before the
        // listener is attached, so setting them does not change the volume.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(volumeChangeListener);

        // Receiver for notification of sound change
        wallpaperReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(SoundPlayerService.wallpaperUpdateAction)) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        Log.d("ZDNPLX_MEDIA","wallpaperReceiver");
                        currentPosition = bundle.getInt(DrawerActivity.wallpaperPositionKey);
                        // The index from the broadcast is used only when it falls within the title
                        // list; the button icon follows whether the service reports playing.
                        if ((currentPosition >=0)&&(currentPosition< getResources().getStringArray(R.array.soundTitles).length)) {
                                String mDrawableName = "d" + (currentPosition + 1);
                                int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
                                backgroundLayout.setBackgroundResource(resID);

                                setTitle(getResources().getStringArray(R.array.soundTitles)[currentPosition]);
                                if (serviceBound) {
                                    if (soundService.isPlaying()) {
                                        Log.d("ZDNPLX_MEDIA","wallpaperReceiver media_pause");
                                        playPauseButton.setBackgroundResource(R.drawable.pauseicon);
                                    } else {
                                        Log.d("ZDNPLX_MEDIA","wallpaperReceiver media_play");
                                        playPauseButton.setBackgroundResource(R.drawable.playicon);
                                    }
                                }
                        }
                    }
                }
            }
        };
        IntentFilter wallpaperFilter = new IntentFilter(
                SoundPlayerService.wallpaperUpdateAction);
        // Priority 5 places this receiver among others registered for the same action.
        wallpaperFilter.setPriority(5);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        noisyReceiver = new AudioBecomingNoisyReceiver();
        registerReceiver(noisyReceiver, intentFilter);

        if ((serviceBound)&&(soundService.isPlaying()))
            playPauseButton.setBackgroundResource(R.drawable.pauseicon);

        // Must be set before loadSimilarApps below, because downloadJsonFile enqueues with it.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Registered before loadSimilarApps starts a download, so the completion broadcast is not
        // missed.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        loadSimilarApps();
        timingLogger.addSplit( "MainActivity");
        timingLogger.dumpToLog();
    }
    /**
     * Toggles playback, but only while bound to the service; otherwise the tap has no effect.
     */
    public void playButton(View v) {
        if (serviceBound) {
            if (soundService.isPlaying()) {
                stopAudio();
            } else {
                startAudio();
            }
        }
    }

    public void openButton(View v) {
        String[] soundsText = getResources().getStringArray(R.array.soundTitles);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Preselects the current sound; choosing one closes the dialog and opens that sound.
        builder.setSingleChoiceItems(soundsText, currentPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                currentPosition =which;
                openSound();
            }
        });
        builder.create().show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Saved for onCreate to restore on the next start.
        prefs.edit().putInt(DrawerActivity.soundPositionKey, currentPosition).apply();

        // Clearing the callback detaches the background drawable from the view being torn down.
        Drawable background = backgroundLayout.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        backgroundLayout.removeAllViews();

        Log.d("ZDNPLX_MEDIA","destroy Service isBound="+serviceBound);
        // The service is stopped only if connected; the binding made in onCreate is released
        // even when the connection never arrived or was lost.
        if (serviceBound) {
            soundService.stopForeground(true);
            soundService.stopPlayback();
            serviceBound = false;
        }
        unbindService(serviceConnection);

        // Releases audio focus and each receiver that onCreate registered.
        audioManager.abandonAudioFocus(this);
        unregisterReceiver(wallpaperReceiver);
        unregisterReceiver(noisyReceiver);
        unregisterReceiver(downloadCompleteReceiver);
    }
    // Create Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId=item.getItemId();

        // Each handled item returns true; unknown items go to the parent class.
        if (itemId==R.id.removeAdsItem) {
            onRemoveAdsClicked();
            return true;
        }
        else if (itemId==R.id.alarmItem) {
            // The alarm and ringtone items differ only in ringtone type and target directory.
            setSoundAs(currentPosition,  RingtoneManager.TYPE_ALARM, Environment.DIRECTORY_ALARMS);
            return true;
        }
        else if (itemId==R.id.ringtoneItem) {
            setSoundAs(currentPosition,  RingtoneManager.TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES);
            return true;
        }
        else if (itemId==R.id.contactsItem) {
            // The contact picker opens only if the permission check passes.
            if (checkContactsPermissions())
                pickContact();
            return true;
        }
        else if (itemId==R.id.purchaseItem) {
            showPurchaseDialog();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Runs for download-complete broadcasts. It records the completion time used by
     * isJsonFileRecent, then rebuilds the drawer from the file if it exists.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(logTag,"Download Manager onComplete, time = "+Calendar.getInstance().getTimeInMillis());
            File f = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            if (f != null) {
                // The time is stored even when the file turns out to be missing, which resets the
                // age check.
                prefs.edit().putLong(DrawerActivity.jsonFileDownloadedKey, Calendar.getInstance().getTimeInMillis()).apply();
                File jsonFile = new File(f.getAbsolutePath(), "similarapps.json");
                if (jsonFile.exists()) {
                    setupNavigationView(jsonFile);
                }
            }
        }

    };
    /**
     * When bound, copies the service's playing state, index and shuffle mode into the screen, then
     * updates the title and background if the index is in range.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ZDNPLX","onResume");

        if (serviceBound) {
            if (soundService.isPlaying()) {
                playPauseButton.setBackgroundResource(R.drawable.pauseicon);
            } else {
                playPauseButton.setBackgroundResource(R.drawable.playicon);
            }

            currentPosition = soundService.getCurrentPosition();
            shuffleEnabled = soundService.isShuffleEnabled();
            if ((currentPosition >=0)&&(currentPosition< getResources().getStringArray(R.array.soundTitles).length)) {
                currentTitle = getResources().getStringArray(R.array.soundTitles)[currentPosition];
                setTitle(currentTitle);
                String mDrawableName = "d" + (currentPosition + 1);
                int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
                backgroundLayout.setBackgroundResource(resID);
            }
        }
    }

    /**
     * Cancelling the time picker stops any running countdown and puts the sound title back in the
     * action bar.
     */
    private DialogInterface.OnClickListener cancelTimerListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (countDownTimer!=null) {
                countDownTimer.cancel();
                setTitle(getResources().getStringArray(R.array.soundTitles)[currentPosition]);
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only dialog id 0, the titled time picker in 24-hour mode, is built here; any other id
        // returns null.
        switch (id) {
            case 0:
                timePickerDialog= new TitledTimePickerDialog(this, timeSetListener, hour, minute, true);
                timePickerDialog.setTitle(R.string.timePickerTitle);
                timePickerDialog.setButton(TitledTimePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.okLabel), timePickerDialog);
                timePickerDialog.setButton(TitledTimePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancelLabel), cancelTimerListener);
                timePickerDialog.setCanceledOnTouchOutside(true);
                return timePickerDialog;
        }
        return null;
    }



}
