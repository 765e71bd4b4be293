/*
 * Holds the views of the about_us layout. inflate builds the tree without a parent, and the
 * private constructor looks up three views in it once, so callers read fields instead of calling
 * findViewById.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/about_us.xml: about (AboutUsActivity). */
public final class AboutUsBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final View infoEntry;
  @NonNull public final View accountEntry;
  @NonNull public final TextView versionText;

  private AboutUsBinding(@NonNull View root) {
    // The cast assumes about_us has a LinearLayout at its root; any other root type throws
    // ClassCastException here, before any lookup runs.
    rootView = (LinearLayout) root;
    infoEntry = root.findViewById(R.id.m2);
    accountEntry = root.findViewById(R.id.B2);
    versionText = root.findViewById(R.id.versionText);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return new AboutUsBinding(inflater.inflate(R.layout.about_us, null, false));
  }
}
