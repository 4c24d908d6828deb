package com.mivorio.dev678369.app827841;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev678369.app827841.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not part of this program: banners are left empty, and the
 * interstitial never has an ad loaded or ready, so every pending action runs at once.
 */
public final class AdHelper {
	private static final InterstitialHelperBase interstitial = new InterstitialHelperBase() {
		@Override
		protected int getState() {
			return ActionTiming.ON_FINISH;
		}

		@Override
		protected boolean isLoaded() {
			return false;
		}

		@Override
		protected void load() {
		}

		@Override
		protected boolean isAdReady() {
			return false;
		}

		@Override
		protected boolean isAvailable() {
			return false;
		}

		@Override
		protected boolean canShowFor(Activity currentActivity) {
			return false;
		}
	};

	public static void loadBannerAd(Activity activity, LinearLayout layout, AdPlacement placement) {
	}

	public static void onInterstitialDone() {
	}

	public static InterstitialHelperBase getInterstitial() {
		return interstitial;
	}
}
