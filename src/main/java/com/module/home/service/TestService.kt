package com.module.home.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.kkj.battery.R
import com.module.aibench.activity.AiClassifierActivity
import com.module.commonutil.hardware.BatteryUtil
import com.module.commonutil.notification.NotificationUtil
import com.module.cpubench.ui.MultiThreadActivity
import com.module.delaybench.activity.DelayBenchActivity
import com.module.graphics.ui.GPUStressTestActivity
import com.module.home.ui.home.MainActivity
import com.module.videobench.activity.VideoBenchActivity
import com.module.webbench.WebBenchActivity
import java.util.concurrent.TimeUnit
import app.util.Logger
import app.util.UserPreferences
import yyy.ServiceUtil
import app.util.Analytics

/**
 * Foreground service that launches benchmark activities one after another on a background thread.
 * Each activity reports back through onStartCommand, and the loop goes on until isTestFinished.
 */
class TestService : Service() {

    private var taskThread: BenchThread? = null
    private var activityRunning = false
    private var notification: Notification? = null
    /**
     * Last status reported by a benchmark. 1 means interrupted; any other value counts as
     * completed.
     */
    private var runStatus = 0

    inner class BenchThread : Thread() {

        override fun run() {
            // running lives in the companion, so it is shared by every service instance and
            // outlives this thread.
            running = true
            runAllTests()
        }

        fun requestStop() {
            forceStop = true
        }
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    /**
     * Runs from both onCreate and onStartCommand. A failure is only logged, and the service keeps
     * going without a notification.
     */
    private fun startForegroundNotification() {
        try {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notification = NotificationUtil.createNotification(
                this,
                NotificationUtil.ChannelInfo.Testing,
                R.mipmap.ic_launcher,
                R.mipmap.ic_launcher,
                getString(R.string.app_name),
                getString(R.string.testing),
                pendingIntent,
                false
            )
            startForeground(13944, notification)
        } catch (e: Exception) {
            Logger.error(TAG, "startForeground ", e)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        Logger.info(TAG, "onStartCommand:: ${intent?.action ?: "null"}")

        when (intent?.action) {
            START_TEST -> {
                // A new thread starts only if none exists or the last run has ended. A repeated
                // start during a run is ignored.
                if (taskThread == null || !running) {
                    taskThread = BenchThread()
                    taskThread?.start()
                    Logger.info(TAG, "benchTask:: create")
                } else {
                    Logger.info(TAG, "TestTask:: isRunning")
                }
            }

            STOP_TEST -> {
                shutdownService(-2)
            }

            TEST_FINISH -> {
                shutdownService(-1)
            }

            // Result from a benchmark. Clearing activityRunning releases the polling loop in
            // runTest. Status 1 ends the whole run here with a stop broadcast.
            BENCH_CPU, BENCH_GPU, BENCH_AI, BENCH_IMAGE, BENCH_VIDEO, BENCH_WEB -> {
                runStatus = intent.getIntExtra(TEST_RUN_STATUS, 0)
                val testStatus = runStatus
                if (activityRunning) {
                    activityRunning = false
                }
                when (testStatus) {
                    1 -> {
                        Logger.info(TAG, "TestTask:: Interrupted")
                        broadcastAndStop(true, 2)
                    }

                    else -> {
                        if (taskThread == null || !running) {
                            taskThread = BenchThread()
                            taskThread?.start()
                            Logger.info(TAG, "benchTask:: create")
                        } else {
                            Logger.info(TAG, "TestTask:: isRunning")
                        }
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * why is only logged. recordFinish and stopSelf always run, but the notification is removed
     * only when a run was active.
     */
    private fun shutdownService(why: Int) {
        recordFinish(this)
        Logger.info(TAG, "stopService::$why")
        if (running) {
            taskThread?.requestStop()
            taskThread = null
            if (notification != null) {
                stopForeground(true)
                notification = null
            }
            running = false
            Logger.info(TAG, "stopService :: vRunning = false")
        }
        System.gc()
        stopSelf()
        Logger.info(TAG, "stopService::stopSelf::$why")
    }

    /**
     * Each pass runs the items in a fixed order: GPU, CPU, AI, IMAGE, VIDEO, WEB. An early return
     * skips the finish broadcast, because the stop path has already sent TEST_STOP.
     */
    private fun runAllTests() {
        recordStart(this)
        // Clears any stop request left over from an earlier run.
        forceStop = false
        //电量条件不满足或者已停止运行
        while (!isTestFinished()) {
            if (!runTest(TestItem.GPU)) {
                return
            }

            if (!runTest(TestItem.CPU)) {
                return
            }

            if (!runTest(TestItem.AI)) {
                return
            }

            if (!runTest(TestItem.IMAGE)) {
                return
            }

            if (!runTest(TestItem.VIDEO)) {
                return
            }

            if (!runTest(TestItem.WEB)) {
                return
            }
        }
        broadcastAndStop(false, 0)
    }

    private fun broadcastAndStop(testStop: Boolean, why: Int) {
        val testFinish = Intent()
        testFinish.action = if (testStop) TEST_STOP else TEST_FINISH
        testFinish.setPackage(packageName)
        sendBroadcast(testFinish)
        shutdownService(why)
    }

    /**
     * 检测是否是否手动停止跑分
     */
    private fun checkForceStop(why: Int): Boolean {
        // Returning false ends the run after TEST_STOP has been broadcast and the service shut
        // down.
        if (forceStop) {
            Logger.debug(TAG, "force stop::$why")
            broadcastAndStop(true, 1)
            return false
        }
        return true
    }

    private fun canRunTest(testId: Int): Boolean {
        if (isTestFinished()) {
            //电量或测试时长条件已满足
            return false
        }
        return Analytics.isEnabled(this, testId)
    }

    /**
     * Returns true to keep looping. A disabled item, or one reached after the limit, is skipped
     * without being launched.
     */
    private fun runTest(testId: Int): Boolean {
        runStatus = 0
        activityRunning = false
        if (!canRunTest(testId)) {
            return true
        }

        val intent: Intent = when (testId) {
            TestItem.CPU -> MultiThreadActivity.createIntent(this)
            TestItem.GPU -> GPUStressTestActivity.createIntent(this)
            TestItem.AI -> AiClassifierActivity.createIntent(this)
            TestItem.IMAGE -> DelayBenchActivity.createIntent(this)
            TestItem.VIDEO -> VideoBenchActivity.createIntent(this)
            TestItem.WEB -> WebBenchActivity.createIntent(this)
            else -> MultiThreadActivity.createIntent(this)
        }
        // NEW_TASK is required to start an activity from a Service context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        activityRunning = true
        // Polls every 300 ms until a result clears activityRunning. There is no timeout.
        while (activityRunning) {
            waitForCool()
        }
        return if (runStatus == 1) {
            Logger.debug(TAG, "runTest::${testId} :: Interrupted")
            false
        } else {
            recordFinish(this)
            checkForceStop(testId)
        }
    }

    private fun waitForCool() {
        try {
            TimeUnit.MILLISECONDS.sleep(300)
        } catch (e: java.lang.Exception) {
            Logger.error(TAG, "waitForCool ", e)
        }
    }

    private fun isTestFinished(): Boolean {
        // Elapsed time since the recorded start. With no start stored, getStartTime returns now,
        // so the elapsed time is about 0.
        val time = System.currentTimeMillis() - getStartTime(this)
        return when (Analytics.getTestPeriodId(this)) {
            R.id.testDurationOneHour -> {
                // Strictly greater than the limit: one hour is 3,600,000 ms and five hours is
                // 18,000,000 ms, both within Int range.
                time > 60 * 60 * 1000
            }

            R.id.testDurationThreeHours -> {
                time > 60 * 60 * 1000 * 3
            }

            R.id.testDurationFiveHours -> {
                time > 60 * 60 * 1000 * 5
            }

            // No time limit applies, so only a stop or an interrupted result ends the run.
            R.id.testDurationLimit -> {
                false
            }

            // Ends once the battery is at or below 20%. Before any battery broadcast, level is 0,
            // so this is already true.
            R.id.testDurationRecommend -> {
                BatteryUtil.calculatePercent(
                    BatteryUtil.getInstance(this).level,
                    BatteryUtil.getInstance(this).scale
                ) <= 20
            }

            else -> {
                BatteryUtil.calculatePercent(
                    BatteryUtil.getInstance(this).level,
                    BatteryUtil.getInstance(this).scale
                ) <= 20
            }
        }
    }

    /**
     * These ids are shared with the benchmark activities through sendTestResult.
     */
    interface TestItem {
        companion object {
            const val CPU: Int = 2
            const val GPU: Int = 1
            const val AI: Int = 3
            const val IMAGE: Int = 4
            const val VIDEO: Int = 5
            const val WEB: Int = 6
        }
    }

    companion object {

        private val TAG: String = TestService::class.java.simpleName

        private const val TEST_STOP = "com.kkj.battery.test_stop"

        const val TEST_FINISH: String = "com.kkj.battery.test_finish"

        private const val BENCH_CPU = "com.kkj.battery.test.cpu"
        private const val BENCH_GPU = "com.kkj.battery.test.gpu"
        private const val BENCH_AI = "com.kkj.battery.test.ai"
        private const val BENCH_IMAGE = "com.kkj.battery.test.image"
        private const val BENCH_VIDEO = "com.kkj.battery.test.video"
        private const val BENCH_WEB = "com.kkj.battery.test.web"

        private const val TEST_RUN_STATUS = "com.kkj.battery..test.run.status"
        private const val TEST_RUN_SCORE = "com.kkj.battery..test.run.score"

        private const val START_TEST = "com.kkj.battery.test_start"
        private const val STOP_TEST = "com.kkj.battery.test_stop"

        /**
         * Called by benchmarks to report back. An unknown testID falls back to BENCH_CPU, and all
         * bench actions are handled alike. onStartCommand reads only the status, not the score.
         */
        fun sendTestResult(context: Context, runStatus: Int, testID: Int, testScore: Double) {
            Logger.debug(TAG, "finishTest :: testId : $testID runState: $runStatus testScore: $testScore")
            val itemIntent = Intent()
            itemIntent.setPackage(context.packageName)
            itemIntent.setClass(context, TestService::class.java)
            var action: String = BENCH_CPU
            when (testID) {
                TestItem.GPU -> action = BENCH_GPU
                TestItem.CPU -> action = BENCH_CPU
                TestItem.AI -> action = BENCH_AI
                TestItem.IMAGE -> action = BENCH_IMAGE
                TestItem.VIDEO -> action = BENCH_VIDEO
                TestItem.WEB -> action = BENCH_WEB
            }
            itemIntent.action = action
            itemIntent.putExtra(TEST_RUN_STATUS, runStatus)
            itemIntent.putExtra(TEST_RUN_SCORE, testScore)
            ServiceUtil.startService(context, itemIntent)
        }

        /**
         * Finish time minus start time, in ms. The result is 0 when neither is stored.
         */
        fun getTestDuration(context: Context): Long {
            return UserPreferences.getInstance(context).getLong("${TAG}_TestFinishTime", 0L) -
                    UserPreferences.getInstance(context).getLong("${TAG}_TestStartTime", 0L)
        }

        /**
         * Start percent minus finish percent: a start of 80 and a finish of 65 gives 15.
         */
        fun getBatteryLevelDrop(context: Context): Int {
            return UserPreferences.getInstance(context).getInt("${TAG}_TestStartBatteryLevel", 0) -
                    UserPreferences.getInstance(context).getInt("${TAG}_TestFinishBatteryLevel", 0)
        }

        fun getStartTime(context: Context): Long {
            return UserPreferences.getInstance(context).getLong("${TAG}_TestStartTime", System.currentTimeMillis())
        }

        /**
         * Runs after each completed item and at shutdown, so the stored values track the latest
         * progress.
         */
        fun recordFinish(context: Context) {
            UserPreferences.getInstance(context)
                .putLong("${TAG}_TestFinishTime", System.currentTimeMillis())
            UserPreferences.getInstance(context).putInt(
                "${TAG}_TestFinishBatteryLevel",
                BatteryUtil.calculatePercent(
                    BatteryUtil.getInstance(context).level,
                    BatteryUtil.getInstance(context).scale
                )
            )
        }

        fun recordStart(context: Context) {
            UserPreferences.getInstance(context)
                .putLong("${TAG}_TestStartTime", System.currentTimeMillis())
            UserPreferences.getInstance(context)
                .putInt(
                    "${TAG}_TestStartBatteryLevel",
                    BatteryUtil.calculatePercent(
                        BatteryUtil.getInstance(context).level,
                        BatteryUtil.getInstance(context).scale
                    )
                )
        }

        /**
         * A null context does nothing, and startup exceptions are swallowed.
         */
        fun startTest(context: Context?) {
            if (context != null) {
                try {
                    ServiceUtil.startService(context, Intent(START_TEST, null, context, TestService::class.java))
                } catch (e: Exception) {
                }
            }
        }


        /**
         * Set by BenchThread and cleared only in shutdownService.
         */
        @Volatile
        private var running = false

        @Volatile
        private var forceStop = false
    }
}
