/*
 * Holds the views of the activity_feed_back layout: three text inputs, an image list, a submit
 * button and a text view. inflate creates the tree without a parent, and the private constructor
 * casts its root and looks up each view once with findViewById.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;

/** View binding of res/layout/activity_feed_back.xml: feedback (FeedBackActivity). */
public final class ActivityFeedBackBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final EditText titleInput;
  @NonNull public final EditText contentInput;
  @NonNull public final EditText contactInput;
  @NonNull public final RecyclerView imageRecyclerView;
  @NonNull public final Button submitButton;
  @NonNull public final TextView joinGroupText;

  private ActivityFeedBackBinding(@NonNull View root) {
    // rootView is public here, so callers reach the same LinearLayout through this field and
    // through getRoot; a root of another type throws ClassCastException.
    rootView = (LinearLayout) root;
    titleInput = root.findViewById(R.id.titleInput);
    contentInput = root.findViewById(R.id.contentInput);
    contactInput = root.findViewById(R.id.contactInput);
    imageRecyclerView = root.findViewById(R.id.imageRecyclerView);
    submitButton = root.findViewById(R.id.F1);
    joinGroupText = root.findViewById(R.id.d4);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root carries no XML layout params until the caller attaches it, for
    // example with setContentView.
    return new ActivityFeedBackBinding(inflater.inflate(R.layout.activity_feed_back, null, false));
  }
}
