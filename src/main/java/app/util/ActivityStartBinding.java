/*
 * Holds the root FrameLayout of activity_start. inflate builds the tree and hands it to bind,
 * which only casts it, and getRoot returns the same object as the public rootView field.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.module.home.R;

/**
 * Binds the splash screen's root FrameLayout (activity_start). The permission walk adds its tip
 * views into this root.
 */
public final class ActivityStartBinding implements ViewBinding {
   @NonNull
   public final FrameLayout rootView;

   /**
    * Public, so an already inflated FrameLayout can be wrapped without going through bind.
    */
   public ActivityStartBinding(@NonNull FrameLayout rootView) {
      this.rootView = rootView;
   }

   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_start, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * No child is looked up here. A view that is not a FrameLayout makes the cast throw
    * ClassCastException.
    */
   @NonNull
   public static ActivityStartBinding bind(@NonNull View view) {
      return new ActivityStartBinding((FrameLayout)view);
   }
}
