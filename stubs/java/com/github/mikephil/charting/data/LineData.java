// Stand-in for MPAndroidChart's LineData (MPAndroidChart is not served here): the data sets of
// one line chart and their bounds. Only the members the app calls, written from the callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;
    private IValueFormatter valueFormatter;
    private float xMin, xMax, yMin, yMax;
    private int entryCount;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Collections.unmodifiableList(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** Formats the value labels of every set that has no formatter of its own. */
    public void setValueFormatter(IValueFormatter formatter) {
        // Stored here as a fallback for sets; MPAndroidChart's LineData instead copies a non-null
        // formatter into every set.
        this.valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Recomputes the bounds and the entry count after the sets' entries changed. */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        entryCount = 0;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
            entryCount += set.getEntryCount();
        }
        // Empty data yields zero bounds here; MPAndroidChart keeps the ±Float.MAX_VALUE starting
        // values.
        if (entryCount == 0) {
            xMin = yMin = 0f;
            xMax = yMax = 0f;
        }
    }

    public int getEntryCount() {
        return entryCount;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
