/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a highlighted value of a chart. */
package com.github.mikephil.charting.highlight;

/**
 * Empty; the library's holds x, y and data set index.
 */
public class Highlight {
}
