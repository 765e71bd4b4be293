/*
 * Adds every TextView reached during a traverseViews walk to a caller-supplied list, in visit
 * order. The list reference is stored as given, so the caller reads the results from its own list
 * after the walk.
 */
package com.module.commonutil.notification;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import androidx.annotation.Nullable;


/**
 * Collects every TextView it visits into the given list.
 */
public final class TextViewCollector implements NotificationUtil.ViewVisitor {
    private final ArrayList<TextView> list;

    public TextViewCollector(ArrayList<TextView> list) {
        this.list = list;
    }

    @Override
    public void visit(@Nullable View view) {
        if (view instanceof TextView) {
            list.add((TextView) view);
        }
    }
}
