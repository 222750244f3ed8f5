/*
 * Gives every RecyclerView item the same inset on all four sides, converted once from dp to
 * pixels.
 */
package com.mivorio.dev736739.app824065;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given number of dp around each item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridSpacingDecoration(Context context, float spaceDp) {
        // Converted with the screen density at construction and truncated toward zero; for
        // example, 4.5 dp at density 2.0 gives 9 px.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
