/*
 * Extends the chart library's bar, line, scatter, candle and bubble data set contract with four
 * getters: two indicator switches, a line width and a dash effect.
 */
package app.util;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public interface ChartDataSet<T extends Entry> extends IBarLineScatterCandleBubbleDataSet<T> {
    boolean isVerticalIndicatorEnabled();
    boolean isHorizontalIndicatorEnabled();
    float getIndicatorLineWidth();
    DashPathEffect getIndicatorDashEffect();
}
