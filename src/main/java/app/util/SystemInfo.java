/*
 * Helpers, all but one of them static, that read device and app facts from Android: the CPU core
 * count from /sys, build strings, the time zone, the uptime, the locale language, whether the app
 * is in the foreground, storage sizes, network operator codes and the app version code. Every call
 * queries the platform again, and nothing is cached. The only shared state is operatorListener,
 * which updateCarrierInfo overwrites on each call before reporting through it. The methods that
 * catch exceptions turn failures into fallback values such as 1, false or 0 instead of throwing.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class SystemInfo {

    //执行正则查询查找cpu数量
    public static int getCpuCoreCount() {
        // Pattern.matches must match the whole name, so "cpu0", "cpu10" and up count and names
        // such as "cpufreq" do not.
        class CpuFileFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getName();
                if (Pattern.matches("cpu[0-9]+", path)) {
                    return true;
                }
                return false;
            }
        }
        // Any exception falls back to 1, including the one thrown when listFiles returns null for
        // a directory that cannot be listed.
        try {
            File sys = new File("/sys/devices/system/cpu/");

            File[] files = sys.listFiles(new CpuFileFilter());
            // With entries cpu0 to cpu7 next to cpufreq and cpuidle, the filter keeps eight
            // entries and 8 is returned.
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }


    /**
     * Return Android OS version string.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Return Android OS Version SDK int.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Return brand of the Android device.
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Return model of the Android device.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Return system time zone name.
     */
    public static String getTimeZoneName() {
        // Passing false asks for the standard-time name even while daylight time is in effect, in
        // the short style of the default locale.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Returns a human readable String describing the device uptime.
     */
    public static String getUptimeString() {
        // Counts the milliseconds since boot, including the time spent in deep sleep.
        long duration = SystemClock.elapsedRealtime();

        long days = duration / DateUtils.DAY_IN_MILLIS;
        if (days > 0) {
            duration -= days * DateUtils.DAY_IN_MILLIS;
            long hours = duration / DateUtils.HOUR_IN_MILLIS;

            // An uptime of 26 h 30 min gives 1 day with 2 h 30 min left, which prints as "1 days
            // 2:30".
            return days + " days " + hours + ":" + (duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        } else {
            // Here the duration is under one day, so the modulo leaves it as it is; 3 h 45 min
            // gives "3:45".
            long hours = duration % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS;

            return hours + ":" + (duration % DateUtils.DAY_IN_MILLIS) % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS;
        }
    }

    public static String getDisplayLanguage(Context pContext) {
        Locale locale = pContext.getResources().getConfiguration().locale;

        String language = locale.getLanguage();
        String country = locale.getCountry();

        // Returns the name of the configuration locale's language, written in the default display
        // locale.
        return locale.getDisplayLanguage();
    }

    /**
     * Return true if application is in foreground, false otherwise.
     */
    public static boolean isAppInForeground(Context pContext) {
        try {
            ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is fetched, and its top activity's package is compared
            // with this app's package.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks == null)
                return false;

            if (tasks.size() > 0) {
                if (pContext.getPackageName().equals(tasks.get(0).topActivity.getPackageName()))
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Return true if External Storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Return available internal storage in bytes.
     */
    public static long getInternalAvailableBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both values are held as long before multiplying: 4096-byte blocks times 1,000,000 blocks
        // is 4,096,000,000 bytes, which is larger than the int range.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Return total internal storage in bytes.
     */
    public long getInternalTotalBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;
    }

    /**
     * Return available external storage in bytes.
     */
    public static long getExternalAvailableBytes() {
        // Returns 0 when external storage is not mounted, with no StatFs query.
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return blockSize * availableBlocks;
        }
        return 0;
    }

    /**
     * Return total external storage in bytes.
     */
    public static long getExternalTotalBytes() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return blockSize * totalBlocks;
        }
        return 0;
    }

    /**
     * Reports the mobile country code (MCC) and mobile network code (MNC) of the
     * current network to the listener, or reports that they are unknown.
     */
    public static void updateCarrierInfo(Context pContext, OperatorListener listener) {
        // Stored before any check, so the static field holds the latest listener even when the
        // result is "unknown".
        operatorListener = listener;
        String networkOperator = ((TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        if (TextUtils.isEmpty(networkOperator)) {
            operatorListener.onOperatorUnknown();
            return;
        }
        // Requiring at least five characters makes the MCC exactly three characters and the MNC at
        // least two: "12345" splits into "123" and "45".
        if (networkOperator.length() < 5) {
            operatorListener.onOperatorUnknown();
            return;
        }
        String mcc = networkOperator.substring(0, 3);
        String mnc = networkOperator.substring(3);
        if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc)) {
            operatorListener.onOperatorUnknown();
        } else {
            operatorListener.onOperatorFound(mcc, mnc);
        }
    }

    /**
     * Static, so it is shared by every caller and replaced by each updateCarrierInfo call.
     */
    public static OperatorListener operatorListener;

    public interface OperatorListener {
        void onOperatorFound(String mcc, String mnc);

        void onOperatorUnknown();
    }

    /**
     * Return versionCode.
     */
    public static int getVersionCode(Context pContext) {
        int code = 0;
        try {
            // Stays 0 if the package lookup throws; the exception is logged under the tag
            // "VersionInfo".
            code = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return code;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        // True only for read-only mounts, a state that isExternalStorageWritable reports as false.
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
