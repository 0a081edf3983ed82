// Stand-in for MPAndroidChart (not served by the registry): keeps the chart data the app sets; draws no chart.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value, Object data) {
        super(0f, value, data);
    }

    public float getValue() {
        return getY();
    }
}
