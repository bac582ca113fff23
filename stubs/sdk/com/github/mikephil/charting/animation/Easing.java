/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): the easing a chart animates with. */
package com.github.mikephil.charting.animation;

public class Easing {
    /**
     * Holds just two of the library's many easing options.
     */
    public enum EasingOption { Linear, EaseInOutQuad }
}
