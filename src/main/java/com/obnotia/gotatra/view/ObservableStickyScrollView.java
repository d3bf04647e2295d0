/*
 * Passes each scroll change to one optional listener after ScrollView has handled it. Setting a
 * new listener replaces the old one, and null turns reporting off.
 */
package com.obnotia.gotatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its listener.
 */
public class ObservableStickyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableStickyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener mScrollViewListener;

    /**
     * Layout inflation uses this two-argument constructor, so the view can be declared in XML.
     */
    public ObservableStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the view's own state is up to date before the listener sees the new
        // position.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
