/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): one slice's value of a pie chart. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value, null);
    }

    public float getValue() {
        return getY();
    }
}
