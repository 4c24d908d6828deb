/*
 * Captures the view's resources and target width on the calling thread. doInBackground then
 * decodes in two passes and stores the drawable in ImageCache, and onPostExecute, on the main
 * thread, sets it only if the tag check passes.
 */
package com.mivorio.dev678369.app827841;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, downsampled to about the view's size, and caches it. The
 * view gets the drawable only while its tag still names that asset, since a recycled view may
 * wait for another one by then.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView view;
	private final String asset;
	private final Resources resources;
	private final int targetSize;

	public ThumbnailLoadTask(ImageView view, String asset) {
		this.view = view;
		this.asset = asset;
		resources = view.getResources();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A positive layout width is used as it is; MATCH_PARENT and WRAP_CONTENT are negative, so
		// they fall back to the screen width.
		targetSize = (lp != null && lp.width > 0) ? lp.width : resources.getDisplayMetrics().widthPixels;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		AssetManager assets = resources.getAssets();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass only reads the dimensions; each decode opens a fresh stream because
			// the first one is used up.
			decode(assets, options);
			options.inSampleSize = 1;
			// Doubles the sample size while the short side would stay at least targetSize: for
			// 4000x3000 and a target of 1000, 3000/2=1500 gives 2, then 3000/4=750 stops.
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= targetSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(assets, options);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			ImageCache.get(view.getContext()).put(asset, drawable);
			return drawable;
		} catch (IOException e) {
			// A missing or unreadable asset yields null, which onPostExecute ignores.
			return null;
		}
	}

	private Bitmap decode(AssetManager assets, BitmapFactory.Options options) throws IOException {
		InputStream in = assets.open(asset);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && asset.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
