/*
 * Gives typed access to the activity_main view tree. inflate builds the tree, the private
 * constructor looks up each child once by id, and getRoot hands back the root LinearLayout for the
 * activity to show. Callers then read the public fields, and nothing is looked up again.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kkj.battery.R;
import com.module.home.widget.CircleLineProgressView;

/**
 * Binding of R.layout.activity_main (BatteryTestActivity and MainActivity).
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView deviceNameText;
    @NonNull
    public final CircleLineProgressView batteryProgress;
    @NonNull
    public final TextView percentText;
    @NonNull
    public final TextView capacityText;
    @NonNull
    public final LinearLayout resultLayout;
    @NonNull
    public final TextView batteryLevelText;
    @NonNull
    public final TextView elapsedTimeText;
    @NonNull
    public final Button testButton;

    /**
     * The root must be a LinearLayout or the cast throws ClassCastException. Each lookup searches
     * only the inflated tree, so a view is found only if its id is inside activity_main.
     */
    private ActivityMainBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
        deviceNameText = root.findViewById(R.id.device_name);
        batteryProgress = root.findViewById(R.id.battery_progress);
        percentText = root.findViewById(R.id.percent_text);
        capacityText = root.findViewById(R.id.capacity_text);
        resultLayout = root.findViewById(R.id.result_layout);
        batteryLevelText = root.findViewById(R.id.battery_level_text);
        elapsedTimeText = root.findViewById(R.id.elapsed_time_text);
        testButton = root.findViewById(R.id.testStart);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still uses parent, when given, to build the root's layout
        // params. addView attaches the root only on request, and attachToParent true with a null
        // parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityMainBinding(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
