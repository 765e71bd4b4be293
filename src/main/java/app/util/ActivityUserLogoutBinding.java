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
  @NonNull public final View g;
  @NonNull public final TextView m;
  @NonNull public final TextView l;
  @NonNull public final ImageView i;
  @NonNull public final TextView k;
  @NonNull public final EditText f;
  @NonNull public final TextView b;
  @NonNull public final Button c;

  private ActivityUserLogoutBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    g = root.findViewById(R.id.ivBack);
    m = root.findViewById(R.id.tvPhone);
    l = root.findViewById(R.id.tvUserName);
    i = root.findViewById(R.id.k4);
    k = root.findViewById(R.id.tvAgreement);
    f = root.findViewById(R.id.etCode);
    b = root.findViewById(R.id.E1);
    c = root.findViewById(R.id.G1);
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
