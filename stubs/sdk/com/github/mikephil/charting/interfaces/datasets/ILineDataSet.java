/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a line chart's data set, as the chart draws it. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor(int index);

    float getLineWidth();

    LineDataSet.Mode getMode();
}
