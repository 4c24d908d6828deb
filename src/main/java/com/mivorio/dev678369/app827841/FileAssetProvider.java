/*
 * Serves images packed inside the app's assets to other apps through the ContentProvider API, so a
 * bundled photo can be opened by URI. Each URI path, minus its leading slash, is used as an asset
 * path in the AssetManager captured in onCreate. openAssetFile and openTypedAssetFile return a
 * descriptor for that asset, and query returns a one-row cursor giving its name, size and type.
 * Insert, update and delete change nothing, and every URI is typed as a JPEG. Gallery160060's
 * share action builds content URIs whose path is an asset path, which is the form these methods
 * expect.
 */
package com.mivorio.dev678369.app827841;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set once in onCreate; every open and query call reads assets through it, so none of them can
	 * run before onCreate.
	 */
	private AssetManager assetManager;
	

    /**
     * Formats the URI into a localized string resource, which becomes the FileNotFoundException
     * message; this needs MivorioApplication.getInstance() to be available whenever a lookup
     * fails.
     */
    private static String unableToOpenFileMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted; the provider only exposes read access to assets.
        return 0;
    }


    @Override
    public String getType(Uri uri) {
        // Every URI is typed as JPEG whatever the asset holds, matching the MIME_TYPE value that
        // query reports.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded; the asset manager must be captured
        // here before any open or query call.
        assetManager = getContext().getAssets();
        return true;
    }


    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetFileDescriptor fd = null;
        // Drops the leading slash: a path of "/Gallery/x.jpg" becomes "Gallery/x.jpg", the
        // asset-relative form that openFd expects.
        final String id = uri.getPath().substring(1);

        if(id == null) {
            throw new FileNotFoundException(unableToOpenFileMessage(uri));
        } else {
            try {
                // openFd only works for assets stored uncompressed in the package; a compressed or
                // missing asset raises IOException, which is rethrown as the FileNotFoundException
                // that ContentResolver callers expect.
                fd = assetManager.openFd(id);
            }
            catch (IOException e) {
                throw new FileNotFoundException(unableToOpenFileMessage(uri));
            }
        }

        return fd;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain file opens yield null; readers are served by the asset-file overrides instead.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        AssetFileDescriptor fd = null;
        // Same path derivation as openAssetFile; mimeTypeFilter and opts are ignored, so any
        // requested type gets the raw asset.
        final String id = uri.getPath().substring(1);

        if(id == null) {
            throw new FileNotFoundException(unableToOpenFileMessage(uri));
        } else {
            try {
                fd = assetManager.openFd(id);
            }
            catch (IOException e) {
                throw new FileNotFoundException(unableToOpenFileMessage(uri));
            }
        }

        return fd;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        final String id = uri.getPath().substring(1);

        // Determine size of asset
        long assetSize = 0;
        if(id != null) {
            try {
                // Opens the asset only to read its length and then closes it; any failure is
                // swallowed, so the size stays 0.
                AssetFileDescriptor fd = assetManager.openFd(id);
                if(fd != null) {
                    assetSize = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            }
            catch (IOException e) {
            }
        }

        // Columns requested
        String[] columns = null;
        // A size of 0 means the length is unknown, so the SIZE column is left out rather than
        // reported as zero.
        if(assetSize == 0) {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    "_data"};
        } else {
            columns = new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                "_data"};
        }

        MatrixCursor cursor = new MatrixCursor(columns);

        Object[] values = null;
        if(assetSize == 0) {
            // Row values must line up with the column arrays: name, optional size, type, then the
            // last path segment again as "_data". For a 51200-byte asset ending in "beach.jpg" the
            // row is ("beach.jpg", 51200, "image/jpeg", "beach.jpg"). Projection, selection and
            // sort order are ignored.
            values = new Object[] { uri.getLastPathSegment(), "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            values = new Object[] { uri.getLastPathSegment(), assetSize, "image/jpeg",
                    uri.getLastPathSegment()
            };
        }
        cursor.addRow(values);

        // Return result
        return cursor;
    }
    
}
