/*
 * Checks ad behaviour by reading the log lines tagged ZDNPLX_ADS from Robolectric's log capture,
 * together with the visibility of the banner containers. The tests cover a banner fallback through
 * three networks when none fills, no AdMob requests once a subscription is reported, interstitial
 * attempts on the first, third and sixth sound change over seven next presses, and the back button
 * closing the drawer before trying the exit ad.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garvevik.audiosoundsprojects.premium.PremiumManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTest {

    /**
     * Messages are matched by prefix only, and the list keeps log order, which the interstitial
     * test compares against.
     */
    private static List<String> adLogs(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZDNPLX_ADS")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void bannerWaterfallEndsHidden() {
        launch();
        // Here no network fills, so each banner network fails once and the chain ends with both
        // fallback containers hidden.
        assertEquals(1, adLogs("AdMob banner onAdFailedToLoad").size());
        assertEquals(1, adLogs("FB banner onError").size());
        assertEquals(1, adLogs("Applovin banner no-fill").size());
        assertFalse(shown(R.id.facebookBannerContainer));
        assertFalse(shown(R.id.applovinBannerContainer));
    }

    @Test
    public void premiumUsersGetNoAdRequests() throws Exception {
        open();
        // open is used without the one-second wait, so the purchase is reported before ads would
        // start.
        idle(0);
        reportPurchase(PremiumManager.subscriptionSku);
        idle(1000);
        assertTrue(adLogs("AdMob").isEmpty());
        assertFalse(shown(R.id.facebookBannerContainer));
    }

    @Test
    public void interstitialChainIsTriedOnTheFirstAndEveryThirdChange() {
        launch();
        assertEquals(1, adLogs("FB interstitial onError").size());
        assertEquals(1, adLogs("Applovin Interstitial no-fill").size());
        // Seven presses log the counter only at 1, 3 and 6; changes 2, 4, 5 and 7 log nothing.
        for (int i = 0; i < 7; i++) {
            click(R.id.nextButton);
        }
        List<String> expected = new ArrayList<>();
        for (int change : new int[]{1, 3, 6}) {
            expected.add("displayInterstitial counter = " + change);
        }
        assertEquals(expected, adLogs("displayInterstitial counter"));
    }

    @Test
    public void backClosesTheDrawerThenTriesTheExitAdAndCloses() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        // Nothing draws here, so the drawer's closing slide is stepped by hand.
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the drawer: the activity keeps running and no exit ad
        // is tried.
        assertFalse(activity.isFinishing());
        assertTrue(adLogs("abrainInterstitialExit").isEmpty());
        // With the drawer closed, back tries the exit interstitial once and finishes the activity.
        activity.onBackPressed();
        assertEquals(1, adLogs("abrainInterstitialExit").size());
        assertTrue(activity.isFinishing());
    }
}
