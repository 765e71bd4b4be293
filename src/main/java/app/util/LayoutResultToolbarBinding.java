/*
 * bind wraps an already inflated layout_result_toolbar view, taking the view itself as the
 * AppBarLayout root and finding its one Toolbar child by id. A failed lookup throws
 * NullPointerException naming the id, so a returned binding always holds both views.
 */
package app.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.module.home.R;

/**
 * Binding of R.layout.layout_result_toolbar, included under id T3 in R.layout.c.
 */
public final class LayoutResultToolbarBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;
    @NonNull
    public final Toolbar toolbar;

    private LayoutResultToolbarBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutResultToolbarBinding bind(@NonNull View rootView) {
        // Searched among the root's descendants only, not the root itself.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbar == null) {
            String missingId = rootView.getResources().getResourceName(R.id.toolbar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView must be the AppBarLayout itself, or this cast throws ClassCastException.
        return new LayoutResultToolbarBinding((AppBarLayout) rootView, toolbar);
    }
}
