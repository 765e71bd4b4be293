/*
 * Runs a full-screen GPU stress test that reports one outcome to BatteryDurabilityTestService and
 * then ends. initView posts loadSurfaceView to the main looper after 200 ms. That method attaches
 * a GPUStressTestView and a listener: onRunning shows the average fps, and onFinish hands the
 * score to testFinish on the UI thread. testFinish acts only on its first call, guarded by
 * mFinishing. onStop calls testFinish with -1 when no score was stored, so leaving the test early
 * counts as a failure.
 */
package com.module.graphics.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.module.graphics.widget.GPUStressTestView;
import com.module.home.service.BatteryDurabilityTestService;
import com.module.theme.base.BaseActivity;

import util.SharedValue;

import app.util.GpuStressTestBinding;
import app.util.Logger;

public final class GPUStressTestActivity extends BaseActivity<GpuStressTestBinding> {

    public static final StartIntentFactory Companion = new StartIntentFactory();

    private static final String TAG = GPUStressTestActivity.class.getSimpleName();

    private GPUStressTestView gpuStressTestView;
    /**
     * Set on the first testFinish call; later calls, such as onStop after finish(), return without
     * reporting again.
     */
    private volatile boolean mFinishing;
    /**
     * -1 means no score yet; testFinish stores any score above -1, which lets onStop tell a
     * completed run from an aborted one.
     */
    private float mScore = -1.0F;

    public final float getMScore() {
        return this.mScore;
    }

    public final void setMScore(float mScore) {
        this.mScore = mScore;
    }

    // All touches are swallowed while the stress test is running.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean fullScreen() {
        return true;
    }

    @Override
    public boolean needBackPressed() {
        return true;
    }

    @Override
    public void initView() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable loadTask = () -> {
            loadSurfaceView();
        };
        // The test view is built only when this task runs on the main thread 200 ms later, not
        // during initView itself.
        handler.postDelayed(loadTask, 200L);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public GpuStressTestBinding initBinding() {
        return GpuStressTestBinding.inflate(this.getLayoutInflater());
    }

    // Testing args are not needed when the shared settings carry the code 1297060.
    @Override
    public boolean needTestingArgs() {
        SharedValue settings = BaseActivity.SharedHolder.INSTANCE.getValue();
        boolean matches = false;
        if (settings != null) {
            Integer testCode = settings.getCode();
            if (testCode != null && testCode.intValue() == 1297060) {
                matches = true;
            }
        }
        return !matches;
    }

    @Override
    public void onPause() {
        // The screen is kept on only between onResume and onPause.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        // Without a stored score the run is reported as failed through testFinish(-1, -1); with
        // one, testFinish has already reported it and mScore just returns to -1.
        if (this.mScore < 0.0F) {
            this.testFinish(-1.0F, -1);
        } else {
            this.mScore = -1.0F;
        }
        super.onStop();
    }

    private void loadSurfaceView() {
        gpuStressTestView = new GPUStressTestView(this, getAssets(), 2, 25000);
        this.getViewBinding().container.addView(gpuStressTestView);
        // Hides the loading indicator once the test view is attached.
        this.getViewBinding().loading.setVisibility(View.GONE);
        if (gpuStressTestView != null) {
            gpuStressTestView.setGPUStressTestListener(new GPUStressTestView.StressTestResultListener() {

                @Override
                public void onRunning(float fps) {
                    GPUStressTestActivity.this.getViewBinding().fpsTextView.setText("fpsAvg:" + (int) fps);
                }

                @Override
                public void onFinish(final float score) {
                    // Posting to the UI thread puts view removal and testFinish on the same thread
                    // as onStop's call, so both read and set mFinishing there.
                    runOnUiThread(() -> {
                        Log.i(TAG, "finish " + score);
                        getViewBinding().container.removeAllViews();
                        testFinish(score, 1);
                    });
                }
            });
        }
    }

    private void release() {
        try {
            // Drops every pending callback and message on the view's current handler; any
            // Throwable is only logged, so testFinish still goes on to finish the activity.
            GPUStressTestView.Companion.getCurrHandler().removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            Logger.d(this.getClassName(), "release" + "::" + e);
        }
    }

    private void testFinish(float score, int code) {
        if (!mFinishing) {
            mFinishing = true;
            release();
            String tag = TAG;
            Logger.d(tag, "testFinish::" + code);
            Logger.d(tag, "score" + ": " + score);
            // Example: a score of 42.5 is stored and sends status 0; the -1 from onStop leaves
            // mScore at -1 and sends status 1; a score between -1 and 0 is stored but sends
            // nothing.
            if (score > -1.0F) {
                mScore = score;
            }
            if (score >= 0.0F) {
                BatteryDurabilityTestService.Companion.sendTestResult(
                        getApplicationContext(),
                        0,
                        BatteryDurabilityTestService.TestItem.GPU,
                        0.0D
                );
            }

            if (score == -1.0F) {
                BatteryDurabilityTestService.Companion.sendTestResult(
                        getApplicationContext(),
                        1,
                        BatteryDurabilityTestService.TestItem.GPU,
                        0.0D
                );
            }
            finish();
            killProcess();
        }
    }

    public static Intent getStartIntent(Context context) {
        return Companion.createStartIntent(context);
    }

    /**
     * Builds an explicit Intent for this activity; getStartIntent delegates to the shared
     * Companion instance.
     */
    public static final class StartIntentFactory {

        public StartIntentFactory() {
        }

        public final Intent createStartIntent(Context context) {
            return new Intent(context, GPUStressTestActivity.class);
        }
    }

}
