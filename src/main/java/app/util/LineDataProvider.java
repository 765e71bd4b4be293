/*
 * Callers get from one object both the line datasets and the left or right YAxis that a dataset's
 * values are scaled by.
 */
package app.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

/**
 * Adds access to line data and to a y-axis chosen by dependency.
 */
public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {
    LineData getLineData();
    YAxis getAxis(YAxis.AxisDependency axisDependency);
}
