package com.mivorio.dev678369.app827841;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
	/**
	 * Whether the "set as" chooser works below API 9. It doesn't.
	 */
	public static boolean isSupported() {
		// Always false, whatever the running API level.
		return false;
	}

	/**
	 * Whether an installed app takes the system's wallpaper picker intent.
	 */
	public static boolean hasChooser() {
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		// Uses the Application singleton, so it must not be called before
		// MivorioApplication.onCreate.
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static void openChooser(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_as_chooser_title)));
	}
}
