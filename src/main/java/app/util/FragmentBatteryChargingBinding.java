/*
 * Binds R.layout.fragment_battery_charging. inflate creates the tree and passes its root to bind,
 * which looks up the twelve child views by id and only then calls the private constructor. The
 * lookups sit in a labeled block, and the first null breaks out to a NullPointerException naming
 * that id, so a returned binding has every field set. The root itself must be a ScrollView.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.module.home.R;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Binding of R.layout.fragment_battery_charging (BatteryChargingFragment).
 */
public final class FragmentBatteryChargingBinding implements ViewBinding {
    /**
     * The view given to bind, cast to ScrollView; getRoot returns it.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final WaveLoadingView waveLoadingView;
    @NonNull
    public final TextView tvDeviceName;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvCurrent;
    @NonNull
    public final TextView tvPower;
    @NonNull
    public final TextView tvCapacity;
    @NonNull
    public final TextView tvTemperature;
    @NonNull
    public final TextView tvAddLevel;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvSpeed;
    @NonNull
    public final LineChart lineChart;
    @NonNull
    public final ImageView ivResult;

    /**
     * Private, so instances come only from bind, after every view was found.
     */
    private FragmentBatteryChargingBinding(@NonNull ScrollView rootView, @NonNull WaveLoadingView waveLoadingView, @NonNull TextView tvDeviceName, @NonNull TextView tvStatus, @NonNull TextView tvCurrent, @NonNull TextView tvPower, @NonNull TextView tvCapacity, @NonNull TextView tvTemperature, @NonNull TextView tvAddLevel, @NonNull TextView tvDuration, @NonNull TextView tvSpeed, @NonNull LineChart lineChart, @NonNull ImageView ivResult) {
        this.rootView = rootView;
        this.waveLoadingView = waveLoadingView;
        this.tvDeviceName = tvDeviceName;
        this.tvStatus = tvStatus;
        this.tvCurrent = tvCurrent;
        this.tvPower = tvPower;
        this.tvCapacity = tvCapacity;
        this.tvTemperature = tvTemperature;
        this.tvAddLevel = tvAddLevel;
        this.tvDuration = tvDuration;
        this.tvSpeed = tvSpeed;
        this.lineChart = lineChart;
        this.ivResult = ivResult;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBatteryChargingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets LayoutParams; attaching by hand keeps the
        // returned view the layout root that bind expects.
        View root = inflater.inflate(R.layout.fragment_battery_charging, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBatteryChargingBinding bind(@NonNull View rootView) {
        // Each step stores its id here before looking up, so after a break it still holds the id
        // that failed.
        int id;
        // A full pass returns from inside the block; every break skips that return and lands on
        // the throw.
        missingId: {
        id = R.id.wave_loading_view;
        // findChildViewById searches only the root's descendants, never the root itself. Its
        // unchecked generic cast means a view of another type under this id throws
        // ClassCastException instead of taking the absent-view path.
        WaveLoadingView waveLoadingView = ViewBindings.findChildViewById(rootView, id);
        if (waveLoadingView == null) {
            break missingId;
        }
        id = R.id.tv_device_name;
        TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
        if (tvDeviceName == null) {
            break missingId;
        }
        id = R.id.tv_status;
        // Checked only when all earlier views were found, so a layout lacking both tv_status and
        // tv_speed reports only tv_status.
        TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvStatus == null) {
            break missingId;
        }
        id = R.id.tv_current;
        TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
        if (tvCurrent == null) {
            break missingId;
        }
        id = R.id.tv_power;
        TextView tvPower = ViewBindings.findChildViewById(rootView, id);
        if (tvPower == null) {
            break missingId;
        }
        id = R.id.tv_capacity;
        TextView tvCapacity = ViewBindings.findChildViewById(rootView, id);
        if (tvCapacity == null) {
            break missingId;
        }
        id = R.id.tv_temperature;
        TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
        if (tvTemperature == null) {
            break missingId;
        }
        id = R.id.tv_add_level;
        TextView tvAddLevel = ViewBindings.findChildViewById(rootView, id);
        if (tvAddLevel == null) {
            break missingId;
        }
        id = R.id.tv_duration;
        TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
        if (tvDuration == null) {
            break missingId;
        }
        id = R.id.tv_speed;
        TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
        if (tvSpeed == null) {
            break missingId;
        }
        id = R.id.line_chart;
        LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
        if (lineChart == null) {
            break missingId;
        }
        id = R.id.l0;
        ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
        if (ivResult == null) {
            break missingId;
        }
        // A root of any type other than ScrollView fails this cast with ClassCastException.
        return new FragmentBatteryChargingBinding((ScrollView) rootView, waveLoadingView, tvDeviceName, tvStatus, tvCurrent, tvPower, tvCapacity, tvTemperature, tvAddLevel, tvDuration, tvSpeed, lineChart, ivResult);
        }
        // Reached only through a break; getResourceName gives the id's full package:type/entry
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        // For an absent tv_status, the message ends in ":id/tv_status".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
