/*
 * Holds the activity_delay_bench layout's root and its one RecyclerView. inflate builds the tree
 * with no parent and casts the root to LinearLayout, and the constructor then finds the list once.
 */
package app.util;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout activity_delay_bench (the image-list bench screen).
 */
public final class ActivityDelayBenchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;

    private ActivityDelayBenchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    public static ActivityDelayBenchBinding inflate(@NonNull LayoutInflater inflater) {
        // A layout root of any other type throws ClassCastException at this cast, before the
        // constructor runs.
        return new ActivityDelayBenchBinding((LinearLayout) inflater.inflate(R.layout.activity_delay_bench, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
