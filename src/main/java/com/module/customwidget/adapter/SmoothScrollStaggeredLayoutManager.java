/*
 * Staggered grid manager with the same single-scroller smooth scrolling as the grid and linear
 * variants. It also folds the per-span visible positions that StaggeredGridLayoutManager reports
 * into single values. The first-position queries keep the smallest entry across spans, and the
 * last-position queries keep the largest, matching the single-int methods that LinearLayoutManager
 * callers expect.
 */
package com.module.customwidget.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.ManagerSmoothScroller;
import app.util.SmoothScrollable;

public class SmoothScrollStaggeredLayoutManager extends StaggeredGridLayoutManager implements SmoothScrollable {
    public RecyclerView.SmoothScroller smoothScroller;

    public SmoothScrollStaggeredLayoutManager(Context context, int spanCount) {
        this(context, spanCount, RecyclerView.VERTICAL);
    }

    public SmoothScrollStaggeredLayoutManager(Context context, int spanCount, int orientation) {
        // This super constructor takes no Context, so here the context is used only to build the
        // scroller.
        super(spanCount, orientation);
        smoothScroller = new ManagerSmoothScroller(context, this);
    }

    public SmoothScrollStaggeredLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new ManagerSmoothScroller(context, this);
    }

    @Override
    public int findFirstCompletelyVisibleItemPosition() {
        // super returns one position per span. The minimum across spans is the first item on
        // screen, e.g. spans reporting [4, 3, 5] give 3. The array is rebuilt on every loop pass,
        // so the span count must not change during the call.
        int position = super.findFirstCompletelyVisibleItemPositions(null)[0];
        for (int i = 1; i < getSpanCount(); i++) {
            int p = super.findFirstCompletelyVisibleItemPositions(null)[i];
            if (p < position) {
                position = p;
            }
        }
        return position;
    }

    @Override
    public int findFirstVisibleItemPosition() {
        // Same minimum-across-spans fold as above, but over partly visible items.
        int position = super.findFirstVisibleItemPositions(null)[0];
        for (int i = 1; i < getSpanCount(); i++) {
            int p = super.findFirstVisibleItemPositions(null)[i];
            if (p < position) {
                position = p;
            }
        }
        return position;
    }

    @Override
    public int findLastCompletelyVisibleItemPosition() {
        // Keeps the largest per-span position, e.g. [10, 12, 11] gives 12, the furthest item fully
        // on screen.
        int position = super.findLastCompletelyVisibleItemPositions(null)[0];
        for (int i = 1; i < getSpanCount(); i++) {
            int p = super.findLastCompletelyVisibleItemPositions(null)[i];
            if (p > position) {
                position = p;
            }
        }
        return position;
    }

    @Override
    public int findLastVisibleItemPosition() {
        // Largest per-span position among items that are at least partly visible.
        int position = super.findLastVisibleItemPositions(null)[0];
        for (int i = 1; i < getSpanCount(); i++) {
            int p = super.findLastVisibleItemPositions(null)[i];
            if (p > position) {
                position = p;
            }
        }
        return position;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Sets the target before starting, so the shared scroller heads to the new position. The
        // arguments are ignored.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
