/*
 * Keeps one process-wide snapshot of battery state, built from the system's battery broadcasts,
 * and supplies helpers that turn raw battery readings into display values. getInstance builds the
 * single instance, and its constructor registers a receiver. The sticky battery intent and each
 * later broadcast are queued to one shared worker thread, where handleIntent fills the public
 * fields under a private lock. After each intent is handled, every registered listener is called
 * on the main thread with that same intent. Companion helpers scale currents, voltages and
 * percentages, correct a reported full-charge value against a reference capacity, and map plugged
 * and health codes to string resources.
 */
package app.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class BatteryUtil(context: Context?) {
    companion object BatteryCalculator {


        /**
         * Volatile so the unlocked first check in getInstance sees an instance that another thread
         * has fully published.
         */
        @Volatile
        @JvmStatic
        private var instance: BatteryUtil? = null

        @JvmStatic
        private val tag = BatteryUtil::class.java.simpleName

        /**
         * Exposes the companion object itself as a static field for Java callers.
         */
        @JvmField
        val calculator: BatteryCalculator = this


        /**
         * Corrects the reported value only when health is GOOD. Otherwise, and for zero or
         * negative input, the input is returned unchanged. The reference is fullChargeCapacity at
         * factor 1 when it is positive, else designCapacity at factor 0.95.
         */
        @JvmStatic
        fun fixFullCharge(context: Context, fullCharge: Long): Long {
            var fixedFullCharge = fullCharge
            if (fullCharge <= 0) return fixedFullCharge
            Logger.debug(tag, "FullCharge::${fullCharge}")
            var refFullCharge: Long
            var mulTFullCharge: Float
            when {
                BatteryUtil.getInstance(context).fullChargeCapacity > 0 -> {
                    refFullCharge = BatteryUtil.getInstance(context).fullChargeCapacity; mulTFullCharge =
                        1f
                }

                else -> {
                    refFullCharge = BatteryUtil.getInstance(context)
                        .designCapacity; mulTFullCharge = 0.95f
                }
            }
            if (BatteryUtil.getInstance(context).health == BatteryManager.BATTERY_HEALTH_GOOD) {
                if (fullCharge > 0) {
                    when {
                        // For example, with ref 4000, an input of 40,000,000 is divided down to
                        // 4000. An input of 35000 passes 3500 and ends at 350.
                        fullCharge > 10 * refFullCharge -> {
                            var cur = fullCharge
                            // divide by ten until it is no longer above the reference
                            while (cur > refFullCharge) {
                                cur /= 10
                            }
                            fixedFullCharge = cur
                        }

                        // Halves while above twice the reference, then steps down. With factor 1
                        // it snaps to the reference (5000, ref 4000 → 4000). With 0.95 it shrinks
                        // until it is at or below the reference (7000, ref 3000 → 3500, 3325,
                        // 3158.75, 3000.8, 2850.8 → 2850).
                        fullCharge > refFullCharge -> {
                            var cur = fullCharge.toFloat()
                            while (cur > refFullCharge * 2) {
                                cur /= 2
                            }
                            while (cur > refFullCharge) {
                                cur = if (mulTFullCharge == 1f) refFullCharge.toFloat() else cur * mulTFullCharge
                            }
                            fixedFullCharge = cur.toLong()
                        }

                        // For example, fullCharge 1000 and ref 3000 give 1000, then 2000, then
                        // 3000; the loop stops at divider 4 because 1000 > 787.5.
                        fullCharge != refFullCharge && TimeUtil.daysSince(Build.TIME) < 356 -> {
                            // take the largest whole multiple that stays within 5% above the reference
                            var cur = fullCharge
                            var divider = 1
                            while (fullCharge <= refFullCharge * 1.05 / divider) {
                                fixedFullCharge = divider * cur
                                divider++
                            }
                        }
                    }
                } else fixedFullCharge = 0
            }

            Logger.debug(tag, "fixedFullCharge::${fixedFullCharge}")
            return fixedFullCharge
        }

        /**
         * Strips trailing groups of three zeros, then divides by 1000 at least once until current
         * × multi is at most 250. The sign is dropped. For example, -1,500,000 → 1500 → 1.5 →
         * "1.5000 A", and 1,234,567 → 1234.567 → "1.2346 A".
         */
        @JvmStatic
        fun formatCurrent(currentL: Long, multi: Float = 1f): String {
            if (currentL == 0L) return String.format(Locale.getDefault(), "%.4f A", 0f)
            var current = Math.abs(currentL).toFloat()
            while (current % 1000 == 0f) current /= 1000f
            do {
                current /= 1000f
            } while (current * multi > 250f)
            return String.format(Locale.getDefault(), "%.4f A", current)
        }

        /**
         * Same steps as formatCurrent but returns the number. handleIntent passes the voltage in
         * volts as multi, so the loop keeps dividing until current × volts is at most 250.
         */
        @JvmStatic
        fun scaleCurrent(currentL: Long, multi: Float = 1f): Float {

            if (currentL == 0L) return 0f
            var current = Math.abs(currentL).toFloat()
            while (current % 1000 == 0f) current /= 1000f
            do {
                current /= 1000f
            } while (current * multi > 250f)
            return current
        }

        @JvmStatic
        fun calcPercent(level: Int, scale: Int): Int {
            if (scale == 0) return 0
            val percent = level * 100 / scale
            if (percent > 100) return 100
            return if (percent < 0) 0 else percent
        }

        @JvmStatic
        fun convertVoltage(voltage: Int): Float = when {
            voltage > 1000000 -> voltage / 1000000.0f
            voltage > 1000 -> voltage / 1000.0f
            else -> voltage.toFloat()
        }

        /**
         * Reads plugged from the singleton, so calling it may create and register the instance. A
         * null context gives an empty string, and any code other than AC, USB or wireless,
         * including 0, gives the unplugged text.
         */
        fun getStatusText(context: Context?): String {
            return context?.run {
                when (getInstance(this).plugged) {
                    BatteryManager.BATTERY_PLUGGED_AC -> getString(R.string.battery_plugged_ac)
                    BatteryManager.BATTERY_PLUGGED_USB -> getString(R.string.battery_plugged_usb)
                    BatteryManager.BATTERY_PLUGGED_WIRELESS -> getString(R.string.battery_plugged_wireless)
                    else -> getString(R.string.battery_unplugged)
                }
            } ?: ""
        }

        /**
         * Same mapping as getStatusText, but for a code the caller passes, defaulting to AC.
         */
        fun getStatusTextOf(context: Context?, plugged: Int = BatteryManager.BATTERY_PLUGGED_AC): String {
            return context?.run {
                when (plugged) {
                    BatteryManager.BATTERY_PLUGGED_AC -> getString(R.string.battery_plugged_ac)
                    BatteryManager.BATTERY_PLUGGED_USB -> getString(R.string.battery_plugged_usb)
                    BatteryManager.BATTERY_PLUGGED_WIRELESS -> getString(R.string.battery_plugged_wireless)
                    else -> getString(R.string.battery_unplugged)
                }
            } ?: ""
        }

        @JvmStatic
        fun getHealthString(context: Context?): String {
            return context?.run {
                when (getInstance(this).health) {
                    BatteryManager.BATTERY_HEALTH_GOOD -> getString(R.string.battery_health_good)
                    BatteryManager.BATTERY_HEALTH_COLD -> getString(R.string.battery_health_cold)
                    BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> getString(R.string.battery_health_over_voltage)
                    BatteryManager.BATTERY_HEALTH_OVERHEAT -> getString(R.string.battery_health_overheat)
                    BatteryManager.BATTERY_HEALTH_DEAD -> getString(R.string.battery_health_dead)
                    BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> getString(R.string.battery_health_failure)
                    BatteryManager.BATTERY_HEALTH_UNKNOWN -> getString(R.string.battery_health_unknown)
                    else -> getString(R.string.battery_health_unknown)
                }
            } ?: ""
        }

        @JvmStatic
        fun getInstance(pContext: Context): BatteryUtil {
            if (instance == null) synchronized(BatteryUtil::class.java) {
                if (instance == null) instance = BatteryUtil(pContext.applicationContext)
            }
            return instance!!
        }



        @JvmStatic
        private fun handleIntent(batteryUtil: BatteryUtil, result: BroadcastReceiver.PendingResult?, intent: Intent, context: Context) {
            synchronized(batteryUtil.lock) {
                when (intent.action) {
                    Intent.ACTION_BATTERY_CHANGED -> {
                        // A positive design capacity is kept; otherwise the factory lookup runs,
                        // which re-enters the lock this thread already holds.
                        batteryUtil.designCapacity = batteryUtil.designCapacity.takeIf { it > 0 } ?: batteryUtil.getFactoryCapacity()
                        batteryUtil.temperatureRaw = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                        // The extra is in tenths of a degree, so 315 becomes 31.5.
                        batteryUtil.temperatureCelsius = batteryUtil.temperatureRaw * 0.1f
                        batteryUtil.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                        batteryUtil.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                        batteryUtil.percent = calcPercent(batteryUtil.level, batteryUtil.scale)
                        batteryUtil.health = intent.getIntExtra(
                            BatteryManager.EXTRA_HEALTH,
                            BatteryManager.BATTERY_HEALTH_UNKNOWN
                        )
                        batteryUtil.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)

                        batteryUtil.status = intent.getIntExtra(
                            BatteryManager.EXTRA_STATUS,
                            BatteryManager.BATTERY_STATUS_UNKNOWN
                        )

                        // If the source is AC or wireless and the status is none of the five known
                        // values, the status is forced to charging. USB is not included in this
                        // rule.
                        if (batteryUtil.plugged in listOf(BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_WIRELESS)
                            && batteryUtil.status !in listOf(BatteryManager.BATTERY_STATUS_UNKNOWN, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_STATUS_FULL)
                        ) batteryUtil.status = BatteryManager.BATTERY_STATUS_CHARGING
                        // Every change broadcast recomputes charging from status, replacing
                        // whatever the connect and disconnect actions last set.
                        batteryUtil.charging = batteryUtil.status == BatteryManager.BATTERY_STATUS_CHARGING
                        batteryUtil.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)?:""
                        batteryUtil.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)

                        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                        batteryUtil.designCapacity = when {
                            batteryUtil.designCapacity > 0 -> batteryUtil.designCapacity
                            else -> {
                                // With no design capacity yet, the charge counter (the charge left,
                                // in µAh) is tried and brought by the percent to the full charge
                                // in mAh. Int.MAX_VALUE, Int.MIN_VALUE, Long.MIN_VALUE (no counter)
                                // and 0 are treated as invalid and fall back to the factory value.
                                batteryUtil.designCapacity = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
                                when {
                                    batteryUtil.designCapacity == Int.MAX_VALUE.toLong() -> {
                                        // cleared so the factory lookup does not return the invalid value
                                        batteryUtil.designCapacity = 0
                                        batteryUtil.getFactoryCapacity()
                                    }
                                    batteryUtil.designCapacity == Int.MIN_VALUE.toLong() || batteryUtil.designCapacity == Long.MIN_VALUE -> {
                                        batteryUtil.designCapacity = 0
                                        batteryUtil.getFactoryCapacity()
                                    }
                                    batteryUtil.designCapacity == 0L -> batteryUtil.getFactoryCapacity()
                                    else -> batteryUtil.designCapacity / 10 / batteryUtil.percent.coerceAtLeast(1)
                                }
                            }
                        }

                        batteryUtil.currentNow = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW).toLong()
                        batteryUtil.currentAverage = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
                        // For example, 4000 mV gives 4.0 V, and 1,500,000 scales to 1500 and then
                        // 1.5, so power = 4.0 × 1.5 = 6.0.
                        batteryUtil.power = convertVoltage(batteryUtil.voltage) * scaleCurrent(batteryUtil.currentNow, convertVoltage(batteryUtil.voltage))

                    }
                    Intent.ACTION_POWER_CONNECTED -> {
                        // Connect and disconnect only flip the flag; the other fields keep their
                        // last values until the next change broadcast.
                        batteryUtil.charging = true

                    }
                    Intent.ACTION_POWER_DISCONNECTED -> {
                        batteryUtil.charging = false

                    }
                    else -> {
                    }
                }
                // Listeners run later on the main thread, outside the lock, and read fields that
                // the worker may have updated again by then.
                Handler(Looper.getMainLooper()).post { notifyListeners(batteryUtil, intent) }
            }
            // Ends the async broadcast begun by goAsync. It is null for the sticky intent
            // dispatched from register.
            result?.finish()
        }


        @JvmStatic
        private fun notifyListeners(batteryUtil: BatteryUtil, intent: Intent) {

            batteryUtil.listeners.forEach { entry ->
                entry.value.onIntentReceived(intent)
            }
        }
    }




    /**
     * Holds the application context when built through getInstance. register and unregister depend
     * on it being non-null.
     */
    @JvmField
    var context: Context? = context
    /**
     * An empty array used only as the monitor shared by handleIntent and getFactoryCapacity.
     */
    private val lock = ByteArray(0)
    @JvmField
    val listeners: ConcurrentHashMap<String, IntentListener> = ConcurrentHashMap()

    private var receiver: BatteryReceiver? = null
    /**
     * Set by register and cleared by unregister, so the receiver is unregistered at most once per
     * registration.
     */
    private var registered: Boolean = false
    @JvmField var designCapacity: Long = 0
    private var fullChargeCapacity: Long = 0
    @JvmField var level: Int = 0 // current charge level
    @JvmField var scale: Int = 100 // max charge level
    @JvmField var percent: Int = 0 // Charge percentage
    private var temperatureRaw: Int = 0  // Temperature in tenths of degrees centigrade
    @JvmField var temperatureCelsius: Float = 0f
    private var status: Int = 0 // Charging status
    @JvmField var health: Int = BatteryManager.BATTERY_HEALTH_GOOD
    @JvmField var plugged: Int = 0 // One of BATTERY_PLUGGED_*
    @Volatile
    @JvmField var charging: Boolean = false // A flag for if the battery is charging
    @JvmField var technology: String = "" // Battery technology
    @JvmField var voltage: Int = 0
    @JvmField var currentNow: Long = 0 // Instantaneous battery current - in microamperes
    private var currentAverage: Int = 0 // Average battery current in microamperes
    @JvmField var power: Float = 0.0f // in Watts

    init {
        // Registration happens during construction, so the sticky intent is already queued when
        // getInstance returns.
        register()
    }

    fun addListener(className: String, listener: IntentListener) {
        listeners[className] = listener
    }


    fun isFull(): Boolean {
        // Because calcPercent clamps its result, percent > 99 holds only at 100.
        val percent = BatteryUtil.calcPercent(level, scale)
        return percent > 99 || status == BatteryManager.BATTERY_STATUS_FULL
    }


    @SuppressLint("PrivateApi")
    fun getFactoryCapacity(): Long = synchronized(lock) {
        var mPowerProfile: Any? = null
        var batteryCapacity = designCapacity
        if (batteryCapacity > 0) return batteryCapacity
        try {
            val powerProfileClass = Class.forName(
                "com.android.internal.os.PowerProfile"
            )

            mPowerProfile = powerProfileClass.getConstructor(
                Context::class.java
            ).newInstance(context)

            val averagePower = Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String::class.java)
                    .invoke(mPowerProfile, "battery.capacity") as Double

            batteryCapacity = if (averagePower > 0) averagePower.toLong() else designCapacity


        } catch (e: Exception) {
            Logger.error(tag, "getFactoryBatteryCapacity() error...", e)
            batteryCapacity = designCapacity

        } finally {
            if (designCapacity < 0) designCapacity = 0
        }
        return batteryCapacity
    }

    /**
     * Covers the three actions that handleIntent handles; any other action only triggers listener
     * notification.
     */
    private fun createFilter(): IntentFilter {
        return IntentFilter().also {
            it.addAction(Intent.ACTION_BATTERY_CHANGED)
            it.addAction(Intent.ACTION_POWER_CONNECTED)
            it.addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
    }

    fun dispatchIntent(context: Context, intent: Intent, result: BroadcastReceiver.PendingResult?) {
        // Intents queue on the worker thread and are handled one at a time, in arrival order.
        val batteryUtil = this
        WorkThread.post {
            handleIntent(batteryUtil, result, intent, context)
        }

    }

    fun register() {
        // Without a context, nothing is registered and registered stays false.
        val applicationContext = context ?: return
        receiver = BatteryReceiver()
        val stickyIntent = when {
            // From API 33 onward, the receiver is registered as not exported.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> applicationContext.registerReceiver(
                receiver,
                createFilter(), Context.RECEIVER_NOT_EXPORTED
            )
            else -> applicationContext.registerReceiver(receiver, createFilter())
        }
        // registerReceiver returns the current sticky battery intent. It is queued right away with
        // no pending result, so the fields fill without waiting for the next broadcast.
        stickyIntent?.run {
            dispatchIntent(applicationContext, this, null)
        }
        registered = true
        // Runs on the calling thread while the sticky intent waits on the worker; the shared lock
        // keeps the two apart.
        designCapacity = getFactoryCapacity()

    }


    fun removeListener(className: String) {
        // Removing an absent key does nothing.
        if (listeners.containsKey(className)) listeners.remove(className)
    }

    fun unregister() {
        // The flag check prevents a second unregisterReceiver call, which would throw for a
        // receiver that is no longer registered.
        if (context == null || instance == null) return
        receiver?.run {
            if (registered) {
                registered = false
                context!!.unregisterReceiver(this)
            }
        }
    }


    /**
     * One started HandlerThread shared by every instance. Posted tasks run one at a time on its
     * looper.
     */
    object WorkThread {


        val thread: HandlerThread = HandlerThread(WorkThread::class.java.simpleName).also {
            it.start()
        }
        val handler: Handler = Handler(thread.looper)

        fun post(r: Runnable) {
            handler.post(r)
        }

    }

    interface IntentListener {
        /**
         * Called on the main thread with the raw intent, after the fields for that intent are
         * written.
         */
        fun onIntentReceived(intent: Intent?)
    }

    inner class BatteryReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // goAsync keeps the broadcast alive until handleIntent calls finish on the worker
            // thread.
            dispatchIntent(context, intent, goAsync())
        }
    }


}
