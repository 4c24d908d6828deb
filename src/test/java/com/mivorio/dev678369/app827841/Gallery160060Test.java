/*
 * Drives the photo index screen under Robolectric. It covers the grid of thumbnails, the tap that
 * opens the detail screen, the context menu's share and wallpaper actions with the storage
 * permission flow, and the adapter being dropped on destroy. Its static helpers are shared with
 * the detail screen's tests. Thumbnail loads run synchronously because setUp swaps the AsyncTask
 * executor, and each step that posts work idles the main looper before asserting.
 */
package com.mivorio.dev678369.app827841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Gallery160060Test {
	static final String PHOTO = "Gallery160060/gallery_827841_678369_160060/photo_02.jpg";

	private ActivityController<Gallery160060> controller;
	private Gallery160060 activity;
	private RecyclerView recycler;

	@Before
	public void setUp() {
		// AsyncTasks run their background work on the calling thread, so thumbnails are decoded
		// during setup rather than on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(Gallery160060.class).setup();
		activity = controller.get();
		// Runs main-thread work posted during layout, such as each task's onPostExecute, so
		// thumbnails are in place before the tests look.
		ShadowLooper.idleMainLooper();
		recycler = (RecyclerView) activity.findViewById(R.id.recycler);
	}

	static void grantStorage() {
		// Grants the permission to the application; tests that skip this start without it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static File wallpaperFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Illuminati Wallpaper");
	}

	/** Long-presses the view and picks the context menu's item with that title. */
	static void chooseFromContextMenu(View view, int titleResId) {
		// The long press must be handled; Robolectric then shows the context menu as a dialog
		// whose list holds the MenuItems.
		assertTrue(view.performLongClick());
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		String title = view.getContext().getString(titleResId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
				shadowOf(list).performItemClick(i);
				// Lets the chosen action's posted work finish before the caller asserts.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Fails the test when no item carries the title.
		throw new AssertionError("no context menu item " + title);
	}

	static Intent chooserTarget(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real target is wrapped in the chooser's EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void assertShareOf(Intent chooser, String asset) {
		Intent send = chooserTarget(chooser);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The shared stream is the asset's path appended to the FileAssetProvider authority URI.
		assertEquals(Uri.parse("content://com.mivorio.dev678369.app827841.provider.FileAssetProvider/" + asset),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
	}

	/**
	 * Indexes the copy-to-be in MediaStore, as the media scanner would. Robolectric's MediaStore
	 * refuses the code's own insert by _data, which only a legacy-storage app may make.
	 */
	static Uri indexInMediaStore(String copyName) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, copyName);
		// Inserts first to get the row's URI, then sets DATA to the copy's expected absolute path;
		// assertSetAsChooser compares the returned URI with the one the app offers.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		values.put(MediaStore.MediaColumns.DATA, new File(wallpaperFolder(), copyName).getAbsolutePath());
		resolver.update(uri, values, null, null);
		return uri;
	}

	/** The copy is in the Pictures folder, offered to the "set as" chooser by its MediaStore URI. */
	static void assertSetAsChooser(Intent chooser, String copyName, Uri indexed) {
		assertTrue(new File(wallpaperFolder(), copyName).exists());
		Intent attach = chooserTarget(chooser);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(indexed, attach.getData());
	}

	private View cell(int position) {
		// Works only for positions the grid has laid out; an unbound position gives a null holder.
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void launchShowsAThumbnailPerIndexEntryUnderTheTitle() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The expected grid makes each cell a third of the shorter display side, and the columns
		// fill the width, rounded up. For an 800x480 display, size = min(266, 160) = 160, columns
		// = ceil(800/160) = 5, and each thumbnail is 800/5 = 160 wide.
		int size = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		int columns = (int) Math.ceil((double) display.getWidth() / size);

		assertEquals(activity.getString(R.string.Gallery160060_activity_title), activity.getSupportActionBar().getTitle());
		assertEquals("the top screen has no Up", 0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		assertEquals(activity.getResources().getStringArray(R.array.Gallery160060_photo_index_files).length, recycler.getAdapter().getItemCount());
		assertEquals(columns, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		ImageView thumbnail = (ImageView) cell(5).findViewById(R.id.thumbnail);
		assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().width);
		// A drawable with a cleared tag shows that the load finished and was applied to this view.
		assertNotNull(thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void cachedThumbnailShowsAtOnce() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		BitmapDrawable cached = new BitmapDrawable(activity.getResources(), bitmap);
		// Seeds the app-wide cache under the asset of position 1; the executor then throws, so any
		// load started by the bind fails the test.
		ImageCache.get(activity).put(PHOTO, cached);
		ShadowPausedAsyncTask.overrideExecutor(task -> { throw new AssertionError("a cache hit loads nothing"); });

		// Creates and binds a holder directly, so the bind happens after the cache is seeded and
		// not during setup's layout.
		RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
		recycler.getAdapter().bindViewHolder(holder, 1);
		ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
		// The very same drawable must be shown, not a reload, with no pending tag.
		assertEquals(cached, thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void tapOpensTheDetailScreenAtThatIndex() {
		cell(3).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery160060_Content.class.getName(), started.getComponent().getClassName());
		// The -1 default tells a missing extra apart from position 0.
		assertEquals(3, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressSharesThePhoto() {
		chooseFromContextMenu(cell(1), R.string.photo_context_menu_share);
		assertShareOf(shadowOf(activity).getNextStartedActivity(), PHOTO);
	}

	@Test
	public void longPressSetsAsWallpaperThroughTheChooserNumberingTakenNames() throws Exception {
		grantStorage();
		wallpaperFolder().mkdirs();
		// wallpaper.jpg is taken, so the copy must be numbered wallpaper1.jpg.
		assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").createNewFile());
		Uri indexed = indexInMediaStore("wallpaper1.jpg");

		chooseFromContextMenu(cell(1), R.string.photo_context_menu_wallpaper);
		assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "wallpaper1.jpg", indexed);
		// The chooser path shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutStoragePermissionItIsAskedAndTheWallpaperIsSetOnceGranted() {
		// No grant here, so choosing the action must only request the permission.
		Uri indexed = indexInMediaStore("wallpaper.jpg");
		chooseFromContextMenu(cell(1), R.string.photo_context_menu_wallpaper);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Nothing may be copied before the permission is granted; a missing folder and an empty
		// one both pass.
		assertFalse(wallpaperFolder().exists() && wallpaperFolder().list().length > 0);

		int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
		// Drops the activities started so far, so the later null check sees only what the denial
		// starts.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		// A denial copies nothing and starts nothing.
		assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());

		grantStorage();
		// The same request code, now granted, must finish the pending action with the first free
		// name.
		activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", indexed);
	}

	@Test
	public void rationaleDialogAsksForThePermissionOnOk() {
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		chooseFromContextMenu(cell(1), R.string.photo_context_menu_wallpaper);
		// With a rationale due, the dialog comes first and no request is made yet.
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// The rationale is an AppCompat dialog; only its OK button triggers the request.
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void withoutAChooserAppTheWallpaperIsSetDirectlyAndToastedOnce() {
		grantStorage();
		// Robolectric now checks that a started intent resolves; with no chooser app installed,
		// the test expects the bitmap to reach WallpaperManager directly.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		indexInMediaStore("wallpaper.jpg");
		chooseFromContextMenu(cell(1), R.string.photo_context_menu_wallpaper);
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		Context context = RuntimeEnvironment.getApplication();
		// Two change broadcasts must yield exactly one success toast.
		context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheScreenLetsTheRecyclerDropItsAdapter() {
		// The layout must use DetachingRecyclerView, and after destroy its adapter must be null.
		assertTrue(recycler instanceof DetachingRecyclerView);
		controller.pause().stop().destroy();
		assertNull(recycler.getAdapter());
	}
}
