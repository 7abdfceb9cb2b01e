/*
 * Drives the premium purchase flow through the activity's menu and drawer, then checks the saved
 * premium state, the preference flags, the purchase dialog's text and buttons, and the ad views.
 * Each test calls launch() first. reportPurchase hands the app a store answer naming one product,
 * and the boolean from savePremiumState() is checked against what was bought. Plain button clicks
 * go through the billing client, whose purchase flow reports USER_CANCELED and whose purchase
 * query is empty, so those clicks leave the app unpaid.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvevik.audiosoundsprojects.premium.PremiumManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class PremiumTest extends AppTest {

    /**
     * Opens the dialog from the options menu and returns the AlertDialog held by the activity's
     * purchaseDialog, read only after idle(0) has run.
     */
    private AlertDialog openPurchaseDialog() {
        shadowOf(activity).clickMenuItem(R.id.purchaseItem);
        idle(0);
        return (AlertDialog) activity.purchaseDialog.getDialog();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void purchaseDialogOffersBothAndTheStoreAnswersUnpaid() {
        launch();
        assertFalse(activity.savePremiumState());
        AlertDialog dialog = openPurchaseDialog();
        // A second open while the first dialog is showing must not add another fragment, so the
        // count below stays at one.
        openPurchaseDialog();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(app.getString(R.string.purchaseOfferMessage), message(dialog));
        // The positive button starts a purchase flow, and the billing client reports it cancelled,
        // so the state stays unpaid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(activity.savePremiumState());
        // The neutral button is the other offer, and it too ends with nothing bought.
        openPurchaseDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertFalse(activity.savePremiumState());
        // Because the default is true, these asserts pass only if the key was written as false,
        // not merely left absent.
        assertFalse(prefs().getBoolean("premiumForever", true));
        assertFalse(prefs().getBoolean("premiumSubscription", true));
    }

    @Test
    public void drawerPremiumItemOpensThePurchaseDialog() {
        launch();
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        assertTrue(drawer.getMenu().findItem(R.id.premiumItem).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.premiumItem, 0);
        idle(0);
        assertTrue(activity.isDialogShowing());
    }

    @Test
    public void reportedPurchaseMakesTheAppPremium() throws Exception {
        launch();
        AlertDialog dialog = openPurchaseDialog();
        // The dialog stays open while the purchase arrives, so its message and buttons must change
        // in place.
        reportPurchase(PremiumManager.lifetimeSku);
        assertTrue(activity.savePremiumState());
        assertTrue(prefs().getBoolean("premiumForever", false));
        assertEquals(app.getString(R.string.purchaseOwnedMessage), message(dialog));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertFalse(shown(R.id.facebookBannerContainer) || shown(R.id.applovinBannerContainer));
        // The ad holder's first child is checked as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) activity.findViewById(R.id.adHolder)).getChildAt(0).getVisibility());
        // With premium owned, the remove-ads item opens the sleep-timer picker instead of the ad
        // offer, as SleepTimerTest also relies on.
        shadowOf(activity).clickMenuItem(R.id.removeAdsItem);
        assertTrue(activity.timePickerDialog.isShowing());
    }

    @Test
    public void subscriptionAndTrialAreKeptOnlyWhileOwned() throws Exception {
        launch();
        reportPurchase(PremiumManager.trialSubscriptionSku);
        assertTrue(activity.savePremiumState());
        assertTrue(prefs().getBoolean("premiumSubscription", false));
        // A later report replaces the earlier one, so the trial no longer counts once only the
        // full subscription is listed.
        reportPurchase(PremiumManager.subscriptionSku);
        assertTrue(activity.hasActiveSubscription() && !activity.hasTrialSubscription());
        // The store's list holds all that is owned: a lapsed subscription is left out of it.
        reportPurchase("some_other_product");
        assertFalse(activity.savePremiumState());
        assertFalse(prefs().getBoolean("premiumSubscription", true));
    }
}
