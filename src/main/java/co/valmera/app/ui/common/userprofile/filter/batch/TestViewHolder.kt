/*
 * Fills either a test row (bindTest) or the header filter row (bindFilter), depending on which
 * layout the adapter inflated. Views are looked up again on every bind. In course mode bindTest
 * shows the course name and hides the timing line. In batch mode it picks the timing text and
 * exactly one type badge based on testType. The score is shown as the bold scored marks over the
 * maximum marks, each with two decimals.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.davos.yqrfk.R
import java.util.Locale

class TestViewHolder(
    root: View,
    private val viewType: Int,
    private val courseMode: Boolean,
    private val testClickListener: PerformanceAdapter.TestClickListener?
) : RecyclerView.ViewHolder(root) {

    private val rootView = root

    fun bindTest(test: StudentBatchTest, context: Context?) {
        // The listener is set again on every bind so that a reused row reports its current test.
        itemView.setOnClickListener {
            testClickListener?.onTestClicked(test)
        }
        val nameView: AppCompatTextView = rootView.findViewById(R.id.name)
        val createdByView: AppCompatTextView = rootView.findViewById(R.id.createdByName)
        val bulletView = rootView.findViewById<View>(R.id.bullet)
        val testType: AppCompatTextView = rootView.findViewById(R.id.testType)
        val testTypeOffline: AppCompatTextView = rootView.findViewById(R.id.testTypeOffline)
        val testTypePractice: AppCompatTextView = rootView.findViewById(R.id.testTypePractice)
        val marksView: AppCompatTextView = rootView.findViewById(R.id.marks)
        val batchNameView: AppCompatTextView = rootView.findViewById(R.id.batchName)
        val layoutTiming: LinearLayout = rootView.findViewById(R.id.ll_timings)
        val tvTiming: AppCompatTextView = rootView.findViewById(R.id.tv_timings)
        nameView.text = test.testName
        // The tutor line is set when a tutor name is present and cleared otherwise.
        if (!TextUtils.isEmpty(test.tutorName))
            createdByView.text = "by ${test.tutorName}"
        else
            createdByView.text = ""

        // Course mode never shows the bullet or the timing line, whatever test type the row has.
        if (courseMode) {
            if (!TextUtils.isEmpty(test.courseName))
                batchNameView.text = test.courseName
            else
                batchNameView.text = ""
            bulletView.visibility = View.GONE
            layoutTiming.visibility = View.GONE
        } else {
            // The bullet is shown only when a batch name follows it.
            if (!TextUtils.isEmpty(test.batchName)) {
                bulletView.visibility = View.VISIBLE
                batchNameView.text = test.batchName
            } else {
                bulletView.visibility = View.GONE
                batchNameView.text = ""
            }
            layoutTiming.visibility = View.VISIBLE

            when {
                test.testType == AppConstants.TestType.Online.value -> {

                    // For this online subtype the timing is a range, "start - end", with both ends
                    // formatted by formatStartTime. Other online tests show only the end time.
                    val timeStamp = if (test.onlineTestType == AppConstants.OnlineTestType.CLP_CMS.value) {
                        java.lang.String.format(
                            Locale.ENGLISH, "%s - %s",
                            formatStartTime(test.startTime, context),
                            formatStartTime(test.endTime, context)
                        )
                    } else
                        java.lang.String.format(
                            Locale.ENGLISH,
                            "%s %s",
                            "Ends at ",
                            formatEndTime(test.endTime, context)
                        )

                    tvTiming.text = timeStamp
                    testType.visibility = View.VISIBLE
                    testTypeOffline.visibility = View.GONE
                    testTypePractice.visibility = View.GONE
                }
                // Practice tests show their start time, formatted through the zoned helper, and
                // only the practice badge.
                test.testType == AppConstants.TestType.Practice.value -> {
                    tvTiming.text = java.lang.String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        "Starts at ",
                        formatEndTime(test.startTime, context)
                    )
                    testType.visibility = View.GONE
                    testTypeOffline.visibility = View.GONE
                    testTypePractice.visibility = View.VISIBLE
                }
                else -> {
                    tvTiming.text = java.lang.String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        "Starts at ",
                        formatEndTime(test.startTime, context)
                    )
                    testType.visibility = View.GONE
                    testTypePractice.visibility = View.GONE
                    testTypeOffline.visibility = View.VISIBLE
                }
            }
        }



        //setting score for test
        marksView.setTextColor(Color.BLACK)
        // A null score is written back onto the shared model as 0, so it stays 0 on later binds.
        if (test.scoredMarks == null)
            test.scoredMarks = 0f

        // With a null score and a maximum of 50 the text is "<b>0.00</b>/50.00". The default
        // locale decides the decimal separator.
        marksView.text = Html.fromHtml(
            String.format(
                Locale.getDefault(),
                "<b>%.2f</b>/%.2f", test.scoredMarks, test.maxMarks
            )
        )

    }

    /**
     * Both time helpers use the same pattern resource and output pattern, and differ only in which
     * DateUtils2 method they call. A null context passes a null input pattern.
     */
    private fun formatStartTime(dateStr: String?, context: Context?): String {
        return DateUtils2.formatTimestamp(
            dateStr, context?.getString(R.string.date_format_Z_gmt),
            "MMM dd yyyy, hh:mm aa"
        )
    }

    private fun formatEndTime(dateStr: String?, context: Context?): String {
        return DateUtils2.formatTimestampZoned(
            dateStr, context?.getString(R.string.date_format_Z_gmt),
            "MMM dd yyyy, hh:mm aa"
        )
    }


    /**
     * title arrives already built, for example "Tests (3)".
     */
    fun bindFilter(title: String, clickListener: (Int) -> Unit, isActive: Boolean) {

        val filterLayout: RelativeLayout = rootView.findViewById(R.id.ll_filter)
        val count: AppCompatTextView = rootView.findViewById(R.id.testsCount)
        val dot: ImageView = rootView.findViewById(R.id.iv_dot)
        count.text = title
        if (isActive) {
            dot.visibility = View.VISIBLE
        } else {
            dot.visibility = View.GONE
        }

        // adapterPosition is read when the tap happens, so the header reports 0.
        filterLayout.setOnClickListener { clickListener(adapterPosition) }
    }


}
