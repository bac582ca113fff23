/* Stand-in for MPAndroidChart (com.github.PhilJay, not served by Maven Central): a chart view that
 * keeps the data and settings it is given and draws its data as a plain shape at once (no animation,
 * no touch handling); with no data it draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Here the description and legend are kept but never drawn, unlike the library, which draws
     * both on the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private T data;
    private int noDataTextColor;
    private boolean touchEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean highlightPerTapEnabled = true;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Drops the data: the chart is empty again. */
    public void clear() {
        setData(null);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights;
        invalidate();
    }

    /**
     * Here the listener is kept but never called, unlike the library, which calls it when a value
     * is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** The chart is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }
}
