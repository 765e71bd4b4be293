/*
 * A TextureView that owns one MediaPlayer, shows its picture on the view's surface and sizes
 * itself by a scale mode from XML attributes. The player is created on the first available
 * surface, then the PlaybackListener is told so it can load and start media; if a player already
 * exists, the new surface is attached, playback restarts and is paused 200 ms later. Every surface
 * update feeds a frame counter and a per-second frame-rate estimate, then raises onFrameUpdated,
 * plus onStalled when the position has not advanced. Wrappers do nothing while no player exists.
 */
package com.module.videobench.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import app.util.Logger;
import app.util.ScreenUtils;
import com.kkj.battery.R;

/**
 * The four-argument TextureView constructor used below needs API 21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Default for the aspectRatio attribute, read as width divided by height.
     */
    public static final float DEFAULT_ASPECT_RATIO = 1.0f;

    /**
     * Default scale mode: size follows the screen's width-to-height ratio.
     */
    public static final int MODE_FIT = -1;

    /**
     * Width is derived from the measured height and aspectRatio.
     */
    public static final int MODE_FIXED_HEIGHT = 1;

    /**
     * Height is derived from the measured width and aspectRatio.
     */
    public static final int MODE_FIXED_WIDTH = 0;

    public static final Companion Companion = new Companion();

    public static final String TAG = VideoTextureView.class.getSimpleName();

    public float aspectRatio;
    public int scaleMode;

    /**
     * Null until the first surface arrives and again after releasePlayer; every wrapper checks it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Counts only frames at which the playback position moved forward, since the last reset.
     */
    public int playFrames;

    /**
     * Latest estimate; not recomputed on a frame that opens a new second.
     */
    public float currentFPS;

    /**
     * Whole second of position that opened the current counting window.
     */
    public int lastSecond;

    /**
     * playFrames value when the current window opened; frames in the window are playFrames minus
     * this.
     */
    public int lastSecondFrames;

    /**
     * -1 before the first frame, so a frame at position 0 still counts as progress.
     */
    public int lastPosition = -1;

    /**
     * Receives surface, frame and stall callbacks; when null they are skipped.
     */
    public PlaybackListener listener;

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * onSurfaceReady follows creation of a new player, onFrameUpdated every surface update,
     * onStalled each update without forward progress.
     */
    public interface PlaybackListener {
        void onFrameUpdated();

        void onStalled();

        void onSurfaceReady();
    }

    public VideoTextureView(Context context) {
        this(context, null, 0, 0);
    }

    /**
     * Scales about the pivot, so that point stays fixed on screen.
     */
    public final Matrix createScaleMatrix(float scaleX, float scaleY, float pivotX, float pivotY) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        return matrix;
    }

    /**
     * Builds a matrix that letterboxes the video inside the view at its own aspect ratio. Example:
     * a 1080x1920 view and a 1920x1080 video give ratios 0.5625 and about 1.778; the smaller
     * yields scales 1 and about 0.316, so the picture fills the width and is about 607 px high,
     * centred.
     */
    public final Matrix computeScaleMatrix(int videoWidth, int videoHeight) {
        float width = (float) getWidth() / videoWidth;
        float height = (float) getHeight() / videoHeight;
        float min = Math.min(width, height);
        return createScaleMatrix(min / width, min / height, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    /**
     * Builds a player with media usage and music content type; an existing player is reset to idle
     * instead of replaced.
     */
    public final void createPlayer() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            return;
        }
        resetPlayer();
    }

    public final void onVideoSizeResolved(int videoWidth, int videoHeight) {
    }

    /**
     * Clears the frame counters and FPS estimate; prepare, prepareAsync and resetPlayer call it so
     * each playback counts from zero.
     */
    public final void resetState() {
        this.playFrames = 0;
        this.currentFPS = 0.0f;
        this.lastSecond = 0;
        this.lastSecondFrames = 0;
        this.lastPosition = -1;
    }

    /**
     * Seeks to the current position and then pauses, so playback halts on the frame just reached.
     */
    public static final void seekAndPauseDeferred(VideoTextureView videoTextureView) {
        videoTextureView.seekTo(videoTextureView.getCurrentPosition());
        videoTextureView.pause();
    }

    public final boolean getBeLooping() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.isLooping();
        }
        return false;
    }

    public final boolean getBePlaying() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public final float getCurrentFPS() {
        return this.currentFPS;
    }

    /**
     * Returns 0 without a player; the frame counter and the activity's progress text both read
     * this.
     */
    public final int getCurrentPosition() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public final int getDuration() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public final int getPlayFrames() {
        return this.playFrames;
    }

    public final int getVideoHeight() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    public final int getVideoWidth() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    public final void pause() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Synchronous: blocks until the player is prepared and throws as MediaPlayer.prepare does; the
     * counters are cleared first.
     */
    public final void prepare() throws IOException, IllegalStateException {
        resetState();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.prepare();
        }
    }

    /**
     * Returns at once; readiness is reported through the prepared listener.
     */
    public final void prepareAsync() throws IllegalStateException {
        resetState();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Reset, release, then drop the reference; afterwards wrappers do nothing and the next
     * available surface creates a new player.
     */
    public final void releasePlayer() {
        resetPlayer();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        this.mediaPlayer = null;
    }

    /**
     * Returns the player to idle, where a new data source may be set, and clears the counters.
     */
    public final void resetPlayer() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        resetState();
    }

    public final void seekTo(int msec) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Only pauses; the player keeps its state and is released elsewhere.
        super.onDetachedFromWindow();
        boolean bePlaying = getBePlaying();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && bePlaying) {
            if (mediaPlayer != null) {
                pause();
            }
        }
    }

    // Fixed width or fixed height keeps the aspect ratio; otherwise the view follows the screen ratio.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int scaleMode = this.scaleMode;
        if (scaleMode == MODE_FIXED_WIDTH) {
            // Example: width 1080 with aspectRatio 1.5 gives height 720. A zero aspectRatio gives
            // float infinity, which the cast turns into Integer.MAX_VALUE.
            height = (int) (width / this.aspectRatio);
        } else if (scaleMode != MODE_FIXED_HEIGHT) {
            // Fits the measure spec's size to the screen ratio. Example: screen 1080x2400, spec
            // 1080x2000 gives a 900 px width.
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            // If true, the spec is too narrow for the screen ratio, so height shrinks; otherwise
            // width does. Example with a 1080x2400 screen: spec 1080x3000 gives 3000*1080/2400 =
            // 1350, so height becomes 1080*2400/1080 = 2400. Integer division truncates.
            if (width < ((height * screenWidth) / screenHeight)) {
                height = (width * screenHeight) / screenWidth;
            } else {
                width = (height * screenWidth) / screenHeight;
            }
        } else {
            // Example: height 1000 with aspectRatio 0.5 gives width 500.
            width = (int) (height * this.aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture; nothing here keeps it for
        // reuse.
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A fresh Surface wraps each new SurfaceTexture.
        Surface surface2 = new Surface(surface);
        MediaPlayer mediaPlayer = this.mediaPlayer;
        // First surface: the listener is told right after the player exists and before the surface
        // is attached, so data source and listener setters reach a real player.
        if (mediaPlayer == null) {
            createPlayer();
            PlaybackListener listener = this.listener;
            if (listener != null) {
                listener.onSurfaceReady();
            }
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.setSurface(surface2);
            }
            return;
        }else {
            // A player already exists: it moves to the new surface and the steps below run.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface2);
            }

        }
        // Restarts playback, then after 200 ms seeks to the reached position and pauses, leaving
        // that frame on screen.
        start();
        MediaPlayer mediaPlayer3 = this.mediaPlayer;
        // The surface's width and height stand in when the player is null.
        int videoWidth = mediaPlayer3 != null ? mediaPlayer3.getVideoWidth() : width;
        MediaPlayer mediaPlayer4 = this.mediaPlayer;
        onVideoSizeResolved(videoWidth, mediaPlayer4 != null ? mediaPlayer4.getVideoHeight() : height);
        // new Handler() binds to this thread's looper, the main one that TextureView surface
        // callbacks run on.
        new Handler().postDelayed(() -> seekAndPauseDeferred(VideoTextureView.this), 200L);
    }

    // Counts rendered frames and estimates the frame rate within the current second of playback.
    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.debug(TAG, "timestamp:" + surface.getTimestamp() + " ");
        // Only a forward move of the position counts as a frame; an equal or earlier position is
        // reported as a stall.
        if (getCurrentPosition() > this.lastPosition) {
            this.playFrames = this.playFrames + 1;
            // A new whole second opens a fresh window with this frame as its baseline, so no FPS
            // is computed on it.
            if (getCurrentPosition() / 1000 > this.lastSecond) {
                this.lastSecond = getCurrentPosition() / 1000;
                this.lastSecondFrames = this.playFrames;
            } else {
                Logger.debug(TAG, "currentFrame:" + (float) (this.playFrames - this.lastSecondFrames) + " currentPosition:" + getCurrentPosition());
                // FPS is 1000 over the average ms per frame in this second. Example: position 2500
                // ms, window opened at 60 frames, now 75: 500 ms / 15 frames = 33.3 ms, giving 30.
                // A first frame at position 0 makes the ms part 0, so the result is float
                // infinity.
                this.currentFPS = 1000.0f / ((float) (getCurrentPosition() % 1000) / (this.playFrames - this.lastSecondFrames));
            }
        } else {
            PlaybackListener listener = this.listener;
            if (listener != null) {
                listener.onStalled();
            }
        }
        // Stored after both branches, so a stall is judged against the immediately previous
        // update.
        this.lastPosition = getCurrentPosition();
        PlaybackListener listener2 = this.listener;
        if (listener2 != null) {
            // Raised for every update, stalled or not.
            listener2.onFrameUpdated();
        }
    }

    /**
     * Data source setters need the player in its idle state; with no player they do nothing and
     * throw nothing.
     */
    public final void setDataSourceUri(Context context, Uri uri) throws IOException {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(context, uri);
        }
    }

    public final void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws IOException {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(context, uri, headers);
        }
    }

    /**
     * offset and length select a byte range of the descriptor, as when a clip lies inside a larger
     * file.
     */
    public final void setDataSourceRange(FileDescriptor fd, long offset, long length) throws IOException {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(fd, offset, length);
        }
    }

    public final void setVolume(float leftVolume, float rightVolume) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public final void setCurrentFPS(float currentFPS) {
        this.currentFPS = currentFPS;
    }

    public final void setDataSource(String path) throws IOException {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(path);
        }
    }

    /**
     * Listener setters act on the current player only; a player created later starts without them,
     * so they must be set again.
     */
    public final void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(l);
        }
    }

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(l);
        }
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(l);
        }
    }

    public final void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(l);
        }
    }

    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(l);
        }
    }

    public final void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(l);
        }
    }

    public final void setPlayFrames(int playFrames) {
        this.playFrames = playFrames;
    }

    /**
     * Stores the listener and registers this view as its own surface listener; without this call
     * no player is ever created.
     */
    public final void setSurfaceTextureAvailable(PlaybackListener listener) {
        this.listener = listener;
        setSurfaceTextureListener(this);
    }

    public final void start() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * stop() is called only while playing; otherwise nothing happens.
     */
    public final void stopIfPlaying() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
            }
        }
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public final void setDataSource(FileDescriptor fd) throws IOException {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(fd);
        }
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * scaleMode defaults to MODE_FIT and aspectRatio to 1.0 when the attributes are absent; the
     * TypedArray is recycled once read.
     */
    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VideoTextureView);
        this.scaleMode = obtainStyledAttributes.getInt(R.styleable.VideoTextureView_scaleMode, MODE_FIT);
        this.aspectRatio = obtainStyledAttributes.getFloat(R.styleable.VideoTextureView_aspectRatio, DEFAULT_ASPECT_RATIO);
        obtainStyledAttributes.recycle();
    }

    /**
     * Pauses without seeking.
     */
    public static final void pauseDeferred(VideoTextureView videoTextureView) {
        videoTextureView.pause();
    }
}
