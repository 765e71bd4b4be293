/*
 * Inflates the sms_code layout with no parent and finds its back button, hint, code field, verify
 * button and countdown text once; the private constructor leaves inflate as the only way to get a
 * binding.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/sms_code.xml: register, SMS code (ResigisterYzmActivity). */
public final class ResigisterYzmBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  /**
   * Typed View, so the back control can be any widget with id ivBack.
   */
  @NonNull public final View backButton;
  @NonNull public final TextView sentHintText;
  @NonNull public final EditText codeEdit;
  @NonNull public final Button verifyButton;
  @NonNull public final TextView countdownText;

  private ResigisterYzmBinding(@NonNull View root) {
    // The cast requires a LinearLayout root; a lookup that finds nothing leaves its field null
    // with no error.
    rootView = (LinearLayout) root;
    backButton = root.findViewById(R.id.ivBack);
    sentHintText = root.findViewById(R.id.tvSendHint);
    codeEdit = root.findViewById(R.id.etCode);
    verifyButton = root.findViewById(R.id.btnVerify);
    countdownText = root.findViewById(R.id.tvCountdown);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResigisterYzmBinding inflate(@NonNull LayoutInflater inflater) {
    return new ResigisterYzmBinding(inflater.inflate(R.layout.sms_code, null, false));
  }
}
