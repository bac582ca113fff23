/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a pie chart's data: its one set of slices. */
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
