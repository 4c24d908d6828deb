/*
 * Shows bundled photos as a grid of thumbnails, opens a detail screen on tap, and offers
 * set-as-wallpaper and share actions from a long-press context menu. onCreate sizes the thumbnails
 * from the display and wires a RecyclerView to PhotoAdapter, whose view holders send taps to
 * onItemClick and build context menus whose item ids are adapter positions. The wallpaper action
 * goes through a WRITE_EXTERNAL_STORAGE check; once the permission is granted, directly or later
 * in onRequestPermissionsResult through pendingPosition, applyWallpaper copies the asset into
 * public Pictures, finds or creates its MediaStore row and offers a "set as" chooser, falling back
 * to WallpaperManager. Sharing hands out a content URI that FileAssetProvider resolves.
 * wallpaperReceiver is registered in onCreate and unregistered in onDestroy, and it shows a toast
 * only while wallpaperPending is set.
 */
package com.mivorio.dev678369.app827841;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class Gallery160060 extends MivorioActivity
		implements ItemClickListener
{
    /**
     * -1 means not yet computed; onCreate fills it once from ColumnCounter.
     */
    int contentColumns = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    private int selectedIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so the success toast appears only for wallpapers this activity set and not for changes made
     * elsewhere.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /*
     *      Simple BroadcastReceiver for reporting successful completion of setting the wallpaper
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Reset so a later wallpaper change from another app does not show this toast
                // again.
                wallpaperPending = false;
            }
        }
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}


	/**
	 * Static and evaluated once at class load; the static nested PhotoViewHolder reads these flags
	 * too, so they cannot be instance fields.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static ParentNavigator navigationHelper = new ParentNavigator();


    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up receiver for wallpaper completed message
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if(contentColumns == -1) {
            contentColumns = ColumnCounter.count(this);
        }

        setToolbarTitle(R.string.Gallery160060_activity_title);

        // Set up recycler view
        recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if(recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Thumbnails start at a third of the shorter side, and the column count is rounded up,
            // then the size is recomputed so the columns fill the width exactly. Example: on a
            // 1000x1800 display, min(333, 600) = 333; 1000/333 = 3, and 3 < 3.003, so there are 4
            // columns and thumbnailSize = 1000/4 = 250. On a 1080x1920 display, 360 gives exactly
            // 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            // The double comparison detects a remainder that integer division dropped, giving a
            // ceiling.
            if(columnCount < (double)display.getWidth()/thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = (display.getWidth()/columnCount);

            // Stable size
            recyclerView.setHasFixedSize(true);

            // Layout manager
            switch(layoutMode) {
                case LAYOUT_CLASSIC:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_GRID:
                    // The grid span uses the same columnCount that thumbnailSize was derived from,
                    // so each cell is one thumbnail wide.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // The spacing decoration is added only in grid mode, with 4 passed as the spacing
            // value.
            if(layoutMode == LAYOUT_GRID) {
                float px = 4;
                RecyclerView.ItemDecoration spacer = new GridSpacingDecoration(this, px);
                recyclerView.addItemDecoration(spacer);
            }

            recyclerView.setAdapter(adapter);
        }

        final LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats the same load later.
        AdHelper.loadBannerAd(this, adLayout, AdPlacement.CONTENT);
	}
	
	
    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onStop() {
        super.onStop();
    }



    private String photoAssetPath(int position) {
        // Re-reads the string array on every call and indexes it directly with the grid position,
        // so the grid's thumbnail array and this array must list photos in the same order and
        // length.
        final String photoFileName = getResources().getStringArray(R.array.Gallery160060_photo_files)[position];

        String url = "";
        // An empty file name yields an empty path, which every caller compares against "" to skip
        // the photo.
        if(photoFileName != "") {
            url = "Gallery160060/gallery_827841_678369_160060/" + photoFileName;
        }
        return url;
    }
	

    /**
     * Request code shared by both permission request paths and matched in
     * onRequestPermissionsResult.
     */
    static final int PERMISSION_REQUEST_SAVE_FILE_WALLPAPER = 2;
    int permissionRequestCode;
    /**
     * Carries the chosen position across the asynchronous permission request so
     * onRequestPermissionsResult can apply the same photo.
     */
    private int pendingPosition;

    private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
        Uri uri = null;

        // Get path of asset
        final String photoAssetPath = photoAssetPath(position);

        if(photoAssetPath != "") {

            // Parse asset path into a Uri
            final Uri photoFileUri = Uri.parse(photoAssetPath);

            if(photoFileUri != null) {

                // Retrieve name and extension of asset file
                final String photoFileName = photoFileUri.getLastPathSegment();
                // The extension keeps its dot: "beach.jpg" gives ".jpg".
                final String photoExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                String saveFileName = "";
                String saveFileExtension = "";
                // Wallpaper exports are named "wallpaper" plus the original extension, so
                // uniqueFileUri produces wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so
                // on.
                if(isWallpaper) {
                    if(photoFileName == null || "".equals(photoFileName)) {
                        saveFileName = "wallpaper";
                        saveFileExtension = ".jpg";
                    } else {
                        saveFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                        saveFileName = "wallpaper";
                    }

                } else {
                    if(photoFileName == null || "".equals(photoFileName)) {
                        saveFileName = "image";
                        saveFileExtension = ".jpg";
                    } else {
                        saveFileName = photoFileName;
                        saveFileExtension = photoExtension;
                    }
                }

                // Determine external storage folder
                File saveFolder = null;
                String saveFileUriString = null;
                // FROYO is API level 8; from there the public Pictures directory is asked for,
                // while older builds assemble the same location by hand under external storage.
                if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.FROYO) {
                    saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Illuminati Wallpaper");
                } else {
                    saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Illuminati Wallpaper");
                }
                if(!saveFolder.exists()) {
                    // If the folders cannot be created, opening the FileOutputStream during the
                    // copy raises IOException, which the catch below handles.
                    saveFolder.mkdirs();
                }

                // Determine a unique save file in the folder
                String saveFolderPath = saveFolder.getAbsolutePath();
                if (saveFolderPath != null) {
                    saveFileUriString = uniqueFileUri(saveFolderPath, saveFileName, saveFileExtension);
                }

                // Parse the save file Uri into a save file
                File saveFile = null;
                if(saveFileUriString != null) {
                    uri = Uri.parse(saveFileUriString);
                    if(uri != null) {
                        saveFile = new File(uri.getPath());
                    }
                }

                // Retrieve asset and write to save file
                if(saveFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed; copyStream closes both
                        // streams and rethrows any failure into the catch, which deletes the
                        // partial file.
                        copyStream(getResources().getAssets().openFd(photoAssetPath), saveFile);

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        // Asks the media scanner to index the new file; applyWallpaper later looks
                        // the file up in MediaStore by this path.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file to be offered as wallpaper.
                        saveFile.delete();
                    }
                }
            }
        }

        return uri;
    }


private static String uniqueFileUri(String folder, String filename, String extension) {

        int count = 0;
        String uri = folder;
        String filenameAttempt = filename + extension;

        File save = new File(uri, filenameAttempt);
        while(save.exists()) {

            count++;

            filenameAttempt = filename + count + extension;
            save = new File(uri, filenameAttempt);
        }

        return "file://" + folder + File.separator + filenameAttempt;
    }

    /**
     * Copies in 8 KB chunks through buffered streams; errors are logged and rethrown so the caller
     * can delete the target, and both streams are closed in finally whether or not the copy
     * succeeded.
     */
    private static void copyStream(AssetFileDescriptor fd, File saveFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(fd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(saveFile));
            int bytes_read = 0;
            // read returns -1 at end of stream, and only bytes_read bytes are written, so a short
            // final read does not write stale buffer contents.
            while((bytes_read = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytes_read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }
                if(output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Runs only when wallpaper is enabled. From API 9, or where WallpaperHelper reports support,
     * it exports the photo and offers a "set as" chooser with fallbacks; otherwise it streams the
     * asset straight into WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if(wallpaperEnabled) {

            // On API 9 and above, or where supported, offer a "set as" chooser; otherwise set the wallpaper directly
            final int apiVersion = Build.VERSION.SDK_INT;
            // GINGERBREAD is API level 9.
            if (apiVersion >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSupported()) {
                if (wallpaperEnabled) {
                    String photoAssetPath = photoAssetPath(position);
                    if (photoAssetPath != "") {
                        // wallpaperEnabled is true here, so the export is named wallpaper*.
                        Uri uri = exportPhotoToPictures(position, wallpaperEnabled);

                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();


                        Intent importIntent;
                        ContentResolver cr = getContentResolver();
                        String[] projection = {MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = {filePath};

                        Uri curUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // Looks for the MediaStore row whose DATA column equals the exported
                        // file's path; the scan requested during export runs in the background and
                        // may not have finished yet.
                        Cursor imageCursor = cr.query(curUri, projection, selection, selectionArgs, null);

                        Uri input = null;
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            input = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // If the file is not indexed yet, a row is inserted directly so there
                            // is a content Uri to hand to other apps.
                            if (file.exists()) {
                                ContentValues mediaValues = new ContentValues();
                                mediaValues.put(MediaStore.MediaColumns.DATA, filePath);
                                input = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues);
                            }
                        }
                        if (imageCursor != null) {
                            imageCursor.close();
                        }

                        if (input != null) {
                            // ACTION_ATTACH_DATA with an image type is the "set as" request; the
                            // "mimeType" extra repeats the type for receivers that read it, and
                            // the grant flags let the chosen app open the MediaStore Uri.
                            importIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            importIntent.setDataAndType(input, "image/*");
                            importIntent.putExtra("mimeType", "image/*");
                            importIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(importIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {

                                // Set wallpaper
                                startActivity(chooserIntent);

                            } catch (ActivityNotFoundException ex) {
                                // When no app accepts the chooser, WallpaperHelper's own chooser
                                // is used if it has one; otherwise the asset is written straight
                                // into WallpaperManager.
                                if (WallpaperHelper.hasChooser()) {

                                    WallpaperHelper.openChooser(this);

                                } else {
                                    try {
                                        if (photoAssetPath != "") {
                                            try {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // produces the success toast; cleared again if
                                                // reading or setting fails.
                                                wallpaperPending = true;
                                                final InputStream ins = getResources().getAssets().open(photoAssetPath);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(ins);
                                                ins.close();

                                                getActivityTitleForAnalytics();

                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly
                String photoAssetPath = photoAssetPath(position);
                // Direct path for older systems without WallpaperHelper support: same flag
                // handling as the fallback above, with no export or chooser.
                if (photoAssetPath != "") {
                    try {
                        wallpaperPending = true;
                        final InputStream ins = getResources().getAssets().open(photoAssetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(ins);
                        ins.close();

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }

        }
    }

    @Override
	public void onItemClick(int position) {
        try {
            // The detail activity is resolved by name at runtime; if it cannot be found, the tap
            // is silently ignored. The tapped position travels as the "index_position" extra.
            Class<?> detailActivityClass = Class.forName("com.mivorio.dev678369.app827841.Gallery160060_Content");

            Intent launchIntent = new Intent(this, detailActivityClass);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, launchIntent);

        } catch (ClassNotFoundException e) {
        }
	}


@Override
public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selection;

        final int id = item.getItemId();
        // Items with id -1 are handed to the superclass; the holders use the adapter position as
        // item id, and RecyclerView.NO_POSITION is -1.
        if(id == -1) {
            return super.onContextItemSelected(item);
        }

        // The group id selects the action, and the item id carries the adapter position set in
        // onCreateContextMenu.
        switch (item.getGroupId()) {
            case MENU_GROUP_WALLPAPER:
                selection = item.getItemId();
                if(wallpaperEnabled) {
                    permissionRequestCode = PERMISSION_REQUEST_SAVE_FILE_WALLPAPER;
                    pendingPosition = selection;

                    // Without the permission, the user is first shown a rationale dialog whose OK
                    // button requests it, or the request is made at once. Either way the switch
                    // breaks, and onRequestPermissionsResult applies the wallpaper after a grant.
                    // With the permission already granted, the wallpaper is applied immediately.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String alertMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // permissionRequestCode was just set to
                                            // PERMISSION_REQUEST_SAVE_FILE_WALLPAPER, so both
                                            // request paths report the same code.
                                            ActivityCompat.requestPermissions(Gallery160060.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_SAVE_FILE_WALLPAPER);
                        }
                        break;
                    }

                    applyWallpaper(pendingPosition);
                }
                break;

            // The context menu never adds this group, so the case only keeps the selection from
            // reaching the superclass.
            case MENU_GROUP_SAVE:
                break;

            case MENU_GROUP_SHARE:
                selection = item.getItemId();

                // shareItem returns null when sharing is disabled or the path is empty, and in
                // that case nothing is started.
                Intent shareIntent = shareItem(selection);
                if(shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    private Intent shareItem(int position) {
        Intent shareIntent = null;
        if(shareEnabled) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");

            String photoAssetPath = photoAssetPath(position);
            if (photoAssetPath != "") {
                // The content URI's path is the asset path, which FileAssetProvider recovers by
                // stripping the leading slash; the asset is served as a stream, so no storage
                // permission is needed.
                Uri uri = Uri.parse("content://com.mivorio.dev678369.app827841.provider.FileAssetProvider/" + photoAssetPath);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                String chooserTitle = getString(R.string.share_using);
                shareIntent = Intent.createChooser(sendIntent, chooserTitle);
            }
        }
        return shareIntent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case PERMISSION_REQUEST_SAVE_FILE_WALLPAPER:
                // grantResults can be empty if the request was interrupted; only the first entry
                // is checked because a single permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160060_activity_title);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tear down receiver for wallpaper completed message
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // Repeats onCreate's banner load into the same layout.
        AdHelper.loadBannerAd(this, adLayout, AdPlacement.CONTENT);
    }



    /**
     * Context menu group ids; onContextItemSelected switches on them while item ids hold
     * positions.
     */
    static final int MENU_GROUP_WALLPAPER = 1;
    static final int MENU_GROUP_SHARE = 3;
    static final int MENU_GROUP_SAVE = 2;
    private static final int LAYOUT_CLASSIC = 0;
    private static final int LAYOUT_GRID = 1;
    /**
     * thumbnailSize and columnCount are computed in onCreate; layoutMode starts at grid and is
     * never changed here.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = LAYOUT_GRID;
    



    /**
     * Binds one square thumbnail per entry of its photo array, asking ImageCache for each image,
     * and hands clicks and context-menu setup to PhotoViewHolder.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private int thumbnailSize;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener clickListener;
        private ImageCache imageCache = null;

        /**
         * A separate array from the one photoAssetPath reads; a grid position is used as an index
         * into both.
         */
        int photoFilesResId = R.array.Gallery160060_photo_index_files;

        public PhotoAdapter(Context context, int p_thumbnailSize, ItemClickListener pClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.get(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = p_thumbnailSize;
            clickListener = pClickListener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder viewHolder = (PhotoViewHolder)holder;

            if(viewHolder != null && viewHolder.thumbnail != null) {
                final String assetRoot = "Gallery160060/gallery_827841_678369_160060/";
                // Uses the same asset folder as photoAssetPath, so the thumbnail and the full
                // photo resolve under one root.
                final String assetFile = assetRoot + photoFiles[position];

                ThumbnailLoadTask loadthumbnail = new ThumbnailLoadTask(viewHolder.thumbnail, assetFile);
                // The tag records which asset the view is waiting for. When the cache returns a
                // drawable at once, it is shown and the tag is cleared; otherwise the view keeps
                // the tag naming the asset it awaits.
                viewHolder.thumbnail.setTag(assetFile);
                final BitmapDrawable bitmapDrawable = imageCache.load(assetFile, loadthumbnail);

                if(bitmapDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

                @Override
            public final int getItemCount() {
                    // The item count comes from the thumbnail array alone.
                    return photoFiles.length;
            }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener pclickListener) {
                super(itemView);

                clickListener = pclickListener;
                itemView.setOnClickListener(this);

                // The context menu is attached only if at least one of the outer class's static
                // flags allows an action.
                if(wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // LinearLayout params make every thumbnail a thumbnailSize square, so the
                    // thumbnail's parent in the entry layout is expected to be a LinearLayout.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v) {
                // Dispatch to any interested listeners.
                if (clickListener != null) {
                    // The current adapter position is forwarded and becomes the "index_position"
                    // extra in onItemClick.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each menu item's id; onContextItemSelected reads it
                // back through getItemId and passes ids of -1 to the superclass.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if(wallpaperEnabled) {
                    menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
