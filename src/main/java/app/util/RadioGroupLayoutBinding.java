/*
 * Holds typed references to a ConstraintLayout root, one RadioGroup and seven RadioButtons found
 * by resource id. bind searches the given view for the group id t3 and then for the button ids u3,
 * v3, w3, x3, y3, z3 and A3, in that order, and throws a NullPointerException naming the first id
 * that is missing. The inflate methods create layout R.layout.D and pass its root to bind. Every
 * field is final and is set once by the constructor.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.module.home.R;

public final class RadioGroupLayoutBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;
   @NonNull
   public final RadioButton fifthButton;
   @NonNull
   public final RadioButton firstButton;
   @NonNull
   public final RadioButton fourthButton;
   @NonNull
   public final RadioGroup radioGroup;
   @NonNull
   public final RadioButton secondButton;
   @NonNull
   public final RadioButton seventhButton;
   @NonNull
   public final RadioButton sixthButton;
   @NonNull
   public final RadioButton thirdButton;

   /**
    * Stores the references as given without lookups or null checks; bind is the path that verifies
    * each view before calling this.
    */
   public RadioGroupLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull RadioGroup radioGroup, @NonNull RadioButton firstButton, @NonNull RadioButton secondButton, @NonNull RadioButton thirdButton, @NonNull RadioButton fourthButton, @NonNull RadioButton fifthButton, @NonNull RadioButton sixthButton, @NonNull RadioButton seventhButton) {
      this.rootView = rootView;
      this.radioGroup = radioGroup;
      this.firstButton = firstButton;
      this.secondButton = secondButton;
      this.thirdButton = thirdButton;
      this.fourthButton = fourthButton;
      this.fifthButton = fifthButton;
      this.sixthButton = sixthButton;
      this.seventhButton = seventhButton;
   }

   @NonNull
   public static RadioGroupLayoutBinding bind(@NonNull View view) {
      // findChildViewById searches the children of the view, not the view itself. A null result
      // falls through to the matching throw at the end of this nesting level.
      RadioGroup radioGroup = ViewBindings.findChildViewById(view, R.id.t3);
      if (radioGroup != null) {
         RadioButton firstButton = ViewBindings.findChildViewById(view, R.id.u3);
         if (firstButton != null) {
            RadioButton secondButton = ViewBindings.findChildViewById(view, R.id.v3);
            if (secondButton != null) {
               RadioButton thirdButton = ViewBindings.findChildViewById(view, R.id.w3);
               if (thirdButton != null) {
                  RadioButton fourthButton = ViewBindings.findChildViewById(view, R.id.x3);
                  if (fourthButton != null) {
                     RadioButton fifthButton = ViewBindings.findChildViewById(view, R.id.y3);
                     if (fifthButton != null) {
                        RadioButton sixthButton = ViewBindings.findChildViewById(view, R.id.z3);
                        if (sixthButton != null) {
                           RadioButton seventhButton = ViewBindings.findChildViewById(view, R.id.A3);
                           if (seventhButton != null) {
                              // Reached only when all eight lookups succeeded, with the buttons
                              // passed in order from u3 to A3.
                              return new RadioGroupLayoutBinding((ConstraintLayout)view, radioGroup, firstButton, secondButton, thirdButton, fourthButton, fifthButton, sixthButton, seventhButton);
                           }

                           // The resource name is looked up only when a view is missing, so the
                           // message names the id instead of giving its raw number.
                           String resourceName = view.getResources().getResourceName(R.id.A3);
                           throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }

                        String resourceName = view.getResources().getResourceName(R.id.z3);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                     }

                     String resourceName = view.getResources().getResourceName(R.id.y3);
                     throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                  }

                  String resourceName = view.getResources().getResourceName(R.id.x3);
                  throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
               }

               String resourceName = view.getResources().getResourceName(R.id.w3);
               throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            String resourceName = view.getResources().getResourceName(R.id.v3);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }

         String resourceName = view.getResources().getResourceName(R.id.u3);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }

      // The throws run in the reverse order of the lookups because of the nesting, but each one
      // still reports the first id that failed.
      String resourceName = view.getResources().getResourceName(R.id.t3);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @NonNull
   public static RadioGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout params from a parent and is not attached anywhere.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static RadioGroupLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Always inflates with false and attaches with addView only on request, so an attachToParent
      // of true needs a non-null parent.
      View root = inflater.inflate(R.layout.D, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // Binds the inflated root, which throws if the layout lacks any required id.
      return bind(root);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
