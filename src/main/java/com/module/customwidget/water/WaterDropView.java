/*
 * Animates a drop that falls down the horizontal centre of the view, plus a splash of curves, tips
 * and small drops at its base. Each drop is a fresh ValueAnimator from 0 to viewHeight +
 * dropOffset. It writes dropY and redraws; its end listener posts message 1 and starts the next
 * drop, and its start listener removes a still-queued message 1. Message 1 builds a one-second
 * wave animator. While it runs, onDraw samples two mirrored curves into leftPoints and rightPoints
 * and picks splash spots once per wave. The wave's end clears all three maps.
 */
package com.module.customwidget.water;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.kkj.battery.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WaterDropView extends View {

    public int viewWidth, viewHeight;
    public Paint strokePaint;
    public Paint fillPaint; //画填充的画笔
    public Random random;

    /**
     * Vertical overshoot in pixels: the drop animates 10 px past the bottom edge, and both splash
     * curves start 10 px above the base row y.
     */
    public int dropOffset = 10;
    /**
     * Written only by the drop animator's update listener and read by onDraw.
     */
    public int dropY = 0;//水滴当前下落到的纵坐标
    public final int dropRadius = 20;
    public final int spacing = 5;
    /**
     * Splash curve samples keyed by rounded y, holding the curve's x at that row; when two samples
     * round to the same row, the later one, farther along the curve, overwrites the earlier.
     */
    public final HashMap<Integer, Float> leftPoints = new HashMap<>();
    public final HashMap<Integer, Float> rightPoints = new HashMap<>();
    /**
     * Splash drop spots keyed by x with the row as value, so two picks with the same x keep only
     * the last row; filled once per wave and emptied when the wave animator ends.
     */
    public final HashMap<Float, Integer> dropPositions = new HashMap<>();
    public Handler handler;
    public ValueAnimator dropAnimator, waveAnimator;

    /**
     * Replaced by the color attribute in initAttributes; alpha 128 is fixed and applied to both
     * paints, and fillPaint's alpha is toggled between it and 0 around each drop.
     */
    public int color = Color.WHITE;
    public int alpha = 128;

    public WaterDropView(Context context) {
        this(context, null);
    }

    public WaterDropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterDropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.random = new Random();
        // Bound to the main looper so the wave animator is created and started on the UI thread;
        // message 1 is the only case handled.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The range is read from viewHeight when the message arrives; the animated
                        // value itself is never read, the animator only sets the wave's one-second
                        // lifetime and calls postInvalidate each frame.
                        waveAnimator = ValueAnimator.ofInt(0, viewHeight);
                        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                postInvalidate();
                            }
                        });
                        waveAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Emptying the maps makes the next wave resample its curves and,
                                // since dropPositions is empty again, pick new splash drop spots.
                                leftPoints.clear();
                                rightPoints.clear();
                                dropPositions.clear();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        waveAnimator.setDuration(1000);
                        waveAnimator.setRepeatCount(0);
                        waveAnimator.start();
                        break;
                }
            }
        };
        initAttributes(context, attrs);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startDropAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Update listeners are removed, so frames stop updating dropY and invalidating, and the
        // drop's end listener too, so no next drop starts until the view is attached again.
        if (dropAnimator != null) {
            dropAnimator.removeAllUpdateListeners();
            dropAnimator.removeAllListeners();
        }
        // Only update listeners go; the end listener stays, so a wave still running clears the
        // three maps when it ends.
        if (waveAnimator != null) {
            waveAnimator.removeAllUpdateListeners();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The drop stays centred horizontally; only its y changes, following dropY.
        drawDrop(canvas, viewWidth / 2, dropY);
        // isRunning ties the splash to the wave animator's one-second life; once it ends, onDraw
        // shows only the falling drop.
        if (waveAnimator != null && waveAnimator.isRunning()) {
            drawWave(canvas, viewWidth / 2, viewHeight);
        }
    }

    /**
     * 画水滴
     */
    public final void drawDrop(Canvas canvas, int cx, int offset) {
        // Radius 20 gives a shape 70 px tall: tip 50 px above offset, round bottom 20 px below it.
        Path path = createDropPath(cx, offset, 20);
        // Matches only the final animated value, viewHeight + 10, so the last frame hides the
        // drop; the next drop's start listener restores the alpha.
        if (offset == viewHeight + dropOffset) {//水滴离开
            fillPaint.setAlpha(0);
        }
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Runs on every frame while the wave animates; the maps are refilled each time, so with an
     * unchanged size the same keys get the same values again.
     */
    public final synchronized void drawWave(Canvas canvas, int x, int y) {
        PathMeasure mPathMeasureLeft = buildWaveMeasure(x, y, true);
        PathMeasure mPathMeasureRight = buildWaveMeasure(x, y, false);
        float[] leftPosition = new float[2];
        float[] leftTan = new float[2];
        float[] rightPosition = new float[2];
        float[] rightTan = new float[2];
        // 200 samples at fractions 0, 0.005, up to 0.995 of each curve's length, so the curve's
        // very end is not stored here; drawTip measures that end itself.
        for (int i = 0; i < 200; i++) {
            //通过计算，拿到pos值。
            float value = i / (float) 200;
            float leftLen = mPathMeasureLeft.getLength() * value ;
            float rightLen = mPathMeasureRight.getLength() * value ;
            mPathMeasureLeft.getPosTan(leftLen, leftPosition, leftTan);
            mPathMeasureRight.getPosTan(rightLen, rightPosition, rightTan);

            // Keys are rounded y, so for example sample rows 1899.6 and 1900.3 both land on row
            // 1900 and the second one wins.
            leftPoints.put(Math.round(leftPosition[1]), leftPosition[0]);
            rightPoints.put(Math.round(rightPosition[1]), rightPosition[0]);
        }

        // Generated once per wave from the samples just stored, which is why the maps are filled
        // before this call.
        if (dropPositions.size() == 0) {//尚未生成水滴位置时初始化
            generateDropPositions(y);
        }
        drawDrops(canvas, x, y, leftPoints, rightPoints);//画水滴
        drawTip(canvas, mPathMeasureLeft);
        drawTip(canvas, mPathMeasureRight);

    }

    /**
     * 画尖端
     */
    public final void drawTip(Canvas canvas, PathMeasure extent) {
        float[] position = new float[2];
        float[] tan = new float[2];
        // Position and tangent at the full length give the curve's end point, (x ∓ 200, y + 180),
        // where the last segment is a straight line downward.
        extent.getPosTan(extent.getLength(), position, tan);
        // Save and restore keep the rotation to this tip only. For the downward end segment the
        // tangent is (0, 1), so atan2 gives 90 degrees and the canvas turns a quarter turn about
        // the end point before the drop is drawn there.
        canvas.save();
        //曲线所在位置切线的斜率
        float degree = (float) Math.toDegrees(Math.atan2(tan[1], tan[0]));
        //以某点为中心点旋转
        canvas.rotate(degree, position[0], position[1]);
        Path dropPath = createDropPath(position[0], position[1], 15);
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha);
        canvas.drawPath(dropPath, strokePaint);
        canvas.restore();
    }

    /**
     * The leftPoints and rightPoints parameters are not read; each dropPositions entry is drawn
     * with radius 10, x from its key and row from its value.
     */
    public final void drawDrops(Canvas canvas, int x, int y, HashMap<Integer, Float> leftPoints, HashMap<Integer, Float> rightPoints) {
        Set<Map.Entry<Float, Integer>> set = dropPositions.entrySet();
        Iterator<Map.Entry<Float, Integer>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Float, Integer> next = iterator.next();
            Float position = next.getKey();
            drawDropAt(canvas, x, y, 10, next.getValue(), position);
        }
    }

    /**
     * The dropY parameter is the splash row taken from dropPositions and hides the field of the
     * same name.
     */
    public final void drawDropAt(Canvas canvas, int x, int y, int radius, int dropY, float dropX) {
        Path path = new Path();
        path.moveTo(x, y - dropOffset);

        // The control point sits 30 px outward and 20 px above the spot, so drops right of centre
        // bulge right and all others, including dropX equal to x, bulge left.
        if (x < dropX) {//在右半段
            path.cubicTo(x, y - dropOffset, dropX + 30, dropY - 20, dropX, dropY);
        } else {
            path.cubicTo(x, y - dropOffset, dropX - 30, dropY - 20, dropX, dropY);
        }
        // The path ends with this straight 150 px segment, so the measured end point is always
        // (dropX, dropY + 150) and the small drop is drawn there, below its stored row.
        path.lineTo(dropX, dropY + 150);
        PathMeasure extent = new PathMeasure();
        extent.setPath(path, false);//是否关闭path
        float[] position = new float[2];
        float[] tan = new float[2];
        extent.getPosTan(extent.getLength(), position, tan);
        Path dropPath = createDropPath(position[0], position[1], radius);
        canvas.drawPath(dropPath, strokePaint);
    }

    /**
     * Both curves start at (x, y - 10), bend out through a control point 170 px sideways and 200
     * px up to (x ∓ 200, y - 180), then run straight down 360 px; isLeft picks the sign. Example:
     * x = 540, y = 1920 gives a left end at (340, 2100).
     */
    public final PathMeasure buildWaveMeasure(int x, int y, boolean isLeft) {
        Path path = new Path();
        path.moveTo(x, y - dropOffset);
        if (isLeft) {
            path.cubicTo(x, y - dropOffset, x - 170, y - 200, x - 200, y - 180);
            path.lineTo(x - 200, y + 180);
        } else
        {
            path.cubicTo(x, y - dropOffset, x + 170, y - 200, x + 200, y - 180);
            path.lineTo(x + 200, y + 180);
        }

        PathMeasure extent = new PathMeasure();
        extent.setPath(path, false);//是否关闭path
        return extent;
    }


    public final void initAttributes(Context context, AttributeSet attrs) {
        // Reads only the color attribute, keeping white when it is absent; the paints are built
        // afterwards so they pick up the final colour.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WaterDropView);
        color = t.getColor(R.styleable.WaterDropView_color, color);
        t.recycle();

        initPaints();
    }

    public final void startDropAnimation() {
        // The range is taken from viewHeight when this runs, so a size change reaches the drop
        // with the next cycle; each call builds a new animator and replaces the field.
        dropAnimator = ValueAnimator.ofInt(0, viewHeight + dropOffset);
        dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dropY = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        dropAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //水滴动画开始，移除尚未启动的波浪动画
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                // Brings back the alpha that the previous drop's end and drawDrop's last frame set
                // to 0.
                fillPaint.setAlpha(alpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //水滴落下后启动波浪动画，并开始下一滴
                handler.sendEmptyMessage(1);
                // Hides the drop at once; the next drop, started just below, restores the alpha in
                // its start listener.
                fillPaint.setAlpha(0);
                // Chains drops without end: each end builds and starts the next animator until the
                // listeners are removed on detach.
                startDropAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        dropAnimator.setDuration(1000);
        // The drop speeds up as it falls, so dropY changes little early in the second and most
        // near the end.
        dropAnimator.setInterpolator(new AccelerateInterpolator());
        dropAnimator.setRepeatCount(0);

        if (!dropAnimator.isRunning()) {
            dropAnimator.start();
        }
    }


    public final void initPaints() {
        // Despite its name this paint fills too; it draws the tips and splash drops, while
        // fillPaint draws the falling drop so that drop's alpha can be toggled without touching
        // them.
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(alpha);

    }

    public final void generateDropPositions(int waterHeight) {
        // Tries 20 random rows in [0, waterHeight); only rows the curves were sampled on yield a
        // spot, so fewer than 20 may be added.
        Random rand = new Random();
        for (int i = 0; i < 20; i++) {
            int y = rand.nextInt(waterHeight);
            if (leftPoints.containsKey(y)) {
                Float rightValue = rightPoints.get(y);
                // The curves mirror around the centre, so the row's span between left and right x
                // bounds the spot.
                int left = Math.round(leftPoints.get(y));
                int right = Math.round(rightValue);
                if (right == left) {
                    //防止nextInt的参数为0
                    right = right + 1;
                }
                // Example: left 400.2 rounds to 400, right 680, so nextInt(280) + 400.2 gives an x
                // in [400.2, 679.2].
                float positionX = rand.nextInt(Math.round(right - left)) + leftPoints.get(y);
                dropPositions.put(positionX, y);
            }
        }
    }


    /**
     * Builds a drop centred on x: a triangle from (x - r, y) up to a tip at (x, y - 2.5r) and down
     * to (x + r, y), closed below by the half circle of radius r whose 0 to 180 degree sweep
     * passes through (x, y + r). With r = 20 the tip is 50 px above y.
     */
    public final Path createDropPath(float x, float y, int radius) {
        Path path = new Path();
        float dropX = x - radius, dropY = y;
        float rightX = x + radius;
        float tipY = (float) (dropY - radius * 2.5);

        path.moveTo(dropX, dropY);
        path.lineTo(x, tipY);
        path.lineTo(rightX, dropY);

        path.addArc(dropX, dropY - radius, rightX, dropY + radius, 0, 180);

        return path;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These cached sizes feed the animator ranges and all drawing; they stay 0 until the first
        // measure pass.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();


    }
}
