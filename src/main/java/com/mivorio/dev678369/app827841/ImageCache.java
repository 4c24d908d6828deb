package com.mivorio.dev678369.app827841;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded photos, keyed by asset path and bounded to an eighth of the
 * app's memory class.
 */
public final class ImageCache {
	private static ImageCache instance;
	private final LruCache<String, BitmapDrawable> cache;

	private ImageCache(int maxBytes) {
		cache = new LruCache<String, BitmapDrawable>(maxBytes) {
			@Override
			protected int sizeOf(String asset, BitmapDrawable drawable) {
				// Sizes are counted in bytes, matching the byte bound passed to the constructor.
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageCache get(Context context) {
		if (instance == null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The memory class is in megabytes: 64 gives 64 * 1048576 / 8 = 8388608 bytes. Only
			// the first caller's context is used.
			instance = new ImageCache(am.getMemoryClass() * 1024 * 1024 / 8);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable, or null after starting the task that loads it.
	 */
	public BitmapDrawable load(String asset, ThumbnailLoadTask task) {
		BitmapDrawable drawable = cache.get(asset);
		if (drawable == null) {
			// Only a miss starts the task; the task itself puts its result into this cache.
			task.executeOnExecutor(ThumbnailLoadTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}

	void put(String asset, BitmapDrawable drawable) {
		cache.put(asset, drawable);
	}
}
