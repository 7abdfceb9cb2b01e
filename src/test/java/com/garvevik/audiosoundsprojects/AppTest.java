/*
 * Base for the app tests run under Robolectric. open builds a real SoundPlayerService, registers
 * its binder so MainActivity's bindService receives it, creates the activity, lets the connection
 * land, then drives the activity to visible; launch adds a one-second wait so ads start too. Small
 * helpers click views, read the title, backgrounds and visibility, reach the default preferences,
 * and push purchase lists into the activity's PremiumManager by reflection.
 */
package com.garvevik.audiosoundsprojects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.garvevik.audiosoundsprojects.premium.PremiumManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/**
 * Starts the app as its manifest joins it: MyApplication, MainActivity and the real
 * SoundPlayerService bound to it. Every sound lasts one second.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The five sound titles in order; tests index them by position, so the app is expected to have
     * five sounds.
     */
    static final String[] titles = {"Low tone", "Soft tone", "Middle tone", "Bright tone", "High tone"};

    Application app;
    SoundPlayerService service;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Every data source gets a 1000 ms duration, so the shuffle and loop tests can wait past
        // the end of a sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    MainActivity launch() {
        open();
        // Ads start one second after onCreate.
        idle(1000);
        return activity;
    }

    /** Launches the screen, with its ads not yet started. */
    void open() {
        // setupService runs onCreate, so the service reads the saved position before the activity
        // binds.
        service = Robolectric.setupService(SoundPlayerService.class);
        // Without this binding, bindService from the activity would have no binder to deliver.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundPlayerService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).create();
        // The service connection lands before the screen resumes.
        idle(0);
        activity = controller.start().postCreate(null).resume().visible().get();
    }

    static void idle(long millis) {
        // Runs main-looper tasks that fall due within the given time while advancing the clock;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        // Lets work posted by the click finish before the test asserts.
        idle(0);
    }

    String title() {
        return activity.getTitle().toString();
    }

    static int resourceOf(Drawable drawable) {
        // Gives the drawable's resource id, which tests compare with R.drawable values.
        return shadowOf(drawable).getCreatedFromResId();
    }

    int background(int viewId) {
        return resourceOf(activity.findViewById(viewId).getBackground());
    }

    boolean shown(int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Reports a purchase the way the store would, through PremiumManager's billing listener. */
    void reportPurchase(String sku) throws Exception {
        // premiumManager is a private field declared on AbstractPurchaseActivity, which
        // MainActivity extends.
        Field field = AbstractPurchaseActivity.class.getDeclaredField("premiumManager");
        field.setAccessible(true);
        ((PremiumManager) field.get(activity)).getBillingListener().onPurchasesUpdated(
                Collections.singletonList(new Purchase("{\"productId\":\"" + sku + "\"}")));
        // A single-item list replaces the whole premium state, so the other two flags become
        // false.
        idle(0);
    }
}
