// Stand-in for MPAndroidChart's Description (MPAndroidChart is not served here): the app only
// switches it off, so it holds no text.
package com.github.mikephil.charting.components;

/**
 * Never drawn here; MPAndroidChart draws an enabled description at the chart's bottom right.
 */
public class Description extends ComponentBase {
}
