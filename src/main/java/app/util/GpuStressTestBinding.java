/*
 * Inflates gpu_stress_test without a parent and captures the root FrameLayout and three of its
 * children by id in the constructor.
 */
package app.util;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout gpu_stress_test (the GPU bench screen).
 */
public final class GpuStressTestBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ProgressBar loading;
    @NonNull
    public final TextView fpsTextView;

    private GpuStressTestBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // The lookups are unchecked: each id must exist under the root, since findViewById gives
        // null for one that does not.
        this.container = rootView.findViewById(R.id.container);
        this.loading = rootView.findViewById(R.id.loading);
        this.fpsTextView = rootView.findViewById(R.id.fpsTextView);
    }

    @NonNull
    public static GpuStressTestBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams until it is added
        // somewhere; the root must be a FrameLayout for this cast.
        return new GpuStressTestBinding((FrameLayout) inflater.inflate(R.layout.gpu_stress_test, null, false));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
