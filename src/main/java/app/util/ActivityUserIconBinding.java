/*
 * Inflates activity_user_icon and exposes its root, back view, avatar image and pick button as
 * fields looked up once at construction.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/activity_user_icon.xml: the avatar (UserIconActivity). */
public final class ActivityUserIconBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final View ivBack;
  @NonNull public final ImageView ivAvatar;
  @NonNull public final Button btnPickImage;

  /**
   * Uses the same ivBack and k4 ids as the user and logout bindings. The view at btnPickImage must
   * be a Button, or the assignment throws ClassCastException.
   */
  private ActivityUserIconBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    ivAvatar = root.findViewById(R.id.k4);
    btnPickImage = root.findViewById(R.id.btnPickImage);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so no parent layout params are applied to the root.
    return new ActivityUserIconBinding(inflater.inflate(R.layout.activity_user_icon, null, false));
  }
}
