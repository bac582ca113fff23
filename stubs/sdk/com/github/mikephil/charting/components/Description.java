/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a chart's description text, shown or not. */
package com.github.mikephil.charting.components;

/**
 * Holds no text here, unlike the library's, whose text can be set.
 */
public class Description extends ComponentBase {
}
