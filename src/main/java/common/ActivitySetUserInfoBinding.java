/*
 * Inflates activity_set_user_info with no parent and finds each view once by id, keeping the
 * results in public final fields for the screen to read and write. The root is cast to
 * LinearLayout, so the layout's top element must be one, and every id looked up must exist in the
 * layout, since findViewById returns null otherwise.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/activity_set_user_info.xml: register, account details (SetUserInfoActivity). */
public final class ActivitySetUserInfoBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final View ivBack;
  @NonNull public final ImageView ivAvatar;
  @NonNull public final EditText etUserName;
  @NonNull public final EditText etPassword;
  @NonNull public final EditText etConfirmPassword;
  @NonNull public final EditText etNickname;
  @NonNull public final Button btnSubmit;

  private ActivitySetUserInfoBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    ivAvatar = root.findViewById(R.id.k4);
    etUserName = root.findViewById(R.id.etUserName);
    etPassword = root.findViewById(R.id.etPassword);
    etConfirmPassword = root.findViewById(R.id.etConfirmPassword);
    etNickname = root.findViewById(R.id.etNickname);
    btnSubmit = root.findViewById(R.id.btnSubmit);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not applied until the view is
    // attached.
    return new ActivitySetUserInfoBinding(inflater.inflate(R.layout.activity_set_user_info, null, false));
  }
}
