package com.mivorio.dev678369.app827841;

import android.content.Context;

public final class ColumnCounter {
	/**
	 * The content column count, from the content_columns integer resource.
	 */
	public static int count(Context context) {
		// The integer may differ per resource configuration, so the result follows the given
		// context's configuration.
		return context.getResources().getInteger(R.integer.content_columns);
	}
}
