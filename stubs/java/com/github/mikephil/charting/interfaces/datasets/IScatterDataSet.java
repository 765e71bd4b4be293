// Stand-in for MPAndroidChart's IScatterDataSet (MPAndroidChart is not served here): the shape
// settings the app's TriangleShapeRenderer reads.
package com.github.mikephil.charting.interfaces.datasets;

public interface IScatterDataSet {
    float getScatterShapeSize();

    float getScatterShapeHoleRadius();

    int getScatterShapeHoleColor();
}
