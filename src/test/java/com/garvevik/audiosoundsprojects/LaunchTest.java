/*
 * Tests the first screen and what persists between launches: the first sound's title and
 * wallpaper, the toolbar, closed drawer, volume bar and play icon on a plain launch; the sound
 * position, sleep timer and launch count after a restart; releasing the binding when the activity
 * closes before the service connects; the rate dialog at the fifth launch and what declining it
 * stores; and the remove-ads suggestion shown after some days and not shown again once accepted.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher screen with the first sound's title and wallpaper, the toolbar, the
 * drawer and the volume bar; and what the screen keeps from one launch to the next.
 */
public class LaunchTest extends AppTest {
    @Test
    public void launchShowsFirstSound() {
        launch();
        // Fresh preferences mean position 0, so the first title and wallpaper d1.
        assertEquals(titles[0], title());
        assertEquals(R.drawable.d1, background(R.id.backgroundLayout));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(titles[0], toolbar.getTitle().toString());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.navigationView)));
        SeekBar volume = activity.findViewById(R.id.volumeSeekBar);
        assertTrue(volume.getMax() > 0);
        assertEquals(R.drawable.playicon, background(R.id.playPauseButton));
        // A first launch opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void restart() {
        // Tears the activity down fully, then launch builds a new service and activity; the
        // preferences are kept.
        controller.pause().stop().destroy();
        launch();
    }

    @Test
    public void positionTimerAndLaunchCountSurviveARestart() {
        launch();
        // Two presses from position 0 reach position 2, so titles[2] and d3 must return after the
        // restart.
        click(R.id.nextButton);
        click(R.id.nextButton);
        // The timer fields are set directly and must read 1 and 5 again after the restart.
        activity.hour = 1;
        activity.minute = 5;
        click(R.id.playPauseButton);
        SoundPlayerService before = service;
        restart();
        // The old service's playback ended with the restart.
        assertFalse(before.isPlaying());
        assertEquals(titles[2], title());
        assertEquals(R.drawable.d3, background(R.id.backgroundLayout));
        assertEquals(1, activity.hour);
        assertEquals(5, activity.minute);
        // This test has launched twice, so the count is 2.
        assertEquals(2, activity.launchNumber);
    }

    @Test
    public void closingBeforeTheServiceConnectsStillUnbindsIt() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        // The activity is destroyed before the looper runs, so the service connection never
        // arrived, yet no bound connection may remain.
        controller.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void rateDialogComesAtTheFifthLaunchAndDecliningPutsItOff() {
        // A stored launch number of 5 makes this launch the fifth.
        prefs().edit().putInt(DrawerActivity.launchNumberKey, 5).apply();
        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        restart();
        // Declining stores 35, putting the next rate dialog off to that launch.
        assertEquals(35, prefs().getInt(DrawerActivity.controlLaunchNumberKey, 0));
        assertEquals(6, activity.launchNumber);
        // No reset happened, so the latest dialog may be the declined one; the check is only that
        // no dialog is showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void removeAdsSuggestionComesAfterTheSetDaysThenWaitsAgain() {
        // Four days times 86,400,000 ms back from now, enough for the suggestion to appear on this
        // launch.
        long fourDaysAgo = System.currentTimeMillis() - 4 * 86_400_000L;
        prefs().edit().putLong(DrawerActivity.firstLaunchDateKey, fourDaysAgo).apply();
        launch();
        AlertDialog suggestion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.remove_ads_suggestion_title), shadowOf(suggestion).getTitle().toString());
        // A toast with the suggestion's text comes with the dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Would you like to remove ads"));
        suggestion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Accepting leads on to another dialog, which the activity reports as showing.
        assertTrue(activity.isDialogShowing());
        // Cleared so that a null after the restart means no new dialog was made.
        ShadowAlertDialog.reset();
        restart();
        // After accepting, the suggestion waits again and is not shown on the next launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
