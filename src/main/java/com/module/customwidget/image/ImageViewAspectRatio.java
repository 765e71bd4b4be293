/*
 * Image view that sizes one side from the other using ratio, taken as width divided by height and
 * read from the ratio XML attribute. It rewrites the measure spec only when exactly one side is
 * exact and ratio is non-zero. Otherwise measurement is left to AppCompatImageView.
 */
package com.module.customwidget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.kkj.battery.R;

public final class ImageViewAspectRatio extends AppCompatImageView {

    /**
     * Width over height; 0 turns the aspect sizing off.
     */
    public float ratio;
    public static final float DEFAULT_RATIO = 1.0f;

    @NonNull
    public static final Companion companion = new Companion();

    public ImageViewAspectRatio(@NonNull Context pContext) {
        this(pContext, null, 0);
    }

    public ImageViewAspectRatio(@NonNull Context pContext, @Nullable AttributeSet pAttrSet) {
        this(pContext, pAttrSet, 0);
    }

    public ImageViewAspectRatio(@NonNull Context pContext, @Nullable AttributeSet pAttrSet, int pDefStyleAttr) {
        super(pContext, pAttrSet, pDefStyleAttr);

        TypedArray typeArr = pContext.obtainStyledAttributes(pAttrSet, R.styleable.ImageViewAspectRatio);
        ratio = typeArr.getFloat(R.styleable.ImageViewAspectRatio_ratio, DEFAULT_RATIO);
        typeArr.recycle();


    }

    public final void setRatio(float ratio) {
        // Takes effect at the next measure pass; this method does not request one.
        this.ratio = ratio;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0.0f) {
            // Width is fixed, so height is rounded from it: width 300 with ratio 1.5 gives
            // (int)(200 + 0.5) = 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (wSize / ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0.0f) {
            // Height is fixed, so width is rounded from it: height 200 with ratio 1.5 gives
            // (int)(300 + 0.5) = 300.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (hSize * ratio + 0.5f), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageAlpha(int alpha) {
        super.setImageAlpha(alpha);
    }


    public static final class Companion {

        public Companion() {
        }

    }
}
