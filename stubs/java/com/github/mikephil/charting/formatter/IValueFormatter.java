// Stand-in for MPAndroidChart's IValueFormatter (MPAndroidChart is not served here): turns a
// point's value into the label drawn beside it. Written from the app's callers.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
