// Stand-in for MPAndroidChart's IAxisValueFormatter (MPAndroidChart is not served here): turns
// an axis position into its label. Written from the app's callers.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
