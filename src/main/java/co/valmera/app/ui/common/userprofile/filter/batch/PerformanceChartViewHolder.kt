/*
 * Draws a line chart of at most the first ten tests from the list it is given, in reverse order.
 * It copies them into its own buffer first and then hands them to the chart helper.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.ui.common.chart.StudentBatchTestChart
import co.davos.yqrfk.R
import com.github.mikephil.charting.charts.LineChart

class PerformanceChartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var chart: LineChart = itemView.findViewById(R.id.lcPerformance)
    private var chartHelper: StudentBatchTestChart? = null
    /**
     * A buffer owned by this holder. It is cleared on every bind, so the adapter's list is never
     * reordered.
     */
    private val tests = ArrayList<StudentBatchTest>()

    fun bindTests(data: ArrayList<StudentBatchTest>) {
        // Below KitKat the method returns and leaves the chart as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        // The helper is created once per holder, the first time it is bound, and is tied to this
        // holder's chart view.
        if (chartHelper == null) {
            chartHelper = StudentBatchTestChart(itemView.context, chart)
        }
        tests.clear()
        // Only the first ten are kept: with 25 tests, indices 0 to 9 are copied.
        if (data.size > 10) {
            for (i in 0..9) {
                tests.add(data[i])
            }
        } else {
            for (element in data) {
                tests.add(element)
            }
        }

        if (tests.size > 0) {
            // The order is reversed so the first input item is plotted last: [a, b, c] becomes [c,
            // b, a].
            tests.reverse()
            chartHelper?.bindStudentBatchTests(tests)
        } else {
            // An empty input clears any chart left from an earlier bind.
            chartHelper?.clearChart()
        }
    }
}
