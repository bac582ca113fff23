/*
 * Styles a PieChart as a ring with a percentage in its centre, then fills it from a list of
 * floats. setup stores the chart and context, configures the look and writes the first value as
 * the centre text. It then calls populateData, which turns each float into one slice coloured from
 * a two-colour list. The context field must be set before populateData runs, because the slice
 * colours are read through it.
 */
package co.valmera.app.ui.common.chart;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import co.davos.yqrfk.R;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Locale;

public class PieChartSetup {

    private PieChart pieChart;
    private Context context;

    /**
     * arrayValues must hold at least one element: get(0) throws on an empty list before any data
     * is added.
     */
    public void setup(PieChart pieChart, ArrayList<Float> arrayValues, Context context) {
        this.context = context;
        this.pieChart = pieChart;
        //Setup pie chart
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterTextSize(17f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The hole and the transparent circle share a radius of 75, so the visible ring is the
        // outer quarter of the chart's radius.
        pieChart.setHoleRadius(75f);
        pieChart.setTransparentCircleRadius(75f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(-90f);
        // disable rotation of the chart by touch
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setDrawSliceText(false);
        pieChart.setDrawMarkerViews(false);
        pieChart.setUsePercentValues(false);
        // Locale.US keeps a dot as the decimal separator, and one decimal place turns 45.67 into
        // "45.7%".
        pieChart.setCenterText(String.format(Locale.US,"%.1f", arrayValues.get(0)) + "%");

        populateData(arrayValues, pieChart);

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setEnabled(false);


        // Coming after the earlier true setting, this call leaves tap highlighting off.
        pieChart.setHighlightPerTapEnabled(false);
    }

    protected void populateData(ArrayList<Float> arrValues, PieChart chart) {

        final ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < arrValues.size(); i++) {
            entries.add(new PieEntry(arrValues.get(i)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(10f);

        // Slices take these colours in turn by index, so with two values the first is colorPrimary
        // and the second is gray91.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.colorPrimary));
        colors.add(ContextCompat.getColor(context, R.color.gray91));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();


    }


}
