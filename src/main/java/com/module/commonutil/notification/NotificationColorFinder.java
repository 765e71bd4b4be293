package com.module.commonutil.notification;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.Nullable;


/**
 * Stores the text color of the TextView that shows the dummy title.
 */
public final class NotificationColorFinder implements NotificationUtil.ViewVisitor {
    @Override
    public void visit(@Nullable View view) {
        if (view instanceof TextView) {
        	TextView textView = (TextView) view;
            // Exact text match against dummyTitle. If several TextViews match, the last one in
            // traversal order sets the color.
            if (NotificationUtil.dummyTitle.equals(textView.getText().toString())) {
            	NotificationUtil.setNotificationColor(textView.getCurrentTextColor());
            }
        }
    }
}
