// Stand-in for MPAndroidChart (not served by the registry): keeps the chart data the app sets; draws no chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class RadarData extends ChartData<RadarDataSet> {
    private List<String> labels = new ArrayList<>();

    public RadarData(RadarDataSet... sets) {
        super(sets);
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }
}
