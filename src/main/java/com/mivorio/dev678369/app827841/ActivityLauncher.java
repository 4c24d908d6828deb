package com.mivorio.dev678369.app827841;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
	/**
	 * Starts the intent as the pending action of the app's interstitial, so that an ad, when one
	 * is ready, goes first.
	 */
	public static void launch(final Activity activity, final Intent intent) {
		// The activity is started only by the runnable handed to the interstitial, never directly
		// here.
		AdHelper.getInterstitial().show(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
