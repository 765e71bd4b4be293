/*
 * Inflates R.layout.filter and resolves its six CheckedTextViews by id once in the private
 * constructor, exposing them beside the LinearLayout root. The lookups are unchecked, so every id
 * must exist in the layout for its field to be filled.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kkj.battery.R;

/**
 * Binding of R.layout.filter (FilterFragment: test items 1 to 6).
 */
public final class FilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CheckedTextView gpuItem;
    @NonNull
    public final CheckedTextView cpuItem;
    @NonNull
    public final CheckedTextView aiItem;
    @NonNull
    public final CheckedTextView imageItem;
    @NonNull
    public final CheckedTextView videoItem;
    @NonNull
    public final CheckedTextView webItem;

    private FilterBinding(@NonNull View root) {
        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        rootView = (LinearLayout) root;
        gpuItem = root.findViewById(R.id.F3);
        cpuItem = root.findViewById(R.id.D3);
        aiItem = root.findViewById(R.id.B3);
        imageItem = root.findViewById(R.id.H3);
        videoItem = root.findViewById(R.id.J3);
        webItem = root.findViewById(R.id.L3);
    }

    @NonNull
    public static FilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so root stays the layout's own view and not
        // parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FilterBinding(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
