// Stand-in for MPAndroidChart's YAxis (MPAndroidChart is not served here): a vertical axis; the
// AxisDependency names are used by the app's LineDataProvider.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
