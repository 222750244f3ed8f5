/*
 * Base for interstitial ad helpers that run a caller's action around an ad at a point chosen by
 * the subclass's getState timing value. show stores the action, and runPendingAction clears it
 * after running, so each stored action runs at most once. The action runs before the ad, right
 * after show when the ad can't show or timing is AFTER_SHOW, or later from onAdDismissed or
 * onResumeFromAd.
 */
package com.mivorio.dev736739.app824065;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	public String getIdentifier() {
		return "developer_forgot_about_this_one";
	}

	/**
	 * When canShow is false the action still runs at once, so callers proceed whether or not an ad
	 * appears.
	 */
	public final boolean show(Runnable doOnClose) {
		pendingAction = doOnClose;
		if (getState() == InterstitialTiming.BEFORE_SHOW) {
			runPendingAction();
			AdBanner.refresh();
		}

		boolean canShow = canShow();
		if (!canShow || getState() == InterstitialTiming.AFTER_SHOW) {
			runPendingAction();
			AdBanner.refresh();
		}
		return canShow;
	}

	protected abstract boolean isAvailable();

	protected abstract int getState();

	protected abstract boolean isLoaded();

	protected abstract boolean canShow();

	protected final void onAdDismissed() {
		if (getState() == InterstitialTiming.ON_DISMISS) {
			runPendingAction();
		}
		AdBanner.refresh();
	}

	protected final void onResumeFromAd() {
		// Both ON_RESUME and ON_DISMISS timings run the action here; if onAdDismissed already ran
		// it, the null check makes this a no-op.
		if (getState() == InterstitialTiming.ON_RESUME ||
				getState() == InterstitialTiming.ON_DISMISS) {
			runPendingAction();
		}
		AdBanner.refresh();
	}

	protected abstract boolean showInterstitial(Activity activity);

	protected abstract void onFinished();

	boolean available = true;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("")) {
				String item = intent.getStringExtra("");
				// valueOf throws for an unknown state name, and throws NullPointerException when
				// the extra is missing.
				AudioPlayback.State status = AudioPlayback.State.valueOf(item);

				switch (status) {
					case Paused:
						// The current item is replaced only while a pause is awaited, and the flag
						// is then cleared so later pauses are ignored until it is set again.
						if (audioPausedPending) {
							currentAudioItem = intent.getParcelableExtra("");
							audioPausedPending = false;
						}
						break;
				}
			}
		}
	}

	private Runnable pendingAction;
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	static Context appContext;

	static boolean audioPausedPending;
	static AudioItem currentAudioItem;
	static AudioServiceReceiver audioServiceReceiver;
}
