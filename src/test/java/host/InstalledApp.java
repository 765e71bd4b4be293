package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.module.home.BatteryDogsApplication;

/**
 * The app as a device installs it: its install-time permission (INTERNET) is granted before its
 * onCreate runs, as on a device. robolectric.properties names this class as the application.
 */
public class InstalledApp extends BatteryDogsApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        super.onCreate();
    }
}
