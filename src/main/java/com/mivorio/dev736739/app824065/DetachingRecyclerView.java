/*
 * A RecyclerView that clears its adapter each time it leaves the window, so the adapter no longer
 * keeps this view registered after detachment.
 */
package com.mivorio.dev736739.app824065;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Detaches the adapter from the recycler view when the view is detached.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context,
                                 final  AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context,
                                 final  AttributeSet attrs,
                                 final  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current child views; the base class finishes its
        // own detach work first.
        swapAdapter(null, true);
    }
}
