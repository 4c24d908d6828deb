/*
 * Builds one pager page from the arguments that newInstance sets. The caption choice and image
 * cache are plain fields, so after recreation the choice comes back from saved state and the cache
 * is looked up in onCreate. onCreateView starts or skips the photo load, then applies the caption
 * choice to the new views.
 */
package com.mivorio.dev678369.app827841;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: a photo with its title and caption. The photo is registered for
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String STATE_CAPTION_SHOWN = "captionShown";

	private ImageCache imageCache;
	private boolean captionShown = true;
	private TextView titleView;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, ImageCache cache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		fragment.setArguments(args);
		fragment.captionShown = captionsShown;
		fragment.imageCache = cache;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The saved flag wins over the one passed to newInstance; with no saved key, the
			// current value stays.
			captionShown = savedInstanceState.getBoolean(STATE_CAPTION_SHOWN, captionShown);
		}
		if (imageCache == null) {
			// A page restored after the screen's recreation finds the app-wide cache.
			imageCache = ImageCache.get(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_page, container, false);
		Bundle args = getArguments();
		String path = args.getString(ARG_PATH);

		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// The tag must be set before load: a load task started by a miss gives its drawable to the
		// view only while the tag still equals this path.
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.load(path, new ThumbnailLoadTask(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			// On a cache hit the photo shows at once, and clearing the tag means no load is left
			// pending for this view.
			photo.setTag(null);
		}
		registerForContextMenu(photo);

		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(args.getString(ARG_TITLE));
		captionView = (TextView) view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Applies the choice kept so far, which showCaption may have set before these views
		// existed.
		showCaption(captionShown, false);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_CAPTION_SHOWN, captionShown);
	}

	/**
	 * Shows or hides the title and caption. The choice is kept for a view that is made later.
	 */
	public void showCaption(boolean visible, boolean exceptThis) {
		captionShown = visible;
		// The views are null until onCreateView runs; the choice stays in captionShown and is
		// applied there.
		if (titleView != null) {
			int visibility = visible ? View.VISIBLE : View.GONE;
			titleView.setVisibility(visibility);
			captionView.setVisibility(visibility);
		}
	}
}
