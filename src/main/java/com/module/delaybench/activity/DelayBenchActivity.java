/*
 * Runs a scroll benchmark over image lists. A four-column vertical grid is scrolled to its middle
 * by loadData, then to the end, the middle and the top. The same RecyclerView is then rebuilt as a
 * horizontal row that pages forward to its end and back to the start. Every scroll starts 800 ms
 * after being posted, and each return to the idle state lowers a countdown field (scrollCount,
 * then bigScrollCount) that picks the next target. When the horizontal countdown reaches zero,
 * testFinish reports success; stopping earlier reports failure. Touch input is swallowed
 * throughout.
 */
package com.module.delaybench.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.module.benchres.ImageInfo;
import com.module.customwidget.adapter.SmoothScrollGridLayoutManager;
import com.module.customwidget.adapter.SmoothScrollLinearLayoutManager;
import com.module.home.service.BatteryDurabilityTestService;
import com.module.theme.base.BaseActivity;

import java.util.ArrayList;

import app.util.ActivityDelayBenchBinding;
import app.util.GridImageAdapter;
import app.util.HorizontalImageAdapter;
import app.util.ImageInfoProvider;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import app.util.Logger;
import app.util.ScreenUtils;
import util.SharedValue;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.SourceDebugExtension;

@SourceDebugExtension({"SMAP\nDelayBenchActivity.kt\nKotlin\n*S Kotlin\n*F\n+ 1 DelayBenchActivity.kt\ncom/module/delaybench/activity/DelayBenchActivity\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,236:1\n1855#2,2:237\n*S KotlinDebug\n*F\n+ 1 DelayBenchActivity.kt\ncom/module/delaybench/activity/DelayBenchActivity\n*L\n59#1:237,2\n*E\n"})
public final class DelayBenchActivity extends BaseActivity<ActivityDelayBenchBinding> {

    @NonNull
    public static final Companion Companion = new Companion(null);
    @NonNull
    public static final String TAG;
    // Backs both adapters; initData builds it, and setupHorizontalList replaces it with a fresh
    // list from the provider.
    public ArrayList<ImageInfo> imageInfoList;
    // Lets testFinish run its body at most once, whether it is reached from the scroll listener or
    // from onStop.
    public volatile boolean finished;
    // Grid countdown: each idle lowers it, and the values 3, 2, 1 and 0 select the end, the
    // middle, the top and the switch to the horizontal row.
    public int scrollCount = 4;
    // Horizontal countdown; setupHorizontalList recomputes it from the list size before it is
    // used.
    public int bigScrollCount = 20;
    public int itemsPerPage = 10;
    public int midPosition;
    // -1 means no result has been recorded; onStop reads it to decide whether the run was cut
    // short.
    public float score = -1.0f;

    static {
        String simpleName = DelayBenchActivity.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "getSimpleName(...)");
        TAG = simpleName;
    }

    // Gives midPosition 10 from the default of 20; setupHorizontalList recomputes both before the
    // horizontal listener reads them.
    public DelayBenchActivity() {
        int size = bigScrollCount;
        midPosition = size / 2;
    }

    @Override
    @NonNull
    public ActivityDelayBenchBinding initBinding() {
        ActivityDelayBenchBinding inflate = ActivityDelayBenchBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    public final void setupHorizontalList() {
        getViewBinding().recyclerView.clearOnScrollListeners();
        // From here on, the horizontal phase sizes its pages from this list, not from the expanded
        // list built in initData.
        this.imageInfoList = ImageInfoProvider.INSTANCE.getImageInfoList();
        // At least one step, so fewer than five images neither divide by zero below nor stall.
        bigScrollCount = Math.max(1, imageInfoList.size() / 5);
        midPosition = bigScrollCount / 2;
        getViewBinding().recyclerView.removeAllViews();
        getViewBinding().recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A cache size of 0 keeps no off-screen views in the item cache, so items scrolled back
        // into view are rebound through the recycled pool.
        getViewBinding().recyclerView.setItemViewCacheSize(0);
        // The grid's spacing decoration would otherwise add its offsets to this one's.
        getViewBinding().recyclerView.removeItemDecorationAt(0);
        // Uses the same offsets as the grid: spanCount stays 4 even though the row is one line, so
        // position % 4 still varies the left and right padding.
        getViewBinding().recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public final int spacing;
            public int spanCount;

            {
                this.spacing = ScreenUtils.dp2px(DelayBenchActivity.this, 8.0f);
                this.spanCount = 4;
            }

            public final int getSpacing() {
                return this.spacing;
            }

            public final int getSpanCount() {
                return this.spanCount;
            }

            public final void setSpanCount(int i) {
                this.spanCount = i;
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                Intrinsics.checkNotNullParameter(outRect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(parent, "parent");
                Intrinsics.checkNotNullParameter(state, "state");
                int position = parent.getChildAdapterPosition(view);
                // A view with no adapter position, such as one being removed, gets no offsets.
                if (position >= 0) {
                    // With a spacing of 8 px: column 0 gets left 8 and right 2, column 1 gets left
                    // 6 and right 4, column 3 gets left 2 and right 8. Each gap is a right plus
                    // the next left (2 + 6), so it totals 8 px, and the outer edges get the full 8
                    // px.
                    int column = position % this.spanCount;
                    outRect.left = this.spacing - ((column * this.spacing) / this.spanCount);
                    outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                    outRect.top = 0;
                    outRect.bottom = this.spacing;
                    return;
                }
                outRect.set(0, 0, 0, 0);
            }
        });
        getViewBinding().recyclerView.setAdapter(new HorizontalImageAdapter(this.imageInfoList));
        getViewBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                // Each finished scroll counts as one step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bigScrollCount--;
                    Logger.log(TAG, "bigScrollCount::" + bigScrollCount);
                    // First half of the runs moves forward page by page, the second half moves back
                    if (bigScrollCount > midPosition) {
                        int lastTarget = midPosition + 1;
                        // With 100 items, bigScrollCount is 20, midPosition is 10 and itemsPerPage
                        // is 10. At count 19, step = 11 - 9 = 2, giving target 19. At 18 the
                        // target is 29, and at 11 it is 99, the last item.
                        int step = lastTarget - Math.abs(midPosition - bigScrollCount);
                        int scrollPosition = (step * itemsPerPage) - 1;
                        Logger.log(TAG, "to: scrollPosition::" + scrollPosition);
                        scrollToPositionDelayed(scrollPosition);
                        return;
                    } else if (bigScrollCount == 0) {
                        // Reached after the backward half has scrolled to position 0; this is the
                        // only success path.
                        testFinish(1.0f, 1);
                        return;
                    } else {
                        int step = midPosition + 1;
                        int stepsBack = step - bigScrollCount;
                        // With 100 items, count 10 gives stepsBack 1 and target 90; count 1 gives
                        // stepsBack 10 and target 0.
                        int backPosition = imageInfoList.size() - (itemsPerPage * stepsBack);
                        Logger.log(TAG, "back: scrollPosition::" + backPosition);
                        scrollToPositionDelayed(backPosition);
                        return;
                    }
                }
            }
        });
        // Each page holds two countdown steps' worth of items, so the first scroll (to 9 for 100
        // items) plus the forward half reaches the end. Integer division can leave the last items
        // short of a full page.
        int position = imageInfoList.size();
        int i = position / bigScrollCount;
        itemsPerPage = i * 2;
        int scrollPosition = 0 + itemsPerPage - 1;
        // This first scroll has no listener step of its own; its idle state starts the countdown
        // at 19 for 100 items.
        scrollToPositionDelayed(scrollPosition);
    }

    public final void setupGridList() {
        getViewBinding().recyclerView.clearOnScrollListeners();
        // Four columns, scrolling vertically.
        getViewBinding().recyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        getViewBinding().recyclerView.setItemViewCacheSize(0);
        // Added first so that setupHorizontalList can remove it at index 0.
        getViewBinding().recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public final int spacing;
            public int spanCount;

            {
                this.spacing = ScreenUtils.dp2px(DelayBenchActivity.this, 8.0f);
                this.spanCount = 4;
            }

            public final int getSpacing() {
                return this.spacing;
            }

            public final int getSpanCount() {
                return this.spanCount;
            }

            public final void setSpanCount(int i) {
                this.spanCount = i;
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                Intrinsics.checkNotNullParameter(outRect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(parent, "parent");
                Intrinsics.checkNotNullParameter(state, "state");
                int position = parent.getChildAdapterPosition(view);
                if (position >= 0) {
                    int column = position % this.spanCount;
                    outRect.left = this.spacing - ((column * this.spacing) / this.spanCount);
                    outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                    outRect.top = 0;
                    outRect.bottom = this.spacing;
                    return;
                }
                outRect.set(0, 0, 0, 0);
            }
        });
        getViewBinding().recyclerView.setAdapter(new GridImageAdapter(this.imageInfoList));
        getViewBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Logger.log(TAG, "newState:: " + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The first idle, from the loadData scroll, turns 4 into 3 and heads for the
                    // last item; 2 goes to the middle, 1 goes to the top, and 0 switches layouts.
                    scrollCount--;
                    switch (scrollCount) {
                        case 0:
                            Logger.log(TAG, "scrollCount::0 finish");
                            // setupHorizontalList clears this listener, so the grid stops counting
                            // after the switch.
                            setupHorizontalList();
                            break;
                        case 1:
                            Logger.log(TAG, "scrollCount::" + scrollCount + " position = " + 0);
                            scrollToPositionDelayed(0);
                            break;
                        case 2:
                            // For 100 items this is 49; for an odd size such as 101 it is 50.
                            int mid = (imageInfoList.size() - 1) / 2;
                            Logger.log(TAG, "scrollCount::" + scrollCount + " position = " + mid);
                            scrollToPositionDelayed(mid);
                            break;
                        case 3:
                            int finalPos = imageInfoList.size() - 1;
                            Logger.log(TAG, "scrollCount::" + scrollCount + " position = " + finalPos);
                            scrollToPositionDelayed(finalPos);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    // Every scroll in both phases goes through this method, so each step waits 800 ms after the
    // previous idle before moving.
    public final void scrollToPositionDelayed(final int position) {
        getViewBinding().recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(DelayBenchActivity.this, position);
            }
        }, 800L);
    }

    // Static helper that the posted Runnable calls with the activity as its receiver.
    public static final void smoothScrollTo(DelayBenchActivity this$0, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getViewBinding().recyclerView.smoothScrollToPosition(position);
    }

    @Override
    @NonNull
    public String getClassName() {
        return TAG;
    }

    public final float getMScore() {
        return this.score;
    }

    public final void setMScore(float newScore) {
        this.score = newScore;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        this.imageInfoList = ImageInfoProvider.INSTANCE.getImageInfoList();
        // IntRange(0, 5) is inclusive, so the provider's list is appended six more times to the
        // list obtained first.
        IntIterator iterator = new IntRange(0, 5).iterator();
        while (iterator.hasNext()) {
            iterator.nextInt();
            this.imageInfoList.addAll(ImageInfoProvider.INSTANCE.getImageInfoList());
        }
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        // Consumes every touch event without calling super, so touches never reach the list or any
        // other view.
        return true;
    }

    @Override
    public void initView() {
        setupGridList();
    }

    @Override
    public boolean needBackPressed() {
        return true;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // Starts the grid sequence; the idle state that follows this scroll is the listener's
        // first step.
        scrollToPositionDelayed((imageInfoList.size() - 1) / 2);
    }

    @Override
    public void onPause() {
        // The keep-screen-on flag is only set while the activity is resumed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    public void onStop() {
        // A score still below zero means the test never finished, so this reports an aborted run.
        // After a finished run, the score is reset to -1 so a later stop is again treated as
        // unfinished, though the finished flag keeps testFinish from acting twice.
        if (this.score < 0.0f) {
            testFinish(-1.0f, -1);
        } else {
            this.score = -1.0f;
        }
        super.onStop();
    }

    @Override
    public boolean needTestingArgs() {
        SharedValue testArgs = BaseActivity.SharedHolder.INSTANCE.getValue();
        Integer value = testArgs != null ? testArgs.getCode() : null;
        // Returns false only when the shared value carries the code 1297060; a missing holder
        // value or a null code returns true.
        return !(value != null && value.intValue() == 1297060);
    }

    // A score of -1 takes the abort path: the score is left unchanged, the service receives result
    // 1, and the activity closes. A score of 0 or more is stored, the service receives result 0,
    // and the activity closes. The result argument is only logged.
    private final void testFinish(float newScore, int result) {
        boolean notAborted = false;
        if (!this.finished) {
            this.finished = true;
            Logger.log(TAG, "testFinish::" + result);
            Logger.log(TAG, "score: " + newScore);
            if (newScore > -1.0f) {
                this.score = newScore;
            }
            if (newScore >= 0.0f) {
                Context applicationContext = getApplicationContext();
                BatteryDurabilityTestService.Companion.sendTestResult(applicationContext, 0, BatteryDurabilityTestService.TestItem.IMAGE, 0.0d);
            }
            // notAborted is false only for a score of exactly -1, so the success report above and
            // the failure report below exclude each other.
            if (!(newScore == -1.0f)) {
                notAborted = true;
            }
            if (!notAborted) {
                Context applicationContext = getApplicationContext();
                BatteryDurabilityTestService.Companion.sendTestResult(applicationContext, 1, BatteryDurabilityTestService.TestItem.IMAGE, 0.0d);
            }
            // Closing the activity leads to onStop, which then sees the stored score of 1.0 after
            // a success and resets it.
            finish();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        @NonNull
        public final Intent createIntent(@NonNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Builds an explicit intent that targets this activity.
            return new Intent(context, DelayBenchActivity.class);
        }
    }
}
