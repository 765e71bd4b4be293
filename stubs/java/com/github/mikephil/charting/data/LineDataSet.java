// Stand-in for MPAndroidChart's LineDataSet (MPAndroidChart is not served here): one labelled
// series of points with its drawing style. Only the members the app calls, written from the
// callers; LineChart draws it.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    /** How points are joined: straight lines, or horizontal-tangent cubic curves. */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = color;
    private int fillColor = color;
    private int fillAlpha = 85;
    private int valueTextColor = Color.BLACK;
    /**
     * MPAndroidChart defaults to 2.5 line width, 8 circle radius and 17 value text size, and its
     * setters convert sizes from dp to pixels; this stub keeps 1, 4 and 9 and stores sizes as
     * given.
     */
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float valueTextSize = 9f;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        // Copies the list, so later changes to the caller's list go unseen; MPAndroidChart keeps
        // the caller's list itself.
        this.entries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public boolean addEntry(Entry entry) {
        return entries.add(entry);
    }

    /** Inserts the entry after every entry whose x is not greater, keeping the set ordered by x. */
    public void addEntryOrdered(Entry entry) {
        int i = entries.size();
        while (i > 0 && entries.get(i - 1).getX() > entry.getX()) {
            i--;
        }
        entries.add(i, entry);
    }

    public void clear() {
        entries.clear();
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    /** This chart has no touch selection, so no point is ever highlighted: nothing to switch. */
    public void setHighlightEnabled(boolean enabled) {
    }

    /** No highlight is drawn (see setHighlightEnabled), so there are no indicators to switch. */
    public void setDrawHighlightIndicators(boolean enabled) {
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    /** Null when the set has none of its own (the chart data's formatter is used then). */
    public IValueFormatter getValueFormatter() {
        // MPAndroidChart returns its default formatter instead of null here.
        return valueFormatter;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
