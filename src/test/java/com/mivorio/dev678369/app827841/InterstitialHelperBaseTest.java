/*
 * Tests InterstitialHelperBase through anonymous subclasses that fix the action timing and whether
 * an ad is ready, counting how often a pending action runs. One test drives show, onDone and
 * onFailed for each ActionTiming. It checks that the action runs exactly once, at the point its
 * timing names, or at once when no ad is ready. The other test feeds player broadcasts to
 * AudioServiceReceiver and checks the static audioActive and currentAudio fields that it updates.
 */
package com.mivorio.dev678369.app827841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
	/**
	 * Shared by every case in a test, so each check reads it with getAndSet(0) and the next case
	 * starts counting from zero.
	 */
	private final AtomicInteger runs = new AtomicInteger();
	private final Runnable action = runs::incrementAndGet;

	/** An interstitial with a fixed timing, whose ad is ready or not. */
	private static InterstitialHelperBase interstitial(final int timing, final boolean ready) {
		return new InterstitialHelperBase() {
			@Override
			protected int getState() {
				return timing;
			}

			@Override
			protected boolean isAdReady() {
				return ready;
			}

			@Override
			protected boolean isLoaded() {
				return ready;
			}

			@Override
			protected void load() {
			}

			@Override
			protected boolean isAvailable() {
				return true;
			}

			@Override
			protected boolean canShowFor(Activity currentActivity) {
				return true;
			}
		};
	}

	@Test
	public void thePendingActionRunsOnceAtItsTiming() {
		// With no ad ready, show returns false and runs the action itself, whatever the timing.
		assertFalse(interstitial(ActionTiming.ON_FINISH, false).show(action));
		assertEquals("no ad ready: at once", 1, runs.getAndSet(0));

		InterstitialHelperBase before = interstitial(ActionTiming.BEFORE_SHOW, true);
		assertTrue(before.show(action));
		before.onDone();
		assertEquals("before showing", 1, runs.getAndSet(0));

		InterstitialHelperBase onShow = interstitial(ActionTiming.ON_SHOW, true);
		assertTrue(onShow.show(action));
		onShow.onFailed();
		assertEquals("on show", 1, runs.getAndSet(0));

		InterstitialHelperBase onFinish = interstitial(ActionTiming.ON_FINISH, true);
		// The action is held until the interstitial ends, so nothing has run yet.
		onFinish.show(action);
		assertEquals(0, runs.get());
		onFinish.onDone();
		// A second onDone must not run the action again, because the pending action is consumed by
		// its first run.
		onFinish.onDone();
		assertEquals("on finish", 1, runs.getAndSet(0));
		// The same helper is reused, so show stores a fresh pending action after the first was
		// consumed.
		onFinish.show(action);
		onFinish.onFailed();
		assertEquals("a failure finishes too", 1, runs.getAndSet(0));

		InterstitialHelperBase onFailure = interstitial(ActionTiming.ON_FAILURE, true);
		onFailure.show(action);
		// With ON_FAILURE timing, a normal finish does not run the action; only onFailed does.
		onFailure.onDone();
		assertEquals(0, runs.get());
		onFailure.onFailed();
		assertEquals("on failure", 1, runs.getAndSet(0));
	}

	/** The player's broadcast: its state and item, under the receiver's own (empty) keys. */
	private static Intent playerBroadcast(final String state, AudioItem item) {
		// Overriding getStringExtra makes every string lookup return the given state, whatever key
		// the receiver asks for.
		Intent intent = new Intent("") {
			@Override
			public String getStringExtra(String name) {
				return state;
			}
		};
		return intent.putExtra("", item);
	}

	@Test
	public void audioReceiverKeepsTheFirstPausedItemWhileAudioIsActive() {
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		// The receiver works on static fields, so they are set to a known state before any
		// broadcast.
		InterstitialHelperBase.audioActive = true;
		InterstitialHelperBase.currentAudio = null;
		AudioItem paused = new AudioItem();

		// A Playing state leaves audio marked active and stores no item.
		receiver.onReceive(RuntimeEnvironment.getApplication(), playerBroadcast("Playing", paused));
		assertTrue(InterstitialHelperBase.audioActive);
		assertNull(InterstitialHelperBase.currentAudio);

		receiver.onReceive(RuntimeEnvironment.getApplication(), playerBroadcast("Paused", paused));
		assertFalse(InterstitialHelperBase.audioActive);
		assertSame(paused, InterstitialHelperBase.currentAudio);

		// A second pause with a different item leaves the first paused item in place.
		receiver.onReceive(RuntimeEnvironment.getApplication(), playerBroadcast("Paused", new AudioItem()));
		assertSame(paused, InterstitialHelperBase.currentAudio);
	}
}
