/*
 * Reports the wallpaper feature as enabled: isWallpaperDisabled always answers false.
 */
package com.mivorio.dev736739.app824065;

public class FeatureFlags {

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
