/*
 * Runs a multi-thread CPU benchmark screen. loadData fills a list of sorted CPU cores and
 * refreshes it every 100 ms through the main-thread handler, and it posts the start of the
 * benchmark workers 5 s later. initData hands a listener to the shared MultiThreadBench instance;
 * its onFinish updates the status text and, 5 s later, goes through finishFromCallback to
 * testFinish with score 1.0. testFinish does its work at most once, cancels every pending handler
 * task, reports the outcome to BatteryDurabilityTestService, then finishes and kills the process.
 * Stopping the screen before a score is stored reports a failure through the same path.
 */
package com.module.cpubench.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BenchListener;
import app.util.CoreAdapter;
import app.util.CPUUtil;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmStatic;
import app.util.Logger;
import app.util.MultiThreadBinding;
import app.util.R;

import com.module.cpubench.logic.MultiThreadBench;
import com.module.home.service.BatteryDurabilityTestService;
import com.module.theme.base.BaseActivity;

import util.SharedValue;

import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MultiThreadActivity extends BaseActivity<MultiThreadBinding> {
   @NonNull
   public static final Companion companion = new Companion(null);
   public static final String TAG = MultiThreadActivity.class.getSimpleName();
   @Nullable
   public List<CPUUtil.CPUCoreInfo> items;
   @NonNull
   public final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Set once by testFinish; once true, any later testFinish call returns without reporting again.
    */
   public volatile boolean finished;
   /**
    * Holds -1 until a result is stored; onStop treats any negative value as a run that has no
    * result.
    */
   public float score;

   public MultiThreadActivity() {
      this.score = -1.0F;
   }

   /**
    * These static accessors let the listener and the posted lambdas reach the handler, binding and
    * testFinish of a given activity.
    */
   public static final Handler getHandler(MultiThreadActivity activity) {
      return activity.handler;
   }

   public static final MultiThreadBinding getBinding(MultiThreadActivity activity) {
      return activity.getViewBinding();
   }

   public static final void finishFromCallback(MultiThreadActivity activity, float score, int code) {
      activity.testFinish(score, code);
   }

   /**
    * Re-reads the sorted core list, pushes it into the adapter only when a CoreAdapter is
    * attached, and then reposts itself, so the refresh loop continues until testFinish clears the
    * handler.
    */
   public static final void reloadItems(MultiThreadActivity activity) {
      activity.items = CPUUtil.getSortedCores(activity);
      RecyclerView.Adapter adapter = activity.getViewBinding().recyclerView.getAdapter();
      CoreAdapter coreAdapter = adapter instanceof CoreAdapter ? (CoreAdapter)adapter : null;
      if (coreAdapter != null) {
         coreAdapter.updateItems(activity.items);
      }

      activity.scheduleReload();
   }

   // Refreshes the core list every 100 ms.
   public final void scheduleReload() {
      MultiThreadActivity activity = this;
      this.handler.postDelayed(() -> reloadItems(activity), 100L);
   }

   /**
    * Posted 5 s after loadData; starts the worker threads of the shared benchmark instance.
    */
   public static final void startBench() {
      MultiThreadBench.getInstance().startWorkers();
   }

   private final void testFinish(float score, int code) {
      if (!this.finished) {
         this.finished = true;
         // A null token removes every pending task on this handler: the 100 ms refresh, the
         // delayed benchmark start and the delayed finish.
         this.handler.removeCallbacksAndMessages(null);
         String tag = TAG;
         Intrinsics.checkNotNullExpressionValue(tag, "TAG");
         Logger.log(tag, "testFinish::" + code);
         Intrinsics.checkNotNullExpressionValue(tag, "TAG");
         Logger.log(tag, "score: " + score);
         // Only scores above -1 are kept, so the -1 failure marker leaves the stored score
         // untouched.
         if (score > -1.0F) {
            this.score = score;
         }

         // Status 0 is sent for any non-negative score, such as 1.0 from the listener path, and
         // status 1 for exactly -1 from onStop; a score strictly between -1 and 0 is stored but
         // sends neither.
         if (score >= 0.0F) {
            Context appContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
            BatteryDurabilityTestService.Companion.sendTestResult(appContext, 0, BatteryDurabilityTestService.TestItem.CPU, 0.0);
         }

         if (score == -1.0F) {
            Context appContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
            BatteryDurabilityTestService.Companion.sendTestResult(appContext, 1, BatteryDurabilityTestService.TestItem.CPU, 0.0);
         }

         this.finish();
         this.killProcess();
      }

   }

   @Override
   @NonNull
   public String getClassName() {
      String tag = TAG;
      Intrinsics.checkNotNullExpressionValue(tag, "TAG");
      return tag;
   }

   public final float getMScore() {
      return this.score;
   }

   @Override
   public void initData(@Nullable Bundle bundle) {
      BenchListener listener = new BenchListener() {
         @Override
         public void onStart() {
            MultiThreadActivity activity = MultiThreadActivity.this;
            activity.runOnUiThread(() -> {
               MultiThreadActivity.getBinding(activity).statusText.setText(activity.getString(R.string.multi_thread_running));
            });
         }

         @Override
         public void onFinish() {
            MultiThreadActivity activity = MultiThreadActivity.this;
            // The status text and the bench release run on the UI thread, while the delayed finish
            // is posted to the main-looper handler separately.
            activity.runOnUiThread(() -> {
               MultiThreadActivity.getBinding(activity).statusText.setText(activity.getString(R.string.multi_thread_done));
               MultiThreadBench.getInstance().release();
            });
            Handler activityHandler = MultiThreadActivity.getHandler(MultiThreadActivity.this);
            MultiThreadActivity finishing = MultiThreadActivity.this;
            // After 5 s this finishes with score 1.0 and code 1, which makes testFinish send
            // status 0.
            activityHandler.postDelayed(() -> {
               MultiThreadActivity.finishFromCallback(finishing, 1.0F, 1);
            }, 5000L);
         }
      };
      MultiThreadBench.getInstance().runBenchmark(listener);
   }

   @Override
   public void initView() {
      this.getViewBinding().statusText.setText(this.getString(R.string.multi_thread_waiting));
      RecyclerView recyclerView = this.getViewBinding().recyclerView;
      LinearLayoutManager manager = new LinearLayoutManager(this);
      manager.setOrientation(LinearLayoutManager.VERTICAL);
      recyclerView.setLayoutManager(manager);
   }

   @Override
   public void loadData(@Nullable Bundle bundle) {
      super.loadData(bundle);
      // The benchmark starts 5 s after data loading, unless testFinish removes this post first.
      this.handler.postDelayed(() -> startBench(), 5000L);
      this.items = CPUUtil.getSortedCores(this);
      this.getViewBinding().recyclerView.setAdapter(new CoreAdapter(this.items));
      this.scheduleReload();
   }

   @Override
   public boolean needTestingArgs() {
      // Returns false only when the shared value exists and its code equals 1297060; a missing
      // value or a missing code gives true.
      SharedValue args = BaseActivity.SharedHolder.INSTANCE.getValue();
      boolean matches = false;
      if (args != null) {
         Integer code = args.getCode();
         if (code != null && code.intValue() == 1297060) {
            matches = true;
         }
      }

      return !matches;
   }

   @Override
   public void onPause() {
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      super.onPause();
   }

   // Keeps the screen on while the test is visible.
   @Override
   public void onResume() {
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      super.onResume();
   }

   @Override
   public void onStop() {
      // A negative score means no result was stored, so stopping reports failure through
      // testFinish(-1, -1). Once a score has been stored, it is reset to -1 instead.
      if (this.score < 0.0F) {
         this.testFinish(-1.0F, -1);
      } else {
         this.score = -1.0F;
      }

      super.onStop();
   }

   public final void setMScore(float score) {
      this.score = score;
   }

   @Override
   @NonNull
   public MultiThreadBinding initBinding() {
      MultiThreadBinding binding = MultiThreadBinding.inflate(this.getLayoutInflater());
      Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
      return binding;
   }

   @JvmStatic
   @NonNull
   public static final Intent getStartIntent(@NonNull Context context) {
      return companion.createIntent(context);
   }

   // Consumes every touch event so the screen ignores input.
   @Override
   public boolean dispatchTouchEvent(@Nullable MotionEvent event) {
      return true;
   }

   @Override
   public boolean needBackPressed() {
      return true;
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      @JvmStatic
      @NonNull
      public final Intent createIntent(@NonNull Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         return new Intent(context, MultiThreadActivity.class);
      }
   }
}
