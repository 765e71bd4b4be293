// Stand-in for MPAndroidChart's LineChart (MPAndroidChart is not served here): a View drawing its
// LineData plainly on a Canvas (lines or curves, fill, points, value labels), the x axis labels,
// the left/right axis labels and a one-row legend. No gestures, zoom or highlight. Only the
// members the app calls, written from the callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private int maxVisibleValueCount = 100;
    /**
     * Starts true here, while MPAndroidChart's line chart starts with its grid background off.
     */
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getLineData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Value labels are drawn only while the data holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /** This chart answers no gestures (no drag, zoom or highlight), so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
        invalidate();
    }

    /** Takes the axes' ranges from the data's bounds (as last computed by LineData.notifyDataChanged). */
    public void notifyDataSetChanged() {
        if (data != null) {
            xAxis.calculate(data.getXMin(), data.getXMax());
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float textSize = 10f * dp;
        paint.setTextSize(textSize);
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF content = viewPortHandler.contentRect;
        float top = getPaddingTop() + 4 * dp;
        float bottom = getHeight() - getPaddingBottom() - 4 * dp;
        float left = getPaddingLeft() + 4 * dp;
        float right = getWidth() - getPaddingRight() - 4 * dp;
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) {
            top += textSize * 1.8f;
        }
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= textSize * 1.6f;
            } else {
                top += textSize * 1.6f;
            }
        }
        // Each axis's label values are taken once and formatted once per drawing: a formatter may
        // change the axis's label count, which then holds for the next drawing.
        float[] leftValues = axisLeft.isEnabled() ? axisLeft.getLabelValues() : new float[0];
        float[] rightValues = axisRight.isEnabled() ? axisRight.getLabelValues() : new float[0];
        String[] leftLabels = labels(axisLeft, leftValues);
        String[] rightLabels = labels(axisRight, rightValues);
        left += widest(leftLabels) + (leftLabels.length > 0 ? 4 * dp : 0);
        right -= widest(rightLabels) + (rightLabels.length > 0 ? 4 * dp : 0);
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        // Only axis lines and labels are drawn here, with no grid lines and no description;
        // MPAndroidChart's chart draws both by default.
        drawAxes(canvas, content, leftValues, leftLabels, rightValues, rightLabels, dp);
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, content, sets.get(i), i, dp);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, content, sets, textSize, dp);
        }
    }

    private String[] labels(AxisBase axis, float[] values) {
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = axis.getValueFormatter().getFormattedValue(values[i], axis);
        }
        return texts;
    }

    private float widest(String[] texts) {
        float w = 0f;
        for (String t : texts) {
            w = Math.max(w, paint.measureText(t));
        }
        return w;
    }

    private float px(RectF content, float x) {
        float min = xAxis.getAxisMinimum();
        return content.left + (x - min) / (xAxis.getAxisMaximum() - min) * content.width();
    }

    private float py(RectF content, YAxis axis, float y) {
        float min = axis.getAxisMinimum();
        return content.bottom - (y - min) / (axis.getAxisMaximum() - min) * content.height();
    }

    private void drawAxes(Canvas canvas, RectF content, float[] leftValues, String[] leftLabels,
                          float[] rightValues, String[] rightLabels, float dp) {
        paint.setStrokeWidth(dp);
        if (xAxis.isEnabled()) {
            boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float lineY = atBottom ? content.bottom : content.top;
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
            float[] values = xAxis.getLabelValues();
            String[] texts = labels(xAxis, values);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = atBottom ? content.bottom + paint.getTextSize() * 1.3f : content.top - paint.getTextSize() * 0.5f;
            for (int i = 0; i < values.length; i++) {
                canvas.drawText(texts[i], px(content, values[i]), baseline, paint);
            }
        }
        drawYLabels(canvas, content, axisLeft, leftValues, leftLabels, content.left - 4 * dp, Paint.Align.RIGHT);
        drawYLabels(canvas, content, axisRight, rightValues, rightLabels, content.right + 4 * dp, Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas canvas, RectF content, YAxis axis, float[] values, String[] texts,
                             float x, Paint.Align align) {
        if (texts.length == 0) {
            return;
        }
        float lineX = align == Paint.Align.RIGHT ? content.left : content.right;
        paint.setColor(Color.GRAY);
        canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(align);
        for (int i = 0; i < values.length; i++) {
            canvas.drawText(texts[i], x, py(content, axis, values[i]) + paint.getTextSize() / 3f, paint);
        }
    }

    private void drawDataSet(Canvas canvas, RectF content, LineDataSet set, int index, float dp) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        float prevX = 0f, prevY = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float x = px(content, entries.get(i).getX());
            // Every set is placed against the left axis here; MPAndroidChart uses the axis that
            // each set's AxisDependency names.
            float y = py(content, axisLeft, entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prevX + x) / 2f;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        // The curve stays inside the data area; points and value labels may reach past its edge.
        canvas.save();
        canvas.clipRect(content);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(px(content, entries.get(0).getX()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * dp);
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);

        boolean drawValues = set.isDrawValuesEnabled() && data.getEntryCount() < maxVisibleValueCount;
        IValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : data.getValueFormatter();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * dp);
        for (Entry e : entries) {
            float x = px(content, e.getX());
            float y = py(content, axisLeft, e.getY());
            float radius = set.getCircleRadius() * dp;
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
            }
            if (drawValues) {
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                        : String.valueOf(e.getY());
                paint.setColor(set.getValueTextColor());
                canvas.drawText(text, x, y - radius - 2 * dp, paint);
            }
        }
        paint.setTextSize(10f * dp);
    }

    private void drawLegend(Canvas canvas, RectF content, List<LineDataSet> sets, float textSize, float dp) {
        float formWidth = 8 * dp;
        float gap = 4 * dp;
        float spacing = 8 * dp;
        float total = 0f;
        for (LineDataSet set : sets) {
            total += formWidth + gap + paint.measureText(set.getLabel() == null ? "" : set.getLabel()) + spacing;
        }
        // The row is always centred, above the data area or just inside its top, whatever the
        // legend's alignments say; MPAndroidChart places it by them.
        float x = (getWidth() - total + spacing) / 2f;
        float baseline = legend.isDrawInsideEnabled() ? content.top + textSize * 1.2f : content.top - textSize * 0.6f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : sets) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            paint.setColor(set.getColor());
            canvas.drawLine(x, baseline - textSize / 3f, x + formWidth, baseline - textSize / 3f, paint);
            x += formWidth + gap;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + spacing;
        }
    }
}
