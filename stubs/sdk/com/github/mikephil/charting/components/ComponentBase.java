/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a part of a chart (axis, legend, description), shown or not, with its offsets. */
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;
    private float xOffset = 5f;
    private float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The offsets are kept as given here, unlike the library, which converts them from dp to
     * pixels.
     */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
