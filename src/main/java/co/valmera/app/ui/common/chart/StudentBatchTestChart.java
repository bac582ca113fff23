/*
 * Draws a student's batch test results as one line on a LineChart, with one point per test and its
 * percentage on a fixed 0 to 100 scale. The constructor takes the context and the chart.
 * bindStudentBatchTests stores the list, styles the chart and axes, then calls updateChartData.
 * updateChartData builds the entries from getTestEntries and an x-axis formatter sized by
 * getTestNames. The private helpers read the stored list, so they work only after a bind with a
 * non-null list. clearChart empties the chart so it can be reused.
 */
package co.valmera.app.ui.common.chart;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.davos.yqrfk.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class StudentBatchTestChart {

    private Context context;
    private LineChart lineChart;
    private ArrayList<StudentBatchTest> studentBatchTests;

    public StudentBatchTestChart(Context context, LineChart lineChart) {
        this.context = context;
        this.lineChart = lineChart;
    }

    public void bindStudentBatchTests(ArrayList<StudentBatchTest> studentBatchTests) {

        this.studentBatchTests = studentBatchTests;

        // no description text
        lineChart.getDescription().setEnabled(false);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        // Dragging across points does not move the highlight.
        lineChart.setHighlightPerDragEnabled(false);

        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawGridLines(false);

        // enable pinch zoom to avoid scaling x and y separately
        lineChart.setPinchZoom(true);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // With the count forced to five over 0 to 100, labels land at 0, 25, 50, 75 and 100.
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0);
        leftAxis.setYOffset(0f);
        leftAxis.setXOffset(5);
        leftAxis.setDrawZeroLine(true);
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        lineChart.getAxisRight().setEnabled(false);

        // add data
        updateChartData();

        // draw points over time
        lineChart.animateX(500);
        // Colours the text the chart shows while it holds no data, for example after clearChart.
        lineChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));

        // get the legend (only possible after setting data)
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * The axis formatter uses only the size of this list; the names themselves never appear on the
     * axis.
     */
    private ArrayList<String> getTestNames() {
        ArrayList<String> testNames = new ArrayList<>();
        for (StudentBatchTest studentBatchTest : studentBatchTests) {
            testNames.add(studentBatchTest.getTestName());
        }

        return testNames;
    }

    private ArrayList<Entry> getTestEntries() {
        ArrayList<Entry> testEntries = new ArrayList<>();
        for (int i = 0; i < studentBatchTests.size(); i++) {
            StudentBatchTest studentBatchTest = studentBatchTests.get(i);
            // The format gets the test name, getPercentage() and 100. The point's y is the unrounded
            // getPercentage(), and the text travels with the entry as its data.
            String label = String.format(context.getString(R.string.graph_details_marks_test), studentBatchTest.getTestName(), studentBatchTest.getPercentage(), 100);
            // x is the list index, so the first test sits at x = 0, and the axis formatter shows
            // it as "1".
            testEntries.add(new Entry(i, studentBatchTest.getPercentage(), label));
        }

        return testEntries;
    }

    private void updateChartData() {

        ArrayList<String> testNames = getTestNames();
        ArrayList<Entry> values = getTestEntries();

        // The lambda captures this call's name list, so the axis labels follow the data from the
        // latest bind.
        IAxisValueFormatter formatter = (value, axis) -> formatAxisLabel(testNames, value, axis);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setValueFormatter(formatter);

        LineDataSet lineDataSet;

        lineDataSet = new LineDataSet(values, context.getString(R.string.lbl_markes_obtain));

        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        lineDataSet.setCircleColor(ContextCompat.getColor(context, R.color.colorPrimary));
        lineDataSet.setCircleHoleRadius(2.5f);

        lineDataSet.setCircleColorHole(Color.WHITE);
        lineDataSet.setDrawCircleHole(true);

        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setCircleRadius(4f);

        lineDataSet.setFillAlpha(100);
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.gradient_blue_white));
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));

        lineDataSet.setCubicIntensity(0.2f);

        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        LineData data = new LineData(dataSets);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);
        // Highlighting is off for the whole data set, so taps select no point.
        data.setHighlightEnabled(false);

        lineChart.setData(data);
    }

    // labels whole x values inside the data range with their 1-based position
    private static String formatAxisLabel(final ArrayList<String> axisLabel, float value, AxisBase axis) {

        // Rounding and truncation must agree. For three tests, 2.0 and 2.4 both give "3". 2.6
        // rounds to 3 but truncates to 2, so it gives an empty string. 3.0 is past the last index
        // and also gives an empty string.
        int index = Math.round(value);

        if (index >= 0 && index < axisLabel.size() && index == (int) value) {
            return String.valueOf(index + 1);
        } else {
            return "";
        }
    }

    /**
     * Removes the data from the chart; the stored list stays until the next bind.
     */
    public void clearChart() {
        lineChart.clear();
    }
}
