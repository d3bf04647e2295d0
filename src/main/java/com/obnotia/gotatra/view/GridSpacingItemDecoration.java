package com.obnotia.gotatra.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same spacing, in pixels, around each item of a grid.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public GridSpacingItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets the full spacing, so two neighbouring items are 2 × spacing apart, while
        // the edges get spacing alone.
        outRect.set(mSpacing, mSpacing, mSpacing, mSpacing);
    }
}
