/*
 * Checks that Glide, running under Robolectric with native graphics, hands a photo from the app's
 * assets to its target as an ARGB_8888 bitmap. The load finishes asynchronously, so the test polls
 * until the target's callback has stored the bitmap in a field. Only then does it assert the
 * bitmap's config.
 */
package com.mivorio.dev678369.app827841;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {
	private Bitmap loaded;

	@Test
	public void glideDecodesPhotosAsArgb8888() throws Exception {
		Glide.with(RuntimeEnvironment.getApplication())
				.load("file:///android_asset/Gallery160060/gallery_827841_678369_160060/photo_01.jpg")
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
						loaded = resource;
					}
				});
		// Waits for at most 500 rounds of 10 ms. Each round idles the main looper so that Glide's
		// posted delivery to onResourceReady can run.
		for (int i = 0; i < 500 && loaded == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Bitmap.Config.ARGB_8888, loaded.getConfig());
	}
}
