/*
 * Tests playback through the screen and the bound service: the play and pause icon, previous and
 * next wrapping around, swipes, the sound list dialog, a new sound when one ends with shuffle on,
 * looping with shuffle off, ignoring an out-of-range wallpaper broadcast, taking state from the
 * service on resume, the volume bar, audio focus and unplugged headphones. Every sound lasts one
 * second, as AppTest sets up, so waits are chosen against that length.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends AppTest {

    @Test
    public void playButtonPlaysAndPausesWithItsIcon() {
        launch();
        click(R.id.playPauseButton);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pauseicon, background(R.id.playPauseButton));
        click(R.id.playPauseButton);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.playicon, background(R.id.playPauseButton));
    }

    @Test
    public void previousAndNextWrapAroundAndKeepPlaying() {
        launch();
        // From position 0, previous wraps to position 4, the last of five.
        click(R.id.previousButton);
        assertEquals(titles[4], title());
        assertEquals(R.drawable.d5, background(R.id.backgroundLayout));
        // Changing sound while stopped does not start playback.
        assertFalse(service.isPlaying());
        click(R.id.playPauseButton);
        // Next from position 4 wraps to 0, and since a sound was playing the new one plays too.
        click(R.id.nextButton);
        assertEquals(titles[0], title());
        assertTrue(service.isPlaying());
        assertEquals(0, service.getCurrentPosition());
    }

    @Test
    public void swipesChangeTheSound() {
        launch();
        // A swipe from x 400 to 50 goes to the next sound, 0 to 1; two swipes from 50 to 400 go
        // back 1 to 0 to 4.
        swipe(400, 50);
        assertEquals(titles[1], title());
        swipe(50, 400);
        swipe(50, 400);
        assertEquals(titles[4], title());
    }

    private void swipe(float fromX, float toX) {
        View wallpaper = activity.findViewById(R.id.backgroundLayout);
        long start = SystemClock.uptimeMillis();
        wallpaper.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        // A down, one move halfway, then an up 100 ms after the down; the wait of 500 ms lets the
        // change finish.
        wallpaper.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 5, 0));
        wallpaper.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, toX, 5, 0));
        idle(500);
    }

    @Test
    public void soundListOpensTheChosenSound() {
        launch();
        click(R.id.openButton);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 picks the third sound, and the list closes.
        shadowOf(list.getListView()).performItemClick(2);
        idle(0);
        assertEquals(titles[2], title());
        assertEquals(R.drawable.d3, background(R.id.backgroundLayout));
        assertFalse(list.isShowing());
    }

    @Test
    public void shuffleOnPlaysAnotherSoundWhenOneEnds() {
        launch();
        click(R.id.playPauseButton);
        // 1100 ms passes the end of the one-second sound; the service picks (0 + 1 + r) % 5 with r
        // from 0 to 3, so 1 to 4 and never 0, and its broadcast updates the title and wallpaper.
        idle(1100);
        int position = service.getCurrentPosition();
        assertNotEquals(0, position);
        assertTrue(service.isPlaying());
        assertEquals(titles[position], title());
        // Assumes the ids d1 to d5 are consecutive.
        assertEquals(R.drawable.d1 + position, background(R.id.backgroundLayout));
    }

    @Test
    public void shuffleTurnedOffWhilePlayingLoopsTheSound() {
        launch();
        click(R.id.playPauseButton);
        // Turning shuffle off on the playing sound makes it loop, so after 3.5 s, past three ends,
        // it is still at position 0 and playing.
        click(R.id.shuffleButton);
        assertEquals(app.getString(R.string.shuffleOffMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shuffleofficon, background(R.id.shuffleButton));
        idle(3500);
        assertEquals(0, service.getCurrentPosition());
        assertTrue(service.isPlaying());
        assertFalse(service.isShuffleEnabled());
    }

    @Test
    public void wallpaperEventOutOfRangeIsIgnored() {
        launch();
        // Position 5 is past the last index 4, so the screen keeps the first sound.
        app.sendBroadcast(new Intent(SoundPlayerService.wallpaperUpdateAction).putExtra(DrawerActivity.wallpaperPositionKey, 5));
        idle(0);
        assertEquals(titles[0], title());
        assertEquals(R.drawable.d1, background(R.id.backgroundLayout));
    }

    @Test
    public void resumeTakesPositionAndShuffleFromTheService() {
        launch();
        controller.pause();
        // The service moves to position 3 with shuffle off while the screen is paused; on resume
        // the screen shows that sound and the pause icon, and the shuffle button then turns
        // shuffle back on.
        service.play(3, false);
        controller.resume();
        assertEquals(titles[3], title());
        assertEquals(R.drawable.pauseicon, background(R.id.playPauseButton));
        click(R.id.shuffleButton);
        assertEquals(app.getString(R.string.shuffleOnMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        launch();
        SeekBar bar = activity.findViewById(R.id.volumeSeekBar);
        // The bar's progress is applied directly as the music stream's volume index.
        bar.setProgress(bar.getMax() - 1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(bar.getMax() - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void focusLossPausesAndGainResumes() {
        launch();
        click(R.id.playPauseButton);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the focus request made when play was pressed.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses the sound; a gain starts it again and the pause icon returns.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pauseicon, background(R.id.playPauseButton));
    }

    @Test
    public void unpluggedHeadphonesPause() {
        launch();
        click(R.id.playPauseButton);
        // The becoming-noisy broadcast pauses the sound and the play icon returns.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.playicon, background(R.id.playPauseButton));
    }
}
