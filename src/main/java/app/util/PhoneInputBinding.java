/*
 * Turns an inflated phone-input layout into one object whose fields are its ten views, and fails
 * at once if any view is absent. Both inflate overloads create the view with attach set to false
 * and pass it to bind. bind looks each child up once by id, in a fixed order, and then calls the
 * constructor, which only stores what it is given. A caller that already has the inflated view can
 * call bind directly.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.module.home.R;

/**
 * View binding for the phone number layout (R.layout.h). It holds every required child view,
 * found once in bind, so callers avoid repeated lookups.
 */
public final class PhoneInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView tvAgreement;

  /**
   * Each argument is stored as given, with no lookup or check, so a caller other than bind must
   * pass the views in this exact order.
   */
  public PhoneInputBinding(@NonNull LinearLayout root, @NonNull Button button,
      @NonNull CheckBox checkBox, @NonNull LinearLayout linearLayout,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editText,
      @NonNull TextView titleText, @NonNull ImageView imageView,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView footerText) {
    this.root = root;
    this.btnNext = button;
    this.cbAgree = checkBox;
    this.llCheck = linearLayout;
    this.constraintLayout = constraintLayout;
    this.etPhone = editText;
    this.titleText = titleText;
    this.imageView = imageView;
    this.relativeLayout = relativeLayout;
    this.tvAgreement = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates without a parent, so layout params from a parent are not applied.
   */
  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the view by hand, so the returned
    // root is the item itself. Passing true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view is required. The first one not found aborts with a NullPointerException
   * naming its resource.
   */
  @NonNull
  public static PhoneInputBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before checking, so after a break id holds the view that was missing.
    missingId: {
      // The order of these lookups decides which id is reported when several are missing: A1 is
      // checked first and l4 last.
      id = R.id.A1;
      // findChildViewById searches only below rootView, so the root's own id never matches; if
      // rootView is not a ViewGroup, every lookup returns null and A1 is the one reported.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.I1;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.J1;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.T1;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.b2;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.z2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.A2;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.U3;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.l4;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root view must itself be a LinearLayout, or this cast throws ClassCastException.
      return new PhoneInputBinding((LinearLayout) rootView, button, checkBox, linearLayout,
          constraintLayout, editText, titleText, imageView, relativeLayout, footerText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
