/*
 * Grid layout manager that sends its smooth scrolls through a single scroller built in the
 * constructor with this manager. Each smoothScrollToPosition call retargets and restarts that same
 * instance instead of creating a new one.
 */
package com.module.customwidget.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ManagerSmoothScroller;
import app.util.SmoothScrollable;

public class SmoothScrollGridLayoutManager extends GridLayoutManager implements SmoothScrollable {
    /**
     * Set once in every constructor, so it is never null after construction. It is shared by all
     * smooth scroll requests on this manager.
     */
    public final RecyclerView.SmoothScroller smoothScroller;

    public SmoothScrollGridLayoutManager(Context context, int spanCount) {
        // Defaults to a vertical grid that is not reversed.
        this(context, spanCount, RecyclerView.VERTICAL, false);
    }

    public SmoothScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        smoothScroller = new ManagerSmoothScroller(context, this);
    }

    public SmoothScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new ManagerSmoothScroller(context, this);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The target has to be set before startSmoothScroll, because starting begins moving toward
        // the stored position. The RecyclerView and State arguments are ignored.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
