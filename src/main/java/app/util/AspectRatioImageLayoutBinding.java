/*
 * Wraps aspect_ratio_image_layout. inflate builds the tree and passes its root to bind, which
 * looks up the required ImageViewAspectRatio and pairs it with the root ConstraintLayout; getRoot
 * returns that root. bind also works on a view inflated elsewhere, as long as the view has the
 * right root type and image child.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.module.customwidget.image.ImageViewAspectRatio;

/**
 * Binds a root ConstraintLayout holding one ImageViewAspectRatio from aspect_ratio_image_layout.
 */
public final class AspectRatioImageLayoutBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;
   @NonNull
   public final ImageViewAspectRatio ratioImageView;

   /**
    * Public so both views can be supplied directly. Nothing here checks that the image lies inside
    * the root.
    */
   public AspectRatioImageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageViewAspectRatio ratioImageView) {
      this.rootView = rootView;
      this.ratioImageView = ratioImageView;
   }

   /**
    * findChildViewById looks only below view, not at view itself, so the image must be a
    * descendant of the bound root.
    */
   @NonNull
   public static AspectRatioImageLayoutBinding bind(@NonNull View view) {
      // A missing image view throws a NullPointerException naming the resource instead of yielding
      // null.
      ImageViewAspectRatio ratioImageView = ViewBindings.findChildViewById(view, R.id.aspect_ratio_image);
      if (ratioImageView != null) {
         // The bound view must itself be a ConstraintLayout, otherwise the cast throws.
         return new AspectRatioImageLayoutBinding((ConstraintLayout)view, ratioImageView);
      } else {
         // getResourceName gives the id's full package:type/entry name, so the message says which
         // view is missing.
         String resourceName = view.getResources().getResourceName(R.id.aspect_ratio_image);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
   }

   /**
    * Convenience form with no parent and no attach, so the root gets no parent layout params.
    */
   @NonNull
   public static AspectRatioImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static AspectRatioImageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflated with attach set to false so bind receives the layout root rather than the parent.
      // The parent must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.aspect_ratio_image_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
