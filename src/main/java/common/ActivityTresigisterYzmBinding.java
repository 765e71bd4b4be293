/*
 * Binds the same sms_code layout as ActivityFindPwdYzmBinding, under field names that match the
 * ids, for the third-party registration's code screen. Views are found once in the constructor,
 * and the root cast requires a LinearLayout as the top element.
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

/** View binding of res/layout/sms_code.xml: third-party register, SMS code (TResigisterYzmActivity). */
public final class ActivityTresigisterYzmBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final View ivBack;
  @NonNull public final TextView tvSendHint;
  @NonNull public final EditText etCode;
  @NonNull public final Button btnVerify;
  @NonNull public final TextView tvCountdown;

  private ActivityTresigisterYzmBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    tvSendHint = root.findViewById(R.id.tvSendHint);
    etCode = root.findViewById(R.id.etCode);
    btnVerify = root.findViewById(R.id.btnVerify);
    tvCountdown = root.findViewById(R.id.tvCountdown);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTresigisterYzmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so each call makes a fresh tree that nothing here attaches.
    return new ActivityTresigisterYzmBinding(inflater.inflate(R.layout.sms_code, null, false));
  }
}
