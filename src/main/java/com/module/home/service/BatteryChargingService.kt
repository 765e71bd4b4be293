/*
 * Runs a charging test as a foreground service: a START intent spawns a worker thread that samples
 * battery state about once a second into the shared history list, broadcasts each sample and
 * serializes the run into the KV database, until the battery reports full. A full charge saves,
 * broadcasts ACTION_CHARGING_FINISH and tears the service down; a STOP or FINISH intent tears it
 * down early by flagging the thread. serviceRunning, chargeFull and history live in the companion,
 * so they are shared across service instances, and getLevelHistory reads the saved runs back.
 */
package com.module.home.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import app.util.BaseService
import app.util.BatteryUtil
import app.util.BrightnessHelper
import app.util.Logger
import app.util.ServiceStarter
import app.util.UserPreferences
import app.util.VolumeHelper
import com.module.commonutil.notification.NotificationUtil
import com.module.database.KVHelper
import com.module.database.entity.KeyValue
import com.module.home.R
import com.module.home.service.entity.BatteryCharging
import com.module.home.service.entity.BatteryChargingResult
import com.module.home.ui.battery.BatteryActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.TimeUnit

/**
 * 充电测试
 * 监听充电满信息，获取充电过程参数
 */
class BatteryChargingService : BaseService() {

    companion object {
        private val TAG: String = BatteryChargingService::class.java.simpleName
        const val NOTIFICATION_ID = 13945


        const val PACKAGE_NAME = "com.kkj.battery"

        const val ACTION_CHARGING_START = "${PACKAGE_NAME}.charging_start"
        const val ACTION_CHARGING_STOP = "${PACKAGE_NAME}.charging_stop"
        const val ACTION_CHARGING_UPDATE = "${PACKAGE_NAME}.charging_update"
        const val ACTION_CHARGING_FINISH = "${PACKAGE_NAME}.charging_finish"

        const val KEY_BATTERY_CHARGING = "KeyBatteryCharging"
        const val KEY_CHARGING_HISTORY = "KeyChargingHistory"

        /**
         * Samples of the current run in time order; cleared at the start of each run and read by
         * recordSample for its running sums and by saveHistory.
         */
        val history = ArrayList<BatteryCharging>()

        /**
         * 用于判断服务是否已在运行
         */
        @Volatile
        var serviceRunning = false

        /**
         * Returns one list of samples per stored row in the charging group, in the DAO's order;
         * rows without bytes are skipped and a result whose array is null adds an empty list.
         */
        fun getLevelHistory(context: Context): ArrayList<ArrayList<BatteryCharging>> {
            val list = ArrayList<ArrayList<BatteryCharging>>()
            // 类型 11：充电历史记录
            KVHelper.getInstance(context).keyValueDao()
                .getByGroupId(KeyValue.sChargingGroupId)?.forEach { keyValue ->
                    keyValue.valueByteArray?.let {
                        // The bytes are the Java serialization of a BatteryChargingResult as
                        // written by saveHistory.
                        val oisIn = ObjectInputStream(ByteArrayInputStream(it))
                        (oisIn.readObject() as BatteryChargingResult).let {
                            list.add(it.batteryChargingArray ?: arrayListOf())
                        }
                    }
                }
            return list
        }

        /**
         * 充满
         */
        @Volatile
        private var chargeFull = false

        /**
         * 启动充电测试服务
         */
        fun startTest(context: Context?) {
            context?.let {
                try {
                    val service = Intent(ACTION_CHARGING_START, null, it, BatteryChargingService::class.java)
                    ServiceStarter.startService(it, service)
                    // After the start request, stores the current volume and screen brightness in
                    // the "_Test" preferences; any exception from these steps is only logged.
                    UserPreferences.of(it, "_Test").put(
                        "OldVolume", VolumeHelper.getVolume(
                            it
                        )
                    )
                    UserPreferences.of(it, "_Test").put(
                        "OldScreenBrightness", BrightnessHelper.getBrightness(
                            it
                        )
                    )
                } catch (e: Exception) {
                    Logger.exception(
                        TAG,
                        "",
                        e
                    )
                }
            }
        }

        /**
         * 停止充电测试服务
         */
        fun stopTest(context: Context?) {
            context?.let {
                try {
                    val service =
                        Intent(ACTION_CHARGING_STOP, null, it, BatteryChargingService::class.java)
                    // The stop goes out as an intent, so onStartCommand handles it in the service
                    // and reaches stopChargingService(-2).
                    ServiceStarter.startService(it, service)
                } catch (e: Exception) {
                    Logger.exception(
                        TAG,
                        "",
                        e
                    )
                }
            }
        }

        /**
         * 充电档位
         */
        const val LEVEL_ONE = 1
        const val LEVEL_TWO = 2
        const val LEVEL_THREE = 3
        const val LEVEL_FOUR = 4
        const val LEVEL_FIVE = 5
        const val LEVEL_SIX = 6
    }

    private var foregroundNotification: Notification? = null

    private var chargingTestThread: ChargingTestThread? = null

    /**
     * 发送广播，本次测试已完成
     */
    private fun sendFinishBroadcast() {
        // Saves first, so any qualifying run is in the database before the finish broadcast goes
        // out, then stops the service; this runs on the test thread, not the main thread.
        saveHistory()
        Intent().apply {
            action = ACTION_CHARGING_FINISH
            // setPackage limits delivery to receivers in this app.
            setPackage(packageName)
            this@BatteryChargingService.sendBroadcast(this)
        }
        stopChargingService()
    }

    /**
     * Called from onCreate and again on every onStartCommand, so the notification is rebuilt and
     * startForeground repeated each time; failures are logged and the service carries on.
     */
    private fun startForegroundNotification() {
        try {
            val testIntent = Intent(this, BatteryActivity::class.java)
            testIntent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent =
                PendingIntent.getActivity(
                    this,
                    0,
                    testIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents
                        // from API 31, so it is added only where it is available.
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            foregroundNotification = NotificationUtil.buildNotification(
                this,
                NotificationUtil.ChannelInfo.Charging,
                R.mipmap.b,
                R.mipmap.b,
                this.getString(R.string.d),
                this.getString(R.string.s),
                pendingIntent,
                false
            )
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    // From Q the three-argument form declares a foreground service type, here
                    // media playback.
                    startForeground(
                        NOTIFICATION_ID,
                        foregroundNotification!!,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    )
                }
                else -> {
                    startForeground(
                        NOTIFICATION_ID,
                        foregroundNotification
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error(
                logTag(),
                "startForeground ",
                e
            )
        }
    }

    /**
     * startId only labels the log lines: 0 from a finished run, -1 from a FINISH intent, -2 from a
     * STOP intent. Teardown runs only while serviceRunning is true, so a repeated call just does
     * gc and stopSelf again.
     */
    private fun stopChargingService(startId: Int = 0) {
        Logger.debug(
            TAG,
            "stopService::$startId"
        )
        if (serviceRunning) {
            // Sets a flag only. The thread ends at its next check, after up to one second of
            // sleep.
            chargingTestThread?.requestStop()
            // Dropping the reference lets the next START create a fresh thread with its own stop
            // flag.
            chargingTestThread = null
            if (foregroundNotification != null) {
                Logger.debug(
                    TAG,
                    "stopService::stopForeground"
                )
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                        stopForeground(STOP_FOREGROUND_REMOVE)
                    }
                    else -> {
                        @Suppress("DEPRECATION")
                        stopForeground(true)
                    }
                }
                foregroundNotification = null
            }
            serviceRunning = false
            Logger.debug(
                TAG,
                "stopService :: vRunning = false"
            )
        }
        System.gc()
        stopSelf()
        Logger.debug(
            TAG,
            "stopService::stopSelf::$startId"
        )
    }

    /**
     * Database key for the current run; each run gets a new timestamped key, so all saves of one
     * run share one key and different runs never do.
     */
    private var currentKey = KEY_CHARGING_HISTORY

    /**
     * 开始测试
     */
    private fun runChargingTest(thread: ChargingTestThread) {
        // Reset before sampling, since chargeFull lives in the companion and is still true after a
        // finished run.
        chargeFull = false
        history.clear()
        // The key is KeyChargingHistory_ followed by the run's start time in epoch milliseconds.
        currentKey = "${KEY_CHARGING_HISTORY}_${System.currentTimeMillis()}"
        // Takes one sample about every second until the battery reports full or a stop is
        // requested. isFull is read before sampling, so the full reading is also recorded. A
        // stopped run ends here: the stop has already torn the service down.
        while (!chargeFull) {
            if (thread.stopRequested) {
                return
            }
            chargeFull = BatteryUtil.calculator.getInstance(this).isFull()
            recordSample()
            saveHistory()
            waitForCool()
        }
        sendFinishBroadcast()
    }

    /**
     * 更新当前采样数据
     */
    private fun recordSample() {
        // Each sample is measured against the first sample for duration and level gain, and
        // against the previous sample for the running sums of current, voltage and power.
        val item = BatteryCharging()
        val calculator = BatteryUtil.calculator
        item.batteryCapacity = calculator.getInstance(this).designCapacity
        item.chargingStartTime = System.currentTimeMillis()
        item.chargingTemp = calculator.getInstance(this).temperatureCelsius
        item.chargingDuration =
            if (history.isEmpty()) 0 else item.chargingStartTime - history.first().chargingStartTime //ms
        item.currentBatteryLevel =
            calculator.calcPercent(
                calculator.getInstance(this).level,
                calculator.getInstance(this).scale
            )
        // Level gain since the first sample: a first level of 40 and a current 45 give 5; a later
        // sample whose level has not risen gets 1; the first sample gets 0.
        item.addBatteryLevel =
            if (history.isNotEmpty()) {
                if (item.currentBatteryLevel > history.first().currentBatteryLevel) {
                    item.currentBatteryLevel - history.first().currentBatteryLevel
                } else {
                    1
                }
            } else 0
        item.currentNow = calculator.scaleCurrent(
            calculator.getInstance(this).currentNow,
            calculator.convertVoltage(calculator.getInstance(this).voltage)
        )
        item.currentNowSum =
            if (history.isNotEmpty()) (history[history.size - 1].currentNowSum + item.currentNow) else item.currentNow
        item.voltage = calculator.convertVoltage(calculator.getInstance(this).voltage)
        item.voltageSum =
            if (history.isNotEmpty()) (history[history.size - 1].voltageSum + item.voltage) else item.voltage
        item.power = calculator.getInstance(this).power
        item.powerSum =
            if (history.isNotEmpty()) (history[history.size - 1].powerSum + item.power) else item.power
        // Average current over all samples including this one, times 1000, times elapsed hours: a
        // sum of 6 over 3 samples averages 2, times 1000 is 2000, and 1,800,000 ms is 0.5 h,
        // giving 1000.
        item.addBatteryCapacity =
            item.currentNowSum * 1000f / (history.size + 1) * item.chargingDuration / 3.6e6f
        Logger.info(TAG, "addBatteryCapacity: ${item.addBatteryCapacity} chargingDuration:${item.chargingDuration}")
        // Skipped for the first sample, whose duration is 0, to avoid dividing by zero, so
        // chargingSpeed keeps BatteryCharging's default. Example: capacity 4000 and a gain of 5
        // over 600,000 ms gives 4000*5/100/600, about 0.33 per second.
        if (item.chargingDuration > 0) {
            item.chargingSpeed =
                calculator.getInstance(this).designCapacity * item.addBatteryLevel / 100f / (item.chargingDuration / 1000f)
        }
        item.plugged = calculator.getInstance(this).plugged
        // The sample joins history before the broadcast, so the next call's running sums and the
        // following saveHistory include it.
        history.add(item)
        // 发送更新广播
        broadcastUpdate(item)
    }

    private fun broadcastUpdate(item: BatteryCharging) {
        Intent().apply {
            action = ACTION_CHARGING_UPDATE
            putExtra(KEY_BATTERY_CHARGING, item)
            setPackage(packageName)
            sendBroadcast(this)
        }
    }

    /**
     * Called after every sample and again at finish, so a qualifying run is written again under
     * the same currentKey at each sample.
     */
    private fun saveHistory() {
        Logger.info(logTag(), "finishChargingTest: mBatteryChargingArray: ${history.size}")
        // 存在 USB 充电的采样时不保存
        val usbSample = history.firstOrNull {
            it.plugged == BatteryManager.BATTERY_PLUGGED_USB
        }
        // A run is saved only if no sample was on USB power, there are more than 60 samples (about
        // a minute at one per second), and the last sample's level gain is above 0, which
        // recordSample gives every sample after the first.
        if (usbSample == null && history.size > 60 && history.last().addBatteryLevel > 0) {
            val baos = ByteArrayOutputStream()
            //创建一个对象输出流
            val oos = ObjectOutputStream(baos)
            try {
                oos.writeObject(BatteryChargingResult(history))
                if (KVHelper.getInstance(this).keyValueDao()
                        .insert(KeyValue(currentKey, baos.toByteArray(), KeyValue.sChargingGroupId)) > 0) {
                    Logger.info(logTag(), "save success")
                } else {
                    Logger.info(logTag(), "save fail")
                }
            } catch (e: Exception) {
                Logger.exception(
                    logTag(),
                    "",
                    e
                )
            } finally {
                // Both streams are closed on every path, including a failed serialization.
                baos.close()
                oos.close()
            }
        }
    }

    /**
     * Blocks the test thread between samples; an interrupt ends the wait early and is only logged,
     * after which sampling goes on.
     */
    private fun waitForCool(seconds: Int = 1) {
        try {
            TimeUnit.SECONDS.sleep(seconds.toLong())
        } catch (e: Exception) {
            Logger.error(
                TAG,
                "waitForCool ",
                e
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    /**
     * 充电测试线程
     */
    private inner class ChargingTestThread : Thread() {
        /**
         * 停止充电测试线程: each run has its own flag, so a run started right after a stop does not
         * clear the stop of the one before.
         */
        @Volatile
        var stopRequested = false

        fun requestStop() {
            stopRequested = true
        }
        override fun run() {
            // Set from the new thread itself, so it becomes true only once the thread actually
            // runs.
            serviceRunning = true
            runChargingTest(this)
        }
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Runs before the action is dispatched, so startForeground follows every start request,
        // including STOP and FINISH ones.
        startForegroundNotification()

        Logger.debug(
            logTag(),
            "onStartCommand:: " + (intent?.action ?: "null")
        )

        when (intent?.action) {
            ACTION_CHARGING_START -> {
                // A new thread starts when none is held or no run is marked active; otherwise the
                // START is only logged while a run is going.
                if (chargingTestThread == null || !serviceRunning) {
                    chargingTestThread = ChargingTestThread()
                    chargingTestThread?.start()
                    Logger.debug(
                        TAG,
                        "ChargingTestTask:: create"
                    )
                } else {
                    Logger.debug(
                        TAG,
                        "ChargingTestTask:: isRunning"
                    )
                }
            }
            // FINISH also arrives as a start command and tears down the same way as STOP; only the
            // startId label differs.
            ACTION_CHARGING_FINISH -> {
                Logger.debug(
                    TAG,
                    "ChargingTestTask:: finish"
                )
                stopChargingService(-1)
            }
            ACTION_CHARGING_STOP -> {
                Logger.debug(
                    TAG,
                    "ChargingTestTask:: stop"
                )
                stopChargingService(-2)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
