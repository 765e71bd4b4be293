// Stand-in for MPAndroidChart's ViewPortHandler (MPAndroidChart is not served here): the area of
// the chart view the data is drawn in. Written from the app's callers.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    /** Set by the chart on each layout: the view less the room of the labels and the legend. */
    public final RectF contentRect = new RectF();
}
