/*
 * Lets a CoordinatorLayout child be dragged and flung vertically by changing the offset read
 * through getTopAndBottomOffset and written through setTopAndBottomOffset. A drag starts only on
 * an ACTION_DOWN inside the child when canDragView allows it. onInterceptTouchEvent records the
 * pointer and its starting y, and onTouchEvent turns later moves into scrollRelative calls. On
 * ACTION_UP the tracked velocity starts an OverScroller fling, and FlingRunnable applies it frame
 * by frame through scrollTo until onFlingFinished. The drag flag, pointer id, last y, tracker and
 * scroller are fields shared by both touch methods, so events must arrive in their normal order.
 */
package app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

/**
 * Behavior for a child view of an {@link androidx.coordinatorlayout.widget.CoordinatorLayout}
 * that can be dragged and flung vertically.
 */
public abstract class HeaderBehavior<V extends View>
      extends ViewOffsetBehavior<V> {
   /**
    * Marks "no active pointer". touchSlop also starts at this value, so a negative slop means it
    * has not been read yet.
    */
   public static final int INVALID_POINTER_ID = -1;
   /**
    * Kept so that a new fling can take the pending frame task off the child's queue before posting
    * its own.
    */
   @Nullable
   public Runnable flingRunnable;
   /**
    * Set on ACTION_DOWN by the hit test and cleared on ACTION_UP or ACTION_CANCEL.
    */
   public boolean isBeingDragged;
   /**
    * Created by the first fling and reused by later flings and by FlingRunnable.
    */
   public OverScroller scroller;
   public int activePointerId = INVALID_POINTER_ID;
   /**
    * Updated on every handled move, so each dy is the change since the previous event, not since
    * the finger went down.
    */
   public int lastTouchY;
   public int touchSlop = INVALID_POINTER_ID;
   @Nullable
   public VelocityTracker velocityTracker;
   public HeaderBehavior() {
      super();
   }
   public HeaderBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   @Override
   public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
      // Read here, on first use, because the scaled slop needs the parent's Context.
      if (touchSlop < 0) {
         touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
      }
      // While dragging, intercept once the move exceeds the touch slop
      if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isBeingDragged) {
         if (activePointerId == INVALID_POINTER_ID) {
            return false;
         }
         // findPointerIndex gives -1 when the recorded pointer is not part of this event.
         int pointerIndex = ev.findPointerIndex(activePointerId);
         if (pointerIndex == -1) {
            return false;
         }
         int y = (int) ev.getY(pointerIndex);
         // With lastTouchY 100, y 112 and a slop of 8, the difference of 12 exceeds the slop, so
         // the event is intercepted and lastTouchY moves to 112, the point later moves are
         // measured from.
         int yDiff = Math.abs(y - lastTouchY);
         if (yDiff > touchSlop) {
            lastTouchY = y;
            return true;
         }
      }
      if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
         // Cleared before the hit test so that a touch that misses leaves no stale pointer.
         activePointerId = INVALID_POINTER_ID;
         final int x = (int) ev.getX();
         final int y = (int) ev.getY();
         // canDragView returns false by default, so no drag starts unless a subclass overrides it.
         isBeingDragged = canDragView(child) && parent.isPointInChildBounds(child, x, y);
         if (isBeingDragged) {
            lastTouchY = y;
            activePointerId = ev.getPointerId(0);
            ensureVelocityTracker();
            // A touch during a running fling stops it and intercepts at once, so the finger takes
            // over from the animation.
            if (scroller != null && !scroller.isFinished()) {
               scroller.abortAnimation();
               return true;
            }
         }
      }
      if (velocityTracker != null) {
         // Every intercepted event is fed to the tracker, so the final velocity covers the gesture
         // from its start.
         velocityTracker.addMovement(ev);
      }
      return false;
   }
   @Override
   public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
      int activePointerIndex;
      int dy;
      // Set when ACTION_UP handles the release, so the method still returns true after the
      // fall-through has cleared isBeingDragged.
      boolean timeToSnap = false;

      switch (ev.getActionMasked()) {

         case MotionEvent.ACTION_MOVE:
            activePointerIndex = ev.findPointerIndex(activePointerId);
            if (activePointerIndex == -1) {
               return false;
            }

            int y = (int) ev.getY(activePointerIndex);
            // A finger moving up gives a positive dy: with lastTouchY 200 and y 180, dy is 20, and
            // scrollRelative lowers the offset by 20.
            dy = lastTouchY - y;
            lastTouchY = y;

            // With the default getMinDragOffset a drag is kept within [-height, 0], for example
            // [-150, 0] for a child 150 px tall.
            int minimumFlingOffset = getMinDragOffset(child);
            int maximumFlingOffset = 0;
            scrollRelative(parent, child, dy, minimumFlingOffset, maximumFlingOffset);
            break;
         case MotionEvent.ACTION_UP:
            if (velocityTracker != null) {
               // The release event is added before computing, so the last stretch of motion
               // counts; 1000 gives the velocity in pixels per second.
               velocityTracker.addMovement(ev);
               velocityTracker.computeCurrentVelocity(1000);
               float yVel = velocityTracker.getYVelocity(activePointerId);
               // The default getMaxDragOffset also gives -height here, so by default a drag and a
               // fling share the same range.
               minimumFlingOffset = -getMaxDragOffset(child);
               maximumFlingOffset = 0;
               fling(parent, child, minimumFlingOffset, maximumFlingOffset, yVel);
               timeToSnap = true;
            }
            // Intentional Fall Through
         case MotionEvent.ACTION_CANCEL:
            isBeingDragged = false;
            activePointerId = INVALID_POINTER_ID;
            if (velocityTracker != null) {
               // Recycling returns the tracker to its pool, and setting it to null keeps the
               // addMovement call after the switch from using it.
               velocityTracker.recycle();
               velocityTracker = null;
            }
            break;
         case MotionEvent.ACTION_POINTER_UP:
            // The new active pointer is the other one of the first two: when index 0 lifts, index
            // 1 takes over, and otherwise index 0 does.
            int pointerIndex = ev.getActionIndex();
            if (pointerIndex == 0) {
               pointerIndex = 1;
            } else {
               pointerIndex = 0;
            }
            activePointerId = ev.getPointerId(pointerIndex);
            // Rounded rather than truncated, and taken from the new pointer, so the next move does
            // not jump by the distance between the fingers.
            lastTouchY = (int) (ev.getY(pointerIndex) + 0.5f);
            break;
      }
      // Reached with a live tracker for moves and pointer-up events; after ACTION_UP or
      // ACTION_CANCEL it is null.
      if (velocityTracker != null) {
         velocityTracker.addMovement(ev);
      }
      return isBeingDragged || timeToSnap;
   }

   /**
    * Allows subclasses to override the ability to drag.
    *
    * @param child the child view that would be dragged
    * @return true if we can drag the header, false otherwise
    */
   public boolean canDragView(V child) {
      return false;
   }

   public final void ensureVelocityTracker() {
      // Obtains a tracker only once per drag, so a second ACTION_DOWN reuses the existing one.
      if (velocityTracker == null) {
         velocityTracker = VelocityTracker.obtain();
      }
   }

   public final boolean fling(
         CoordinatorLayout coordinatorLayout, @NonNull V child, int minOffset, int maxOffset, float velocityY) {
      // Cancels any fling still running so that two frame tasks never move the same child.
      if (flingRunnable != null) {
         child.removeCallbacks(flingRunnable);
         flingRunnable = null;
      }
      if (scroller == null) {
         scroller = new OverScroller(child.getContext());
      }
      // Only y is flung, starting from the current offset and bounded by minOffset and maxOffset;
      // x stays 0.
      scroller.fling(
            0, getTopAndBottomOffset(),  // curr
            0, Math.round(velocityY),  // velocity.
            0, 0,  // x
            minOffset, maxOffset);
      // If the first step already reports no motion, the finish hook runs at once and nothing is
      // posted; true means an animation is queued.
      if (scroller.computeScrollOffset()) {
         flingRunnable = new FlingRunnable(coordinatorLayout, child);
         ViewCompat.postOnAnimation(child, flingRunnable);
         return true;
      } else {
         onFlingFinished(coordinatorLayout, child);
         return false;
      }
   }


   /**
    * Allow subclasses to customize the minimum offset.
    */
   public int getMinDragOffset(@NonNull V child) {
      return -child.getHeight();
   }

   /**
    * Allow subclasses to customize the maximum offset.
    */
   public int getMaxDragOffset(@NonNull V child) {
      return child.getHeight();
   }

   /**
    * Allow subclasses to customize the current drag offset.
    */
   public int getScrollOffset() {
      return getTopAndBottomOffset();
   }

   public void onFlingFinished(CoordinatorLayout parent, V layout) {
      // no-op
   }

   /**
    * The target is the current offset minus dy: an offset of -40 with dy 20 aims at -60 before
    * clamping.
    */
   public final int scrollRelative(
         CoordinatorLayout coordinatorLayout, V header, int dy, int minOffset, int maxOffset) {
      return scrollToClamped(
            coordinatorLayout, header, getScrollOffset() - dy, minOffset, maxOffset);
   }

   /**
    * With the full int range the early-return test in scrollToClamped never fires and clamping
    * changes nothing, so the target is applied as given.
    */
   public int scrollTo(CoordinatorLayout coordinatorLayout, V header, int scrollTo) {
      return scrollToClamped(coordinatorLayout, header, scrollTo, Integer.MIN_VALUE, Integer.MAX_VALUE);
   }

   /**
    * Returns the old offset minus the new one. For example, current -40 and target -60 within
    * [-150, 0] sets -60 and returns 20, while an unchanged or out-of-range offset returns 0.
    */
   public int scrollToClamped(CoordinatorLayout coordinatorLayout, V header, int scrollTo, int minOffset, int maxOffset) {
      final int currentScrollOffset = getTopAndBottomOffset();
      if (minOffset == 0 || currentScrollOffset < minOffset || currentScrollOffset > maxOffset) {
         // Nothing to do without a range or when the current offset lies outside it
         return 0;
      }
      scrollTo = MathUtils.clamp(scrollTo, minOffset, maxOffset);
      if (currentScrollOffset != scrollTo) {
         setTopAndBottomOffset(scrollTo);
         return currentScrollOffset - scrollTo;
      }
      return 0;
   }
   /**
    * An inner class that reads the enclosing behavior's scroller; each run applies one frame and
    * reposts itself until the scroller is done.
    */
   public class FlingRunnable implements Runnable {
      public final CoordinatorLayout coordinatorLayout;
      public final V targetView;

      public FlingRunnable(CoordinatorLayout coordinatorLayout, V targetView) {
         this.coordinatorLayout = coordinatorLayout;
         this.targetView = targetView;
      }
      @Override
      public void run() {
         if (targetView != null && scroller != null) {
            if (scroller.computeScrollOffset()) {
               // Goes through the unclamped scrollTo because the scroller itself already keeps
               // getCurrY within the fling bounds.
               scrollTo(coordinatorLayout, targetView, scroller.getCurrY());
               ViewCompat.postOnAnimation(targetView, this);
            } else {
               onFlingFinished(coordinatorLayout, targetView);
            }
         }
      }
   }
}
