package com.mivorio.dev736739.app824065;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev736739.app824065.ads.AdPlacement;

/**
 * Stand-in for the ad network's banner: there is no ad network here, so no banner is loaded and
 * every ad slot is collapsed.
 */
public class AdBanner {

    public static void load(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, AdPlacement.CONTENT);
    }

    public static void load(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * No banner is loaded, so there is none to refresh.
     */
    public static void refresh() {
    }
}
