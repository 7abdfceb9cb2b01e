/*
 * Layers three ad networks over the purchase activity and falls back from one network to the next
 * when a load fails. Banners go AdMob, then Facebook, then AppLovin: each failure listener starts
 * the next network's load and swaps which container is visible. Interstitials follow the same
 * order, with the AppLovin ad fetched through its ad service and kept in applovinInterstitialAd,
 * and showInterstitial shows the first one that is ready. onCreate sizes the banner holder, defers
 * all SDK setup by one second on the handler and binds SoundPlayerService. showInterstitial
 * returns early while savePremiumState reports premium, and most loads are skipped in that state
 * too.
 */
package com.garvevik.audiosoundsprojects;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TimingLogger;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractAdsActivity extends AbstractPurchaseActivity {

    /**
     * Set by serviceConnection once the bound service connects; it keeps its last value after a
     * disconnect, so check serviceBound before using it.
     */
    protected SoundPlayerService soundService;
    private com.google.android.gms.ads.AdView admobBanner;
    protected com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * A single request built in setupAdmob and reused for every AdMob banner and interstitial
     * load, including the reloads made from the listeners.
     */
    private AdRequest admobAdRequest;
    private AdView facebookBanner;
    private LinearLayout facebookBannerContainer;
    protected InterstitialAd facebookInterstitial;
    private LinearLayout applovinBannerContainer;
    private AppLovinAdView applovinBanner;
    protected AppLovinInterstitialAdDialog applovinInterstitialDialog;
    protected AppLovinAd applovinInterstitialAd;
    /**
     * Configured and preloaded by setupAppBrain for the EXIT placement.
     */
    protected InterstitialBuilder appBrainInterstitial;

    /**
     * Records split times from onCreate under the ZDNPLX_Displayed tag.
     */
    public TimingLogger timingLogger;

    /**
     * Read only by initializeAdLibraries. It is false unless set before the delayed init runs, and
     * the setup methods in initAds run whether or not it is set.
     */
    protected boolean adsInitEnabled = false;
    protected boolean serviceBound = false;
    /**
     * Created during construction on the main thread, so it posts initAdsRunnable to the main
     * looper.
     */
    protected Handler handler = new Handler();
    /**
     * Kept so onDestroy can cancel the delayed initAds call if the activity is destroyed within
     * the first second.
     */
    private Runnable initAdsRunnable;


    /**
     * Converts the display width from pixels to density-independent pixels, which the adaptive
     * banner API expects. For example, 1080 px at density 2.625 gives 411.4, which the cast
     * truncates to 411 dp. The anchored adaptive size then picks a banner height for that width in
     * the current orientation.
     */
    private com.google.android.gms.ads.AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs once, one second after onCreate. setupAdmob runs first and starts its loads;
     * setupFacebook and setupApplovin then assign the containers and banners that the AdMob
     * failure listener falls back to.
     */
    private void initAds() {
        initializeAdLibraries();
        setupAdmob();
        setupFacebook();
        setupApplovin();
        setupAppBrain();
    }

    /**
     * Called only from setupAdmob when the user is not premium; the size is recomputed from the
     * current display metrics on each call.
     */
    private void loadAdmobBanner() {
        // size the banner to the screen width and load it
        com.google.android.gms.ads.AdSize adSize = createAdSize();
        admobBanner.setAdSize(adSize);
        admobBanner.loadAd(admobAdRequest);

    }

    private void showAdmobInterstitial() {
        Log.d("ZDNPLX_ADS", "showAdmobInterstitial");
        admobInterstitial.show();
    }

    /**
     * Only hides banners when premium and never shows them again, because showing is driven by the
     * load listeners; it does not call the base version, so the base log line is skipped. The null
     * checks matter because onResume calls this before the delayed initAds has created the views.
     * The AdMob banner turns INVISIBLE and so keeps the holder's reserved height, while the other
     * containers collapse with GONE.
     */
    @Override
    protected void updateUi() {
        // propagate premium state to UI
        if (savePremiumState()) {
            if (admobBanner != null) admobBanner.setVisibility(View.INVISIBLE);
            if (facebookBannerContainer != null) facebookBannerContainer.setVisibility(View.GONE);
            if (applovinBannerContainer != null) applovinBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the networks in waterfall order and shows at most one ad per call. If a Facebook ad is
     * loaded but invalidated, the chain ends there: the else-if skips the AppLovin branch and
     * nothing is shown. The AppLovin branch renders applovinInterstitialAd, the ad stored by
     * applovinInterstitialListener.
     */
    public void showInterstitial() {
        Log.d("ZDNPLX_ADS", "displayInterstitial");
        if (savePremiumState()) return;

        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            showAdmobInterstitial();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            if (!facebookInterstitial.isAdInvalidated()) {
                facebookInterstitial.show();
            }
        } else if (applovinInterstitialDialog != null && applovinInterstitialDialog.isAdReadyToDisplay()) {
                applovinInterstitialDialog.showAndRender(applovinInterstitialAd);
                Log.d("ZDNPLX_ADS", "AppLovin Interstitial show");
        }
    }

    /**
     * Initialize ad SDKs
     */
    protected void initializeAdLibraries() {
        Log.d("ZDNPLX_ADS", "inside initializeAdLibs");
        if (!adsInitEnabled) return;

        Log.d("ZDNPLX_ADS", "START initializeAdLibs");

        // AdMob serves test ads to the two device IDs taken from string resources.
        List<String> testDeviceIds = Arrays.asList(getString(R.string.testDeviceId1), getString(R.string.testDeviceId2));
        RequestConfiguration.Builder configurationBuilder = new
                RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(configurationBuilder.build());
        AppLovinSdk.initializeSdk(this);
        // AppLovin video ads start muted or unmuted according to a boolean resource.
        AppLovinSdk.getInstance(this).getSettings().setMuted(getResources().getBoolean(R.bool.firstMiscRes));
    }

    /**
     * Reserves the adaptive banner's height on adHolder during onCreate, before any ad loads, so
     * the layout does not shift when the banner arrives a second later. createAdSize is evaluated
     * twice: once for the height and once for the log line.
     */
    protected void setupBannerLayout() {
        // set banner height
        RelativeLayout layout = findViewById(R.id.adHolder);
        layout.getLayoutParams().height =createAdSize().getHeightInPixels(this);
        layout.requestLayout();
          Log.d("ZDNPLX_ADS", "SMART_BANNER height = " + createAdSize().getHeightInPixels(this));
    }

    /**
     * Creates the banner inside adHolder and the interstitial, and attaches the waterfall
     * listeners before any load so that the first failure already falls back to Facebook. Both
     * loads are skipped for premium users, but the views and listeners are still created so later
     * code finds non-null fields.
     */
    protected void setupAdmob() {
        admobAdRequest = new AdRequest.Builder().build();

        final RelativeLayout layout = findViewById(R.id.adHolder);
        admobBanner = new com.google.android.gms.ads.AdView(this);

        admobBanner.setAdUnitId(getString(R.string.admobBannerId));

        layout.addView(admobBanner);
        // hidden while ads are disabled
        admobBanner.setVisibility(savePremiumState() ? View.INVISIBLE : View.VISIBLE);
        admobBanner.setAdListener(admobBannerListener);
        if (!savePremiumState()) {
            loadAdmobBanner();
        }


        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getResources().getString(R.string.admobInterstitialId));
        admobInterstitial.setAdListener(admobInterstitialListener);
        if (!savePremiumState()) {
            admobInterstitial.loadAd(admobAdRequest);
        }
    }

    /**
     * Builds the AppLovin banner to fill its container and creates the interstitial dialog, but
     * loads nothing. Banner loads start from the Facebook banner error listener, and interstitial
     * loads start from the Facebook interstitial error listener.
     */
    protected void setupApplovin() {
        applovinBanner = new AppLovinAdView(AppLovinAdSize.BANNER, this);
        applovinBanner.setAdLoadListener(applovinBannerListener);
        applovinBannerContainer = findViewById(R.id.applovinBannerContainer);
        applovinBannerContainer.addView(applovinBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        applovinInterstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        applovinInterstitialDialog.setAdVideoPlaybackListener(applovinVideoListener);
    }

    /**
     * Sets up an AppBrain interstitial for the EXIT placement that finishes this activity on exit,
     * and preloads it regardless of premium state.
     */
    protected void setupAppBrain() {
        InterstitialBuilder interstitialBuilder = InterstitialBuilder.create();
        interstitialBuilder.setAdId(AdId.EXIT);
        interstitialBuilder.setFinishOnExit(this);
        interstitialBuilder.preload(this);
        appBrainInterstitial = interstitialBuilder;
    }

    /**
     * Creates the Facebook banner and interstitial with their listeners but loads neither; the
     * AdMob failure listeners trigger those loads. A boolean resource picks a banner height of 50
     * or 90, and the container is hidden up front for premium users.
     */
    protected void setupFacebook() {
        facebookBanner = new AdView(this, getResources().getString(R.string.facebookBannerId), (getResources().getBoolean(R.bool.secondMiscRes) ? AdSize.BANNER_HEIGHT_50 : AdSize.BANNER_HEIGHT_90));

        facebookBanner.setAdListener(facebookBannerListener);
        facebookBannerContainer = findViewById(R.id.facebookBannerContainer);
        facebookBannerContainer.addView(facebookBanner);

        facebookBannerContainer.setVisibility(savePremiumState() ? View.GONE : View.VISIBLE);

        facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.facebookInterstitialId));
        facebookInterstitial.setAdListener(facebookInterstitialListener);

    }

    /**
     * First banner stage: success collapses both fallback containers, and failure starts the
     * Facebook banner and shows its container unless the user is premium.
     */
    com.google.android.gms.ads.AdListener admobBannerListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            Log.d("ZDNPLX_ADS", "AdMob banner onAdLoaded");
            facebookBannerContainer.setVisibility(View.GONE);
            applovinBannerContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            // Code to be executed when an ad request fails.
            Log.d("ZDNPLX_ADS", "AdMob banner onAdFailedToLoad, errorCode = " + errorCode);
            // The Facebook banner is loaded even for premium users; only its container's
            // visibility depends on premium state.
            facebookBanner.loadAd();
            facebookBannerContainer.setVisibility(savePremiumState() ? View.GONE : View.VISIBLE);
            applovinBannerContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Closing an AdMob interstitial immediately loads the next one with the shared request, and a
     * failed load passes to Facebook unless the user is premium.
     */
    com.google.android.gms.ads.AdListener admobInterstitialListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClosed() {
            // Code to be executed when the interstitial ad is closed.
            Log.d("ZDNPLX_ADS", "AdMob interstitial onAdClosed");
            admobInterstitial.loadAd(admobAdRequest);

        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            Log.d("ZDNPLX_ADS", "AdMob interstitial onAdFailedToLoad, errorCode = " + errorCode);
            if (!savePremiumState()) {
                facebookInterstitial.loadAd();
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d("ZDNPLX_ADS", "AdMob interstitial onAdLoaded");
        }

        @Override
        public void onAdOpened() {
            Log.d("ZDNPLX_ADS", "AdMob interstitial onAdOpened");
        }
    };

    /**
     * Second banner stage: an error hides the Facebook container and moves on to AppLovin, whose
     * container is shown unless the user is premium; the other callbacks only log.
     */
    AdListener facebookBannerListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback.
            Log.d("ZDNPLX_ADS", "FB banner onError: " + adError.getErrorMessage());
            facebookBannerContainer.setVisibility(View.GONE);
            applovinBanner.loadNextAd();
            applovinBannerContainer.setVisibility(savePremiumState() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Ad loaded callback.
            Log.d("ZDNPLX_ADS", "FB banner onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback.
            Log.d("ZDNPLX_ADS", "FB banner onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback.
            Log.d("ZDNPLX_ADS", "FB banner onLoggingImpression");
        }
    };

    /**
     * Second interstitial stage: a dismissed Facebook interstitial restarts the chain at AdMob,
     * and an error requests an AppLovin interstitial through the ad service; both are skipped for
     * premium users.
     */
    InterstitialAdListener facebookInterstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

            // Interstitial ad displayed callback
            Log.d("ZDNPLX_ADS", "FB interstitial onInterstitialDisplayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

            Log.d("ZDNPLX_ADS", "FB FULL onInterstitialDismissed");
            if (!savePremiumState()) {
                admobInterstitial.loadAd(admobAdRequest);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.d("ZDNPLX_ADS", "FB interstitial onError: " + adError.getErrorMessage());
            if (!savePremiumState()) {
                AppLovinSdk
                        .getInstance(AbstractAdsActivity.this)
                        .getAdService()
                        .loadNextAd(AppLovinAdSize.INTERSTITIAL, applovinInterstitialListener);

            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d("ZDNPLX_ADS", "FB interstitial onAdLoaded");

        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            Log.d("ZDNPLX_ADS", "FB interstitial onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            Log.d("ZDNPLX_ADS", "FB interstitial onLoggingImpression");
        }

    };

    /**
     * Last banner stage: a failure collapses the AppLovin container, and no-fill errors get a more
     * specific log message.
     */
    AppLovinAdLoadListener applovinBannerListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            Log.d("ZDNPLX_ADS", "Applovin banner load");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String error = "Applovin banner error load code = " + errorCode;
            if (errorCode == AppLovinErrorCodes.NO_FILL) {
                error = "Applovin banner no-fill: No ads are currently available for this device/country";
            }
            Log.d("ZDNPLX_ADS", error);
            applovinBannerContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Stores the received ad so that showInterstitial can render it; a failure only logs and
     * starts no further load.
     */
    AppLovinAdLoadListener applovinInterstitialListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            Log.d("ZDNPLX_ADS", "Applovin Interstitial adReceived");
            applovinInterstitialAd = ad;
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String error = "Applovin Interstitial error load code = " + errorCode;
            if (errorCode == AppLovinErrorCodes.NO_FILL) {
                error = "Applovin Interstitial no-fill: No ads are currently available for this device/country";
            }
            Log.d("ZDNPLX_ADS", error);
        }

    };

    /**
     * When an AppLovin interstitial video ends, the chain restarts by loading a fresh AdMob
     * interstitial.
     */
    public AppLovinAdVideoPlaybackListener applovinVideoListener = new
            AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                    Log.d("ZDNPLX_ADS", "Applovin Interstitial video play start");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    Log.d("ZDNPLX_ADS", "Applovin Interstitial video play end");
                    admobInterstitial.loadAd(admobAdRequest);
                }
            };


    /**
     * Casts the binder to SoundPlayerService.LocalBinder, which matches the in-process binding
     * made in onCreate; serviceBound tracks whether soundService may be used.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            SoundPlayerService.LocalBinder binder = (SoundPlayerService.LocalBinder) iBinder;
            soundService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
        }
    };


    /**
     * Runs after the base onCreate has set the content view and prefs, which setupBannerLayout and
     * the premium checks need. Ad setup is posted with a one-second delay, and BIND_AUTO_CREATE
     * creates the service if it is not already running.
     */
    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        timingLogger = new TimingLogger("ZDNPLX_Displayed", "onCreate");
        timingLogger.addSplit("AbstractAdsActivity start");
        setupBannerLayout();
        timingLogger.addSplit("Ads setupAdholderLayout");


        initAdsRunnable = () -> initAds();
        handler.postDelayed(initAdsRunnable, 1000);
        timingLogger.addSplit("Ads initializeAdLibs");
        // Bind to SoundPlayerService
        Intent intent = new Intent(this, SoundPlayerService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        timingLogger.addSplit("Ads bindService");

    }



    /**
     * Cancels the pending initAds first so it cannot create views after destruction. The null
     * checks cover a destroy that comes before init ran, and the base class destroys the purchase
     * helper last.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(initAdsRunnable);

        // Destroy the AdView.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }

        super.onDestroy();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rechecks premium state on every resume, so a purchase that completed while the activity was
     * paused hides the banners.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

}
