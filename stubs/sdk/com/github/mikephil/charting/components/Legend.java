/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a chart's legend and the form it shows a data set by. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * Lacks the library's EMPTY and DEFAULT forms.
     */
    public enum LegendForm { NONE, SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
