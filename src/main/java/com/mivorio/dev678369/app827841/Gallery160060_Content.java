/*
 * An activity that pages through a fixed set of photos bundled as app assets, one fragment per
 * photo, whose file names, titles and captions come from three parallel string-array resources.
 * From the options or context menu the user can toggle captions, share the current photo, or set
 * it as wallpaper. The wallpaper flow runs ensureStoragePermission, then
 * onRequestPermissionsResult if a request was needed, then setAsWallpaper. setAsWallpaper uses
 * copyToPictures to copy the asset into a public Pictures folder, registers the copy with
 * MediaStore and opens a "set as" chooser, with WallpaperManager as a fallback. The captionsShown
 * state is shared by the pager callbacks, the menu toggle and the adapter, and survives recreation
 * under the "CaptionState" key.
 */
package com.mivorio.dev678369.app827841;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev678369.app827841.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery160060_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Both pagerAdapter and pager are created in onCreate, and every page, menu and permission
	 * callback below assumes onCreate has already run.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	/**
	 * Set before any dialog is shown, so the dialog's click handler requests permission with the
	 * same code that onRequestPermissionsResult matches.
	 */
	private int permissionRequestCode;
	int selectedPosition = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra instead of page 0.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Read once when the activity is constructed. When false, the wallpaper menu and context items
	 * are removed and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Gives the caption state of a fresh launch, and also decides whether the captions toggle
	 * appears in the options menu.
	 */
	private boolean captionsDefault = true;

	/**
	 * Shows the success toast only when wallpaperPending was raised by this activity's
	 * WallpaperManager path, then lowers it, so later wallpaper changes give no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Raised just before WallpaperManager.setStream and lowered by the receiver or by a failed
	 * IOException path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Fields initialise in declaration order, so captionsDefault already holds its value when this
	 * runs.
	 */
	private boolean captionsShown = captionsDefault;

	// page scrolled: refresh the captions of the visible pages
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a drag both the current page and the next one can be on screen, so both are
		// refreshed; refreshFragment ignores position + 1 past the last page.
		refreshFragment(position, captionsShown, false);
		refreshFragment(position + 1, captionsShown, false);
	}

	private Uri copyToPictures(int photoIndex, boolean wallpaperOnly) {
		String filePath = getPhotoAssetPath(photoIndex);
		File outputFile = null;
		Uri outUri = null;

		if(filePath != "") {
			Uri file = Uri.parse(filePath);
			if(file != null) {
				String fileName = file.getLastPathSegment();
				// The extension keeps its dot, so "sunset.png" gives ".png".
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				// In wallpaper mode the base name becomes "wallpaper" but the extension is kept,
				// so repeated saves give wallpaper.png, wallpaper1.png, and so on.
				if(wallpaperOnly) {
					if(fileName != null && !"".equals(fileName)) {
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else {
						fileExt = ".jpg";
						fileName = "wallpaper";
					}
				}
				else if(fileName == null || "".equals(fileName)) {
					fileExt = ".jpg";
					fileName = "image";
				}
				File pictureDir = null;
				// From FROYO on, the platform's public Pictures directory is used; older releases
				// build the same folder from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Illuminati Wallpaper");
				}
				else {
					pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Illuminati Wallpaper");
				}
				// The folder is created on first use. If it still cannot be written, opening the
				// output stream throws an IOException, which the catch below handles.
				if(!pictureDir.exists()) {
					pictureDir.mkdirs();
				}
				String url = pictureDir.getAbsolutePath();

				if(url != null) {
					url = uniqueFileUrl(url, fileName, fileExt);
				}

				if(url != null) {
					outUri = Uri.parse(url);
					if(outUri != null) {
						outputFile = new File(outUri.getPath());
					}
				}

				if(outputFile != null) {
					try {
						// AssetManager.openFd only works for assets stored uncompressed in the
						// package; otherwise it throws an IOException and falls into the catch.
						AssetFileDescriptor sourceDescriptor = getResources().getAssets().openFd(filePath);
						copyAssetToFile(sourceDescriptor, outputFile);
						//ask the media scanner to index the new file
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
					}
					catch(IOException ex) {
						ex.printStackTrace();
						// A failed copy leaves no partial file to be offered as wallpaper.
						outputFile.delete();
					}
				}
			}
		}

		return outUri;
	}

	private static String uniqueFileUrl(String baseDir, String baseName, String fileExt) {
		int index = 0;
		String name = baseName + fileExt;
		File file = new File(baseDir, name);

		while(file.exists()) {
			index++;
			name = baseName + index + fileExt;
			file = new File(baseDir, name);
		}
		return "file://" + baseDir + File.separator + name;
	}

	/**
	 * Streams the asset in 8 KB chunks and rethrows any failure so copyToPictures can delete the
	 * partial file. Closing the buffered output stream flushes its last bytes, so a failure on
	 * close is rethrown as well.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			int read;
			while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
		catch(IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			try {
				if(in != null) {
					in.close();
				}
				if(out != null) {
					out.close();
				}
			}
			catch(IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * With WRITE_EXTERNAL_STORAGE already granted, this sets the current page as wallpaper at
	 * once. Otherwise it only asks for the permission, showing an explanation dialog first when
	 * the platform advises it, and onRequestPermissionsResult finishes the job.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = Gallery160060.PERMISSION_REQUEST_SAVE_FILE_WALLPAPER;

		// Make sure we have permission to save the media file on the user's device
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Determine if we need to show a permission request dialog
			if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery160060_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				AlertDialog dlg = new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the OK button goes on to the system permission request.
								if (which != AlertDialog.BUTTON_POSITIVE) {
									return;
								}
								ActivityCompat.requestPermissions(Gallery160060_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which != AlertDialog.BUTTON_POSITIVE) {
									return;
								}
								ActivityCompat.requestPermissions(Gallery160060_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						})
						.create();
				dlg.show();
			}
			else {
				// Just show the native permissions dialog
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery160060.PERMISSION_REQUEST_SAVE_FILE_WALLPAPER);
			}
			// Returning here defers the wallpaper until the permission result arrives.
			return;
		}
		setAsWallpaper(pager.getCurrentItem());
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			// A denial or an empty result array (a cancelled request) does nothing; only a grant
			// continues to setAsWallpaper.
			case Gallery160060.PERMISSION_REQUEST_SAVE_FILE_WALLPAPER : {
				// See if we got the permission
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void setAsWallpaper(int photoIndex) {
		if(!wallpaperEnabled) {
			return;
		}

		// From GINGERBREAD on, or when WallpaperHelper reports support, the wallpaper goes through
		// a system "set as" chooser; otherwise control falls to the direct WallpaperManager path
		// at the end.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSupported()) {
			if(wallpaperEnabled) {
				String filePath = getPhotoAssetPath(photoIndex);
				Uri uri = null;
				if(filePath != "") {
					// The copy gives the photo a real file on shared storage that MediaStore can
					// index, which the chooser's content Uri needs.
					uri = copyToPictures(photoIndex, wallpaperEnabled);
					File f = new File(uri.getPath());
					uri = null;
					String path = f.getAbsolutePath();
					// Looks up an existing MediaStore row for the copied file by path. A hit
					// builds the content Uri from its _ID (id 42 gives …/images/media/42); a miss
					// inserts a new row, but only if the copy exists.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] {MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[] {path},
							null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (f.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (uri != null) {
						Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
						i.setDataAndType(uri, "image/*");
						i.putExtra("mimeType", "image/*");

						// The grant flags let whichever app the user picks open the content Uri.
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						}
						catch(ActivityNotFoundException ex) {
							// Reached when no installed activity can handle the chooser. The
							// helper's own chooser is preferred, and the direct stream path is
							// used only without it.
							if(WallpaperHelper.hasChooser()) {
								WallpaperHelper.openChooser(this);
							}
							else {
								try {
									if(filePath != "") {
										try {
											// Raised before setStream so the WALLPAPER_CHANGED
											// broadcast it triggers finds the flag set and shows
											// the toast.
											wallpaperPending = true;
											InputStream sourceStream = getResources().getAssets().open(filePath);
											WallpaperManager.getInstance(this).setStream(sourceStream);
											sourceStream.close();
											getActivityTitleForAnalytics();
										}
										catch (IOException e) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch(NullPointerException ex2) {
									//nothing we can do
								}
							}
						}
					}
				}
			}
			// The chooser branch must not fall through into the direct path below.
			return;
		}

		// On older platforms without helper support, the asset bytes are streamed straight into
		// WallpaperManager without making a copy.
		String filePath = getPhotoAssetPath(photoIndex);
		if(filePath != "") {
			try {
				wallpaperPending = true;
				InputStream sourceStream = getResources().getAssets().open(filePath);
				WallpaperManager.getInstance(this).setStream(sourceStream);
				sourceStream.close();
				getActivityTitleForAnalytics();
			}
			catch (IOException e) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	// page selected
	@Override
	public final void onPageSelected(int position) {
		pager.activeItem = null;
		// Only the newly selected page is refreshed here; neighbours are covered by
		// onPageScrolled.
		refreshFragment(position, captionsShown, false);
	}

	// scroll state changed
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery160060_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if(outState != null) {
			// This is read back in onCreate and in onRestoreInstanceState, and both default to
			// true when the key is absent.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	private ImageCache imageCache = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery160060_activity_title);

		//prepare the state, then override with the saved value if necessary
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsShown = captionsDefault;
		}

		// This one cache is handed to every PhotoViewerFragment that the adapter creates.
		imageCache = ImageCache.get(this);

		// Registered here and unregistered in onDestroy; the two calls must stay paired for the
		// life of the activity.
		IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(wallpaperReceiver, filter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts a 16 dp gap between pages into pixels, for example 32 px at density 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// Without this listener, captions would not follow page scrolls and selections.
		pager.setOnPageChangeListener(this);

		if(useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int indexExtra = -1;
			if(extras != null) {
				indexExtra = extras.getInt("index_position", -1);
			}

			// -1 means the extra is missing; the jump is made without animation so the chosen
			// photo appears directly.
			if(indexExtra != -1) {
				pager.setCurrentItem(indexExtra, false);
			}
		}

		// The banner is loaded here and again in onDelayedAdLoad, into the same container.
		AdHelper.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdHelper.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Uses the same key and default as onCreate.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Static, so one navigator is shared by all instances of this activity.
	 */
	static private ParentNavigator navigationHelper = new ParentNavigator();

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps the two unpinned detail styles for their pinned counterparts; any other style is
		// returned unchanged.
		int reqId = super.getDetailOverridesResId();
		if(reqId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(reqId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return reqId;
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak references keyed by page position let the caption toggle reach fragments the
		 * adapter still holds without keeping them alive. An entry can be missing, cleared or
		 * collected, and readers must skip it in each case.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			PhotoViewerFragment fragment = null;
			Resources res = getResources();
			if(res != null) {
				String[] photoNames = res.getStringArray(R.array.Gallery160060_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery160060_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery160060_photo_captions);
				if(photoNames != null && photoTitles != null && captions != null) {
					// This path prefix must match the one in getPhotoAssetPath, or paging and
					// wallpaper or share would point at different files.
					String path = "Gallery160060/gallery_827841_678369_160060/" + photoNames[position];
					fragment = PhotoViewerFragment.newInstance(path, photoTitles[position], captions[position], captionsShown, imageCache);
				}
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays but its reference is cleared; instantiateItem replaces it if the
			// page is rebuilt.
			WeakReference<Fragment> fRef = fragmentRefs.get(position);
			if(fRef != null) {
				fRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter returns the fragment already held for this position, or
			// builds one through getItem. refreshFragment also relies on this to reach a page's
			// fragment.
			Object result = super.instantiateItem(container, position);
			if(result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)result;
				WeakReference<Fragment> fRef = fragmentRefs.get(position);
				if(fRef != null) {
					fRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}

		@Override
		public int getCount() {
			// Counts only the file-name array, so that array decides how many pages exist.
			return getResources().getStringArray(R.array.Gallery160060_photo_files).length;
		}
	}

	/**
	 * Out-of-range positions, such as -1 or the page after the last, are ignored, so callers can
	 * pass neighbours without bounds checks.
	 */
	private void refreshFragment(int position, boolean visible, boolean exceptThis) {
		if(position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if(fragment != null) {
				fragment.showCaption(visible, exceptThis);
			}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if(menu != null) {
			// Without caption support by default, the toggle is removed from the menu entirely.
			if(!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(shareEnabled) {
			// Share is added in code rather than from the menu resource, and is always shown as an
			// action bar icon.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if(item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				return true;
			case R.id.captions:
				// The toggle flips the shared state, refreshes the current page, then pushes the
				// new state to every other page still reachable through fragmentRefs. Pages not
				// yet created pick it up from captionsShown in getItem.
				captionsShown = !captionsShown;
				int currentIndex = pager.getCurrentItem();
				refreshFragment(currentIndex, captionsShown, true);
				for(int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment cached = null;
					WeakReference<Fragment> fRef = pagerAdapter.fragmentRefs.get(i);
					if(fRef != null) {
						cached = fRef.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
					if((i != currentIndex) && (fragment != null)) {
						fragment.showCaption(captionsShown, false);
					}
				}
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds an ACTION_SEND for image/jpeg whose stream is a content Uri under the app's
	 * FileAssetProvider authority followed by the asset path, wrapped in a chooser. It returns
	 * null when sharing is disabled or the index has no file.
	 */
	private Intent createShareIntent(int photoIndex) {
		Intent intent = null;
		if(shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String photoUrl = getPhotoAssetPath(photoIndex);
			if(photoUrl != "") {
				Uri photoUri = Uri.parse("content://com.mivorio.dev678369.app827841.provider.FileAssetProvider/" + photoUrl);
				intent.putExtra(Intent.EXTRA_STREAM, photoUri);
			}
			else {
				intent = null;
			}
		}
		if(intent != null) {
			return Intent.createChooser(intent, getString(R.string.share_using));
		}

		return null;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if(wallpaperEnabled) {
			// Context items are told apart by group id in onContextItemSelected; all item ids are
			// 0.
			menu.add(Gallery160060.MENU_GROUP_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if(shareEnabled) {
			menu.add(Gallery160060.MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentIndex = pager.getCurrentItem();
		if(currentIndex != -1) {
			switch (item.getGroupId()) {
				case Gallery160060.MENU_GROUP_WALLPAPER:
					if(wallpaperEnabled) {
						ensureStoragePermission();
					}
					return true;
				// The save group is consumed without any action.
				case Gallery160060.MENU_GROUP_SAVE:
					return true;
				case Gallery160060.MENU_GROUP_SHARE:
					if(shareEnabled) {
						Intent shareIntent = createShareIntent(currentIndex);
						if(shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds the asset path for a page. An index outside the file array, or an empty entry, gives
	 * "", for example index 3 of a three-entry array. Callers treat "" as "no photo".
	 */
	private String getPhotoAssetPath(int photoIndex) {
		String photoUrl = "";

		Resources resources = getResources();
		String[] files = resources.getStringArray(R.array.Gallery160060_photo_files);
		if(photoIndex >= 0 && photoIndex < files.length && files[photoIndex] != "") {
			photoUrl = "Gallery160060/gallery_827841_678369_160060/" + files[photoIndex];
		}

		return photoUrl;
	}
}
