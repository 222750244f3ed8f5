package android.app.wallpaper;

/**
 * Test helper: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * signatures, and SDK 35 lacks it; without it WallpaperManager cannot load under SDK 35.
 */
public final class WallpaperDescription {
}
