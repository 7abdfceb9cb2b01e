/*
 * Exercises the sleep timer behind the remove-ads menu item. With premium, the item opens a time
 * picker whose hour and minute start a countdown shown in the title; without premium, it offers
 * removing ads. setTimer launches, reports a lifetime purchase and confirms the picker. Tests then
 * advance time with idle and read the title, the service and whether the activity is finishing.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garvevik.audiosoundsprojects.premium.PremiumManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SleepTimerTest extends AppTest {

    /**
     * Premium must be reported first, since only then does the item open timePickerDialog. Hour 0
     * and minute 1 give a 60 s countdown.
     */
    private void setTimer(int hour, int minute) throws Exception {
        launch();
        reportPurchase(PremiumManager.lifetimeSku);
        shadowOf(activity).clickMenuItem(R.id.removeAdsItem);
        assertTrue(activity.timePickerDialog.isShowing());
        activity.timePickerDialog.updateTime(hour, minute);
        activity.timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void timerCountsDownThenFadesStopsAndCloses() throws Exception {
        setTimer(0, 1);
        idle(30_000);
        // After 30 s of a 60 s timer, 29 or 30 seconds remain, allowing for one tick either way.
        assertTrue(title(), title().matches("Timer:  00:00:(29|30)"));
        // Sound is playing when the timer runs out, so the end can be checked as volume 0 and
        // stopped.
        click(R.id.playPauseButton);
        idle(31_000);
        // The finish is polled for up to 100 waits of 100 ms, about 10 s, instead of being
        // asserted at once.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, service.volume);
        assertFalse(service.isPlaying());
    }

    @Test
    public void cancelStopsTheTimerAndRestoresTheTitle() throws Exception {
        setTimer(0, 1);
        idle(5_000);
        shadowOf(activity).clickMenuItem(R.id.removeAdsItem);
        // The picker's negative button cancels the running timer.
        activity.timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(titles[0], title());
        // A full minute later nothing fires: the activity stays open and the title is unchanged.
        idle(60_000);
        assertFalse(activity.isFinishing());
        assertEquals(titles[0], title());
    }

    @Test
    public void closingTheScreenStopsItsTimer() throws Exception {
        setTimer(0, 1);
        // After destroy, the title read here must not change over 61 s, so the countdown ended
        // with the screen.
        controller.pause().stop().destroy();
        String title = title();
        idle(61_000);
        assertEquals(title, title());
    }

    @Test
    public void zeroTimerStartsNoCountdown() throws Exception {
        setTimer(0, 0);
        idle(5_000);
        // A zero time leaves the title at 00:00:00 after 5 s.
        assertEquals("00:00:00", title());
    }

    @Test
    public void withoutPremiumTheTimerOffersRemovingAds() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.removeAdsItem);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.remove_ads_dialog_title), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Accepting the offer opens the purchase dialog, and the picker is never created.
        assertTrue(activity.isDialogShowing());
        assertTrue(activity.timePickerDialog == null);
    }
}
