package com.mivorio.dev736739.app824065;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: there is no ad network here, so no interstitial is
 * ever loaded, canShow is false, and show() runs its action at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialTiming.AFTER_SHOW;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean showInterstitial(Activity activity) {
        return false;
    }

    @Override
    protected void onFinished() {
    }
}
