/*
 * Holds the views of the activity_battery_durability_result layout. Both inflate overloads create
 * the tree and pass its root straight to the private constructor, which casts it to LinearLayout
 * and runs one findViewById per field. There is no bind step, so a binding can only come from
 * inflating. Text fields hold result values, five LineChart fields hold the charts, and a content
 * view and a save button come last.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kkj.battery.R;

/**
 * Binding of R.layout.activity_battery_durability_result (BatteryDurabilityResultActivity).
 */
public final class ActivityBatteryDurabilityResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView screenInfoValue;
    @NonNull
    public final TextView designCapacityValue;
    @NonNull
    public final TextView healthValue;
    @NonNull
    public final TextView technologyValue;
    @NonNull
    public final TextView durationValue;
    @NonNull
    public final TextView rangeValue;
    @NonNull
    public final TextView temperatureValue;
    @NonNull
    public final LineChart levelChart;
    @NonNull
    public final LineChart currentNowChart;
    @NonNull
    public final LineChart voltageChart;
    @NonNull
    public final LineChart powerChart;
    @NonNull
    public final LineChart speedChart;
    @NonNull
    public final View batteryDurabilityResultContent;
    @NonNull
    public final Button saveButton;

    private ActivityBatteryDurabilityResultBinding(@NonNull View root) {
        // The cast runs before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException and no field is set.
        rootView = (LinearLayout) root;
        // findViewById searches the root and all of its descendants; each lookup runs once, so
        // views added to the tree later are not picked up.
        screenInfoValue = root.findViewById(R.id.screen_info_value);
        designCapacityValue = root.findViewById(R.id.design_capacity_value);
        healthValue = root.findViewById(R.id.health_value);
        technologyValue = root.findViewById(R.id.technology_value);
        durationValue = root.findViewById(R.id.duration_value);
        rangeValue = root.findViewById(R.id.range_value);
        temperatureValue = root.findViewById(R.id.temperature_value);
        levelChart = root.findViewById(R.id.level_chart);
        currentNowChart = root.findViewById(R.id.current_now_chart);
        voltageChart = root.findViewById(R.id.voltage_chart);
        powerChart = root.findViewById(R.id.power_chart);
        speedChart = root.findViewById(R.id.speed_chart);
        batteryDurabilityResultContent = root.findViewById(R.id.battery_durability_result_content);
        saveButton = root.findViewById(R.id.save_button);
    }

    @NonNull
    public static ActivityBatteryDurabilityResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the root keeps no XML layout params until the
        // caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatteryDurabilityResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so the returned view is the layout root; when
        // attachToParent is true the root is added to parent by hand before the binding is built,
        // and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_battery_durability_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityBatteryDurabilityResultBinding(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
