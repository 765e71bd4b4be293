/*
 * Runs an image-classification benchmark screen. It loads the bundled image list and a TFLite
 * classifier, then classifies each image on a background thread while a locked pager steps through
 * the images and shows the top three labels and the run time. One shared TestResult is written by
 * the worker and read on the UI thread. After the last image, or if the screen stops first,
 * testFinish releases the classifier, reports to the battery test service and ends the activity
 * and process.
 */
package com.module.aibench.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager

import androidx.viewpager2.widget.ViewPager2

import app.util.ActivityAiClassifierBinding
import app.util.AssetUtils
import app.util.ImageInfoProvider
import app.util.ImagePagerAdapter
import app.util.Logger
import com.kkj.battery.R

import com.module.aibench.modle.FramesDiscern
import com.module.aibench.modle.InputData
import com.module.aibench.modle.TestResult
import com.module.aibench.tflite.TFLiteBase
import com.module.aibench.tflite.TFLiteBench
import com.module.benchres.ImageInfo
import com.module.home.service.BatteryDurabilityTestService
import com.module.theme.base.BaseActivity

import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

/**
 * TensorflowLite backend
 */
class AiClassifierActivity : BaseActivity<ActivityAiClassifierBinding>() {

    /**
     * runInference fills this on the worker thread, and showFrameResult reads it frame by frame on
     * the UI thread.
     */
    private val testResult = TestResult()
    /**
     * -1 means no score yet: testFinish stores any score above -1, and onStop treats a negative
     * value as a failed run.
     */
    var mScore = -1f
    private lateinit var inputData: InputData
    private lateinit var imageInfoList: ArrayList<ImageInfo>

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AiClassifierActivity::class.java)
        }
    }

    override fun initBinding(): ActivityAiClassifierBinding {
        return ActivityAiClassifierBinding.inflate(layoutInflater)
    }

    override fun needBackPressed(): Boolean {
        return true
    }

    /**
     * Returning true without calling super swallows every touch, so neither the pager nor any
     * other view reacts during the run.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Must run before initView and runAI, which read these lateinit fields; the same inputData
     * later drives image preprocessing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        imageInfoList = ImageInfoProvider.getImageInfoList()
        inputData = InputData(this)
        TFLiteBench.instance.createClassifier(this, inputData)
    }

    override fun initView() {
        viewBinding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewBinding.viewPager.adapter = ImagePagerAdapter(imageInfoList)
        viewBinding.viewPager.isUserInputEnabled = false
    }


    override fun needTestingArgs(): Boolean {
        val testArgs: Int? = BaseActivity.SharedHolder.value?.code
        // Returns false only when the shared holder's code equals 1297060; a null holder or a null
        // code gives true.
        return !(testArgs != null && testArgs == 1297060)
    }

    /**
     * Guards testFinish so only its first call releases, reports and finishes; later calls return
     * at once.
     */
    @Volatile
    private var mFinished: Boolean = false

    /**
     * 测试完成
     * 正常测试完返回1.0f
     */
    private fun testFinish(score: Float, whichReason: Int) {
        if (mFinished) {
            return
        }
        mFinished = true
        try {
            TFLiteBench.instance.release()
        } catch (e: Throwable) {
            Logger.log(
                this@AiClassifierActivity.className,
                "release::" + e
            )
        }
        Logger.log(
            this@AiClassifierActivity.className,
            "testFinish::$whichReason"
        )
        Logger.log(
            this@AiClassifierActivity.className,
            "score: $score"
        )
        // For example, 1.0 is stored and reported with status 0, -1 is reported with status 1 but
        // not stored, and a value between -1 and 0 is stored but not reported.
        if (score > -1) {
            mScore = score
        }
        if (score >= 0) {
            BatteryDurabilityTestService.sendTestResult(
                applicationContext,
                0,
                BatteryDurabilityTestService.TestItem.AI,
                0.0
            )
        }
        if (score == -1f) {
            BatteryDurabilityTestService.sendTestResult(
                applicationContext,
                1,
                BatteryDurabilityTestService.TestItem.AI,
                0.0
            )
        }
        finish()
        killProcess()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        runAI()
    }


    fun runAI() {
        // The counter is post-incremented, so newCounter is the image index (0, 1, 2 …), and each
        // posted UI block keeps its own copy.
        var counter = 0
        thread {
            for (imageInfo in imageInfoList) {
                val newCounter = counter++
                val inputStream =
                    AssetUtils.openAssetStream(
                        this@AiClassifierActivity,
                        imageInfo.name!!,
                        "benchimages"
                    )
                val input: ByteArray =
                    TFLiteBase.Companion.preprocessImage(inputData, inputStream!!)
                inputStream.close()
                TFLiteBench.instance
                    .runInference(newCounter, imageInfo.name!!, input, testResult)
                try {
                    // Each image adds at least 300 ms to the run before its result is posted.
                    TimeUnit.MILLISECONDS.sleep(300)
                } catch (e: Exception) {
                    Logger.logError(
                        this@AiClassifierActivity.className,
                        "sleep ",
                        e
                    )
                }
                runOnUiThread {
                    viewBinding.viewPager.setCurrentItem(
                        newCounter,
                        true
                    )
                    showFrameResult(
                        newCounter,
                        testResult.frames?.get(newCounter)
                    )
                    // Only the last index ends the test with score 1.0; with an empty image list
                    // nothing is posted, so only onStop can finish.
                    if (newCounter == imageInfoList.size - 1) {
                        testFinish(1.0f, 1)
                    }
                }
            }
        }
    }

    fun showFrameResult(index: Int, result: FramesDiscern?) {
        viewBinding.tvIndex.text = index.toString()
        // A list with fewer than three entries (no classifier, a failed inference) shows blanks.
        viewBinding.tvLabel1.text = result?.objects?.getOrNull(0)?.labelName
        // Probabilities are shown as percentages, so 0.873 becomes 87.3 before formatting.
        viewBinding.tvProbability1.text =
            getString(
                R.string.probability_format,
                (result?.objects?.getOrNull(0)?.probability ?: 0f) * 100
            )
        viewBinding.tvLabel2.text = result?.objects?.getOrNull(1)?.labelName
        viewBinding.tvProbability2.text =
            getString(
                R.string.probability_format,
                (result?.objects?.getOrNull(1)?.probability ?: 0f) * 100
            )
        viewBinding.tvLabel3.text = result?.objects?.getOrNull(2)?.labelName
        viewBinding.tvProbability3.text =
            getString(
                R.string.probability_format,
                (result?.objects?.getOrNull(2)?.probability ?: 0f) * 100
            )
        // runTime is divided by a million, so 12500000 shows as 12.5; a missing result shows 0.
        viewBinding.tvRunTime.text =
            getString(
                R.string.run_time_format,
                (result?.runTime ?: 0L) / 1000f / 1000f
            )
    }

    override fun onPause() {
        this@AiClassifierActivity.getWindow()
            .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    override fun onResume() {
        this@AiClassifierActivity.getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onResume()
    }

    override fun onStop() {
        // Stopping before a score is stored reports failure; after a normal finish the score is
        // reset, and the finished flag keeps testFinish from running again.
        if (mScore < 0) {
            testFinish(-1f, -1)
        } else {
            mScore = -1f
        }
        super.onStop()
    }
}
