package com.garvevik.audiosoundsprojects;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

/**
 * Bound service that plays the raw sounds s1..sN. With shuffle off a sound loops; with shuffle on,
 * a sound that ends is followed by a random other one, and WALLPAPER_UPDATE_EVENT tells the screen.
 */
public class SoundPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    public static final String wallpaperUpdateAction = "com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT";

    // Player volume in percent, 0..100; the sleep timer lowers it step by step.
    public int volume = 100;

    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    private MediaPlayer player;
    private int currentPosition;
    private boolean shuffleEnabled = true;

    public class LocalBinder extends Binder {
        SoundPlayerService getService() {
            return SoundPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts on the sound the screen saved last, so both agree before anything plays.
        currentPosition = PreferenceManager.getDefaultSharedPreferences(this).getInt(DrawerActivity.soundPositionKey, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    /**
     * Resumes a paused player on the same position, and only takes the new shuffle mode while that
     * position already plays; any other position starts from its beginning.
     */
    public void play(int position, boolean shuffle) {
        shuffleEnabled = shuffle;
        if (player != null && position == currentPosition) {
            player.setLooping(!shuffle);
            if (!player.isPlaying()) {
                player.start();
            }
            return;
        }
        startSound(position);
    }

    private void startSound(int position) {
        stopPlayback();
        currentPosition = position;
        player = new MediaPlayer();
        try {
            player.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/s" + (position + 1)));
            player.setLooping(!shuffleEnabled);
            player.setOnCompletionListener(this);
            player.setVolume(volume / 100f, volume / 100f);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("ZDNPLX_MEDIA", "Sound " + position + " could not be played", e);
            stopPlayback();
        }
    }

    /**
     * Called only when a sound ends unlooped, that is with shuffle on.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        int count = getResources().getStringArray(R.array.soundTitles).length;
        int next = (currentPosition + 1 + random.nextInt(count - 1)) % count;
        startSound(next);
        Intent intent = new Intent(wallpaperUpdateAction);
        intent.putExtra(DrawerActivity.wallpaperPositionKey, next);
        sendBroadcast(intent);
    }

    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    public void changeVolume(int delta) {
        volume = Math.max(0, Math.min(100, volume + delta));
        if (player != null) {
            player.setVolume(volume / 100f, volume / 100f);
        }
    }
}
