/*
 * Picks a TensorFlow Lite model variant and execution device from the model name and hardware
 * string in an InputData, builds one classifier held by the shared instance, and runs per-frame
 * inference into a TestResult. Call createClassifier first, then runInference once per frame, then
 * release. Until creation succeeds, or after release, runInference returns -1 but still appends an
 * empty frame record.
 */
package com.module.aibench.tflite

import android.content.Context
import android.os.Build
import app.util.Logger
import com.module.aibench.modle.FramesDiscern
import com.module.aibench.modle.InputData
import com.module.aibench.modle.TestResult
import java.io.IOException

class TFLiteBench {
    /**
     * Null until createClassifier succeeds and again after release.
     */
    private var classifier: TFLiteBase? = null

    companion object {
        private val TAG = TFLiteBench::class.java.simpleName

        // ***************************单例模式***************************
        @JvmStatic
        val instance: TFLiteBench by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TFLiteBench() }

        // ***************************单例模式***************************
    }

    /**
     * Returns 0 on success and -2 when creation throws IOException; any other exception reaches
     * the caller.
     */
    fun createClassifier(pContext: Context, inputData: InputData): Int {
        var model: TFLiteBase.Model
        val device: TFLiteBase.Device
        val modelName = inputData.modelName
        val hardware = inputData.getHardware()

        // The two image classification models share one device table; hardware "Kirin990" matches
        // case-insensitively and selects NNAPI.
        if (modelName == InputData.Model.MOBILE_NET.modelName ||
            modelName == InputData.Model.EFFICIENT_NET.modelName
        ) {
            model = TFLiteBase.Model.QUANTIZED

            // Matching is by case-insensitive substring, so any hardware string containing a
            // listed chip name takes the branch.
            if (hardware.contains("kirin990", true) || hardware.contains("kirin985", true) ||
                hardware.contains("kirin820", true)
            ) {
                device = TFLiteBase.Device.NNAPI
            } else if (hardware.contains("kirin980", true) || hardware.contains("kirin970", true) || hardware.contains("kirin810", true)
            ) {
                device = TFLiteBase.Device.GPU
            } else if (hardware.contains("exynos", true)) {
                // 三星平台
                device = TFLiteBase.Device.CPU
            } else {
                // 其他芯片平台
                device = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    // For example, SDK 29 is above P and not above VANILLA_ICE_CREAM, so it gets
                    // NNAPI; SDK 28 or lower, and anything newer than VANILLA_ICE_CREAM, falls
                    // back to CPU.
                    TFLiteBase.Device.CPU
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    TFLiteBase.Device.NNAPI
                } else {
                    TFLiteBase.Device.CPU
                }
            }
        } else if (modelName == InputData.Model.MOBILE_NET_SSD.modelName
        ) {
            // The detection model starts quantized; only the listed Kirin chips switch it to
            // FLOAT.
            model = TFLiteBase.Model.QUANTIZED

            if (hardware.contains("kirin810", true) || hardware.contains("kirin990", true) ||
                hardware.contains("kirin980", true) ||
                hardware.contains("kirin985", true) ||
                hardware.contains("kirin820", true) ||
                hardware.contains("kirin970", true)
            ) {
                // model is a var so this branch can override the quantized default set above.
                model = TFLiteBase.Model.FLOAT
                device = TFLiteBase.Device.GPU
            } else if (hardware.contains("exynos", true)) {
                // 三星平台
                device = TFLiteBase.Device.CPU
            } else {
                // 其他芯片平台
                device = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    TFLiteBase.Device.CPU
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    TFLiteBase.Device.NNAPI
                } else {
                    TFLiteBase.Device.CPU
                }
            }
        } else {
            // Any unrecognised model name runs quantized on the CPU.
            model = TFLiteBase.Model.QUANTIZED
            device = TFLiteBase.Device.CPU
        }
        try {
            Logger.d(
                TAG,
                "Creating classifier. model= $model, device = $device, numThreads = 4"
            )
            // The thread count is fixed at 4, the same value the log line reports.
            classifier = TFLiteBase.Companion.create(
                pContext, inputData, model, device,
                4
            )
        } catch (e: IOException) {
            Logger.e(TAG, "Failed to create classifier.$e")
            return -2
        }
        return 0
    }

    /**
     * Nulling the field makes later runInference calls return -1 until createClassifier runs
     * again.
     */
    fun release() {
        classifier?.close()
        classifier = null
        System.gc()
    }

    /**
     * Each call builds a fresh FramesDiscern that carries the scale in and the timing out; its
     * runTime is added to the running total, and the frame is appended only when
     * pTestResult.frames is non-null.
     */
    fun runInference(
        frameIndex: Int,
        assetName: String,
        imageBytes: ByteArray,
        pTestResult: TestResult,
        frameScale: Float = 1.0f
    ): Int {
        val standardFrames = FramesDiscern()
        standardFrames.frameScale = frameScale
        val iRes: Int =
            classifier?.recognizeImage(frameIndex, assetName, imageBytes, standardFrames) ?: -1

        pTestResult.runTime += standardFrames.runTime
        pTestResult.frames?.add(standardFrames)
        return iRes
    }
}
