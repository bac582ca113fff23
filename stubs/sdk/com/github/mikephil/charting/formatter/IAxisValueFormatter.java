/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): the label of an axis value. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
