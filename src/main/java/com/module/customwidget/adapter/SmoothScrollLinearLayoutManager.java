/*
 * Linear layout manager that sends smooth scrolls through one reusable scroller made at
 * construction. It also reports a span count of one, so it answers the same query a grid manager
 * answers with its column count.
 */
package com.module.customwidget.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ManagerSmoothScroller;
import app.util.SmoothScrollable;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager implements SmoothScrollable {
    public RecyclerView.SmoothScroller smoothScroller;

    public SmoothScrollLinearLayoutManager(Context context) {
        // Defaults to a vertical list that is not reversed.
        this(context, RecyclerView.VERTICAL, false);
    }

    public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // The scroller is bound to this manager, so its scroll distances are worked out against
        // this manager's layout.
        smoothScroller = new ManagerSmoothScroller(context, this);
    }

    public SmoothScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new ManagerSmoothScroller(context, this);
    }

    @Override
    public int getSpanCount() {
        // A linear list always lays out one item per row or column, so the value is fixed at one.
        return 1;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Reuses the single scroller: it sets the new target first, then starts it. Both method
        // arguments are ignored.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
