/*
 * Runs a video playback benchmark screen. Once the embedded texture view reports its first
 * surface, the packaged clip is opened, prepared synchronously and started, with this activity
 * bound as listener to both the player and the view. Each rendered frame posts a refresh of the
 * percentage text. Completion, a player error, a failure while opening the clip or the screen
 * stopping all end in testFinish, which the finished flag limits to one run: it releases the
 * player, sends a pass or fail status for the video item and closes the activity. Touches are
 * swallowed while the screen is shown.
 */
package com.module.videobench.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.module.home.service.BatteryDurabilityTestService;
import com.module.theme.base.BaseActivity;
import com.module.videobench.widget.VideoTextureView;

import java.io.FileDescriptor;

import util.SharedValue;

import common.ActivityVideoBenchBinding;
import com.kkj.battery.R;
import common.StatusBarUtils;
import app.util.Logger;

public final class VideoBenchActivity extends BaseActivity<ActivityVideoBenchBinding> implements VideoTextureView.PlaybackListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    /**
     * Static holder that builds the launch intent and exposes the tag.
     */
    public static final Companion Companion = new Companion();
    public static final String TAG = VideoBenchActivity.class.getSimpleName();
    /**
     * -1 means no result yet; onStop reads it to tell an early stop from a finished test, and
     * testFinish stores only scores above -1.
     */
    public float mScore = -1.0f;
    /**
     * Set at the start of testFinish so later calls return at once; volatile so a write on one
     * thread is seen by another.
     */
    public volatile boolean finished;

    /**
     * Opens the clip from the package's own assets and plays it; any exception, such as a missing
     * asset or a prepare failure, ends the test with return code -2.
     */
    public static final void playAsset(VideoBenchActivity videoBenchActivity) {
        try {
            VideoTextureView videoView = videoBenchActivity.getViewBinding().videoView;
            AssetFileDescriptor openFd = videoBenchActivity.createPackageContext(videoBenchActivity.getPackageName(), 0).getAssets().openFd("kkj.mp4");
            FileDescriptor fileDescriptor = openFd.getFileDescriptor();
            // The asset descriptor may point into a larger file, so the start offset and declared
            // length select just the clip's bytes.
            videoView.setDataSourceRange(fileDescriptor, openFd.getStartOffset(), openFd.getDeclaredLength());
            videoView.setVolume(0.5f, 0.5f);
            // Blocks until the player is ready and also clears the view's frame counters.
            videoView.prepare();
            videoBenchActivity.bindPlayerListeners();
            videoView.start();
        } catch (Exception e) {
            videoBenchActivity.testFinish(-1.0f, -2);
        }
    }

    /**
     * Completion counts as a pass: score 1 and return code 1.
     */
    public static final void reportSuccess(VideoBenchActivity videoBenchActivity) {
        videoBenchActivity.testFinish(1.0f, 1);
    }

    /**
     * Shows progress as a whole percent, position times 100 divided by duration with integer
     * division. Example: 4500 ms into a 30000 ms clip gives 450000 / 30000 = 15.
     */
    public static final void updateProgressText(VideoBenchActivity videoBenchActivity) {
        TextView textView = videoBenchActivity.getViewBinding().progressText;
        int progressFormat = R.string.PROGRESS_FORMAT;
        ActivityVideoBenchBinding viewBinding = videoBenchActivity.getViewBinding();
        VideoTextureView videoView = viewBinding != null ? viewBinding.videoView : null;
        int scaledPosition = 100 * (videoView != null ? videoView.getCurrentPosition() : 0);
        ActivityVideoBenchBinding viewBinding2 = videoBenchActivity.getViewBinding();
        VideoTextureView videoView2 = viewBinding2 != null ? viewBinding2.videoView : null;
        // A released player reports duration 0; frames queued before the release still arrive.
        int duration = videoView2 != null && videoView2.getDuration() > 0 ? videoView2.getDuration() : 1;
        textView.setText(videoBenchActivity.getString(progressFormat, Integer.valueOf(scaledPosition / duration)));
    }

    /**
     * runOnUiThread runs playAsset at once when called on the main thread and posts it otherwise.
     */
    public final void startPlayback() {
        runOnUiThread(() -> {
            playAsset(VideoBenchActivity.this);
        });
    }

    @Override // com.module.videobench.widget.VideoTextureView.PlaybackListener
    public void onStalled() {
    }

    @Override // com.module.videobench.widget.VideoTextureView.PlaybackListener
    public void onSurfaceReady() {
        // Fires just after the view has created its player for a first surface, so a data source
        // and listeners can be set on it.
        startPlayback();
    }

    @Override // com.module.videobench.widget.VideoTextureView.PlaybackListener
    public void onFrameUpdated() {
        // Posted to the main looper rather than run inline, so the text changes after the current
        // frame callback returns; a new Handler is made for each frame.
        new Handler(Looper.getMainLooper()).post(() -> {
            updateProgressText(VideoBenchActivity.this);
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes every touch, so no view on this screen
        // receives input.
        return true;
    }

    public final float getMScore() {
        return this.mScore;
    }

    @Override // com.module.theme.base.BaseActivity
    public void initData(Bundle savedInstanceState) {
        StatusBarUtils.INSTANCE.setStatusBarColor(this, Color.WHITE);
    }

    @Override // com.module.theme.base.BaseActivity
    public void initView() {
        // Registers this activity for the view's surface, frame and stall callbacks; playback
        // starts from the first surface callback.
        getViewBinding().videoView.setSurfaceTextureAvailable(this);
        // The hardware volume keys control the clip's audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override // com.module.theme.base.BaseActivity
    public boolean needBackPressed() {
        return true;
    }

    @Override // com.module.theme.base.BaseActivity
    public boolean needTestingArgs() {
        SharedValue value = BaseActivity.SharedHolder.INSTANCE.getValue();
        Integer code = value != null ? value.getCode() : null;
        // Returns false only when a shared value exists and its code equals 1297060; a missing
        // value or code gives true.
        return (code == null || code.intValue() != 1297060);
    }

    @Override // android.media.MediaPlayer.OnBufferingUpdateListener
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mp) {
        // Posted to the main thread, where testFinish and the view's player calls run.
        runOnUiThread(() -> {
            reportSuccess(VideoBenchActivity.this);
        });
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Handled here: returning false would make the player call onCompletion, and a broken
        // playback would report success.
        runOnUiThread(() -> testFinish(-1.0f, -3));
        return true;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPause() {
        // The keep-screen-on flag is held only between onResume and onPause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onResume() {
        // Keeps the display from timing out while the clip plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    public void onStop() {
        // A negative score means no result was reported, so leaving the screen counts as a failure
        // with code -1; after a pass the score goes back to -1. If testFinish already ran, the
        // call returns at once.
        if (this.mScore < 0.0f) {
            testFinish(-1.0f, -1);
        } else {
            this.mScore = -1.0f;
        }
        super.onStop();
    }

    @Override // android.media.MediaPlayer.OnVideoSizeChangedListener
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    public final void release() {
        try {
            // Reset, stop and release all go through the view; any exception is logged and does
            // not stop testFinish.
            getViewBinding().videoView.resetPlayer();
            getViewBinding().videoView.stopIfPlaying();
            getViewBinding().videoView.releasePlayer();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public final void setMScore(float score) {
        this.mScore = score;
    }

    // Runs only once: releases the player, reports the result and ends the process.
    public final void testFinish(float score, int returnCode) {
        // Return codes used in this class: 1 completion, -1 stopped early, -2 setup failure, -3
        // player error.
        if (this.finished) {
            return;
        }
        this.finished = true;
        // Released before reporting, so frame callbacks still queued read position 0 and duration
        // 0.
        release();
        Logger.debug(TAG, "testFinish::" + returnCode);
        Logger.debug(TAG, "score: " + score);
        // Scores above -1 are kept. -1 itself leaves mScore unchanged.
        if (score > -1.0f) {
            this.mScore = score;
        }
        // Score 0 or above sends status 0 for the video item, exactly -1 sends status 1, and a
        // score between -1 and 0 sends nothing. Example: completion passes 1.0 and sends 0; an
        // error passes -1.0 and sends 1.
        if (score >= 0.0f) {
            BatteryDurabilityTestService.Companion.sendTestResult(getApplicationContext(), 0, BatteryDurabilityTestService.TestItem.VIDEO, 0.0);
        }
        if (score == -1.0f) {
            BatteryDurabilityTestService.Companion.sendTestResult(getApplicationContext(), 1, BatteryDurabilityTestService.TestItem.VIDEO, 0.0);
        }
        finish();
        killProcess();
    }

    /**
     * Each setter does nothing when the view has no player, so this must run after the player
     * exists; playAsset calls it after prepare.
     */
    public final void bindPlayerListeners() {
        VideoTextureView videoTextureView = getViewBinding().videoView;
        videoTextureView.setOnPreparedListener(this);
        videoTextureView.setOnVideoSizeChangedListener(this);
        videoTextureView.setOnBufferingUpdateListener(this);
        videoTextureView.setOnErrorListener(this);
        videoTextureView.setOnInfoListener(this);
        videoTextureView.setOnInfoListener(this);
        videoTextureView.setOnCompletionListener(this);
    }

    @Override // com.module.theme.base.BaseActivity
    public ActivityVideoBenchBinding initBinding() {
        return ActivityVideoBenchBinding.inflate(getLayoutInflater());
    }

    @Override // com.module.theme.base.BaseActivity
    public boolean fullScreen() {
        return true;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Builds an explicit intent that launches this activity.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, VideoBenchActivity.class);
        }

        public final String getTAG() {
            return VideoBenchActivity.TAG;
        }
    }
}
