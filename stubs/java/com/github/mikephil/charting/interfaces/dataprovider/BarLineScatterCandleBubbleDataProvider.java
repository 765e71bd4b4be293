// Stand-in for MPAndroidChart's BarLineScatterCandleBubbleDataProvider (MPAndroidChart is not
// served here): the base type the app's LineDataProvider extends; the app calls none of its members.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface BarLineScatterCandleBubbleDataProvider {
}
