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
public final class LayoutTestResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final EditText secondInputField;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final RelativeLayout backContainer;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView userLoginLicence;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ImageView statusIcon;

  public LayoutTestResultBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull CheckBox checkBox, @NonNull LinearLayout linearLayout, @NonNull ImageView firstImage,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText firstInput, @NonNull EditText secondInput,
      @NonNull ImageView secondImage, @NonNull TextView firstText, @NonNull ImageView thirdImage, @NonNull TextView secondText,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull TextView fifthText,
      @NonNull ImageView fourthImage, @NonNull ImageView fifthImage) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.optionsLayout = linearLayout;
    this.iconStart = firstImage;
    this.constraintLayout = constraintLayout;
    this.inputField = firstInput;
    this.secondInputField = secondInput;
    this.secondImage = secondImage;
    this.firstText = firstText;
    this.thirdImage = thirdImage;
    this.secondText = secondText;
    this.backContainer = relativeLayout;
    this.valueText = thirdText;
    this.labelText = fourthText;
    this.userLoginLicence = fifthText;
    this.infoIcon = fourthImage;
    this.statusIcon = fifthImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTestResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTestResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so the returned view is the layout
    // root and not the parent that bind would otherwise receive.
    View root = inflater.inflate(R.layout.r, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTestResultBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so the error below names the first view that was not
    // found.
    int id;
    // Views are looked up in field order; the first null breaks out of this block to the throw,
    // and later IDs are never checked.
    missingId: {
      id = R.id.B1;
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

      id = R.id.O1;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.T1;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.W1;
      EditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.b2;
      EditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.q2;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.z2;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.A2;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.O3;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.U3;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.c4;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.h4;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.l4;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.r4;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.s4;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type throws ClassCastException.
      return new LayoutTestResultBinding((LinearLayout) rootView, button, checkBox, linearLayout, firstImage,
          constraintLayout, firstInput, secondInput, secondImage, firstText, thirdImage, secondText,
          relativeLayout, thirdText, fourthText, fifthText, fourthImage, fifthImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name in "package:type/entry" form, for example
    // "com.module.home:id/B1".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
