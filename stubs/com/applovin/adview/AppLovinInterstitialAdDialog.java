/*
 * Stand-in for the AppLovin SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls. Every load fails with no fill, reported on the main thread
 * after the call returns.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdVideoPlaybackListener videoPlaybackListener;

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoPlaybackListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void showAndRender(AppLovinAd ad) {
        // No ad is ever received, so there is nothing to show.
    }
}
