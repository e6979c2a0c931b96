// Stand-in for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names but SDK 35's
// android-all lacks; without it getWallpaperDesiredMinimumHeight() cannot run under Robolectric.
package android.app.wallpaper;

/**
 * Has no members; code only needs this class to load.
 */
public final class WallpaperDescription {
}
