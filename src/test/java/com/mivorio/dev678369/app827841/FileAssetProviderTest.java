/*
 * Checks, through the app's ContentResolver under Robolectric, the provider that serves packaged
 * assets at content URIs under its authority. It covers the query columns, the MIME type, the
 * bytes from both open calls, and the error for a missing asset. Expected sizes and bytes are read
 * from src/main/assets on disk, relative to the test's working directory.
 */
package com.mivorio.dev678369.app827841;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	private static final String ASSET = "Gallery160060/gallery_827841_678369_160060/photo_03.jpg";
	private static final String AUTHORITY = "content://com.mivorio.dev678369.app827841.provider.FileAssetProvider/";
	private final Uri photo = Uri.parse(AUTHORITY + ASSET);
	private final Uri missing = Uri.parse(AUTHORITY + "Gallery160060/missing.jpg");
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Reads the descriptor's whole stream and closes it, so the two open calls can be compared
	 * byte for byte.
	 */
	private static byte[] bytes(AssetFileDescriptor fd) throws Exception {
		try (InputStream in = fd.createInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void queryDescribesThePhotoAndLeavesOutTheSizeOfAMissingOne() throws Exception {
		try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
			cursor.moveToFirst();
			assertEquals("photo_03.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(Files.size(Paths.get("src/main/assets", ASSET)), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
			// The _data column holds only the file name, not a path.
			assertEquals("photo_03.jpg", cursor.getString(cursor.getColumnIndex("_data")));
		}
		try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
			cursor.moveToFirst();
			// For a missing asset the SIZE column is absent, with index -1, while the display name
			// still comes from the URI's last segment.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
	}

	@Test
	public void typeIsJpeg() {
		assertEquals("image/jpeg", resolver.getType(photo));
	}

	@Test
	public void opensStreamThePhotosBytes() throws Exception {
		byte[] expected = Files.readAllBytes(Paths.get("src/main/assets", ASSET));
		assertArrayEquals(expected, bytes(resolver.openAssetFileDescriptor(photo, "r")));
		assertArrayEquals(expected, bytes(resolver.openTypedAssetFileDescriptor(photo, "image/*", null)));
	}

	@Test
	public void aMissingAssetIsNotFound() {
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			// Reaching fail means no exception was thrown.
			fail();
		} catch (FileNotFoundException e) {
			// The message must name the full URI.
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
	}
}
