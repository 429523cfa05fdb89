// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
// method signatures, and android-all 15 lacks it; without it WallpaperManager can't load at SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
