// Stand-in for MPAndroidChart's IBarLineScatterCandleBubbleDataSet (MPAndroidChart is not served
// here): the base type the app's ChartDataSet extends; the app calls none of its members.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> {
}
