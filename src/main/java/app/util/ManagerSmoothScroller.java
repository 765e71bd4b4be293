/*
 * Keeps a reference to its own layout manager and asks that manager for the scroll direction
 * toward a target, so one scroller object can be reused.
 */
package app.util;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The smooth scroller a layout manager keeps and reuses for every smoothScrollToPosition: it
 * scrolls in the direction its manager gives for the target position.
 */
public class ManagerSmoothScroller extends LinearSmoothScroller {
    private final RecyclerView.LayoutManager manager;

    public ManagerSmoothScroller(Context context, RecyclerView.LayoutManager manager) {
        super(context);
        this.manager = manager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // The manager must implement ScrollVectorProvider, as LinearLayoutManager does, or this
        // cast throws ClassCastException once a scroll starts.
        return ((RecyclerView.SmoothScroller.ScrollVectorProvider) manager).computeScrollVectorForPosition(targetPosition);
    }
}
