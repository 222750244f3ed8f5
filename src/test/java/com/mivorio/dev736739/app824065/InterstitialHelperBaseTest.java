/*
 * Tests that InterstitialHelperBase.show runs its action at the moment its timing sets.
 * BEFORE_SHOW and AFTER_SHOW run it inside show. ON_DISMISS runs it on whichever of onAdDismissed
 * and onResumeFromAd comes first. ON_RESUME runs it only on the resume. An ad that cannot show
 * makes show return false and run the action at once. Each test builds its helper through
 * helper(), then checks the shared runs counter after each call to pin down when the action ran
 * and that it ran no more than once.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When InterstitialHelperBase.show runs its action, for each timing, through a test's own helper
 * whose ad can or cannot show.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * Counts calls of action. JUnit makes a new instance for each test, so it starts at 0 per
     * test; the loop in the first test resets it itself for each timing.
     */
    private int runs;
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /**
     * isAvailable always returns true, and getState returns the timing. isLoaded, canShow and
     * showInterstitial all return the one flag, so true means an ad that is loaded, allowed and
     * shown, and false means one that fails every check.
     */
    private static InterstitialHelperBase helper(final int timing, final boolean canShow) {
        return new InterstitialHelperBase() {
            @Override
            protected boolean isAvailable() {
                return true;
            }

            @Override
            protected int getState() {
                return timing;
            }

            @Override
            protected boolean isLoaded() {
                return canShow;
            }

            @Override
            protected boolean canShow() {
                return canShow;
            }

            @Override
            protected boolean showInterstitial(Activity activity) {
                return canShow;
            }

            @Override
            protected void onFinished() {
            }
        };
    }

    @Test
    public void beforeAndAfterShowRunTheActionAtOnceAndOnlyOnce() {
        // Both timings must run the action within show; the later dismiss and resume check that
        // neither of them runs it a second time.
        for (int timing : new int[]{InterstitialTiming.BEFORE_SHOW, InterstitialTiming.AFTER_SHOW}) {
            runs = 0;
            InterstitialHelperBase helper = helper(timing, true);
            assertTrue(helper.show(action));
            assertEquals(1, runs);
            helper.onAdDismissed();
            helper.onResumeFromAd();
            assertEquals(1, runs);
        }
    }

    @Test
    public void onDismissWaitsForTheDismissOrTheResumeWhicheverComesFirst() {
        InterstitialHelperBase helper = helper(InterstitialTiming.ON_DISMISS, true);
        helper.show(action);
        assertEquals(0, runs);
        helper.onAdDismissed();
        assertEquals(1, runs);
        helper.onResumeFromAd();
        assertEquals(1, runs);

        // Second round on the same helper with the order reversed: the resume runs the action
        // (runs goes from 1 to 2) and the dismiss that follows adds nothing.
        helper.show(action);
        helper.onResumeFromAd();
        helper.onAdDismissed();
        assertEquals(2, runs);
    }

    @Test
    public void onResumeIgnoresTheDismiss() {
        InterstitialHelperBase helper = helper(InterstitialTiming.ON_RESUME, true);
        helper.show(action);
        helper.onAdDismissed();
        assertEquals(0, runs);
        helper.onResumeFromAd();
        assertEquals(1, runs);
    }

    @Test
    public void anAdThatCannotShowRunsTheActionAtOnce() {
        // ON_RESUME would otherwise wait for a resume, so running the action inside show can only
        // come from the ad being unable to show.
        InterstitialHelperBase helper = helper(InterstitialTiming.ON_RESUME, false);
        assertFalse(helper.show(action));
        assertEquals(1, runs);
        helper.onResumeFromAd();
        assertEquals(1, runs);
    }
}
