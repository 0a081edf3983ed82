// Stand-in for MPAndroidChart (not served by the registry): keeps the chart data the app sets; draws no chart.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    public float left, top, right, bottom;

    /**
     * The drawing area: the chart's size less the extra offsets.
     */
    public void setChartDimens(float width, float height, float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        left = offsetLeft;
        top = offsetTop;
        right = width - offsetRight;
        bottom = height - offsetBottom;
    }

    public float contentWidth() {
        return right - left;
    }

    public float contentHeight() {
        return bottom - top;
    }
}
