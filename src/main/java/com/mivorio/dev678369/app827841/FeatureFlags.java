package com.mivorio.dev678369.app827841;

public final class FeatureFlags {
	/**
	 * The wallpaper action is on.
	 */
	public static boolean isWallpaperDisabled() {
		// Always false, so callers always keep the wallpaper action.
		return false;
	}
}
