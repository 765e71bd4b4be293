/*
 * Draws the image cropped to a circle, with an optional ring border around it. Each image setter
 * turns its input into a Bitmap and calls updateShader. updateShader wraps the bitmap in a
 * BitmapShader, sizes the outer and inner circles from the view size and the border width, and has
 * updateMatrix scale and centre the bitmap in the inner rectangle. onDraw then paints both circles
 * around the view centre. ready and pendingUpdate hold back updates made during construction until
 * the paints exist.
 */
package com.module.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.module.home.R;

import java.util.Arrays;
import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;


@SourceDebugExtension("SMAP\nCircleImageView.kt\nKotlin\n*S Kotlin\n*F\n+ 1 CircleImageView.kt\ncom/module/home/view/CircleImageView\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,211:1\n1#2:212\n*E\n")
public final class CircleImageView extends AppCompatImageView {

    /**
     * A colour of 0 is fully transparent, so without the border colour attribute the ring does not
     * show; the width defaults to 0 as well.
     */
    public static final int DEFAULT_BORDER_COLOR = 0;

    public static final int DEFAULT_BORDER_WIDTH = 0;
    public static final int DEFAULT_IMAGE_ALPHA = 1;
    @NonNull
    public static final Companion Companion = new Companion(null);

    @NonNull
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    @NonNull
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

    @NonNull
    public final Paint borderPaint;
    public int borderColor;
    public float borderRadius;
    public int borderWidth;
    @Nullable
    public Bitmap bitmap;
    public int bitmapHeight;
    public int bitmapWidth;

    @NonNull
    public final Paint imagePaint;
    public float imageRadius;
    public int imageAlpha;

    @NonNull
    public final RectF innerRect;
    @NonNull
    public final RectF outerRect;
    /**
     * ready is false until the three-argument constructor has created the paints and rects. If
     * updateShader is called before that, for example from a setter that the superclass
     * constructor invokes, it only sets pendingUpdate, which is then replayed at the end of
     * construction.
     */
    public boolean pendingUpdate;
    public boolean ready;

    /**
     * The shader is rebuilt from bitmap on each updateShader, and updateMatrix needs it to be
     * non-null.
     */
    @Nullable
    public BitmapShader shader;

    @NonNull
    public final Matrix shaderMatrix;

    public static final class Companion {

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
        public Companion() {
        }
    }

    public CircleImageView(@Nullable Context context) {
        super(Objects.requireNonNull(context));
        this.innerRect = new RectF();
        this.outerRect = new RectF();
        this.shaderMatrix = new Matrix();
        this.imagePaint = new Paint();
        this.borderPaint = new Paint();
        this.ready = true;
    }

    /**
     * A BitmapDrawable yields its own bitmap. A ColorDrawable becomes a 1x1 bitmap that the shader
     * scales up to fill the circle. Other drawables are rendered at their intrinsic size. Null
     * input, a drawable without an intrinsic size, or running out of memory, gives null.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap created;
            if (drawable instanceof ColorDrawable) {
                // A 1x1 bitmap is enough because the drawable paints a single colour; the scale
                // matrix then stretches it across the circle.
                created = Bitmap.createBitmap(1, 1, DEFAULT_BITMAP_CONFIG);
                Intrinsics.checkNotNull(created);
            } else {
                created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
                Intrinsics.checkNotNull(created);
            }
            Canvas canvas = new Canvas(created);
            // The bounds are set to the bitmap's size so that the drawable fills it exactly.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            bitmap = created;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            // Out of memory, or no intrinsic size (-1): no bitmap is returned
        }
        return bitmap;
    }

    public final void updateShader() {
        if (!this.ready) {
            this.pendingUpdate = true;
            return;
        }
        // When there is no bitmap (a null drawable or a failed conversion), the previous shader,
        // radii and paints are kept and nothing is redrawn.
        if (this.bitmap == null) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        Intrinsics.checkNotNull(bitmap);
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.imagePaint.setAntiAlias(true);
        this.imagePaint.setShader(this.shader);
        // Only a positive imageAlpha is applied; 0, the initial value, leaves the paint's current
        // alpha unchanged.
        if (this.imageAlpha > 0) {
            this.imagePaint.setAlpha(this.imageAlpha);
        }
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        Bitmap bitmap2 = this.bitmap;
        Intrinsics.checkNotNull(bitmap2);
        this.bitmapHeight = bitmap2.getHeight();
        Bitmap bitmap3 = this.bitmap;
        Intrinsics.checkNotNull(bitmap3);
        this.bitmapWidth = bitmap3.getWidth();
        this.outerRect.set(0.0f, 0.0f, getWidth(), getHeight());
        // A stroke is centred on its radius, so subtracting borderWidth keeps the whole ring
        // inside the view. For example, a 100x80 view with a 4px border gives borderRadius =
        // min(38, 48) = 38, an innerRect of (4, 4, 96, 76) sized 92x72, and imageRadius = min(36,
        // 46) = 36.
        this.borderRadius = Math.min((this.outerRect.height() - this.borderWidth) / 2.0f, (this.outerRect.width() - this.borderWidth) / 2.0f);
        this.innerRect.set(this.borderWidth, this.borderWidth, this.outerRect.width() - this.borderWidth, this.outerRect.height() - this.borderWidth);
        this.imageRadius = Math.min(this.innerRect.height() / 2.0f, this.innerRect.width() / 2.0f);
        // updateMatrix reads the bitmap size and the innerRect just computed, so it has to come
        // after them.
        updateMatrix();
        invalidate();
    }

    // Scales the bitmap to fill the inner rect and centres it
    public final void updateMatrix() {
        float scale;
        int dx;
        int dy;
        this.shaderMatrix.set(null);
        // This compares aspect ratios by cross-multiplying. It is true when the bitmap is
        // relatively wider than innerRect, so the heights are matched and the sides are cropped;
        // otherwise the widths are matched and the top and bottom are cropped. For example, a
        // 200x100 bitmap in a 92x72 rect gives 14400 > 9200, so the scale is 0.72, the scaled
        // width is 144, and dy is 0.
        if (this.bitmapWidth * this.innerRect.height() > this.innerRect.width() * this.bitmapHeight) {
            scale = this.innerRect.height() / this.bitmapHeight;
            float rounding = 0.5f;
            // Adding 0.5 and then casting rounds positive offsets to the nearest whole number. The
            // cast truncates toward zero, so (92 - 144) * 0.5 + 0.5 = -25.5 becomes -25.
            dx = (int) (((this.innerRect.width() - (this.bitmapWidth * scale)) * 0.5f) + rounding);
            dy = (int) (rounding + 0.0f);
        } else {
            scale = this.innerRect.width() / this.bitmapWidth;
            float rounding = 0.5f;
            dy = (int) (((this.innerRect.height() - (this.bitmapHeight * scale)) * 0.5f) + rounding);
            dx = (int) (0.0f + rounding);
        }
        this.shaderMatrix.setScale(scale, scale);
        // Adding borderWidth moves the image into innerRect rather than leaving it at the view's
        // top-left corner.
        this.shaderMatrix.postTranslate(dx + this.borderWidth, dy + this.borderWidth);
        BitmapShader bitmapShader = this.shader;
        Intrinsics.checkNotNull(bitmapShader);
        bitmapShader.setLocalMatrix(this.shaderMatrix);
    }

    public final int getBorderColor() {
        return this.borderColor;
    }

    public final int getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    @NonNull
    public ImageView.ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Nothing is drawn without a drawable. The centre uses integer division, so a view 101px
        // wide is centred at x = 50.
        if (getDrawable() == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, this.imageRadius, this.imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, this.borderRadius, this.borderPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This recomputes the radii and matrix for the new size; any earlier computation used the
        // size at that time, which is 0 before the first layout.
        updateShader();
    }

    /**
     * The value is only stored; the paint picks it up on the next updateShader, for example after
     * a size change or a new image.
     */
    public final void setAlpa(int imageAlpha) {
        this.imageAlpha = imageAlpha;
    }

    public final void setBorderColor(int color) {
        // Colour has no effect on the geometry, so the paint is updated and redrawn without
        // rebuilding the shader.
        if (color == this.borderColor) {
            return;
        }
        this.borderColor = color;
        this.borderPaint.setColor(color);
        invalidate();
    }

    public final void setBorderWidth(int width) {
        if (width == this.borderWidth) {
            return;
        }
        this.borderWidth = width;
        // The width changes both radii and innerRect, so the full shader update runs.
        updateShader();
    }

    @Override
    public void setImageBitmap(@NonNull Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bm");
        // The superclass is updated first; the bitmap field is then what drawing uses.
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateShader();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable() is read only after the superclass has resolved resId.
        this.bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(@NonNull ImageView.ScaleType scaleType) {
        Intrinsics.checkNotNullParameter(scaleType, "scaleType");
        // Only CENTER_CROP is accepted, and even that is not passed on to the superclass.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            String format = String.format("ScaleType %s not supported.", Arrays.copyOf(new Object[]{scaleType}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            throw new IllegalArgumentException(format.toString());
        }
    }

    @JvmOverloads
    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }


    public /* synthetic */ CircleImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker constructorMarker) {
        // Bit 4 of mask marks defStyleAttr as omitted and replaces it with 0; the two-argument
        // constructor always sets that bit.
        this(context, attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }


    @JvmOverloads
    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.innerRect = new RectF();
        this.outerRect = new RectF();
        this.shaderMatrix = new Matrix();
        this.imagePaint = new Paint();
        this.borderPaint = new Paint();
        Intrinsics.checkNotNullParameter(context, "context");
        // This calls the superclass directly because this class's setScaleType override only
        // checks the value.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        // The border width and colour come from the civ_border_width and civ_border_color
        // attributes of styleable a, each falling back to 0. The width is read as whole pixels.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.a, defStyleAttr, 0);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "obtainStyledAttributes(...)");
        this.borderWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.a_civ_border_width, DEFAULT_BORDER_WIDTH);
        this.borderColor = obtainStyledAttributes.getColor(R.styleable.a_civ_border_color, DEFAULT_BORDER_COLOR);
        // recycle() hands the TypedArray back for reuse, so it must not be read after this call.
        obtainStyledAttributes.recycle();
        this.ready = true;
        // This replays an updateShader call that arrived while ready was false, now that the
        // paints and rects exist.
        if (this.pendingUpdate) {
            updateShader();
            this.pendingUpdate = false;
        }
    }
}
