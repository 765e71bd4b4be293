/*
 * Inflates layout h with no parent and finds its six child views by id, once, in the constructor.
 * Since the constructor is private, inflate is the only way to get a binding.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/h.xml: register, step one (ResigisterActivity). */
public final class ResigisterBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  /**
   * backButton and agreementView are typed View, so a widget of any type with those ids fits
   * without a cast.
   */
  @NonNull public final View backButton;
  @NonNull public final TextView userLoginLicence;
  @NonNull public final View agreementView;
  @NonNull public final CheckBox agreementCheck;
  @NonNull public final EditText phoneEdit;
  @NonNull public final Button submitButton;

  /**
   * The cast requires the layout's root to be a LinearLayout; an id missing from the layout leaves
   * its field null instead of throwing.
   */
  private ResigisterBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    backButton = root.findViewById(R.id.U3);
    userLoginLicence = root.findViewById(R.id.l4);
    agreementView = root.findViewById(R.id.J1);
    agreementCheck = root.findViewById(R.id.I1);
    phoneEdit = root.findViewById(R.id.b2);
    submitButton = root.findViewById(R.id.A1);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResigisterBinding inflate(@NonNull LayoutInflater inflater) {
    return new ResigisterBinding(inflater.inflate(R.layout.h, null, false));
  }
}
