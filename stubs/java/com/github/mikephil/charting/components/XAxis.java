// Stand-in for MPAndroidChart's XAxis (MPAndroidChart is not served here): the horizontal axis
// and where its labels go. Written from the app's callers.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Only two values here; MPAndroidChart's XAxisPosition also has BOTH_SIDED, TOP_INSIDE and
     * BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
