/*
 * Reports facts about the device's network from the Android connectivity, Wi-Fi and telephony
 * services and from the Java network-interface list: connection type, APN proxy, local IP and MAC
 * addresses, SSID, signal strength, operator name and Wi-Fi hardware features. Each method is a
 * stateless static lookup that returns "", 0 or false when there is no context, no service, no
 * network or an exception. Most of these are caught inside the method. getLocalIpv4 and
 * getLocalIpv6 call getWifiState. getMacAddress goes to getMacFromIp first and to getFallbackMac
 * only when that gives an empty result.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.Locale

object NetInfoHelper {
    /**
     * Tag passed to Logger.f by the IP, MAC and SSID lookups.
     */
    private val TAG = NetInfoHelper::class.java.simpleName

    /**
     * Picks a proxy host from the active network's APN. Wi-Fi, other network types, a missing
     * active network or a mobile network without extraInfo all give "".
     */
    @JvmStatic
    fun getApnProxy(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null) {
            return ""
        } else {
            val type = info.type
            // For mobile networks extraInfo carries the APN name.
            if (type == ConnectivityManager.TYPE_WIFI) {
                return ""
            } else if (type == ConnectivityManager.TYPE_MOBILE && info.extraInfo != null) {
                // Lowercasing makes the substring tests case-insensitive, so an APN reported as
                // "CMWAP" becomes "cmwap" and gets the second address.
                val apn = info.extraInfo.lowercase(Locale.getDefault())
                // The three substrings are tested first and share one address; "ctwap" is checked
                // only when none of them is present.
                if (!apn.contains("cmwap") && !apn.contains("3gwap") && !apn.contains("uniwap")) {
                    return if (apn.contains("ctwap")) {
                        "10.0.0.200"
                    } else {
                        ""
                    }
                } else {
                    return "10.0.0.172"
                }
            } else {
                return ""
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    @JvmStatic
    fun isNetworkSupported(pContext: Context): Boolean {
        val cm = pContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * Returns the dotted IPv4 address, or "" when none is found or an exception is caught and
     * logged.
     */
    @JvmStatic
    fun getLocalIpv4(pContext: Context): String {
        try {
            val wifiManager =
                pContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled) {
                val wifiInfo = wifiManager.connectionInfo
                val ipInt = wifiInfo.ipAddress
                if (ipInt != 0) {
                    val i1 = (ipInt and 0xFF)
                    val i2 = (ipInt shr 8 and 0xFF)
                    val i3 = (ipInt shr 16 and 0xFF)
                    val i4 = (ipInt shr 24 and 0xFF)
                    return "$i1.$i2.$i3.$i4"
                }
            } else {
                // Reached only when isWifiEnabled is false. Even so, the interface list is scanned
                // only when getWifiState reports enabling or enabled.
                val wifiState = getWifiState(pContext)
                if (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    val networks = NetworkInterface.getNetworkInterfaces()
                    var ipAddr = ""
                    while (networks.hasMoreElements()) {
                        // The outer loop stops at the first interface that produced an address, so
                        // the first non-loopback IPv4 address in enumeration order wins. If the
                        // scan ends without one, the "" it started with is returned.
                        if (ipAddr.isNotEmpty()) {
                            return ipAddr
                        }
                        val intf = networks.nextElement()
                        val addrs = intf.inetAddresses
                        while (ipAddr.isEmpty() && addrs.hasMoreElements()) {
                            val addr = addrs.nextElement()
                            // Loopback and non-IPv4 addresses are skipped; the interface's first
                            // IPv4 address is taken.
                            if (addr.isLoopbackAddress || addr !is Inet4Address) {
                                continue
                            }
                            ipAddr = addr.hostAddress
                        }
                    }
                    return ipAddr
                } else {
                    return ""
                }
            }
        } catch (ex: Exception) {
            Logger.f(TAG, "getHostIp ", ex)
        }
        return ""
    }

    /**
     * Like the interface scan in getLocalIpv4, but for IPv6. It is gated only on the Wi-Fi state
     * and never reads WifiInfo. The result is hostAddress as returned, which may carry a scope
     * suffix.
     */
    @JvmStatic
    fun getLocalIpv6(pContext: Context) : String {
        try {
            val wifiState = getWifiState(pContext)
            if (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                val networks = NetworkInterface.getNetworkInterfaces()
                var ipAddr = ""
                while (networks.hasMoreElements()) {
                    if (ipAddr.isNotEmpty()) {
                        return ipAddr
                    }
                    val intf = networks.nextElement()
                    val addrs = intf.inetAddresses
                    while (addrs.hasMoreElements() && ipAddr.isEmpty()) {
                        val addr = addrs.nextElement()
                        // As in getLocalIpv4, loopback and non-IPv6 addresses are skipped.
                        if (addr.isLoopbackAddress || addr !is Inet6Address) {
                            continue
                        }
                        ipAddr = addr.hostAddress
                    }
                }
                return ipAddr
            } else {
                return ""
            }
        } catch (ex: Exception) {
            Logger.f(TAG, "getHostIp ", ex)
        }
        return ""
    }

    /**
     * Returns an uppercase colon-separated MAC address, or "" for a null context or any exception.
     */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getMacAddress(context: Context?): String {
        if (context == null) {
            return ""
        }
        var macAddress :String? = ""
        try {
            // From Android N on, the address is taken from the network-interface list. Older
            // releases read it from WifiInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                macAddress = getMacFromIp();
                if (macAddress.isEmpty()) {
                    macAddress = getFallbackMac();
                }
            }else{
                val wifiMgr = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                val wifiInfo = wifiMgr?.connectionInfo
                macAddress = wifiInfo?.macAddress ?: ""
            }
        }catch (e:Exception){
            macAddress = ""
        }
        return macAddress ?: ""
    }

    /**
     * Uses the last non-loopback address found across all interfaces and reads the hardware
     * address of the interface that owns it. It returns "" when that interface has none or an
     * exception is caught and logged.
     */
    @JvmStatic
    fun getMacFromIp(): String {
        // The lock on the class object serializes calls to this method. Other methods here take no
        // lock.
        synchronized (NetInfoHelper::class.java) {
            var hostIp = ""
            var macAddress = ""
            try {
                val networks = NetworkInterface.getNetworkInterfaces()
                if (networks != null) {
                    while (networks.hasMoreElements()) {
                        val addrs = networks.nextElement().inetAddresses
                        while (addrs.hasMoreElements()) {
                            val addr = addrs.nextElement()
                            // Each match overwrites hostIp, so the address kept is the last one in
                            // enumeration order, IPv4 or IPv6.
                            if (!addr.isLoopbackAddress) {
                                hostIp = addr.hostAddress
                            }
                        }
                    }
                }
                val ne = NetworkInterface.getByInetAddress(InetAddress.getByName(hostIp))
                val macByte = ne?.hardwareAddress
                if (macByte != null) {
                    val memo = StringBuffer(macByte.size)
                    for (i in macByte.indices) {
                        if (i != 0) {
                            memo.append(':')
                        }
                        // Masking with 0xFF turns a negative byte such as -5 into 251, giving
                        // "fb". Single digits are padded, so 0x0A gives "0a", which the later
                        // uppercase turns into "0A".
                        val str = Integer.toHexString((macByte[i]).toInt() and 0xFF)
                        memo.append(if (str.length == 1) "0$str" else str)
                    }
                    macAddress = memo.toString().uppercase(Locale.getDefault())
                }
            } catch (e: java.lang.Exception) {
                Logger.f(TAG, "getMacAddressFromIp ", e)
            }
            return macAddress
        }
    }

    /**
     * Scans every interface in order and returns the first non-empty hardware address. A
     * SocketException on one interface skips only that interface.
     */
    fun getFallbackMac() : String{
        var enumNetworkInterfaces : Enumeration<NetworkInterface>? = null
        try {
            enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
        }catch (socketException: SocketException){
            // 获取网络设备出现异常的处理
        }
        var macAddress = ""
        // 若干个网络设备的Mac地址非空，则返回非空的Mac地址，否则返回空字符串
        if (enumNetworkInterfaces != null) {
            macAddress = ""
            while (enumNetworkInterfaces.hasMoreElements()) {
                try {
                    // Formatted as getMacFromIp does, e.g. "0A:FB:..."; an interface without one
                    // (loopback) gives "".
                    macAddress = enumNetworkInterfaces.nextElement().hardwareAddress?.joinToString(":") { "%02X".format(it) } ?: ""
                    if (macAddress.isNotEmpty()) {
                        break
                    }
                } catch (e: SocketException) {
                    // 获取Mac地址出现异常的处理
                }
            }
        }
        return macAddress
    }

    fun getUnsupportedValue(context: Context?): String {
        return ""
    }

    /**
     * Returns the subtype name of the active network, or "" when the context, service or active
     * network is missing.
     */
    @JvmStatic
    fun getNetworkSubtype(context: Context?): String {
        if (context == null) {
            return ""
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivityManager?.activeNetworkInfo?.subtypeName ?: ""
    }

    /**
     * Returns "ETHERNET", "WIFI", "MOBILE" or a legacy type name, or "" when the type can't be
     * determined.
     */
    @JvmStatic
    fun getNetworkType(context: Context?): String {
        if (context == null) {
            return ""
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            val connectivityManager = cm?.getNetworkCapabilities(cm.activeNetwork)
             val networkTypeName = if(connectivityManager != null){
                 // The order of checks sets precedence. A network that reports both Ethernet and
                 // Wi-Fi transports is named "ETHERNET".
                 if(connectivityManager.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)){
                     "ETHERNET"
                 }else if(connectivityManager.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                     "WIFI"
                 }else if(connectivityManager.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                     "MOBILE"
                 }else{
                     ""
                 }
            }else{
                ""
            }
            return networkTypeName
        }else{
            // Before Android M, the legacy type name is used only when the active network is
            // available, otherwise "".
            val networkTypeName = cm?.activeNetworkInfo?.run {
                if (this.isAvailable) { this.typeName } else { "" }
            } ?: ""
            return networkTypeName
        }

    }

    @JvmStatic
    fun getEmptyString(context: Context?): String {
        return ""
    }

    /**
     * Returns the network operator name only when the SIM state is ready. A missing telephony
     * service gives null, which the final elvis turns into "".
     */
    @JvmStatic
    fun getOperatorName(context: Context?): String {
        if (context == null) {
            return ""
        }
        var operatorName = context.getSystemService(Context.TELEPHONY_SERVICE)
            .let {
                when (val manager = it as? TelephonyManager) {
                    null -> {
                        null
                    }
                    else -> {
                        // In any other SIM state the operator name is "".
                        val simState = manager.simState
                        when (simState) {
                            TelephonyManager.SIM_STATE_READY -> {
                                manager.networkOperatorName
                            }

                            else -> {
                                ""
                            }
                        }
                    }
                }
            }
        return operatorName ?: ""
    }

    /**
     * Returns the RSSI of the current Wi-Fi connection in dBm. It returns 0 when the context is
     * null or any exception is swallowed, so 0 can't be told apart from a failure.
     */
    @JvmStatic
    fun getWifiRssi(context: Context?): Int {
        var wifiRssi = 0
        if (context != null) {
            try {
                val wifiMgr =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiMgr.connectionInfo
                wifiRssi = wifiInfo.rssi
            } catch (e: java.lang.Exception) {
            }
        }
        return wifiRssi
    }

    /**
     * Returns the SSID as WifiInfo gives it, which may include surrounding quotes. Lookup
     * exceptions are logged and leave "".
     */
    @JvmStatic
    fun getWifiSsid(context: Context?): String {
        var ssid = ""
        if(context == null ){
            return ssid
        }
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            ssid = wifiManager.connectionInfo.ssid
            // Values containing "unknown" or "ssid" are cleared so that placeholder SSIDs come
            // back as "".
            if(ssid.contains("unknown") || ssid.contains("ssid")){
                ssid = ""
            }
        }catch (ex:Exception){
            Logger.f(TAG,"",ex)
        }
        return ssid ?: ""
    }

    /**
     * Returns a WifiManager.WIFI_STATE_* value. Unlike most methods here it doesn't catch
     * exceptions, so a failure reaches the caller.
     */
    @JvmStatic
    fun getWifiState(pContext: Context): Int {
        val wifiMgr = pContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiMgr.wifiState
    }

    // Reads vendor-specific ServiceState getters through reflection to detect a 5G NR connection
    fun isNrConnected(manager: TelephonyManager): Boolean {
        try {
            // The ServiceState getter is looked up on the runtime class of the manager, so a
            // getServiceState declared only in a superclass isn't found and the catch returns
            // false.
            val telephonyManagerClass = Class.forName(manager::class.java.name)
            val getServiceState = telephonyManagerClass.getDeclaredMethod("getServiceState")
            val serviceState = getServiceState.invoke(manager)
            if (serviceState == null) {
                return false
            }
            val mds = Class.forName(serviceState::class.java.name).declaredMethods
            // The first method whose name matches decides the result. getDeclaredMethods has no
            // fixed order, so when several names exist, which check applies isn't fixed. No match
            // returns false.
            for (method in mds) {
                if (method.name == "getNrStatus" || method.name == "getNrState") {
                    method.isAccessible = true
                    val status = method.invoke(serviceState)
                    return status == 3
                }
                if (method.name == "getHwNetworkType") {
                    method.isAccessible = true
                    val status = method.invoke(serviceState)
                    return status == 20
                }
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * True only when the permission is granted to this app at the time of the call.
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * False for a null context. The feature is queried only above N_MR1, that is from Android O
     * on.
     */
    @JvmStatic
    fun hasWifiAware(context: Context?): Boolean {
        var hasWifiAware = false
        if (context == null) {
            return hasWifiAware
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            val pm = context.packageManager
            if (pm != null) {
                hasWifiAware = pm.hasSystemFeature(PackageManager.FEATURE_WIFI_AWARE)
            }
        }
        return hasWifiAware
    }

    /**
     * Unlike the Aware, Passpoint and RTT checks, this has no API-level gate; only a null context
     * or package manager gives false.
     */
    @JvmStatic
    fun hasWifiDirect(context: Context?): Boolean {
        var hasWifiDirect = false
        if (context == null) {
            return hasWifiDirect
        }
        val pm = context.packageManager
        if (pm != null) {
            hasWifiDirect = pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)
        }
        return hasWifiDirect
    }

    @JvmStatic
    fun hasWifiPasspoint(context: Context?): Boolean {
        var hasWifiPasspoint = false
        if (context == null) {
            return hasWifiPasspoint
        }
        // Queried only above O, so Android O itself reports false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            val pm = context.packageManager
            if (pm != null) {
                hasWifiPasspoint = pm.hasSystemFeature(PackageManager.FEATURE_WIFI_PASSPOINT)
            }
        }
        return hasWifiPasspoint
    }

    @JvmStatic
    fun hasWifiRtt(context: Context?): Boolean {
        var hasWifiRtt = false
        if (context == null) {
            return hasWifiRtt
        }
        // Queried only above O_MR1, that is from Android P on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            val pm = context.packageManager
            if (pm != null) {
                hasWifiRtt = pm.hasSystemFeature(PackageManager.FEATURE_WIFI_RTT)
            }
        }
        return hasWifiRtt
    }

    /**
     * False for a null context; otherwise the system's answer for the Wi-Fi feature.
     */
    @JvmStatic
    fun hasWifi(context: Context?): Boolean {
        var hasWifi = false
        if (context == null) {
            return hasWifi
        }
        val pm = context.packageManager
        if (pm != null) {
            hasWifi = pm.hasSystemFeature(PackageManager.FEATURE_WIFI)
        }
        return hasWifi
    }
}
