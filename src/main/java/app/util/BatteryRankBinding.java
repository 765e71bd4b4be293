/*
 * Inflates battery_rank and holds its root LinearLayout, the title and update time labels and the
 * RecyclerView for the rank list, each looked up once by id.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kkj.battery.R;

/**
 * Binding of R.layout.battery_rank (BatteryRankActivity).
 */
public final class BatteryRankBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView updateTimeText;
    @NonNull
    public final RecyclerView rankList;

    /**
     * The root cast and the typed lookups throw ClassCastException when the layout's views have
     * other classes. rankList shows nothing until its caller gives it a layout manager and an
     * adapter.
     */
    private BatteryRankBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
        titleText = root.findViewById(R.id.title_text);
        updateTimeText = root.findViewById(R.id.update_time_text);
        rankList = root.findViewById(R.id.rank_list);
    }

    @NonNull
    public static BatteryRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaches the root to parent only when asked. A null parent with attachToParent true
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.battery_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BatteryRankBinding(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
