/*
 * Drives the detail screen under Robolectric, mostly opened with the very intent the index starts
 * on a tap. It covers the page the screen opens at, the title and caption on each page, the
 * caption toggle across made pages and recreation, setting and sharing the page in view from the
 * menu and from a long press, and Up. Pages are reached through the pager adapter's fragment
 * references, and the index tests' helpers check the share and set-as intents.
 */
package com.mivorio.dev678369.app827841;

import static com.mivorio.dev678369.app827841.Gallery160060Test.assertSetAsChooser;
import static com.mivorio.dev678369.app827841.Gallery160060Test.assertShareOf;
import static com.mivorio.dev678369.app827841.Gallery160060Test.chooseFromContextMenu;
import static com.mivorio.dev678369.app827841.Gallery160060Test.grantStorage;
import static com.mivorio.dev678369.app827841.Gallery160060Test.indexInMediaStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Gallery160060_ContentTest {
	private ActivityController<Gallery160060_Content> controller;
	private Gallery160060_Content activity;

	@Before
	public void setUp() {
		// Runs photo loads synchronously, as in the index tests, so each page's drawable is set
		// before it is checked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens the detail screen as the index does on a tap of that thumbnail. */
	private void openFromIndex(int position) {
		// Builds the real index and taps its cell, so the detail screen gets the same intent and
		// extras that a user's tap would.
		Gallery160060 index = Robolectric.buildActivity(Gallery160060.class).setup().get();
		ShadowLooper.idleMainLooper();
		RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
		open(shadowOf(index).getNextStartedActivity());
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(Gallery160060_Content.class, intent).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
	}

	private View page(int position) {
		// Works only for pages the adapter has made and still holds.
		return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	private void assertPage(int position, String title, String caption, int captionVisibility) {
		TextView titleView = (TextView) page(position).findViewById(R.id.title);
		TextView captionView = (TextView) page(position).findViewById(R.id.caption);
		assertEquals(title, titleView.getText().toString());
		assertEquals(caption, captionView.getText().toString());
		assertEquals(captionVisibility, titleView.getVisibility());
		assertEquals(captionVisibility, captionView.getVisibility());
		// A non-null drawable shows that the page's photo was loaded.
		assertNotNull(((ImageView) page(position).findViewById(R.id.photo)).getDrawable());
	}

	private Menu optionsMenu() {
		Menu menu = new RoboMenu(activity);
		// Inflates the activity's options menu into a Robolectric menu, so items can be selected
		// by id.
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private void select(Menu menu, int itemId) {
		activity.onOptionsItemSelected(menu.findItem(itemId));
		ShadowLooper.idleMainLooper();
	}

	private View photoInView() {
		return page(activity.pager.getCurrentItem()).findViewById(R.id.photo);
	}

	@Test
	public void opensAtTheTappedPhotoAndSwipesBetweenPages() {
		openFromIndex(2);
		assertEquals(2, activity.pager.getCurrentItem());
		assertPage(2, "Blue", "A plain blue photo.", View.VISIBLE);

		activity.pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		assertPage(3, "Yellow", "A plain yellow photo.", View.VISIBLE);
		activity.pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		assertPage(2, "Blue", "A plain blue photo.", View.VISIBLE);

		// An intent without the position extra opens at the first page.
		open(new Intent(RuntimeEnvironment.getApplication(), Gallery160060_Content.class));
		assertEquals(0, activity.pager.getCurrentItem());
		assertPage(0, "Red", "A plain red photo.", View.VISIBLE);
	}

	@Test
	public void captionsToggleOnEveryMadePageAndSurviveRecreation() {
		openFromIndex(1);
		Menu menu = optionsMenu();
		// Captions start shown; one toggle hides them on the current page and on its made
		// neighbours, pages 0 and 2.
		select(menu, R.id.captions);
		assertPage(1, "Green", "A plain green photo.", View.GONE);
		assertPage(0, "Red", "A plain red photo.", View.GONE);
		assertPage(2, "Blue", "A plain blue photo.", View.GONE);

		select(menu, R.id.captions);
		assertPage(1, "Green", "A plain green photo.", View.VISIBLE);
		assertPage(2, "Blue", "A plain blue photo.", View.VISIBLE);

		// The third toggle hides them again: shown, hidden, shown, hidden.
		select(menu, R.id.captions);
		// Recreation restores the hidden state on the restored pages; page 3, made only
		// afterwards, must also start hidden.
		activity = controller.recreate().get();
		ShadowLooper.idleMainLooper();
		assertPage(1, "Green", "A plain green photo.", View.GONE);
		assertPage(0, "Red", "A plain red photo.", View.GONE);
		activity.pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		assertPage(3, "Yellow", "A plain yellow photo.", View.GONE);
	}

	@Test
	public void setsThePageInViewAsWallpaperFromTheMenuAndFromALongPress() {
		openFromIndex(4);
		// Both target names are indexed up front; the second copy is numbered because the first
		// now occupies wallpaper.jpg.
		Uri first = indexInMediaStore("wallpaper.jpg");
		Uri second = indexInMediaStore("wallpaper1.jpg");

		select(optionsMenu(), R.id.set_as_wallpaper);
		int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
		// Clears earlier starts, so the chooser checked is the one launched once the permission is
		// granted.
		shadowOf(activity).clearNextStartedActivities();
		grantStorage();
		activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", first);

		// The permission is already granted by now, so the long press goes straight to the
		// chooser.
		chooseFromContextMenu(photoInView(), R.string.photo_context_menu_wallpaper);
		assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "wallpaper1.jpg", second);
	}

	@Test
	public void sharesThePageInViewFromTheActionBarAndFromALongPress() {
		openFromIndex(3);
		Menu menu = optionsMenu();
		// Share in the options menu has an icon.
		assertNotNull(menu.findItem(R.id.share).getIcon());
		select(menu, R.id.share);
		// Position 3 shares photo_04.jpg and, after moving, position 5 shares photo_06.jpg.
		assertShareOf(shadowOf(activity).getNextStartedActivity(), "Gallery160060/gallery_827841_678369_160060/photo_04.jpg");

		activity.pager.setCurrentItem(5, false);
		ShadowLooper.idleMainLooper();
		chooseFromContextMenu(photoInView(), R.string.photo_context_menu_share);
		assertShareOf(shadowOf(activity).getNextStartedActivity(), "Gallery160060/gallery_827841_678369_160060/photo_06.jpg");
	}

	@Test
	public void upReturnsToThePhotoIndex() {
		openFromIndex(0);
		// The detail screen shows Up, unlike the index.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Up must start the index with CLEAR_TOP and finish this screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery160060.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}
}
