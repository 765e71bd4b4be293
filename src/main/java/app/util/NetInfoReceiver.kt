/*
 * Tracks the active network type and signal strength and hands both to a NetChangeListener on the
 * main thread. register stores the listener and hooks a ConnectivityManager callback whose
 * availability and losing events re-read the network type; below Android S it also attaches a
 * PhoneStateListener whose signal updates run through reportSignalStrength. reportSignalStrength
 * picks a branch by the type string from NetInfoHelper.getEmptyString, converts the raw reading to
 * dBm, rates it against thresholds and posts onSignal. Connectivity broadcasts matching
 * buildFilter reach onReceive through the same stored listener, and unregister removes the
 * callbacks and clears it.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi

/**
 * 监听网络变化与信号强度，并通过 NetChangeListener 回调到主线程。
 */
class NetInfoReceiver : BroadcastReceiver() {

    companion object {
        private val TAG: String = NetInfoReceiver::class.java.simpleName

        /**
         * Sends 0 dBm with an empty description, the pair used when the type is empty or "MOBILE".
         */
        private fun notifyNoSignal(listener: NetChangeListener?) {
            listener?.onSignal(0, "")
        }

        /**
         * This and the three per-generation helpers below all forward unchanged to onSignal and
         * differ only in name.
         */
        private fun notifyWifiSignal(listener: NetChangeListener?, dbm: Int, desc: String) {
            listener?.onSignal(dbm, desc)
        }

        private fun notify4GSignal(listener: NetChangeListener?, dbm: Int, desc: String) {
            listener?.onSignal(dbm, desc)
        }

        private fun notify3GSignal(listener: NetChangeListener?, dbm: Int, desc: String) {
            listener?.onSignal(dbm, desc)
        }

        private fun notify2GSignal(listener: NetChangeListener?, dbm: Int, desc: String) {
            listener?.onSignal(dbm, desc)
        }
    }

    /**
     * Set by register, cleared by unregister and read by onReceive, so broadcasts arriving after
     * unregister report nothing.
     */
    private var listener: NetChangeListener? = null

    /**
     * Kept so unregister can hand the same instance back to ConnectivityManager.
     */
    private var networkCallback: NetworkCallback? = null
    private var connectivityManager: ConnectivityManager? = null

    private var telephonyManager: TelephonyManager? = null
    /**
     * Only assigned below Android S; unregister detaches it with LISTEN_NONE when it is set.
     */
    private var phoneStateListener: PhoneSignalListener? = null
    private var telephonyCallback: ContextListenerHolder? = null

    /**
     * The filter matches only the connectivity broadcast, so a receiver registered with it gets
     * onReceive on each connectivity change.
     */
    fun buildFilter(): IntentFilter {
        val filter = IntentFilter()
        //網絡狀態監聽
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        return filter
    }

    /**
     * Runs on the caller's thread, but every result is posted to the main looper, so the listener
     * sees onSignal on the main thread.
     */
    fun reportSignalStrength(
        context: Context,
        listener: NetChangeListener?,
        strength: SignalStrength?
    ) {
        // Dispatches on the network-type string; an empty string or "MOBILE" counts as having no
        // readable signal, and types not listed post nothing.
        when (NetInfoHelper.getEmptyString(context)) {
            "", "MOBILE" -> {
                Handler(Looper.getMainLooper()).post { notifyNoSignal(listener) }
            }

            "2G" -> {
                // gsmSignalStrength 为 ASU 值，0..98 之外视为无效
                val asu = strength?.gsmSignalStrength ?: 0
                // ASU-to-dBm mapping: asu 10 gives 10*2-113 = -93, which the ladder below rates
                // good; a null strength gives asu 0 and -113.
                val dbm = asu * 2 - 113
                // Outside 0..98 the description is empty, yet the computed dbm is still sent; asu
                // 99 yields 85.
                val desc = if (asu >= 0 && asu < 99) {
                    when {
                        asu >= 16 -> {
                            "$dbm dBm(${context.getString(R.string.signal_excellent)})"
                        }

                        asu >= 8 -> {
                            "$dbm dBm(${context.getString(R.string.signal_good)})"
                        }

                        asu >= 4 -> {
                            "$dbm dBm(${context.getString(R.string.signal_fair)})"
                        }

                        else -> {
                            "$dbm dBm(${context.getString(R.string.signal_poor)})"
                        }
                    }
                } else {
                    ""
                }
                Handler(Looper.getMainLooper()).post { notify2GSignal(listener, dbm, desc) }
            }

            "3G" -> {
                val subType: String = NetInfoHelper.getNetworkSubtype(context)
                // -101 is below the lowest rated threshold, so any branch that cannot read a value
                // ends with an empty description.
                var dbm = -101
                when {
                    subType.contains("TD-SCDMA", true) -> {
                        // A null strength becomes the single token "null", so the size check fails
                        // and dbm stays -101. Otherwise the 15th space-separated token is read as
                        // dBm; a non-numeric token leaves dbm at -101.
                        val signal = strength.toString().split(" ".toRegex())
                            .dropLastWhile { it.isEmpty() }.toTypedArray()

                        if (signal.isNotEmpty() && signal.size > 14) {
                            dbm = signal[14].toIntOrNull() ?: dbm
                        }
                    }

                    subType.contains("WCDMA", true) -> {
                        // WCDMA reports its signal in the GSM field, in ASU as 2G does.
                        if (strength != null) {
                            dbm = strength.gsmSignalStrength * 2 - 113
                        }
                    }

                    // evdoDbm is used as already being in dBm, with no conversion.
                    subType.contains("CDMA2000", true) -> {
                        if (strength != null) {
                            dbm = strength.evdoDbm
                        }
                    }

                    else -> {
                        // Other 3G subtypes use the GSM ASU formula; a null strength gives 0*2-113
                        // = -113.
                        dbm = (strength?.gsmSignalStrength ?: 0) * 2 - 113
                    }
                }
                // Ratings by dBm: -80 fails the -75 step, passes the -85 step and is good, while
                // -101 matches nothing and yields an empty string.
                val desc = when {
                    dbm >= -75 -> {
                        "$dbm dBm(${context.getString(R.string.signal_excellent)})"
                    }

                    dbm >= -85 -> {
                        "$dbm dBm(${context.getString(R.string.signal_good)})"
                    }

                    dbm >= -95 -> {
                        "$dbm dBm(${context.getString(R.string.signal_fair)})"
                    }

                    dbm >= -100 -> {
                        "$dbm dBm(${context.getString(R.string.signal_poor)})"
                    }

                    else -> {
                        ""
                    }
                }
                // A val snapshot gives the posted lambda a fixed value instead of capturing the
                // mutable var.
                val reportedDbm = dbm
                Handler(Looper.getMainLooper()).post { notify3GSignal(listener, reportedDbm, desc) }
            }

            "4G" -> {
                var dbm = -101
                // Reads the 10th space-separated token of the strength's text as dBm. A null
                // strength stringifies to one token and keeps -101, and a non-numeric token is
                // swallowed by the catch, also keeping -101.
                val signal = strength.toString().split(" ".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()

                if (signal.isNotEmpty() && signal.size > 9) {
                    try {
                        dbm = signal[9].toInt()
                    } catch (e: Exception) {
                    }
                }

                // Same ladder as 3G: -90 fails the -85 step, lands on the -95 step and is rated
                // fair.
                val desc = when {
                    dbm >= -75 -> {
                        "$dbm dBm(${context.getString(R.string.signal_excellent)})"
                    }

                    dbm >= -85 -> {
                        "$dbm dBm(${context.getString(R.string.signal_good)})"
                    }

                    dbm >= -95 -> {
                        "$dbm dBm(${context.getString(R.string.signal_fair)})"
                    }

                    dbm >= -100 -> {
                        "$dbm dBm(${context.getString(R.string.signal_poor)})"
                    }

                    else -> {
                        ""
                    }
                }
                val reportedDbm = dbm
                Handler(Looper.getMainLooper()).post { notify4GSignal(listener, reportedDbm, desc) }
            }

            "WIFI" -> {
                // Wi-Fi uses wider steps than cellular: -65 passes -70 and is good, and -90 passes
                // -100 and is poor.
                val dbm = NetInfoHelper.getWifiRssi(context)

                val desc = when {
                    dbm >= -50 -> { // 最强
                        "$dbm dBm(${context.getString(R.string.signal_excellent)})"
                    }

                    dbm >= -70 -> { // 较强
                        "$dbm dBm(${context.getString(R.string.signal_good)})"
                    }

                    dbm >= -80 -> { // 较弱
                        "$dbm dBm(${context.getString(R.string.signal_fair)})"
                    }

                    dbm >= -100 -> { // 微弱
                        "$dbm dBm(${context.getString(R.string.signal_poor)})"
                    }

                    else -> {
                        ""
                    }
                }
                Handler(Looper.getMainLooper()).post { notifyWifiSignal(listener, dbm, desc) }
            }

            else -> {

            }
        }
    }

    /**
     * Must run before unregister, which only removes what this call stored in the fields.
     */
    @Suppress("DEPRECATION")
    fun register(context: Context, onNetChanged: NetChangeListener) {
        // 注册网络监听器
        this.listener = onNetChanged
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // From Android N the callback follows the system default network; earlier it watches any
        // network with cellular or Wi-Fi transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = NetworkCallbackImpl(context, onNetChanged)
            connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
        } else {
            networkCallback = NetworkCallbackImpl(context, onNetChanged)
            connectivityManager?.registerNetworkCallback(NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) // 蜂窝
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)  // wifi
                .build(), networkCallback!!)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback = ContextListenerHolder(context, onNetChanged)
        } else {
            // Below Android S, signal changes arrive through PhoneSignalListener, which feeds
            // reportSignalStrength.
            phoneStateListener = PhoneSignalListener(context, onNetChanged)
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        }
    }

    @Suppress("DEPRECATION")
    fun unregister(context: Context) {
        // Each removal is guarded, so unregister without a matching registration does not pass
        // null.
        if (networkCallback != null) {
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
        }
        if (phoneStateListener != null) {
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
        listener = null
    }

    /**
     * Fired for the broadcast in buildFilter; it reads the current type rather than parsing the
     * intent, and does nothing once unregister has cleared the listener.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val netType = NetInfoHelper.getEmptyString(context)
        listener?.onNetChanged(netType)
    }


    /**
     * onNetChanged receives the type string from NetInfoHelper.getEmptyString; onSignal receives
     * dBm plus a rated text that is empty when no rating applies.
     */
    interface NetChangeListener {
        fun onNetChanged(networkType: String?)
        fun onSignal(dbm: Int, desc: String?)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class NetworkCallbackImpl(val context: Context, private val listener: NetChangeListener?) :
        NetworkCallback() {

        /**
         * ConnectivityManager calls this off the main thread, so the report is posted to the main
         * looper.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Handler(Looper.getMainLooper()).post { notifyAvailable(this) }
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            Handler(Looper.getMainLooper()).post { notifyLosing(this) }
        }

        /**
         * Both helpers ignore which network changed and report the current type afresh, so
         * availability and losing events produce the same callback.
         */
        companion object {
            private fun notifyAvailable(c: NetworkCallbackImpl) {
                val netType = NetInfoHelper.getEmptyString(c.context)
                c.listener?.onNetChanged(netType)
            }

            private fun notifyLosing(c: NetworkCallbackImpl) {
                val netType = NetInfoHelper.getEmptyString(c.context)
                c.listener?.onNetChanged(netType)
            }
        }
    }

    /**
     * Inner so it can call the enclosing receiver's reportSignalStrength with its own context and
     * listener.
     */
    @Suppress("DEPRECATION")
    inner class PhoneSignalListener(val context: Context, private val listener: NetChangeListener?) : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
            super.onSignalStrengthsChanged(signalStrength)
            reportSignalStrength(context, listener, signalStrength)
        }
    }

    /**
     * Only holds the context and listener; it has no body.
     */
    inner class ContextListenerHolder(val context: Context, private val listener: NetChangeListener?)
}
