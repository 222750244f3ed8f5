package com.mivorio.dev736739.app824065;

import android.app.Activity;
import android.content.Intent;

public class WallpaperSupport {

    /**
     * The "set as" chooser exists on every API level the app runs on.
     */
    public static boolean isChooserSupported() {
        return true;
    }

    /**
     * Whether some activity, such as the system wallpaper picker, handles ACTION_SET_WALLPAPER.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
