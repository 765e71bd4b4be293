/*
 * Inflates the set_new_pwd_login layout with no parent and finds its back control, two password
 * fields and submit button once; the private constructor leaves inflate as the only way in.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/set_new_pwd_login.xml: the new password (SetNewPwdLoginActivity). */
public final class SetNewPwdLoginBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  /**
   * Typed View, so the back control can be any widget with id ivBack.
   */
  @NonNull public final View backButton;
  @NonNull public final EditText newPwdEdit;
  @NonNull public final EditText confirmPwdEdit;
  @NonNull public final Button submitButton;

  private SetNewPwdLoginBinding(@NonNull View root) {
    // The cast requires a LinearLayout root; an id missing from the layout leaves its field null
    // instead of throwing.
    rootView = (LinearLayout) root;
    backButton = root.findViewById(R.id.ivBack);
    newPwdEdit = root.findViewById(R.id.etPassword);
    confirmPwdEdit = root.findViewById(R.id.etConfirmPassword);
    submitButton = root.findViewById(R.id.btnSubmit);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetNewPwdLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return new SetNewPwdLoginBinding(inflater.inflate(R.layout.set_new_pwd_login, null, false));
  }
}
