/*
 * Holds the purchase and premium logic that the ad screens build on. onCreate locks portrait
 * orientation and sets up the PremiumManager, a PurchaseHelper driven by its billing listener, and
 * the default preferences. savePremiumState combines lifetime, subscription and trial status with
 * a resource-defined deadline into one flag and persists the first two as preference entries.
 * onPurchaseStateChanged pushes changes to updateUi and the purchase dialog, which is tagged
 * "dialog" so it can be found again after recreation.
 */
package com.garvevik.audiosoundsprojects;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garvevik.audiosoundsprojects.billing.BillingProvider;
import com.garvevik.audiosoundsprojects.billing.PurchaseHelper;
import com.garvevik.audiosoundsprojects.dialog.PurchaseDialog;
import com.garvevik.audiosoundsprojects.premium.PremiumManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AbstractPurchaseActivity extends AppCompatActivity
        
         implements BillingProvider {

    /**
     * Preference keys rewritten by savePremiumState on every call.
     */
    protected String premiumForeverKey = "premiumForever";
    protected String premiumSubscriptionKey = "premiumSubscription";

    protected PurchaseDialog purchaseDialog;

    protected PurchaseHelper purchaseHelper;
    protected SharedPreferences prefs;

    private PremiumManager premiumManager;

    public void showMessageDialog(int messageId, Object param) {
        // Dialogs need the main thread, so calls from any other thread fail fast with an
        // exception.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Dialog could be shown only from the main thread");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNeutralButton("OK", null);
        // A null param uses the message resource as it is; otherwise the resource is a format
        // string filled with param.
        if (param == null) {
            builder.setMessage(messageId);
        } else {
            builder.setMessage(getResources().getString(messageId, param));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public boolean isDialogShowing() {
        return purchaseDialog != null && purchaseDialog.isAdded();
    }

    /**
     * Called on most ad decisions; each call queries PremiumManager and writes both flags with an
     * asynchronous apply. The deadline counts toward the result but is not stored. It needs prefs,
     * which onCreate assigns.
     */
    boolean savePremiumState() {
        boolean foreverPremium = hasLifetimePurchase();
        prefs.edit().putBoolean(premiumForeverKey, foreverPremium).apply();
        boolean subscriptionPremium = hasActiveSubscription() || hasTrialSubscription();
        prefs.edit().putBoolean(premiumSubscriptionKey, subscriptionPremium).apply();
        return foreverPremium || subscriptionPremium || isBeforeDeadline();
    }


    /**
     * Parses the adsDeadline string as yyyy-MM-dd, giving midnight local time, then adds two days,
     * so ads stay hidden through the whole day after the deadline day. A malformed string falls
     * back to a date in the past, and the method then returns false.
     */
    protected boolean isBeforeDeadline() {
        Calendar calendarNow = Calendar.getInstance();
        Date today = calendarNow.getTime();

        Log.d("ZDNPLX_INAPP", "Today date is " + today);

        Date deadline;
        String dateInString = getString(R.string.adsDeadline);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            deadline = sdf.parse(dateInString);
            Log.d("ZDNPLX_INAPP", "Calendar date from TEXT = " + deadline);
        } catch (ParseException e) {
            calendarNow.set(Calendar.YEAR, 1990);
            // Calendar months are zero-based, so 1 is February; the time of day keeps the current
            // value.
            calendarNow.set(Calendar.MONTH, 1);
            calendarNow.set(Calendar.DATE, 1);
            deadline = calendarNow.getTime();
            Log.d("ZDNPLX_INAPP", "Calendar ParseException date = " + deadline);
            e.printStackTrace();
         }

        Calendar calendarDeadline = Calendar.getInstance();
        calendarDeadline.setTime(deadline);
        // set + 2 days
        calendarDeadline.add(Calendar.DATE, 2);
        deadline = calendarDeadline.getTime();
        Log.d("ZDNPLX_INAPP", "Calendar date After 2 Days = " + deadline);

        Date currentDate = new Date();

        // if current date is after deadline
        if (currentDate.after(deadline)) {
            Log.d("ZDNPLX_INAPP", "Today is AFTER deadline. SHOW ADS");
            return false;
        } else {
            Log.d("ZDNPLX_INAPP", "Today is BEFORE deadline. HIDE ADS");
            return true;
        }
    }

    public void attachPurchaseListener() {
        if (purchaseDialog != null) purchaseDialog.setBillingProvider(this);
    }

    public void setupContentView() {
        setContentView(0);
    }

    public void showPurchaseDialog() {
        Log.d("ZDNPLX_INAPP", "Purchase button clicked.");
        if (purchaseDialog == null) {
            purchaseDialog = new PurchaseDialog();
        }
        // Returns if the fragment is already added, so repeated clicks show it only once.
        if (isDialogShowing()) return;

        purchaseDialog.show(getSupportFragmentManager(), "dialog");
        // The billing provider is attached here only once purchaseHelper reports a response code
        // of zero or more; attachPurchaseListener is the other way to attach it.
        if (purchaseHelper != null && purchaseHelper.getResponseCode() > -1) {
            purchaseDialog.setBillingProvider(this);
        }
    }



    public void onPurchaseStateChanged() {
        // propagate premium state to UI
        updateUi();

        if (purchaseDialog != null) {
            purchaseDialog.refreshUi();
        }
    }

    protected void updateUi() {
        Log.d("ZDNPLX_INAPP", "Updating the ABSTRACT UI. Thread: " + Thread.currentThread().getName());
    }

    @Override
    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    @Override
    public boolean hasActiveSubscription() {
        return premiumManager.isSubscriptionActive();
    }

    @Override
    public boolean hasLifetimePurchase() {
        return premiumManager.isLifetimePurchased();
    }

    @Override
    public boolean hasTrialSubscription() {
        return premiumManager.isTrialSubscriptionActive();
    }


    @Override
    protected void onCreate(Bundle bundle) {

        // Orientation is requested before super.onCreate so the activity starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setupContentView();

        premiumManager = new PremiumManager(this);
        // After recreation the fragment manager restores the dialog, so the field is relinked
        // through its tag instead of a second dialog being created.
        if (bundle != null) {
            purchaseDialog = (PurchaseDialog) getSupportFragmentManager().findFragmentByTag("dialog");
        }
        // premiumManager must exist first because the helper is built with its billing listener;
        // prefs is assigned last, so savePremiumState cannot work until this method returns.
        purchaseHelper = new PurchaseHelper(this, premiumManager.getBillingListener());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        Log.d("ZDNPLX_INAPP", "Destroying helper.");
        if (purchaseHelper != null) {
            purchaseHelper.destroy();
        }
        super.onDestroy();
    }
}
