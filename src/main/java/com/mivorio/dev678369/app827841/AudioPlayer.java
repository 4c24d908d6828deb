package com.mivorio.dev678369.app827841;

/**
 * The states that the app's audio player broadcasts. The player itself belongs to a part of the
 * larger program that isn't here.
 */
public class AudioPlayer {
	/**
	 * Constant names are what name() and valueOf() use, so renaming one changes both.
	 */
	public enum State {
		Playing, Stopped, Preparing, Paused
	}
}
