// Stand-in for MPAndroidChart's AxisBase (MPAndroidChart is not served here): range, label count,
// granularity and label formatter of one axis. Written from the app's callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private Float customMinimum;
    private Float customMaximum;
    private float minimum;
    private float maximum = 1f;

    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new DefaultAxisValueFormatter(1);
        }
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** force: labels exactly at the two ends and evenly between, whatever the granularity. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
        this.forceLabels = force;
    }

    /** The smallest step between two labels, once enabled (setting it enables it). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        customMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = max;
    }

    /** Sets the shown range from the data's, unless the app fixed an end. */
    public void calculate(float dataMin, float dataMax) {
        // The data range is used as it is, and an empty range is widened upward only;
        // MPAndroidChart widens it by one each way, and its y axes also keep 10% room at each end.
        minimum = customMinimum != null ? customMinimum : dataMin;
        maximum = customMaximum != null ? customMaximum : dataMax;
        if (maximum <= minimum) {
            maximum = minimum + 1f;
        }
    }

    public float getAxisMinimum() {
        return minimum;
    }

    public float getAxisMaximum() {
        return maximum;
    }

    /** The values the labels stand at, from the minimum up. */
    public float[] getLabelValues() {
        int count = labelCount;
        float range = maximum - minimum;
        if (!forceLabels && granularityEnabled && granularity > 0f
                && range / (count - 1) < granularity) {
            count = Math.max(2, (int) (range / granularity) + 1);
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            // Labels run from the exact minimum in even steps; MPAndroidChart rounds the step to a
            // readable number and starts at its first multiple.
            values[i] = minimum + range * i / (count - 1);
        }
        return values;
    }
}
