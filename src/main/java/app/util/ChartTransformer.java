/*
 * Converts chart data values to screen pixels and back by chaining three matrices:
 * valueToPixelMatrix (data units to pixels), the chart's touch matrix (zoom and pan) and
 * offsetMatrix (content offsets). The matrices start as identity, so prepareValueToPixel and
 * prepareOffset must run before any mapping. The per-type methods fill a reused float buffer with
 * x,y pairs from a data set, scale y by an animation phase, and map the buffer in place through
 * the combined matrix. pixelsToValues undoes the chain by inverting each matrix in reverse order.
 */
package app.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class ChartTransformer {
    /**
     * Each buffer is reallocated only when the needed length differs. The method returns the field
     * itself, so a caller's array is overwritten by the next call of that method.
     */
    public float[] barBuffer = new float[1];
    public float[] bubbleBuffer = new float[1];
    public float[] candleBuffer = new float[1];
    public ChartViewport chart;
    /**
     * Rebuilt on every getCombinedMatrix call, and callers share this one instance.
     */
    public Matrix combinedMatrix = new Matrix();
    public Matrix inverseMatrix = new Matrix();
    public float[] lineBuffer = new float[1];
    public Matrix offsetMatrix = new Matrix();
    public float[] pointBuffer = new float[2];
    public Matrix tempMatrix = new Matrix();
    public Matrix valueToPixelMatrix = new Matrix();

    public ChartTransformer(ChartViewport chart) {
        this.chart = chart;
    }

    public float[] bubbleValuesToPixels(ScatterDataSetInterface data, float phaseX, float phaseY, int from, int to) {
        // Number of points filled: from 0, to 10 and phaseX 0.5 give (int)5.0 + 1 = 6 points, so
        // 12 floats.
        int count = ((int) (((float) (to - from)) * phaseX)) + 1;
        int floatCount = count * 2;
        if (this.bubbleBuffer.length != floatCount) {
            this.bubbleBuffer = new float[floatCount];
        }
        float[] bubbles = this.bubbleBuffer;
        for (int j = 0; j < floatCount; j += 2) {
            // Point k reads entry from + k. A null entry becomes (0,0) in value space and is still
            // mapped, landing wherever that origin falls on screen.
            Entry entry = data.getEntryAt((j / 2) + from);
            if (entry != null) {
                bubbles[j] = entry.getX();
                float y = entry.getY();
                bubbles[j + 1] = y * phaseY;
            } else {
                bubbles[j] = 0.0f;
                bubbles[j + 1] = 0.0f;
            }
        }
        getCombinedMatrix().mapPoints(bubbles);
        return bubbles;
    }

    public float[] barValuesToPixels(LineDataSetInterface dataSet, float phaseX, float phaseY, int from, int to) {
        // Gives the same count as bubbles but truncates after adding 1: to - from = 3 and phaseX
        // 0.5 give (int)2.5 = 2 points, so 4 floats.
        int size = ((int) (((float) (to - from)) * phaseX + 1.0f)) * 2;
        if (this.barBuffer.length != size) {
            this.barBuffer = new float[size];
        }

        float[] bars = this.barBuffer;
        for (int i = 0; i < size; i += 2) {
            Entry entryForIndex = dataSet.getEntryAt((i / 2) + from);
            if (entryForIndex != null) {
                bars[i] = entryForIndex.getX();
                float y = entryForIndex.getY();
                bars[i + 1] = y * phaseY;
            } else {
                bars[i] = 0.0f;
                bars[i + 1] = 0.0f;
            }
        }
        getCombinedMatrix().mapPoints(bars);

        return bars;
    }

    public float[] candleValuesToPixels(CandleDataSetInterface dataSet, float phaseX, float phaseY, int from, int to) {
        int count = (int) (((float) (to - from)) * phaseX + 1.0f);
        int floatCount = count * 2;
        if (this.candleBuffer.length != floatCount) {
            this.candleBuffer = new float[floatCount];
        }
        float[] candles = this.candleBuffer;
        for (int j = 0; j < floatCount; j += 2) {
            CandleEntry entry = dataSet.getEntryAt((j / 2) + from);
            if (entry != null) {
                candles[j] = entry.getX();
                // Candles are placed by their high value, scaled by phaseY.
                float high = entry.getHigh();
                candles[j + 1] = high * phaseY;
            } else {
                candles[j] = 0.0f;
                candles[j + 1] = 0.0f;
            }
        }
        getCombinedMatrix().mapPoints(candles);
        return candles;
    }

    public float[] lineValuesToPixels(EntryDataSetInterface dataSet, float phaseY, int from, int to) {
        // There is no x phase here, so all to - from + 1 points are filled: from 3 to 5 gives 3
        // points and 6 floats.
        int count = (to - from) + 1;
        if (this.lineBuffer.length != count * 2) {
            this.lineBuffer = new float[(count * 2)];
        }
        float[] lines = this.lineBuffer;
        for (int j = 0; j < lines.length; j += 2) {
            Entry entry = dataSet.getEntryAt((j / 2) + from);
            if (entry != null) {
                lines[j] = entry.getX();
                float y = entry.getY();
                lines[j + 1] = y * phaseY;
            } else {
                lines[j] = 0.0f;
                lines[j + 1] = 0.0f;
            }
        }
        getCombinedMatrix().mapPoints(lines);
        return lines;
    }

    public ChartPoint getValueByPixel(float x, float y) {
        float[] pts = this.pointBuffer;
        pts[0] = x;
        pts[1] = y;
        // Maps (x, y) forward through the value, touch and offset matrices, so the returned point
        // is in pixels.
        valuesToPixels(pts);
        return ChartPoint.obtain(pts[0], pts[1]);
    }

    public Matrix getOffsetMatrix() {
        return this.offsetMatrix;
    }

    public Matrix getPixelToValueMatrix() {
        getCombinedMatrix().invert(this.inverseMatrix);
        return this.inverseMatrix;
    }

    public Matrix getValueToPixelMatrix() {
        return this.valueToPixelMatrix;
    }

    public Matrix getCombinedMatrix() {
        // postConcat applies each later matrix after the earlier ones. A value is scaled to pixels
        // first, then zoomed and panned, then shifted by the offsets.
        this.combinedMatrix.set(this.valueToPixelMatrix);
        this.combinedMatrix.postConcat(this.chart.touchMatrix);
        this.combinedMatrix.postConcat(this.offsetMatrix);
        return this.combinedMatrix;
    }

    public ChartPoint pixelToValue(float x, float y) {
        ChartPoint result = ChartPoint.obtain(0.0d, 0.0d);
        pixelToValueInto(x, y, result);
        return result;
    }

    public void pixelToValueInto(float x, float y, ChartPoint outputPoint) {
        float[] pts = this.pointBuffer;
        pts[0] = x;
        pts[1] = y;
        pixelsToValues(pts);
        outputPoint.x = pts[0];
        outputPoint.y = pts[1];
    }

    public void transformPath(Path path) {
        path.transform(this.valueToPixelMatrix);
        path.transform(this.chart.getTouchMatrix());
        path.transform(this.offsetMatrix);
    }

    public void transformPaths(List<Path> paths) {
        for (int i = 0; i < paths.size(); i++) {
            transformPath(paths.get(i));
        }
    }

    public void pixelsToValues(float[] pixels) {
        // Undoes the chain in reverse: offsets first, then touch, then the value scaling.
        // tempMatrix is reused to hold each inverse.
        this.tempMatrix.reset();
        this.offsetMatrix.invert(this.tempMatrix);
        this.tempMatrix.mapPoints(pixels);
        this.chart.getTouchMatrix().invert(this.tempMatrix);
        this.tempMatrix.mapPoints(pixels);
        this.valueToPixelMatrix.invert(this.tempMatrix);
        this.tempMatrix.mapPoints(pixels);
    }

    public void valuesToPixels(float[] values) {
        this.valueToPixelMatrix.mapPoints(values);
        this.chart.getTouchMatrix().mapPoints(values);
        this.offsetMatrix.mapPoints(values);
    }

    public void prepareOffset(boolean inverted) {
        this.offsetMatrix.reset();
        if (!inverted) {
            // The value matrix has already negated y, so this moves value y 0 to the content's
            // bottom edge and larger values sit higher.
            this.offsetMatrix.postTranslate(this.chart.offsetLeft(), this.chart.chartHeight() - this.chart.offsetBottom());
        } else {
            // Translate, then flip: y becomes offsetTop - y. This cancels the value matrix's
            // negation, so values grow downward from the top offset.
            this.offsetMatrix.setTranslate(this.chart.offsetLeft(), -this.chart.offsetTop());
            this.offsetMatrix.postScale(1.0f, -1.0f);
        }
    }

    public void prepareValueToPixel(float scaleX, float scaleY, float deltaX, float deltaY) {
        // Pixels per unit: contentWidth 800 divided by scaleY 10 gives 80 on x. contentHeight is
        // divided by deltaX the same way.
        float scaleX2 = this.chart.contentWidth() / scaleY;
        float scaleY2 = this.chart.contentHeight() / deltaX;
        // A zero divisor with a non-zero size gives infinity, so the scale falls back to 0 and
        // that axis collapses.
        if (Float.isInfinite(scaleX2)) {
            scaleX2 = 0.0f;
        }
        if (Float.isInfinite(scaleY2)) {
            scaleY2 = 0.0f;
        }
        this.valueToPixelMatrix.reset();
        // Shifts by -scaleX and -deltaY, then scales with y negated. With scaleX 2 and 80 px per
        // unit, x = 5 maps to (5 - 2) * 80 = 240.
        this.valueToPixelMatrix.postTranslate(-scaleX, -deltaY);
        this.valueToPixelMatrix.postScale(scaleX2, -scaleY2);
    }

    public void rectToPixelVertical(RectF rect, float phaseY) {
        // Only the vertical extent is scaled by phaseY, which shrinks it toward value 0.
        rect.top *= phaseY;
        rect.bottom *= phaseY;
        // mapRect keeps the bounding box of the mapped corners, so after the y flip top still lies
        // above bottom.
        this.valueToPixelMatrix.mapRect(rect);
        this.chart.getTouchMatrix().mapRect(rect);
        this.offsetMatrix.mapRect(rect);
    }

    public void rectToPixelHorizontal(RectF rect, float phaseY) {
        // Here left and right are scaled instead, shrinking the horizontal extent toward x 0.
        rect.left *= phaseY;
        rect.right *= phaseY;
        this.valueToPixelMatrix.mapRect(rect);
        this.chart.getTouchMatrix().mapRect(rect);
        this.offsetMatrix.mapRect(rect);
    }

    public void rectToPixel(RectF rect) {
        // Applies the full chain with no phase scaling. rectValuesToPixels below takes exactly the
        // same steps.
        this.valueToPixelMatrix.mapRect(rect);
        this.chart.getTouchMatrix().mapRect(rect);
        this.offsetMatrix.mapRect(rect);
    }

    public void rectValuesToPixels(RectF rect) {
        this.valueToPixelMatrix.mapRect(rect);
        this.chart.getTouchMatrix().mapRect(rect);
        this.offsetMatrix.mapRect(rect);
    }

    public void rectToPixelHorizontalBar(RectF r, float phaseY) {
        r.left *= phaseY;
        r.right *= phaseY;
        this.valueToPixelMatrix.mapRect(r);
        this.chart.getTouchMatrix().mapRect(r);
        this.offsetMatrix.mapRect(r);
    }

    public void rectsToPixels(List<RectF> barRects) {
        // Builds the combined matrix once and reuses it, mapping each rect in the list in place.
        Matrix matrix = getCombinedMatrix();
        for (int i = 0; i < barRects.size(); i++) {
            matrix.mapRect(barRects.get(i));
        }
    }
}
