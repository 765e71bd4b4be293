/*
 * A ScrollView that caps its measured height at maxHeight, which is read from the
 * MaxHeightScrollView_maxHeight layout attribute; each measure pass applies the cap when it is
 * positive.
 */
package com.module.commonutil.update_app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import app.util.R;

/**
 * 最大高度ScrollView 解决方案
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * The max height of the view; no limit when 0 or less.
     */
    public int maxHeight;

    /**
     * No attributes are read here, so maxHeight stays 0 (no cap) until it is assigned.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * Loads the values of the custom attributes (max height).
     * @param context Context.
     * @param attrs Attribute set.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // The current maxHeight is the fallback when the attribute is absent; match_parent and
        // wrap_content come back negative and so mean no cap.
        maxHeight = attributes.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, maxHeight);
        attributes.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's mode and size are replaced, not combined: with maxHeight 300 and an EXACTLY
        // 500 spec, the content is measured AT_MOST 300.
        int newHeightMeasureSpec = maxHeight > 0
                ? View.MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
