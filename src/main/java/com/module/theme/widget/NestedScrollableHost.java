package com.module.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Wraps a scrollable child placed inside a [ViewPager2].
 * This view allows proper nested scroll handling, especially in cases where
 * both horizontal and vertical scrollable views are involved.
 */
public final class NestedScrollableHost extends FrameLayout {

    // Touch down start positions
    public float startX;
    public float startY;

    // Touch slop threshold to differentiate between click and scroll
    public int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    // --- Constructors ---
    public NestedScrollableHost(@NonNull Context context) {
        super(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Reference to the scrollable child
    private View getChild() {
        // Only the first child is consulted. With no child, canChildScroll is false and touches
        // are left alone.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Walks up the view hierarchy to find the parent [ViewPager2].
     */
    private ViewPager2 getParentViewPager() {
        // The search goes past the direct parent because the host can sit several levels below the
        // ViewPager2.
        ViewParent parent = getParent();
        View v = parent instanceof View ? (View) parent : null;
        while (v != null && !(v instanceof ViewPager2)) {
            ViewParent next = v.getParent();
            v = next instanceof View ? (View) next : null;
        }
        return v instanceof ViewPager2 ? (ViewPager2) v : null;
    }

    /**
     * Checks whether the child can scroll in direction `direction`.
     * @param orientation The orientation to check (vertical or horizontal).
     * @param direction Scroll direction: -1 for forward (right/down), 1 for backward (left/up).
     */
    public final boolean canChildScroll(int orientation, float direction) {
        // The sign is flipped, so a finger delta of +30 checks whether the child can scroll at -1.
        // A direction of 0 passes 0.
        int sign = -(int) Math.signum(direction);
        switch (orientation) {
            // Any other orientation value throws.
            case ViewPager2.ORIENTATION_HORIZONTAL: {
                View child = getChild();
                return child != null && child.canScrollHorizontally(sign);
            }
            case ViewPager2.ORIENTATION_VERTICAL: {
                View child = getChild();
                return child != null && child.canScrollVertically(sign);
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Intercepts touch events to determine if the event should be consumed by the child
     * or passed to the parent ViewPager.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent e) {
        handleTouch(e);
        // handleTouch only toggles the ancestors' disallow-intercept flag. This view's own
        // intercept result is the FrameLayout default.
        return super.onInterceptTouchEvent(e);
    }

    public final void handleTouch(MotionEvent e) {
        ViewPager2 parentViewPager = getParentViewPager();
        // Without a ViewPager2 ancestor, or when the child cannot scroll along the pager's axis,
        // touches pass through unchanged.
        if (parentViewPager == null) return;
        int orientation = parentViewPager.getOrientation();

        // Do not intercept if the child can't scroll in either left (-1f) or right (1f)
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return;

        switch (e.getAction()) {
            // Record initial touch position and prevent parent from intercepting
            case MotionEvent.ACTION_DOWN: {
                startX = e.getX();
                startY = e.getY();
                // Interception is blocked on down so the pager cannot take the gesture before its
                // direction is known. The request travels up through every ancestor.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

            // Monitor the movement to decide whether to intercept or let parent handle
            case MotionEvent.ACTION_MOVE: {
                float dx = e.getX() - startX;
                float dy = e.getY() - startY;
                boolean isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

                // Movement along the pager's axis counts half. For example, in a horizontal pager
                // dx=40 and dy=30 give 20 versus 30, which is treated as a cross-axis gesture.
                float scaledDx = Math.abs(dx) * (isHorizontal ? .5f : 1f);
                float scaledDy = Math.abs(dy) * (isHorizontal ? 1f : .5f);

                // When scrolling exceeds touch slop threshold
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // A cross-axis gesture releases the ancestors. Along the axis, the child keeps
                    // the gesture only while it can still scroll that way.
                    if (isHorizontal == (scaledDy > scaledDx)) {
                        // Let parent ViewPager2 handle the scroll
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // Child can consume the scroll in current direction
                        if (canChildScroll(orientation, isHorizontal ? dx : dy)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
            }
        }
    }
}
