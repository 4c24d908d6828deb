package com.mivorio.dev678369.app827841;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shared base for interstitial ads. getState returns an ActionTiming value that decides when the
 * caller's pending action runs: before showing, on show, on finish or on failure.
 */
public abstract class InterstitialHelperBase
{
	/**
	 * Flag used to track the state of the app's audio playback while an interstitial is on-screen.
	 */
	static boolean audioActive;
	/**
	 * Context kept alongside the pending audio state.
	 */
	static Context appContext;
	/**
	 * Audio item captured when playback was paused.
	 */
	static AudioItem currentAudio;

	/**
	 * Receiver class to handle audio state whenever interstitials are shown.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				// The action and extra keys are empty strings, so this only matches intents built
				// with those same keys.
				if ("".equals(intent.getAction()))
				{
					String state = intent.getStringExtra("");
					// valueOf throws when the state extra is missing or unknown.
					switch(AudioPlayer.State.valueOf(state))
					{
						case Playing:
						case Stopped:
						case Preparing:
							break;
						case Paused:
							// The audio item is captured only on the first pause while audio is
							// active, and audioActive is cleared so later pauses are ignored.
							if (audioActive)
							{
								currentAudio = (AudioItem)intent.getParcelableExtra("");
								audioActive = false;
							}
							break;
					}
				}
			}
		}
	}
	/**
	 * Broadcast receiver instance for audio state while an interstitial is showing.
	 */
	static AudioServiceReceiver audioReceiver;

	/*
	 * COMMON IMPLEMENTATIONS
	 */

	boolean resultEnabled = true;
	protected abstract int getState();
	protected abstract boolean isLoaded();
	protected abstract void load();
	protected void onClosed()
	{
	}

	protected final void onDone()
	{
		if (getState() == ActionTiming.ON_FINISH)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialDone();
	}

	protected final void onFailed()
	{
		if (getState() == ActionTiming.ON_FAILURE || getState() == ActionTiming.ON_FINISH)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialDone();
	}

	private Runnable pendingAction;

	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();
			// The action is cleared after it runs, so it runs at most once even though several
			// paths in show, onDone and onFailed can trigger it.
			pendingAction = null;
		}
	}

	/**
	 * Returns whether an ad was ready to show. When no ad is ready, or when the timing is ON_SHOW,
	 * the pending action runs right away and the interstitial is reported as done.
	 */
	public final boolean show(Runnable onCompleteAction)
	{
		pendingAction = onCompleteAction;
		if(getState() == ActionTiming.BEFORE_SHOW)
		{
			runPendingAction();
		}
		boolean shown = isAdReady();
		if (!shown || getState() == ActionTiming.ON_SHOW)
		{
			runPendingAction();
			AdHelper.onInterstitialDone();
		}
		return shown;
	}

	protected abstract boolean isAdReady();

	protected abstract boolean isAvailable();
	protected abstract boolean canShowFor(Activity currentActivity);
}
