// Stand-in for MPAndroidChart's DefaultAxisValueFormatter (MPAndroidChart is not served here):
// axis labels with a fixed number of decimals; the app subclasses it. Written from the callers.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Locale;

public class DefaultAxisValueFormatter implements IAxisValueFormatter {
    private final int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = Math.max(0, digits);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // No digit grouping and a fixed locale here; MPAndroidChart formats with a DecimalFormat
        // pattern that groups thousands.
        return String.format(Locale.ROOT, "%." + digits + "f", value);
    }
}
