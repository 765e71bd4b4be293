/*
 * Runs a GPU stress test on a GLSurfaceView whose rendering is done in native code: construction
 * registers the view with OpenGlJni, hands it the assets, GLES version, duration and display
 * refresh rate, then installs a renderer that forwards surface size changes and every frame to
 * native code. Progress and the final fps come back through testRunning and testFinish, which post
 * to a main-looper Handler, so the single static listener is called on the main thread.
 */
package com.module.graphics.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.AssetManager
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import app.util.Logger
import com.module.graphics.jni.OpenGlJni
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@SuppressLint("ViewConstructor")
class GPUStressTestView(
    context: Context,
    assets: AssetManager = context.assets,
    glesVersion: Int = 2,
    durationMs: Int = 25000,
) : GLSurfaceView(context) {

    interface StressTestResultListener {
        fun onRunning(fps: Float)

        fun onFinish(fps: Float)
    }

    companion object {

        private val TAG = GPUStressTestView::class.java.simpleName

        var gpuStressTestResult: StressTestResultListener? = null

        /**
         * arg1 picks the callback: 1 is the final result and 2 a running update; obj must be a
         * boxed Float, and any other code is ignored.
         */
        var currHandler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val type = msg.arg1
                when (type) {
                    1 -> gpuStressTestResult?.onFinish(msg.obj as Float)
                    2 -> gpuStressTestResult?.onRunning(msg.obj as Float)
                    else -> {}
                }
            }
        }

        @JvmStatic
        fun testFinish(fps: Float) {
            val msg = Message.obtain()
            msg.arg1 = 1
            msg.obj = fps
            currHandler.sendMessage(msg)
        }

        @JvmStatic
        fun testRunning(fps: Float) {
            val msg = Message.obtain()
            msg.arg1 = 2
            msg.obj = fps
            currHandler.sendMessage(msg)
        }
    }

    /**
     * The listener is stored in the companion, so it is shared by every instance and the last one
     * set receives all results.
     */
    fun setGPUStressTestListener(stressTestResult: StressTestResultListener) {
        gpuStressTestResult = stressTestResult
    }

    init {
        try {
            OpenGlJni.INSTANCE.registerGLView(this)
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            val defaultDisplay = manager?.defaultDisplay
            // Falls back to 60 when no WindowManager or display is available.
            val refreshRate = defaultDisplay?.refreshRate ?: 60f
            OpenGlJni.INSTANCE.initAssets(assets, glesVersion, durationMs, refreshRate)

            setEGLContextClientVersion(glesVersion)

            setRenderer(StressRenderer())
        } catch (t: Throwable) {
            Logger.error(TAG, "init ", t)
            // -1f marks a failed start. It is posted like the native side's result, so it reaches
            // the listener the activity sets right after construction.
            testFinish(-1f)
        }
    }

    class StressRenderer : Renderer {
        override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        }

        /**
         * Called after the surface is created and again on each resize, so native GL state is
         * rebuilt for the new width and height.
         */
        override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
            OpenGlJni.INSTANCE.reinitGL(width, height)
        }

        override fun onDrawFrame(gl: GL10) {
            OpenGlJni.INSTANCE.drawFrame()
        }
    }
}
