package com.mivorio.dev678369.app827841;

/**
 * When an interstitial runs its pending action.
 */
public final class ActionTiming {
	/**
	 * Plain int codes, so nothing stops other ints from being passed; only these four are defined.
	 */
	public static final int BEFORE_SHOW = 0;
	public static final int ON_SHOW = 1;
	public static final int ON_FINISH = 2;
	public static final int ON_FAILURE = 3;
}
