/*
 * Draws rising bubbles: a background thread ticks every frameDelay milliseconds, maybe spawns a
 * bubble at the bottom centre, moves every bubble up and sideways, then asks for a redraw. onDraw
 * paints a snapshot of the shared synchronized list with one white, semi-transparent paint. The
 * thread runs only while the view is attached to a window, and bounds come from onSizeChanged, so
 * bubbles start at the padded bottom centre.
 */
package com.module.customwidget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.util.Bubble;

public class WaterBubble extends View {
    //最大半径
    public int maxSize = 30;
    //最小半径
    public int minSize = 5;
    //最多显示气泡数
    public int maxBubbles = 30;
    //气泡上升时间
    //which whill control the bubble vertical speed (higher is slower)
    public int frameDelay = 20;
    //控制气泡上升的步长
    public int steps = 8;
    //透明度
    public int alpha = 128;
    //绘制区域
    public RectF bounds = new RectF();
    //气泡颜色
    public int color = 0xff0000;
    //绘制画笔
    public Paint paint;
    //绘制气泡线程
    public Thread bubbleThread;
    //气泡集合: synchronized, as the bubble thread changes it while onDraw copies it
    public List<Bubble> bubbles = Collections.synchronizedList(new ArrayList<>());
    //随机控件用于每个气泡各种参数的随机值生产
    public Random random = new Random();

    public WaterBubble(Context context) {
        this(context, null);
    }

    public WaterBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void spawnBubble() {
        //控制显示数
        if (bubbles.size() >= maxBubbles) {
            return;
        }
        //控制气泡出现的随机性
        if (random.nextFloat() < 0.95) {
            return;
        }
        Bubble bubble = new Bubble();
        //随机生成气泡大小
        int size = random.nextInt(maxSize - minSize) + minSize;
        //随机生成气泡上升步长（不小于1）
        float step = 0f;
        // Redraws until the step is at least 1, so steps must be above 1 for this loop to end.
        // With steps = 8 the rise is between 1 and 8 pixels per tick.
        while (step < 1) {
            step = random.nextFloat() * steps;
        }
        //生成气泡上升时，摇摆的初始方向（摇摆的正反两个方向）
        float dx = 0;
        // Retries until it is non-zero, so every bubble drifts. dx lies in (-0.5, 0.5), which
        // makes speedX fall in (-1, 1).
        while (dx == 0) {
            dx = random.nextFloat() - 0.5f;
        }
        bubble.radius = size;
        //设置向上的步长
        bubble.speedY = step;
        //设置水平摇摆方向（速度）
        bubble.speedX = 2 * dx;
        //设置初始位置，此处初始位置为绘制区域底部x轴方向的中间位置
        bubble.x = bounds.centerX();
        //此处初始位置为绘制区域底部（y轴），因为气泡一开始是在底部出现，所以要减气泡半径
        bubble.y = bounds.bottom - size;
        bubbles.add(bubble);

    }

    public final void drawBubbles(Canvas canvas) {
        // Copies the list so drawing does not hold its lock while the bubble thread adds or
        // removes entries.
        ArrayList<Bubble> tmpBubbles = new ArrayList<>(bubbles);
        for (Bubble bubble : tmpBubbles) {
            if (bubble == null) {
                continue;
            }
            canvas.drawCircle(bubble.x, bubble.y, bubble.radius, paint);
        }
    }

    public final void initPaint() {
        // Reads alpha once here, so changing the alpha field later leaves the paint unchanged.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
    }

    public final void moveBubbles() {
        // Iterates over a copy, so removing from the shared list inside the loop is allowed.
        ArrayList<Bubble> tmpBubbles = new ArrayList<>(bubbles);
        for (Bubble bubble : tmpBubbles) {
            //气泡的向上的距离（y轴方向）已经超出绘制区域顶部，则在集合中删除该气泡
            if (bubble.y - bubble.speedY <= bounds.top + bubble.radius) {
                bubbles.remove(bubble);
                continue;
            }

            int index = bubbles.indexOf(bubble);

            //气泡往上走时，那摇摆的方向（正反两个方向）
            if (bubble.x + bubble.speedX <= bounds.left + bubble.radius) {
                bubble.x = bounds.left + bubble.radius;
            } else if (bubble.x + bubble.speedX >= bounds.right - bubble.radius) {
                bubble.x = bounds.right - bubble.radius;
            } else {
                //水平方向摇摆（x轴方向）
                bubble.x = bubble.x + bubble.speedX;
            }
            //不断往上走（y轴方向）
            bubble.y = bubble.y - bubble.speedY;
            bubbles.set(index, bubble);

        }
    }


    public final void startThread() {
        // Stops any earlier thread first, so at most one bubble thread runs for this view.
        stopThread();
        bubbleThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(frameDelay);
                        //生产气泡
                        spawnBubble();
                        //气泡移动（向上）
                        moveBubbles();
                        // Called from the background thread, so it uses postInvalidate rather than
                        // invalidate.
                        postInvalidate();
                    } catch (InterruptedException e) {
                        //线程被停止时退出
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        bubbleThread.start();

    }

    public final void stopThread() {
        if (bubbleThread == null) {
            return;
        }
        // The interrupt ends the loop at its next sleep; the reference is cleared so a later
        // startThread makes a new thread.
        bubbleThread.interrupt();
        bubbleThread = null;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startThread();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopThread();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubbles(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bubbles move only inside the padded area, and spawning reads its centre x and bottom.
        bounds = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }
}
