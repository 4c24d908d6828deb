package android.app.wallpaper;

/**
 * Test-only placeholder for a framework class of Android 16 that SDK 35 lacks. Robolectric
 * 4.18.1's WallpaperManager shadow names it, and cannot load on SDK 35 without it.
 */
public final class WallpaperDescription {
}
