/*
 * Setup runs ahead of the app's own start: the permission grant and the resets of shared static
 * state come first, and super.onCreate runs last, so what the app builds there starts from them.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import app.util.BatteryUtil;
import com.module.home.BatteryDogsApplication;
import com.module.network.api.ApiClientOfCheckApi;
import com.module.network.api.ApiClientOfKkj;
import com.module.network.api.ApiClientOfOA;
import com.module.network.api.ApiClientOfOfficial;
import com.module.network.api.ApiClientOfPassport;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a device installs it: its install-time permission (INTERNET) is granted before its
 * onCreate runs, as on a device; and, as in a new process, no battery reader and no request
 * client (built for an earlier battery.server) is left from an earlier test's app in this JVM.
 * robolectric.properties names this class as the application.
 */
public class InstalledApp extends BatteryDogsApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        // Static fields outlive one test's application object in this JVM, so this singleton is
        // cleared through reflection.
        ReflectionHelpers.setStaticField(BatteryUtil.class, "instance", null);
        // The client singletons themselves stay; only the Retrofit each one holds is dropped.
        ApiClientOfCheckApi.getInstance().setRetrofit(null);
        ApiClientOfKkj.getInstance().setRetrofit(null);
        ApiClientOfOA.getInstance().setRetrofit(null);
        ApiClientOfOfficial.getInstance().setRetrofit(null);
        ApiClientOfPassport.getInstance().setRetrofit(null);
        super.onCreate();
    }
}
