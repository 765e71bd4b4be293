/*
 * Binds web_browser's root LinearLayout and its three required children, either by inflating the
 * layout or by wrapping an already inflated view through bind. inflate never lets the inflater
 * attach the root, and adds it itself when asked. Every inflate path ends in bind, which checks
 * that all three views exist before building the binding.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.module.home.R;

/**
 * Binds the in-app browser (web_browser): toolbar, horizontal progress bar (max 100) and WebView.
 */
public final class WebBrowserBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;
   @NonNull
   public final Toolbar toolbar;
   @NonNull
   public final ProgressBar progressBar;
   @NonNull
   public final WebView webView;

   /**
    * This constructor stores the views as given and checks nothing; bind is the path that checks
    * them.
    */
   public WebBrowserBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ProgressBar progressBar, @NonNull WebView webView) {
      this.rootView = rootView;
      this.toolbar = toolbar;
      this.progressBar = progressBar;
      this.webView = webView;
   }

   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root's XML layout parameters are ignored.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing the parent while not attaching still lets the inflater build layout parameters of
      // the parent's type.
      View root = inflater.inflate(R.layout.web_browser, parent, false);
      if (attachToParent) {
         // attachToParent true requires a non-null parent.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static WebBrowserBinding bind(@NonNull View view) {
      // findChildViewById searches the children of view and their descendants, not the root view
      // itself.
      Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
      ProgressBar progressBar = ViewBindings.findChildViewById(view, R.id.progressBar);
      WebView webView = ViewBindings.findChildViewById(view, R.id.webView);
      // A missing view fails here with a message that names the layout, rather than later at first
      // use.
      if (toolbar == null || progressBar == null || webView == null) {
         throw new NullPointerException("Missing required view in web_browser");
      }
      // The root must be a LinearLayout, or the cast throws.
      return new WebBrowserBinding((LinearLayout)view, toolbar, progressBar, webView);
   }
}
