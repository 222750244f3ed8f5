package com.mivorio.dev736739.app824065;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager; the pager screens clear activeItem when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    public Object activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
