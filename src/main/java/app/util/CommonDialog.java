/*
 * Builds a Dialog from a layout. The Builder only records settings, keeping texts and click
 * listeners in SparseArrays keyed by view id. build() inflates the layout afresh and applies them
 * to the matching views. A second call for the same id replaces the first, and each build() yields
 * an independent dialog with its own view tree.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * A dialog built from a layout: texts and click listeners are set on the layout's views by id.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, @StyleRes int theme) {
        super(context, theme);
    }

    public static final class Builder {
        private final Context context;
        /**
         * Stays 0 unless setTheme is called; Dialog then uses its default dialog theme.
         */
        private int theme;
        private boolean cancelable = true;
        /**
         * Must be set through setContentView before build(), which inflates it unconditionally.
         */
        private int layoutRes;
        private final SparseArray<CharSequence> texts = new SparseArray<>();
        private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(@StyleRes int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** The text may hold ClickableSpans: the view then reacts to taps on them. */
        public Builder setText(@IdRes int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public Builder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
            listeners.put(viewId, listener);
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context, theme);
            View content = LayoutInflater.from(context).inflate(layoutRes, null);
            for (int i = 0; i < texts.size(); i++) {
                // Every recorded id must name a TextView in the layout; an absent id gives null
                // and setText throws.
                TextView textView = content.findViewById(texts.keyAt(i));
                textView.setText(texts.valueAt(i));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            for (int i = 0; i < listeners.size(); i++) {
                // The same rule holds for listener ids: each must exist in the inflated layout.
                content.findViewById(listeners.keyAt(i)).setOnClickListener(listeners.valueAt(i));
            }
            dialog.setContentView(content);
            // With false, neither the back key nor a touch outside dismisses the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
