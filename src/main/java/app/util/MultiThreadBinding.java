/*
 * Inflates the multi_thread layout without a parent and looks up its status text and list once, so
 * a screen reads them as fields.
 */
package app.util;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout multi_thread (the CPU bench screen).
 */
public final class MultiThreadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Each lookup uses findViewById on the root, so an id the layout lacks leaves its field null
     * here instead of throwing.
     */
    private MultiThreadBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.statusText = rootView.findViewById(R.id.statusText);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    public static MultiThreadBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new MultiThreadBinding((LinearLayout) inflater.inflate(R.layout.multi_thread, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
