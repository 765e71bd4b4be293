/*
 * Binds the activity_battery layout and checks its one required view. Both inflate overloads end
 * in bind, which searches the root's descendants for the avatar image. It then either builds the
 * binding from the root and that image, or throws with the missing id's resource name.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.module.home.R;

/**
 * Binding of R.layout.activity_battery (BatteryActivity): the avatar; the panels go into b1.
 */
public final class ActivityBatteryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView avatarImage;

    private ActivityBatteryBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the caller must add the returned root to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The third argument is always false, so the returned view is the layout root even when
        // parent is given; parent only supplies layout params, and attaching is done by hand
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_battery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatteryBinding bind(@NonNull View rootView) {
        // findChildViewById searches the root's children and their subtrees but never rootView
        // itself, and returns null when rootView is not a ViewGroup.
        ImageView avatarImage = ViewBindings.findChildViewById(rootView, R.id.avatar_image);
        if (avatarImage != null) {
            return new ActivityBatteryBinding((LinearLayout) rootView, avatarImage);
        }
        String missingId = rootView.getResources().getResourceName(R.id.avatar_image);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
