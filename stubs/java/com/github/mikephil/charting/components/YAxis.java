// Stand-in for MPAndroidChart (not served by the registry): keeps the chart data the app sets; draws no chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
