/*
 * Inflates sms_code without a parent and looks up its views once, keeping them in final fields for
 * the find-password code screen. The layout's root must be a LinearLayout, or the cast in the
 * constructor throws.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/sms_code.xml: find password, SMS code (FindPwdYzmActivity). */
public final class ActivityFindPwdYzmBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final View ivBack;
  @NonNull public final TextView tvPhoneTip;
  @NonNull public final EditText etCode;
  @NonNull public final Button btnNext;
  @NonNull public final TextView tvCountdown;

  private ActivityFindPwdYzmBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    // Field names differ from the ids here: tvPhoneTip is tvSendHint and btnNext is btnVerify.
    tvPhoneTip = root.findViewById(R.id.tvSendHint);
    etCode = root.findViewById(R.id.etCode);
    btnNext = root.findViewById(R.id.btnVerify);
    tvCountdown = root.findViewById(R.id.tvCountdown);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindPwdYzmBinding inflate(@NonNull LayoutInflater inflater) {
    return new ActivityFindPwdYzmBinding(inflater.inflate(R.layout.sms_code, null, false));
  }
}
