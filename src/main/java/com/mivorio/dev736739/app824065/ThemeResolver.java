package com.mivorio.dev736739.app824065;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class ThemeResolver {

    /**
     * The theme resource id the context runs under: the activity's own, else the application's.
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return context.getApplicationInfo().theme;
    }
}
