/*
 * Runs a battery drain test as a foreground service. startTest sends START_TEST, onStartCommand
 * starts a BenchThread, and runAllTests launches each enabled benchmark activity. It then blocks
 * in runTest until sendTestResult sends that item's status back through onStartCommand. While it
 * waits, waitForCool sleeps in 300 ms steps and recordSample adds readings to the shared history
 * list. Every run ends through broadcastAndStop or shutdownService; start and finish readings go
 * to UserPreferences for getTestDuration and getBatteryLevelDrop.
 */
package com.module.home.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import app.util.TestSettings
import app.util.BatteryUtil
import app.util.JsonUtil
import app.util.Logger
import app.util.ScreenModeHelper
import app.util.ServiceStarter
import app.util.UserPreferences
import com.kkj.battery.R
import com.module.aibench.activity.AiClassifierActivity
import com.module.commonutil.notification.NotificationUtil
import com.module.cpubench.ui.MultiThreadActivity
import com.module.database.KVHelper
import com.module.database.entity.KeyValue
import com.module.delaybench.activity.DelayBenchActivity
import com.module.graphics.ui.GPUStressTestActivity
import com.module.home.service.entity.BatteryDurability
import com.module.home.service.entity.BatteryDurabilityResult
import com.module.home.ui.home.MainActivity
import com.module.network.entity.devices.DeviceInfo
import com.module.videobench.activity.VideoBenchActivity
import com.module.webbench.WebBenchActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.TimeUnit

/**
 * 电池续航测试
 * Foreground service that launches benchmark activities one after another on a background thread
 * and samples the battery about once a second while they run (broadcast as test_update, stored as
 * a BatteryDurabilityResult when the run ends). Each activity reports back through
 * onStartCommand, and the loop goes on until isTestFinished.
 */
class BatteryDurabilityTestService : Service() {

    /**
     * Thread of the current run. It is replaced on each accepted START_TEST and set to null by
     * shutdownService while a run is active.
     */
    private var taskThread: BenchThread? = null
    /**
     * Written on the main thread by onStartCommand and read by the bench thread in runTest's
     * polling loop, hence volatile.
     */
    @Volatile
    private var activityRunning = false
    /**
     * Non-null once a notification was built; shutdownService uses it to decide whether to call
     * stopForeground.
     */
    private var notification: Notification? = null
    /**
     * Last status reported by a benchmark. 1 means interrupted; any other value counts as
     * completed.
     */
    @Volatile
    private var runStatus = 0
    /**
     * Full passes over the items in this run; the one and two test cycle periods count them.
     */
    private var passes = 0
    /**
     * TestItem id of the last launched item, written into each sample as testItem; samples taken
     * before the first launch carry 0.
     */
    private var currentItem = 0
    /**
     * Computed once per run in runAllTests and copied into every sample.
     */
    private var foldingScreenState = 0f
    /**
     * Row key for the stored run. runAllTests appends an underscore and the start time in
     * milliseconds, so each run gets its own row.
     */
    private var currentKey = KEY_DURABILITY_HISTORY

    /**
     * Carries one run: runAllTests blocks in sleep loops here, off the main thread, so
     * onStartCommand can still deliver the results that end each wait.
     */
    inner class BenchThread : Thread() {

        override fun run() {
            // running lives in the companion, so it is shared by every service instance and
            // outlives this thread.
            running = true
            runAllTests()
        }

        /**
         * Sets the shared companion flag that runTest's polling loop and checkForceStop both read,
         * so it stops whichever run is active, not only this thread's.
         */
        fun requestStop() {
            forceStop = true
        }
    }

    /**
     * Enters the foreground as soon as the service is created, and onStartCommand repeats this for
     * every command.
     */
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
            // A tap on the notification opens MainActivity, reusing it when it is already on top.
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Android 12+ refuses a PendingIntent without a mutability flag.
            val pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            notification = NotificationUtil.buildNotification(
                this,
                NotificationUtil.ChannelInfo.Testing,
                R.mipmap.ic_launcher,
                R.mipmap.ic_launcher,
                getString(R.string.app_name),
                getString(R.string.testing),
                pendingIntent,
                false
            )
            // The same id is used on every call, so a repeat call replaces the one notification
            // instead of adding another.
            startForeground(13944, notification!!)
        } catch (e: Exception) {
            Logger.error(TAG, "startForeground ", e)
        }
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Runs on the main thread; every control message, from the app and from the benchmarks,
     * arrives here as an intent action.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        Logger.info(TAG, "onStartCommand:: ${intent?.action ?: "null"}")

        // A null intent or an unknown action matches no branch and only posts the notification
        // again.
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
                // Through requestStop this also sets forceStop. At its next check the bench thread
                // stores the samples and broadcasts through broadcastAndStop itself, which calls
                // shutdownService a second time.
                shutdownService(-2)
            }

            TEST_FINISH -> {
                // Ends the service without storing samples or broadcasting; why -1 only appears in
                // the log.
                shutdownService(-1)
            }

            // Result from a benchmark. Clearing activityRunning releases the polling loop in
            // runTest. Status 1 ends the whole run here with a stop broadcast.
            BENCH_CPU, BENCH_GPU, BENCH_AI, BENCH_IMAGE, BENCH_VIDEO, BENCH_WEB -> {
                // Stored before activityRunning is cleared, so the bench thread reads this status
                // when its wait ends, not the 0 that runTest set before the launch.
                runStatus = intent.getIntExtra(TEST_RUN_STATUS, 0)
                val testStatus = runStatus
                if (activityRunning) {
                    activityRunning = false
                }
                when (testStatus) {
                    1 -> {
                        Logger.info(TAG, "TestTask:: Interrupted")
                        // Stores the samples and broadcasts TEST_STOP from the main thread. The
                        // bench thread then sees runStatus 1, returns false from runTest and ends
                        // without a second broadcast.
                        broadcastAndStop(true, 2)
                    }

                    // A result that arrives after the run was stopped ends this instance; it does
                    // not start the test again.
                    else -> {
                        // During a run nothing more is needed here, because clearing
                        // activityRunning has already let runTest move on.
                        if (taskThread == null || !running) {
                            stopSelf()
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
        // This runs even when no run is active, so any stop still overwrites the stored finish
        // time and level.
        recordFinish(this)
        Logger.info(TAG, "stopService::$why")
        // When the bench thread makes the second call of a stop, running is already false, so only
        // recordFinish and stopSelf run.
        if (running) {
            // forceStop is set before the reference is dropped, so the old thread still leaves its
            // loops.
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
        // stopSelf without a start id stops the service even if later commands have arrived.
        stopSelf()
        Logger.info(TAG, "stopService::stopSelf::$why")
    }

    /**
     * Each pass runs the items in a fixed order: GPU, CPU, AI, IMAGE, VIDEO, WEB. An early return
     * skips the finish broadcast, because the stop path has already sent TEST_STOP.
     */
    private fun runAllTests() {
        // Stores the start time and battery percent. isTestFinished reads the time back through
        // getStartTime, and getTestDuration and getBatteryLevelDrop read both.
        recordStart(this)
        // Clears any stop request left over from an earlier run.
        forceStop = false
        // Per-run counters start over; passes feeds the pass-based periods in isTestFinished.
        passes = 0
        currentItem = 0
        currentKey = "${KEY_DURABILITY_HISTORY}_${System.currentTimeMillis()}"
        // When parsing gives null or the data list is empty, 0 is passed as the folding-screen
        // value.
        val deviceInfo = JsonUtil.fromJson(
            UserPreferences.getInstance(this).getString("deviceName_" + Build.FINGERPRINT, ""), DeviceInfo::class.java
        )
        foldingScreenState = ScreenModeHelper().getScreenMode(this, deviceInfo?.data?.firstOrNull()?.isFoldingScreen ?: 0).toFloat()
        // Cleared under the lock before the first sample, so durations and losses are measured
        // from this run only.
        synchronized(history) { history.clear() }
        // The baseline sample is its own first entry, so its duration and loss are 0.
        recordSample()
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
            // Counted even when every item was disabled or skipped.
            passes++
            // A pass that launched nothing still waits (and samples) before the next one.
            waitForCool()
            // When no item was launched in the pass, this is the only stop check.
            if (!checkForceStop(0)) {
                return
            }
        }
        // The limit was reached: store the samples, broadcast TEST_FINISH and shut down with why
        // 0.
        broadcastAndStop(false, 0)
    }

    /**
     * Runs on the main thread for status 1, or on the bench thread. The samples are stored before
     * the broadcast, so a receiver that reloads the history finds this run.
     */
    private fun broadcastAndStop(testStop: Boolean, why: Int) {
        saveHistory()
        val testFinish = Intent()
        testFinish.action = if (testStop) TEST_STOP else TEST_FINISH
        // setPackage keeps the broadcast inside this app.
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

    /**
     * False once the limit is reached; otherwise the item's enabled switch from TestSettings
     * decides.
     */
    private fun canRunTest(testId: Int): Boolean {
        if (isTestFinished()) {
            //电量或测试时长条件已满足
            return false
        }
        return TestSettings.isEnabled(this, testId)
    }

    /**
     * Returns true to keep looping. A disabled item, or one reached after the limit, is skipped
     * without being launched.
     */
    private fun runTest(testId: Int): Boolean {
        // Reset so that a status or wait left from the previous item is not taken for this one.
        runStatus = 0
        activityRunning = false
        if (!canRunTest(testId)) {
            return true
        }

        // runAllTests passes only the six TestItem ids, so it never reaches the else branch.
        val intent: Intent = when (testId) {
            TestItem.CPU -> MultiThreadActivity.getStartIntent(this)
            TestItem.GPU -> GPUStressTestActivity.getStartIntent(this)
            TestItem.AI -> AiClassifierActivity.createIntent(this)
            TestItem.IMAGE -> DelayBenchActivity.Companion().createIntent(this)
            TestItem.VIDEO -> VideoBenchActivity.Companion().createIntent(this)
            TestItem.WEB -> WebBenchActivity.Companion().createIntent(this)
            else -> MultiThreadActivity.getStartIntent(this)
        }
        // Set only for launched items, so samples taken during the wait are tagged with the item
        // on screen.
        currentItem = testId
        // NEW_TASK is required to start an activity from a Service context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Started from the bench thread; the benchmark activity reports back later through
        // sendTestResult.
        startActivity(intent)
        activityRunning = true
        // Polls every 300 ms until a result clears activityRunning or the test is stopped. There is
        // no timeout.
        while (activityRunning && !forceStop) {
            waitForCool()
        }
        // For status 1 the main thread has already called broadcastAndStop, so this returns false
        // without recording a finish.
        return if (runStatus == 1) {
            Logger.debug(TAG, "runTest::${testId} :: Interrupted")
            false
        } else {
            recordFinish(this)
            // A completed item records the finish reading, and this returns false only if a stop
            // was requested.
            checkForceStop(testId)
        }
    }

    /**
     * Sleeps 300 ms, then samples if the last sample is at least 1000 ms old. With a sample at t,
     * the checks at t+300, t+600 and t+900 skip and t+1200 samples, so readings come about every
     * 1.2 s.
     */
    private fun waitForCool() {
        try {
            TimeUnit.MILLISECONDS.sleep(300)
        } catch (e: java.lang.Exception) {
            Logger.error(TAG, "waitForCool ", e)
        }
        // 约每秒采样一次
        if (System.currentTimeMillis() - (history.lastOrNull()?.startTime ?: 0L) >= 1000) {
            recordSample()
        }
    }

    /**
     * 记录当前采样数据并发送更新广播
     */
    private fun recordSample() {
        val battery = BatteryUtil.getInstance(this)
        val item = BatteryDurability()
        item.batteryCapacity = battery.designCapacity
        item.startTime = System.currentTimeMillis()
        item.temp = battery.temperatureCelsius
        item.currentBatteryLevel = BatteryUtil.calcPercent(battery.level, battery.scale)
        item.currentNow = BatteryUtil.scaleCurrent(battery.currentNow, BatteryUtil.convertVoltage(battery.voltage))
        item.voltage = BatteryUtil.convertVoltage(battery.voltage)
        item.power = battery.power
        item.foldingScreenState = foldingScreenState
        // Stored as the TestItem id in text, such as 1 for GPU.
        item.testItem = currentItem.toString()
        synchronized(history) {
            // Samples are compared with the run's first sample; for the very first one, first is
            // the item itself.
            val first = history.firstOrNull() ?: item
            // Milliseconds and level lost since the first sample of this run.
            item.duration = item.startTime - first.startTime
            // For example, 80% at the first sample and 78% now give a loss of 2, and a capacity of
            // 4000 gives 4000 * 2 / 100 = 80 lost.
            item.loseBatteryLevel = first.currentBatteryLevel - item.currentBatteryLevel
            item.loseBatteryCapacity = item.batteryCapacity * item.loseBatteryLevel / 100f
            // Capacity lost per second, as the charging test's speed.
            if (item.duration > 0) {
                // With 80 lost over 600,000 ms the speed is 80 / 600, about 0.13 per second. The
                // first sample keeps the default because its duration is 0.
                item.loseSpeed = item.loseBatteryCapacity / (item.duration / 1000f)
            }
            history.add(item)
        }
        // Sent after the lock is released, with the new sample under KEY_BATTERY_DURABILITY.
        Intent().apply {
            action = ACTION_TEST_UPDATE
            putExtra(KEY_BATTERY_DURABILITY, item)
            setPackage(packageName)
            sendBroadcast(this)
        }
    }

    /**
     * Stores the run, closed by the reading at its end, as one BatteryDurabilityResult row
     * (group 12) of the key-value table; a run is stored once.
     */
    private fun saveHistory() {
        // recordSample takes the same lock again inside this block, which works because Java
        // monitors are reentrant.
        synchronized(history) {
            // A second call in the same run finds the list cleared and stores nothing.
            if (history.isEmpty()) return
            recordSample()
            try {
                val baos = ByteArrayOutputStream()
                // Every sample must be serializable; otherwise writeObject throws and the catch
                // below leaves the run unstored.
                ObjectOutputStream(baos).use { it.writeObject(BatteryDurabilityResult(ArrayList(history))) }
                // Group 12 is the group that loadDurabilityHistory queries.
                KVHelper.getInstance(this).keyValueDao().insert(KeyValue(currentKey, baos.toByteArray(), 12))
            } catch (e: Exception) {
                // On failure the error is logged and the run is not stored; the history is still
                // cleared below.
                Logger.exception(TAG, "saveHistory", e)
            }
            history.clear()
        }
    }

    private fun isTestFinished(): Boolean {
        // Elapsed time since the recorded start. With no start stored, getStartTime returns now,
        // so the elapsed time is about 0.
        val time = System.currentTimeMillis() - getStartTime(this)
        // The test period id from TestSettings selects the rule below.
        return when (TestSettings.getTestPeriodId(this)) {
            R.id.w3 -> {
                // passes grows only after a whole pass, so this allows exactly one full pass.
                passes >= 1
            }

            R.id.A3 -> {
                // Two full passes.
                passes >= 2
            }

            R.id.x3 -> {
                // Strictly greater than the limit: one hour is 3,600,000 ms and five hours is
                // 18,000,000 ms, both within Int range.
                time > 60 * 60 * 1000
            }

            R.id.z3 -> {
                // Three hours is 10,800,000 ms.
                time > 60 * 60 * 1000 * 3
            }

            R.id.u3 -> {
                time > 60 * 60 * 1000 * 5
            }

            // No time limit applies, so only a stop or an interrupted result ends the run.
            R.id.v3 -> {
                false
            }

            // Ends once the battery is at or below 20%. Before any battery broadcast, level is 0,
            // so this is already true.
            R.id.y3 -> {
                BatteryUtil.calcPercent(
                    BatteryUtil.getInstance(this).level,
                    BatteryUtil.getInstance(this).scale
                ) <= 20
            }

            else -> {
                BatteryUtil.calcPercent(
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
            /**
             * GPU has the lowest id, but runAllTests, not these values, sets the run order.
             */
            const val GPU: Int = 1
            const val AI: Int = 3
            const val IMAGE: Int = 4
            const val VIDEO: Int = 5
            const val WEB: Int = 6
        }
    }

    companion object {

        /**
         * TAG also prefixes the stored preference keys, so renaming the class changes the keys and
         * the saved start and finish readings are no longer found.
         */
        private val TAG: String = BatteryDurabilityTestService::class.java.simpleName

        /**
         * Broadcast when a run is stopped. STOP_TEST below holds the same string but goes to the
         * service as a command.
         */
        private const val TEST_STOP = "com.kkj.battery.test_stop"

        /**
         * Broadcast when a run reaches its limit, and also accepted as a command that ends the
         * service.
         */
        const val TEST_FINISH: String = "com.kkj.battery.test_finish"

        /**
         * Result actions, one per TestItem, chosen by sendTestResult.
         */
        private const val BENCH_CPU = "com.kkj.battery.test.cpu"
        private const val BENCH_GPU = "com.kkj.battery.test.gpu"
        private const val BENCH_AI = "com.kkj.battery.test.ai"
        private const val BENCH_IMAGE = "com.kkj.battery.test.image"
        private const val BENCH_VIDEO = "com.kkj.battery.test.video"
        private const val BENCH_WEB = "com.kkj.battery.test.web"

        /**
         * Extras of a result intent; onStartCommand reads back only the status.
         */
        private const val TEST_RUN_STATUS = "com.kkj.battery..test.run.status"
        private const val TEST_RUN_SCORE = "com.kkj.battery..test.run.score"

        /**
         * Commands sent by startTest and stopTest.
         */
        private const val START_TEST = "com.kkj.battery.test_start"
        private const val STOP_TEST = "com.kkj.battery.test_stop"

        /**
         * Action of the broadcast sent for each sample, and the extra key for its
         * BatteryDurability.
         */
        const val ACTION_TEST_UPDATE = "com.kkj.battery.test_update"
        const val KEY_BATTERY_DURABILITY = "KeyBatteryDurability"
        const val KEY_DURABILITY_HISTORY = "KeyDurabilityHistory"

        /**
         * Samples of the current run, cleared at its start and once it is stored.
         */
        val history = ArrayList<BatteryDurability>()

        /**
         * Each group-12 row holds one Java-serialized BatteryDurabilityResult, newest first.
         */
        fun loadDurabilityHistory(context: Context): ArrayList<ArrayList<BatteryDurability>> {
            // Rows without bytes are skipped, and a result without samples adds an empty list. A
            // read or cast failure is thrown to the caller.
            val list = ArrayList<ArrayList<BatteryDurability>>()
            KVHelper.getInstance(context).keyValueDao()
                .getByGroupId(12)?.forEach { keyValue ->
                    keyValue.valueByteArray?.let {
                        val oisIn = ObjectInputStream(ByteArrayInputStream(it))
                        (oisIn.readObject() as BatteryDurabilityResult).let {
                            list.add(it.batteryDurabilityArray ?: arrayListOf())
                        }
                    }
                }
            return list
        }

        fun loadHistory(context: Context) = loadDurabilityHistory(context)

        /**
         * Reads the shared flag, which is true from BenchThread start until shutdownService.
         */
        fun isRunning(): Boolean = running

        /**
         * Called by benchmarks to report back. An unknown testID falls back to BENCH_CPU, and all
         * bench actions are handled alike. onStartCommand reads only the status, not the score.
         */
        fun sendTestResult(context: Context, runStatus: Int, testID: Int, testScore: Double) {
            Logger.debug(TAG, "finishTest :: testId : $testID runState: $runStatus testScore: $testScore")
            // An explicit intent to this service, so its onStartCommand receives the action.
            val itemIntent = Intent()
            itemIntent.setPackage(context.packageName)
            itemIntent.setClass(context, BatteryDurabilityTestService::class.java)
            // The default for an id outside TestItem.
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
            ServiceStarter.startService(context, itemIntent)
        }

        fun onTestResult(context: Context, runStatus: Int, testID: Int, testScore: Double) =
            sendTestResult(context, runStatus, testID, testScore)

        /**
         * Finish time minus start time, in ms; while a run goes on, now stands for its finish.
         * The result is 0 when neither is stored.
         */
        fun getTestDuration(context: Context): Long {
            // Example: a stored start of 10,000 and a stored finish of 70,000 give 60,000 ms.
            return (if (running) System.currentTimeMillis() else UserPreferences.getInstance(context).getLong("${TAG}_TestFinishTime", 0L)) -
                    UserPreferences.getInstance(context).getLong("${TAG}_TestStartTime", 0L)
        }

        /**
         * Start percent minus finish percent: a start of 80 and a finish of 65 gives 15. While a
         * run goes on, the current percent stands for its finish.
         */
        fun getBatteryLevelDrop(context: Context): Int {
            // While running, the current BatteryUtil.percent is used; otherwise the finish stored
            // by recordFinish. Missing keys read as 0.
            return UserPreferences.getInstance(context).getInt("${TAG}_TestStartBatteryLevel", 0) -
                    if (running) BatteryUtil.getInstance(context).percent
                    else UserPreferences.getInstance(context).getInt("${TAG}_TestFinishBatteryLevel", 0)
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
                BatteryUtil.calcPercent(
                    BatteryUtil.getInstance(context).level,
                    BatteryUtil.getInstance(context).scale
                )
            )
        }

        /**
         * Called only from runAllTests, at the start of each run.
         */
        fun recordStart(context: Context) {
            UserPreferences.getInstance(context)
                .putLong("${TAG}_TestStartTime", System.currentTimeMillis())
            UserPreferences.getInstance(context)
                .putInt(
                    "${TAG}_TestStartBatteryLevel",
                    BatteryUtil.calcPercent(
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
                    // START_TEST goes to onStartCommand, which starts a BenchThread unless a run
                    // is active.
                    ServiceStarter.startService(context, Intent(START_TEST, null, context, BatteryDurabilityTestService::class.java))
                } catch (e: Exception) {
                }
            }
        }

        fun stopTest(context: Context?) {
            if (context != null) {
                try {
                    // STOP_TEST makes onStartCommand call shutdownService with why -2.
                    ServiceStarter.startService(context, Intent(STOP_TEST, null, context, BatteryDurabilityTestService::class.java))
                } catch (e: Exception) {
                }
            }
        }

        fun stop(context: Context?) = stopTest(context)


        /**
         * Set by BenchThread and cleared only in shutdownService.
         */
        @Volatile
        private var running = false

        /**
         * Set by requestStop and reset at the start of runAllTests; volatile so the polling loop
         * sees a stop set on the main thread.
         */
        @Volatile
        private var forceStop = false
    }
}
