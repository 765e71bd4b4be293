/*
 * Holds the root LinearLayout of web_bench and looks up its header view and WebView by id once, in
 * the constructor.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout web_bench (the web bench screen).
 */
public final class WebBenchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View headerView;
    @NonNull
    public final WebView webView;

    private WebBenchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.headerView = rootView.findViewById(R.id.headerView);
        this.webView = rootView.findViewById(R.id.webView);
    }

    @NonNull
    public static WebBenchBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root's XML layout parameters are not
        // applied until a caller adds it to one. The root must be a LinearLayout for the cast.
        return new WebBenchBinding((LinearLayout) inflater.inflate(R.layout.web_bench, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
