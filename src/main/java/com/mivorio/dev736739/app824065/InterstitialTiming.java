package com.mivorio.dev736739.app824065;

/**
 * When InterstitialHelperBase runs the action it was given, relative to the interstitial.
 */
public class InterstitialTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_RESUME = 3;
}
