/*
 * Inflates fragment_battery_durability and looks up the durability screen's wave gauge, text
 * fields, chart, empty-state view and rank button once, by id, into final fields. The inflate
 * arguments are those of a fragment's onCreateView: the parent only supplies layout params unless
 * attachToParent asks for the view to be added. The root must be a ScrollView, and each field's
 * declared type must match the view in the layout, since every assignment casts it.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import me.itangqi.waveloadingview.WaveLoadingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kkj.battery.R;

/**
 * Binding of R.layout.fragment_battery_durability (BatteryDurabilityFragment).
 */
public final class FragmentBatteryDurabilityBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final WaveLoadingView waveLoadingView;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvLevelDrop;
    @NonNull
    public final TextView tvPower;
    @NonNull
    public final TextView tvCapacity;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final TextView tvLoseLevel;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final LineChart chart;
    @NonNull
    public final View layoutEmpty;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final View btnRank;

    private FragmentBatteryDurabilityBinding(@NonNull View root) {
        rootView = (ScrollView) root;
        waveLoadingView = root.findViewById(R.id.wave_loading_view);
        tvStatus = root.findViewById(R.id.tv_status);
        tvLevelDrop = root.findViewById(R.id.tv_level_drop);
        tvPower = root.findViewById(R.id.tv_power);
        tvCapacity = root.findViewById(R.id.tv_capacity);
        tvTitle = root.findViewById(R.id.tv_title);
        ivArrow = root.findViewById(R.id.q1);
        tvLoseLevel = root.findViewById(R.id.tv_lose_level);
        tvDuration = root.findViewById(R.id.tv_duration);
        chart = root.findViewById(R.id.chart);
        // layoutEmpty and btnRank are declared as plain View, so any view type in the layout fits
        // them.
        layoutEmpty = root.findViewById(R.id.layout_empty);
        tvSubtitle = root.findViewById(R.id.r1);
        btnRank = root.findViewById(R.id.l1);
    }

    @NonNull
    public static FragmentBatteryDurabilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets it build the root's LayoutParams from the
        // layout_ attributes without adding the view; adding is done below, only on request.
        View root = inflater.inflate(R.layout.fragment_battery_durability, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentBatteryDurabilityBinding(root);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
