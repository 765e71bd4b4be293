/*
 * Builds the login screen binding: both inflate overloads end in bind, which resolves seventeen
 * child views by id in a fixed order and passes them with the root to the constructor. The first
 * null lookup aborts bind with a NullPointerException, so no partly filled binding is returned.
 * The constructor is public and stores what it is given, so an instance built directly carries
 * none of those lookup checks.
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
 * Holds every view of the layout, each resolved once by bind; all fields are final and non-null.
 */
public final class LoginBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both give the same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout agreementLayout;

  @NonNull
  public final ImageView clearPasswordIcon;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final EditText userNameEdit;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView otherLoginText;

  @NonNull
  public final RelativeLayout backContainer;

  @NonNull
  public final TextView forgotPasswordText;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final TextView userLoginLicence;

  @NonNull
  public final ImageView qqLoginIcon;

  @NonNull
  public final ImageView weiboLoginIcon;

  public LoginBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull CheckBox checkBox, @NonNull LinearLayout agreementLayout, @NonNull ImageView clearPasswordIcon,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText passwordEdit, @NonNull EditText userNameEdit,
      @NonNull ImageView logoImage, @NonNull TextView titleText, @NonNull ImageView backIcon, @NonNull TextView otherLoginText,
      @NonNull RelativeLayout backContainer, @NonNull TextView forgotPasswordText, @NonNull TextView registerText, @NonNull TextView userLoginLicence,
      @NonNull ImageView qqLoginIcon, @NonNull ImageView weiboLoginIcon) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.agreementLayout = agreementLayout;
    this.clearPasswordIcon = clearPasswordIcon;
    this.constraintLayout = constraintLayout;
    this.passwordEdit = passwordEdit;
    this.userNameEdit = userNameEdit;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.backIcon = backIcon;
    this.otherLoginText = otherLoginText;
    this.backContainer = backContainer;
    this.forgotPasswordText = forgotPasswordText;
    this.registerText = registerText;
    this.userLoginLicence = userLoginLicence;
    this.qqLoginIcon = qqLoginIcon;
    this.weiboLoginIcon = weiboLoginIcon;
  }

  /**
   * The outermost view of the layout, the one an Activity passes to setContentView or a Fragment
   * returns from onCreateView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * For callers that attach the returned root themselves.
   */
  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so the returned view is the layout
    // root and not the parent that bind would otherwise receive.
    View root = inflater.inflate(R.layout.r, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    // bind gets the layout root in both cases, so the lookups and the cast run the same whether or
    // not it was attached.
    return bind(root);
  }

  /**
   * rootView may be any already inflated instance of this layout, such as one set on an Activity;
   * only its descendants are searched, never rootView itself.
   */
  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so the error below names the first view that was not
    // found.
    int id;
    // Views are looked up in field order; the first null breaks out of this block to the throw,
    // and later IDs are never checked.
    missingId: {
      id = R.id.B1;
      // findChildViewById casts without checking, so a view of another type under this id throws
      // ClassCastException here rather than breaking to the absent-view error; a Button subclass
      // passes.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.I1;
      // Reached only when the button was found, so a layout lacking both this id and the button's
      // reports only the button's.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.J1;
      LinearLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      id = R.id.O1;
      // Any ImageView subclass under this id is accepted, as with the other ImageView fields.
      ImageView clearPasswordIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearPasswordIcon == null) {
        break missingId;
      }

      id = R.id.T1;
      // The type here is the androidx ConstraintLayout; a view of another ConstraintLayout class
      // under this id fails the cast.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.W1;
      // passwordEdit and userNameEdit share the type EditText, so only the ids decide which field
      // gets which view; swapped ids would still bind without error.
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.b2;
      EditText userNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userNameEdit == null) {
        break missingId;
      }

      id = R.id.q2;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.z2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.A2;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.O3;
      TextView otherLoginText = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginText == null) {
        break missingId;
      }

      id = R.id.U3;
      // A RelativeLayout subclass passes this lookup; a view group of another class fails the
      // cast.
      RelativeLayout backContainer = ViewBindings.findChildViewById(rootView, id);
      if (backContainer == null) {
        break missingId;
      }

      id = R.id.c4;
      // Like every TextView field, this accepts any TextView subclass, a Button included.
      TextView forgotPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordText == null) {
        break missingId;
      }

      id = R.id.h4;
      TextView registerText = ViewBindings.findChildViewById(rootView, id);
      if (registerText == null) {
        break missingId;
      }

      id = R.id.l4;
      TextView userLoginLicence = ViewBindings.findChildViewById(rootView, id);
      if (userLoginLicence == null) {
        break missingId;
      }

      id = R.id.r4;
      // These are the last two lookups; if both succeed, the block returns and the throw below is
      // never reached.
      ImageView qqLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (qqLoginIcon == null) {
        break missingId;
      }

      id = R.id.s4;
      ImageView weiboLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (weiboLoginIcon == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type throws ClassCastException.
      return new LoginBinding((LinearLayout) rootView, button, checkBox, agreementLayout, clearPasswordIcon,
          constraintLayout, passwordEdit, userNameEdit, logoImage, titleText, backIcon, otherLoginText,
          backContainer, forgotPasswordText, registerText, userLoginLicence, qqLoginIcon, weiboLoginIcon);
    }
    // Runs only after a break out of missingId, because a full pass returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name in "package:type/entry" form, for example
    // "com.module.home:id/B1".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
