/*
 * Holds the views of the activity_ai_classifier layout. inflate creates the tree with no parent,
 * casts its root to LinearLayout and hands it to the constructor. The constructor looks up, once
 * each, a pager, an index text, three label and probability text pairs, and a run-time text.
 */
package app.util;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * View binding of layout activity_ai_classifier (the AI bench screen).
 */
public final class ActivityAiClassifierBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final TextView tvIndex;
    @NonNull
    public final TextView tvLabel1;
    @NonNull
    public final TextView tvProbability1;
    @NonNull
    public final TextView tvLabel2;
    @NonNull
    public final TextView tvProbability2;
    @NonNull
    public final TextView tvLabel3;
    @NonNull
    public final TextView tvProbability3;
    @NonNull
    public final TextView tvRunTime;

    /**
     * Each lookup is findViewById on the root, which searches the root itself and all of its
     * descendants; the lookups run only here, so views added to the tree later are not picked up.
     */
    private ActivityAiClassifierBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.viewPager = rootView.findViewById(R.id.viewPager);
        this.tvIndex = rootView.findViewById(R.id.tvIndex);
        this.tvLabel1 = rootView.findViewById(R.id.tvLabel1);
        this.tvProbability1 = rootView.findViewById(R.id.tvProbability1);
        this.tvLabel2 = rootView.findViewById(R.id.tvLabel2);
        this.tvProbability2 = rootView.findViewById(R.id.tvProbability2);
        this.tvLabel3 = rootView.findViewById(R.id.tvLabel3);
        this.tvProbability3 = rootView.findViewById(R.id.tvProbability3);
        this.tvRunTime = rootView.findViewById(R.id.tvRunTime);
    }

    @NonNull
    public static ActivityAiClassifierBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from the XML until the caller attaches
        // it, for example through setContentView; a layout root that is not a LinearLayout throws
        // ClassCastException at this cast.
        return new ActivityAiClassifierBinding((LinearLayout) inflater.inflate(R.layout.activity_ai_classifier, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
