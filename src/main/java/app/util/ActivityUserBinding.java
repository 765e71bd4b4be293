/*
 * Inflates activity_user with no parent and looks up every row, label and image of the screen once
 * by id, exposing them as public fields next to the root LinearLayout. Some fields are typed as
 * plain View, so any view class at that id fits. The TextView and ImageView fields must match the
 * class of the view found, or the assignment throws ClassCastException.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/activity_user.xml: the user centre (UserActivity). */
public final class ActivityUserBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final View ivBack;
  @NonNull public final ImageView ivAvatar;
  @NonNull public final View rowFeedback;
  @NonNull public final View rowSettings;
  @NonNull public final View ivSettings;
  @NonNull public final View rowAbout;
  @NonNull public final View rowPrivacyPolicy;
  @NonNull public final View rowUserAgreement;
  @NonNull public final View rowLogout;
  @NonNull public final View rowVersion;
  @NonNull public final TextView tvUserName;
  @NonNull public final TextView tvDeviceName;
  @NonNull public final TextView tvRunningTests;
  @NonNull public final TextView tvTestPeriod;
  @NonNull public final TextView tvBatteryCapacity;

  /**
   * The ids ivBack and k4 are also looked up by the icon and logout bindings, so all three layouts
   * must keep those ids for these fields to resolve.
   */
  private ActivityUserBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    ivAvatar = root.findViewById(R.id.k4);
    rowFeedback = root.findViewById(R.id.e2);
    rowSettings = root.findViewById(R.id.w2);
    ivSettings = root.findViewById(R.id.x2);
    rowAbout = root.findViewById(R.id.a);
    rowPrivacyPolicy = root.findViewById(R.id.v2);
    rowUserAgreement = root.findViewById(R.id.u2);
    rowLogout = root.findViewById(R.id.Z2);
    rowVersion = root.findViewById(R.id.L1);
    tvUserName = root.findViewById(R.id.tvUserName);
    tvDeviceName = root.findViewById(R.id.tvDeviceName);
    tvRunningTests = root.findViewById(R.id.tvRunningTests);
    tvTestPeriod = root.findViewById(R.id.tvTestPeriod);
    tvBatteryCapacity = root.findViewById(R.id.tvBatteryCapacity);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_width and layout_height are not turned into layout
    // params here. The container it is later added to supplies them.
    return new ActivityUserBinding(inflater.inflate(R.layout.activity_user, null, false));
  }
}
