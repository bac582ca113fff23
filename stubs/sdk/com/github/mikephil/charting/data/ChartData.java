/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a chart's data sets and how their values are shown. */
package com.github.mikephil.charting.data;

import java.util.List;

public class ChartData<T> {
    private final List<T> dataSets;
    private int valueTextColor;
    private float valueTextSize;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * These setters only store their values here; the library passes each one on to every data
     * set.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }
}
