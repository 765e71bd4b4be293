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
    public final CheckedTextView firstOption;
    @NonNull
    public final CheckedTextView secondOption;
    @NonNull
    public final CheckedTextView thirdOption;
    @NonNull
    public final CheckedTextView fourthOption;
    @NonNull
    public final CheckedTextView fifthOption;
    @NonNull
    public final CheckedTextView sixthOption;

    private FilterBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
        firstOption = root.findViewById(R.id.F3);
        secondOption = root.findViewById(R.id.D3);
        thirdOption = root.findViewById(R.id.B3);
        fourthOption = root.findViewById(R.id.H3);
        fifthOption = root.findViewById(R.id.J3);
        sixthOption = root.findViewById(R.id.L3);
    }

    @NonNull
    public static FilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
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
