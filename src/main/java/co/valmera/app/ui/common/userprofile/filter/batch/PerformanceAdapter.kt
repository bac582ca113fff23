/*
 * Shows a scrollable list made of a header row at position 0, a chart row at position 1, and then
 * one row for each test. Because getItemViewType returns the position itself, view type 0 builds
 * the header holder, type 1 builds the chart holder, and every later type builds a test row. A tap
 * on a test row goes through a wrapper that logs an analytics event and then passes the tap to the
 * listener set by setTestClickListener. A tap on the header goes to clickHandler. setActive
 * switches the header's dot and rebinds only row 0.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.davos.yqrfk.R

class PerformanceAdapter(
    private val context: Context?,
    private val tests: ArrayList<StudentBatchTest>,
    private val courseMode: Boolean,
    private val clickHandler: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Decides whether the header's dot is shown. It is passed to bindFilter on every header bind.
     */
    private var active = false
    private var callback: AdapterCallback? = null
    /**
     * This field is read when a tap happens, not when the holder is built, so a listener set after
     * rows exist still receives taps.
     */
    private var testClickListener: TestClickListener? = null


    fun setCallback(callback: AdapterCallback?) {
        this.callback = callback
    }

    fun setTestClickListener(listener: TestClickListener) {
        this.testClickListener = listener
    }

    interface TestClickListener {
        fun onTestClicked(test: StudentBatchTest)
    }

    companion object {
        const val TYPE_HEADER = 0
        private const val TYPE_GRAPH = 1
    }

    /**
     * Clears the list the caller passed in, because the adapter holds the same ArrayList and not a
     * copy. After this the count drops to 1, so only the header is shown.
     */
    fun clearTests() {
        tests.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            TYPE_HEADER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_header_perfomance_profile, parent, false)
                // The header gets no test listener because its taps go through bindFilter's
                // clickHandler instead.
                TestViewHolder(view, viewType, courseMode, null)
            }
            TYPE_GRAPH -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_graph_layout, parent, false)
                PerformanceChartViewHolder(view)
            }
            else -> {
                // This branch handles every position from 2 onward.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_perfomance, parent, false)
                // a tap on the row is tracked, then handed on
                TestViewHolder(view, viewType, courseMode, object : TestClickListener {
                    override fun onTestClicked(test: StudentBatchTest) {
                        trackEvent(view.context, "ProfilePerformanceItemClicked")
                        testClickListener?.onTestClicked(test)
                    }
                })
            }
        }
    }

    /**
     * With 3 tests the list has 5 rows: header, chart and three tests. With no tests it has only
     * the header, so no chart row exists.
     */
    override fun getItemCount(): Int {
        return if (tests.size == 0)
            tests.size + 1
        else
            tests.size + 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> if (holder is TestViewHolder) {
                holder.bindFilter("Tests (${tests.size})", clickHandler, active)
            }
            1 -> if (holder is PerformanceChartViewHolder && tests.size > 0) {
                holder.bindTests(tests)
            }
            else -> if (holder is TestViewHolder && tests.size > 0) {
                // Rows after the header and chart are offset by 2, so position 4 shows tests[2].
                holder.bindTest(tests[position - 2], context)
            }
        }
    }

    /**
     * Each position has its own view type, so RecyclerView only reuses a holder for the same
     * index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    private fun trackEvent(context: Context, action: String) {
        val map = HashMap<String, String>()
        map["ACTION"] = action
        AnalyticsTracker3.track(context, map, -1)
    }

    interface AdapterCallback {
    }

    /**
     * Only row 0 is rebound, so the test rows are not redrawn.
     */
    fun setActive(isActive: Boolean) {
        active = isActive
        notifyItemChanged(0)
    }
}
