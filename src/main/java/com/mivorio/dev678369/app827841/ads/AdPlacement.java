/*
 * Ad placements; CONTENT is the only one this enum declares.
 */
package com.mivorio.dev678369.app827841.ads;

public enum AdPlacement {
	CONTENT
}
