package app.util;

import com.github.mikephil.charting.components.YAxis;

/**
 * Adds access to line data and to a y-axis chosen by dependency.
 */
public interface LineChartDataSet extends ChartDataProvider {
    LineDataBuilder getLineData();
    YAxis getAxis(YAxis.AxisDependency axisDependency);
}
