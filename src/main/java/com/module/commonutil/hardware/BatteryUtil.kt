/*
 * Keeps one process-wide snapshot of battery state and refreshes it from the system
 * battery-changed, power-connected and power-disconnected broadcasts. getInstance builds the
 * single instance from the application context, and its init registers the receiver and reads a
 * first capacity. Each broadcast is queued on a shared single-thread executor. There,
 * updateBatteryInfo rewrites the public fields under one lock and then posts the raw intent to the
 * listener on the main thread. Capacity comes from PowerProfile by reflection, and from the charge
 * counter on later updates while it is still unknown.
 */
package com.module.commonutil.hardware

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import app.util.Logger

/**
 * 电池信息工具类
 */
class BatteryUtil private constructor(var context: Context?) {

    private var receiver: BatteryInfoReceiver? = null

    private var listener: OnBatteryChangedListener? = null

    // 电池容量
    var capacity: Long = 0

    // 电池百分比
    var percentText: String = ""

    // 电池温度
    var temperature: Int = 0

    var temperatureCelsius: Float = 0F

    // 电池当前电量
    var level: Int = 0

    // 电池最大电量
    var scale: Int = 100

    // 电池的健康状态
    var health: Int = BatteryManager.BATTERY_HEALTH_GOOD

    // 充电状态
    var status: Int = 0

    // 充电电源类型
    var plugged: Int = 0

    // 电池技术
    var technology: String = ""

    // 是否正在充电
    var charging: Boolean = false

    /**
     * Empty array used only as a monitor; it guards the capacity read and every field write, and
     * because monitors are reentrant, updateBatteryInfo can call getFactoryBatteryCapacity while
     * holding it.
     */
    private val lock = ByteArray(0)

    init {
        // Runs at construction, so with a null context no receiver is registered and capacity
        // stays 0.
        register()
    }

    fun setBatteryChangedListener(pOnBatteryChanged: OnBatteryChangedListener) {
        this.listener = pOnBatteryChanged
    }

    @SuppressLint("PrivateApi")
    fun getFactoryBatteryCapacity(): Long {
        // Returns the cached capacity when positive; otherwise asks PowerProfile for its
        // battery.capacity value, and a non-positive result, a non-Double result or any reflection
        // failure falls back to the current field, so 0 means unknown.
        synchronized(lock) {
            var batteryCapacity = capacity
            if (batteryCapacity <= 0) {
                try {
                    val constructor = Class.forName("com.android.internal.os.PowerProfile")
                        .getConstructor(Context::class.java)
                    val powerProfile: Any = constructor.newInstance(context)
                    val obj = Class.forName("com.android.internal.os.PowerProfile")
                        .getMethod("getAveragePower", String::class.java)
                        .invoke(powerProfile, "battery.capacity")
                    val capacityCondition = obj as Double
                    batteryCapacity =
                        if (capacityCondition > 0) capacityCondition.toLong() else capacity
                } catch (e: Exception) {
                    Logger.trace(TAG, "getFactoryBatteryCapacity() error...", e)
                    batteryCapacity = capacity
                } finally {
                    if (capacity < 0) {
                        capacity = 0
                    }
                }
            }
            return batteryCapacity
        }
    }

    /**
     * 广播过滤器
     */
    private fun createIntentFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            // 添加充电相关的广播
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
    }

    /**
     * 注册电量监听广播
     */
    fun register() {
        context?.let {
            receiver = BatteryInfoReceiver()
            it.registerReceiver(receiver, createIntentFilter())
            // Stored after registration; updateBatteryInfo retries while it is still 0 or below.
            capacity = getFactoryBatteryCapacity()
        }
    }

    /**
     * 反注册电量监听广播
     */
    fun unregister() {
        context?.let {
            if (instance != null) {
                it.unregisterReceiver(receiver)
            }
        }
    }

    private inner class BatteryInfoReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each broadcast is handled off the main thread, on one worker that takes them in
            // arrival order, so the main thread never blocks on the lock.
            updates.execute {
                dispatching = true
                updateBatteryInfo(context, intent)
                dispatching = false
            }
        }
    }

    private fun updateBatteryInfo(context: Context, intent: Intent) {
        synchronized(lock) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    // Retried on every battery-changed broadcast until a positive capacity is
                    // found.
                    if (capacity <= 0) {
                        capacity = getFactoryBatteryCapacity()
                    }
                    temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    // The extra is in tenths of a degree, so 315 becomes 31.5.
                    temperatureCelsius = temperature * 0.1f
                    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    // Level 45 of scale 100 gives "45%"; see calculatePercent for clamping.
                    percentText =
                        "${calculatePercent(level, scale)}%"
                    health = intent.getIntExtra(
                        BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN
                    )
                    plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    status = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN
                    )
                    technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: ""

                    // 获取电池的充电状态
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val mBatteryManager = context.getSystemService(
                            Context.BATTERY_SERVICE
                        ) as BatteryManager
                        // Tried only when PowerProfile gave no capacity. Integer.MAX_VALUE,
                        // Integer.MIN_VALUE, Long.MIN_VALUE (no counter) and 0 count as
                        // unsupported and fall back to PowerProfile again; any other value is the
                        // charge left in µAh, brought by the level to the full charge in mAh.
                        if (capacity <= 0) {
                            capacity =
                                mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
                            if (capacity == Integer.MAX_VALUE.toLong() || capacity == Integer.MIN_VALUE.toLong() || capacity == Long.MIN_VALUE || capacity == 0L) {
                                // 读到无效值时，改用 PowerProfile 获取
                                capacity = getFactoryBatteryCapacity()
                            } else {
                                // A counter of 2,000,000 µAh at level 50, scale 100 gives
                                // 2,000,000 * 100 / 50 / 1000 = 4000 mAh; maxOf keeps a level of 0
                                // from dividing by zero.
                                capacity = capacity * scale / maxOf(level, 1) / 1000
                            }
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                // On API 23 and up this overrides whatever the connect or
                                // disconnect broadcasts set; on failure the warning is logged and
                                // the previous value stays.
                                charging = mBatteryManager.isCharging
                            } catch (e: Exception) {
                                Logger.warn(
                                    TAG,
                                    "ChargeStatus ", e
                                )
                            }
                        }
                    }
                }

                // Power broadcasts only flip charging; every other field keeps its value from the
                // last battery-changed broadcast.
                Intent.ACTION_POWER_CONNECTED -> {
                    // 充电器已连接
                    charging = true
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    // 充电器已断开
                    charging = false
                }
            }
            // Every handled action notifies the listener with the original intent; the callback
            // runs later on the main thread, not on the worker.
            listener?.apply {
                Handler(Looper.getMainLooper()).post {
                    onBatteryChanged(intent)
                }
            }
        }
    }

    interface OnBatteryChangedListener {
        fun onBatteryChanged(intent: Intent)
    }

    companion object {
        @Volatile
        private var dispatching = false

        /**
         * One worker shared by all broadcasts, so updates are applied one at a time in arrival
         * order.
         */
        private val updates = Executors.newSingleThreadExecutor()

        private val TAG = BatteryUtil::class.java.simpleName

        @Volatile
        private var instance: BatteryUtil? = null


        /**
         * Double-checked locking on the volatile field; after the first call the pContext argument
         * is ignored, and only the application context is kept.
         */
        fun getInstance(pContext: Context): BatteryUtil {
            if (instance == null) {
                synchronized(BatteryUtil::class.java) {
                    if (instance == null) {
                        instance = BatteryUtil(pContext.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Integer division truncates, so level 199 of scale 200 gives 99; a scale of 0 returns 0,
         * and results outside 0..100 are clamped to the nearest bound.
         */
        fun calculatePercent(level: Int, scale: Int): Int {
            if (scale == 0) {
                return 0
            }
            val percent = level * 100 / scale
            return when {
                percent > 100 -> 100
                percent < 0 -> 0
                else -> percent
            }
        }
    }
}
