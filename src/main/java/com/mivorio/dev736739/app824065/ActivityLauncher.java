package com.mivorio.dev736739.app824065;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    /**
     * Starts the activity through the interstitial helper, which runs the start at the moment its
     * timing allows, and shows the interstitial when the helper says it can.
     */
    public static void start(final Activity activity, final Intent intent) {
        boolean canShow = interstitialHelper.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (canShow) {
            interstitialHelper.showInterstitial(activity);
        }
    }
}
