// Stand-in for the WaveLoadingView library (me.itangqi.waveloadingview, not served here): the
// battery fragments' level gauge. A circle filled from the bottom up to the level, with a title in
// the centre and one near the bottom. Only the members the app calls, written from the callers.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private int progress;
    private String centerTitle;
    private String bottomTitle;

    public WaveLoadingView(Context context) {
        super(context);
    }

    /**
     * The attributes go to View alone. The library reads its own wlv_ attributes from them, such
     * as the wave colour and the shape.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The level in percent; values outside 0..100 are held at the nearer end. */
    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCenterTitle(String title) {
        this.centerTitle = title;
        invalidate();
    }

    public void setBottomTitle(String title) {
        this.bottomTitle = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * dp;
        if (radius <= 0) {
            return;
        }
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xEE, 0xF7, 0xF1));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x3C, 0xD0, 0x70));
        // This draws a still, flat level in fixed colours, where the library draws a moving wave
        // in the colours it is given.
        float levelY = cy + radius - 2 * radius * progress / 100f;
        canvas.drawRect(cx - radius, levelY, cx + radius, cy + radius, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        if (centerTitle != null) {
            paint.setTextSize(radius / 3f);
            canvas.drawText(centerTitle, cx, cy + paint.getTextSize() / 3f, paint);
        }
        if (bottomTitle != null) {
            paint.setTextSize(radius / 7f);
            canvas.drawText(bottomTitle, cx, cy + radius * 0.6f, paint);
        }
    }
}
