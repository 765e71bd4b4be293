/*
 * Draws a circular dial: a filled disc in progressColor, then a ring of tick marks around it. The
 * ticks covered by progress are drawn longer and thicker, in a colour chosen by how many are
 * covered, and the rest are short, thin ticks in lineColor. updateProgress and setProgress store
 * new values and invalidate, so onDraw reruns with them. onMeasure keeps the view at aspectRatio
 * when only one side is fixed. Tick lengths and topOffset are converted from dp to px once in the
 * constructor, so assigning them later needs px values, while the stroke widths stay in dp and are
 * converted on every draw.
 */
package com.module.home.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.module.home.R;

public final class CircleLineProgressView extends View {

    /**
     * Width divided by height, used by onMeasure; 0 turns the adjustment off.
     */
    public float aspectRatio = 1f;
    /**
     * Colours are held as long and cast to int before use, and that cast keeps the 32 ARGB bits.
     */
    public long progressColor = 0xFFFFFFFFL; // màu nền vòng tròn
    public long lineColor = 0xFF888888L;     // màu vạch chưa đạt
    public final long colorGood = 0xFF00FF00L;     // Màu xanh (đạt)
    public final long colorWarning = 0xFFFFA500L; // Màu cam
    public final long colorDanger = 0xFFFF0000L;   // Màu đỏ
    /**
     * onDraw turns the canvas 6 degrees per tick, so the default 60 ticks span one full turn.
     */
    public int lineCount = 60;

    /**
     * The ratio progress / maxProgress comes from getProgressRatio; neither value is clamped here.
     */
    public float progress = 60f;
    public float maxProgress = 100f;

    @NonNull public Paint paint = new Paint();
    public float centerOffset = 200f;
    /**
     * Given in dp and converted to px on each use in onDraw and onSizeChanged.
     */
    public float innerStrokeWidth = 1f;
    public float outerStrokeWidth = 2f;
    /**
     * Given in dp here and replaced by their px values in the constructor.
     */
    public float tickLength = 10f;
    public float outerTickLength = 20f;
    public float topOffset = 20f;

    public CircleLineProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // A missing attribute falls back to the field's current default. getColor returns an int
        // that is widened into the long fields, and the later int cast restores it. The array is
        // recycled and must not be read afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.d);
        aspectRatio = typedArray.getFloat(R.styleable.d_aspectRatio, aspectRatio);
        progressColor = typedArray.getColor(R.styleable.d_progressColor, (int) progressColor);
        lineColor = typedArray.getColor(R.styleable.d_lineColor, (int) lineColor);
        typedArray.recycle();

        // Runs after the attributes are read, e.g. 10 dp at density 2 becomes 20 px.
        tickLength = dpToPx(tickLength, context.getResources());
        outerTickLength = dpToPx(outerTickLength, context.getResources());
        topOffset = dpToPx(topOffset, context.getResources());
    }
    public CircleLineProgressView(@NonNull Context context) {
        this(context, null);
    }
    public CircleLineProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Returns 0 when either value is zero or negative; otherwise the ratio is not capped, so 150
     * of 100 gives 1.5.
     */
    public final float getProgressRatio() {
        if (progress <= 0 || maxProgress <= 0) return 0f;
        return progress / maxProgress;
    }
    public final float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics()
        );
    }

    public final void updateProgress(float value, float max) {
        progress = value;
        maxProgress = max;
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Vẽ nền
        paint.setColor((int) progressColor);
        // The disc is centred, and its radius is half the width even when the height differs.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);

        // Vẽ vạch đã đạt (màu xanh) HOẶC cam đỏ theo điều kiện
        int progressLines = (int) (getProgressRatio() * lineCount);

        // Đổi màu theo mức tiến độ
        if (progressLines <= 10) {
            // The tick count is truncated, e.g. a ratio of 0.6 × 60 = 36 gives green, 0.3 gives 18
            // for orange and 0.1 gives 6 for red. Above 100 the paint keeps progressColor from the
            // disc.
            paint.setColor((int) colorDanger); // Đỏ nếu <= 10
        } else if (progressLines <= 20) {
            paint.setColor((int) colorWarning); // Cam nếu <= 20
        } else if (progressLines <= 100) {
            paint.setColor((int) colorGood); // Xanh nếu <= 100
        }

        // Vẽ các vạch đã đạt, kể cả vạch tại vị trí progressLines
        if (progressLines >= 0) {
            // Draws progressLines + 1 ticks, so a zero ratio still draws one. Each tick is a
            // vertical line at the top centre, after which the canvas turns 6 degrees about the
            // centre. Because the break comes after that turn, the next loop starts at the
            // following angle.
            for (int i = 0; ; i++) {
                paint.setStrokeWidth(dpToPx(outerStrokeWidth, getContext().getResources()));
                canvas.drawLine(getWidth() / 2f, topOffset, getWidth() / 2f, topOffset + outerTickLength, paint);
                canvas.rotate(6f, getWidth() / 2f, getHeight() / 2f);
                if (i == progressLines) break;
            }
        }


        // Vẽ các vạch còn lại
        for (int i = progressLines + 1; i < lineCount; i++) {
            // Carries on from the angle where the first loop stopped, up to lineCount − 1. With
            // the defaults, these ticks run from topOffset + 5 dp to + 15 dp, inside the 20 dp
            // span of the outer ticks.
            paint.setStrokeWidth(dpToPx(innerStrokeWidth, getContext().getResources()));
            paint.setColor((int) lineColor);
            canvas.drawLine(getWidth() / 2f, topOffset + tickLength / 2, getWidth() / 2f, topOffset + tickLength / 2 + tickLength, paint);
            canvas.rotate(6f, getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // When only the width is exact, e.g. 300 with ratio 1.5, the height becomes (int)(200 +
        // 0.5) = 200. When only the height is exact, 200 gives a width of 300. If both or neither
        // are exact, the specs pass through unchanged.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && aspectRatio != 0f) {
            int height = (int) ((widthSize / aspectRatio) + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && aspectRatio != 0f) {
            int width = (int) ((heightSize * aspectRatio) + 0.5f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setStrokeWidth(dpToPx(innerStrokeWidth, getContext().getResources()));
        // The distance from the centre to the top of the ticks, in px.
        centerOffset = getWidth() / 2f - topOffset;
    }

    /**
     * Changes only progress; maxProgress keeps its value.
     */
    public final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
