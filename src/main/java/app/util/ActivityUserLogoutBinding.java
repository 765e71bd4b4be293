/*
 * Inflates activity_user_logout and looks up the views of its form once: the phone and name
 * labels, the avatar, the agreement text, the code input, the code request view and the confirm
 * button. The root must be a LinearLayout, and each typed field must match the class of the view
 * found at its id.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/activity_user_logout.xml: account deletion (UserLogoutActivity). */
public final class ActivityUserLogoutBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final View ivBack;
  @NonNull public final TextView tvPhone;
  @NonNull public final TextView tvUserName;
  @NonNull public final ImageView ivAvatar;
  @NonNull public final TextView tvAgreement;
  @NonNull public final EditText etCode;
  @NonNull public final TextView tvGetCode;
  @NonNull public final Button btnConfirm;

  /**
   * E1 and G1 back tvGetCode and btnConfirm. If the view at G1 is not a Button, or the view at
   * etCode is not an EditText, the constructor throws ClassCastException.
   */
  private ActivityUserLogoutBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    tvPhone = root.findViewById(R.id.tvPhone);
    tvUserName = root.findViewById(R.id.tvUserName);
    ivAvatar = root.findViewById(R.id.k4);
    tvAgreement = root.findViewById(R.id.tvAgreement);
    etCode = root.findViewById(R.id.etCode);
    tvGetCode = root.findViewById(R.id.E1);
    btnConfirm = root.findViewById(R.id.G1);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return new ActivityUserLogoutBinding(inflater.inflate(R.layout.activity_user_logout, null, false));
  }
}
