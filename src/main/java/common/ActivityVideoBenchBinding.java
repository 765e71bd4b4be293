/*
 * Inflates activity_video_bench, casts its root to FrameLayout before construction, and finds the
 * video view and the progress text inside it once. Here the root field is private and is reached
 * only through getRoot.
 */
package common;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.kkj.battery.R;
import com.module.videobench.widget.VideoTextureView;

/**
 * View binding of layout activity_video_bench (the video bench screen).
 */
public final class ActivityVideoBenchBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final VideoTextureView videoView;
    @NonNull
    public final TextView progressText;

    private ActivityVideoBenchBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.videoView = rootView.findViewById(R.id.videoView);
        this.progressText = rootView.findViewById(R.id.progressText);
    }

    @NonNull
    public static ActivityVideoBenchBinding inflate(@NonNull LayoutInflater inflater) {
        // Because the cast happens here, a root other than a FrameLayout fails inside inflate,
        // before any field is set.
        return new ActivityVideoBenchBinding((FrameLayout) inflater.inflate(R.layout.activity_video_bench, null, false));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
