package com.mivorio.dev678369.app827841;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
	/**
	 * The page item last marked active; the detail screen clears it on each page change.
	 */
	Object activeItem;

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
