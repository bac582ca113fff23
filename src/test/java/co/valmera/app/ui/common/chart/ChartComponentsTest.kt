/*
 * Builds real MPAndroidChart views on the application context and reads back the data the app's
 * chart helpers put into them. No activity or backend is involved.
 */
package co.valmera.app.ui.common.chart

import co.valmera.app.data.model.tutorStudentdetails.TestPerformance
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.LineDataSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chart helpers no screen uses yet, driven as a caller would with its chart view. */
@RunWith(RobolectricTestRunner::class)
class ChartComponentsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun testPerformancesArePlottedAsWholePercentagesOnASmoothLine() {
        val chart = LineChart(context)
        TestPerformanceChart(context, chart).bindTestPerformances(arrayListOf(TestPerformance("Unit 1", 87.9f), TestPerformance("Unit 2", 42f)))
        val line = chart.data.getDataSetByIndex(0) as LineDataSet
        // 87.9 becomes 87, so the value is cut off rather than rounded. The entry's label shows
        // the same whole number out of 100.
        assertEquals(listOf(87f, 42f), (0 until line.entryCount).map { line.getEntryForIndex(it).y })
        assertEquals("Unit 1\nMarks: 87/100", line.getEntryForIndex(0).data)
        // Curved lines come from CUBIC_BEZIER mode on the data set.
        assertEquals(LineDataSet.Mode.CUBIC_BEZIER, line.mode)
        // the x axis numbers the tests from 1, whole values only
        assertEquals(listOf("1", "2", ""), listOf(0f, 1f, 1.5f).map { chart.xAxis.valueFormatter.getFormattedValue(it, chart.xAxis) })
    }

    @Test
    fun aDonutShowsItsFirstValueInTheCentre() {
        val chart = PieChart(context)
        PieChartSetup().setup(chart, arrayListOf(42.5f, 57.5f), context)
        // The centre shows the first value as a percentage; here 42.5 reads "42.5%".
        assertEquals("42.5%", chart.centerText.toString())
        val slices = chart.data.getDataSetByIndex(0)
        // Slices keep the order of the input values.
        assertEquals(listOf(42.5f, 57.5f), (0 until slices.entryCount).map { slices.getEntryForIndex(it).value })
    }
}
