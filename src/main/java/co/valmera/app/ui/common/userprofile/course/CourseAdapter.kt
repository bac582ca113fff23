/*
 * Shows the user's courses in a RecyclerView, with a thumbnail, a title, optional enrollment and
 * expiry dates and an options icon for courses with permission. setCourses replaces the adapter's
 * list, and onBindViewHolder fills a CourseViewHolder for each row. Dates come in as strings in
 * two different input formats, are parsed by their own SimpleDateFormat instances and are shown in
 * one day/month/year format. Each row tap and each options tap first sends an analytics event
 * carrying an ACTION name and then calls the CourseClickListener from the constructor.
 */
package co.valmera.app.ui.common.userprofile.course

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.utils.AppConstants.YesNoFlag
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * courses is both the list the adapter shows and the one setCourses rewrites in place, so the
 * caller holding this list sees the same changes.
 */
class CourseAdapter(private val mContext: Context, val courses: ArrayList<CourseModel>, private val clickListener: CourseClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    /**
     * The three formats are built once from string resources in the default locale and reused on
     * every bind. Enrollment and expiry strings each have their own input pattern.
     */
    private val enrollmentDateFormat = SimpleDateFormat(mContext.getString(R.string.date_format_Z_gmt), Locale.getDefault())
    private val expiryDateFormat = SimpleDateFormat(mContext.getString(R.string.date_format), Locale.getDefault())
    private val displayDateFormat = SimpleDateFormat(mContext.getString(R.string.date_format_day_month_year_slash), Locale.getDefault())

    /**
     * A null list is ignored and keeps the current rows. Otherwise the rows are replaced and every
     * row is redrawn.
     */
    fun setCourses(list: ArrayList<CourseModel>?) {
        list?.let {
            this.courses.clear()
            this.courses.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.layout_user_profile_course_item, parent, false)
        return CourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates CourseViewHolder.
        val vh = holder as CourseViewHolder
        val course = courses[position]
        ViewUtils.loadImage(vh.thumbnailView, course.thumbnail, R.drawable.course_placeholder)
        vh.titleView.text = course.name

        // An empty or null buy date hides the enrollment block but keeps its space. A date that
        // can't be parsed leaves the block visible, prints the exception and lets binding go on.
        if(!TextUtils.isEmpty(course.buyDate)) {
            vh.enrollDateLayout.visibility = View.VISIBLE
            try {
                val enrollDate = enrollmentDateFormat.parse(course.buyDate)
                vh.enrollDateView.text = displayDateFormat.format(enrollDate)
            } catch (exe: Exception) {
                exe.printStackTrace()
            }
        } else {
            vh.enrollDateLayout.visibility = View.INVISIBLE
        }

        // Expiry follows the same rules as the enrollment date but is parsed with the plain date
        // format instead of the GMT one.
        if(!TextUtils.isEmpty(course.expiresAt)) {
            vh.expiryDateLayout.visibility = View.VISIBLE
            try {
                val expiryDate = expiryDateFormat.parse(course.expiresAt)
                vh.expiryDateView.text = displayDateFormat.format(expiryDate)
            } catch (exe: Exception) {
                exe.printStackTrace()
            }
        } else {
            vh.expiryDateLayout.visibility = View.INVISIBLE
        }

        // The listener captures this position's course, so each bind swaps in a fresh listener for
        // the recycled view.
        vh.itemView.setOnClickListener { onCourseItemClick(vh, course, it) }

        // Unlike the batch rows, course options depend only on the course's own permission flag.
        if(course.hasPermission == YesNoFlag.YES.value) {
            vh.optionsIcon.visibility = View.VISIBLE
            vh.optionsIcon.setOnClickListener { onOptionsItemClick(vh, course, it) }
        } else {
            vh.optionsIcon.visibility = View.INVISIBLE
        }
    }

    private fun onCourseItemClick(vh: CourseViewHolder, course: CourseModel, view: View) {
        trackEvent(context=vh.itemView.context, action="ProfileIndvCourseClick")
        clickListener.onCourseClick(course)
    }

    private fun onOptionsItemClick(vh: CourseViewHolder, course: CourseModel, view: View) {
        trackEvent(context=vh.itemView.context, action="ProfileMoreIconClick")
        clickListener.onMoreClick(course)
    }

    override fun getItemCount() = courses.size

    /**
     * Looks up each child view once per inflated row, and onBindViewHolder reuses these references
     * on every bind.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbnailView = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)

        val optionsIcon = itemView.findViewById<ImageView>(R.id.ivOptions)

        val enrollDateLayout = itemView.findViewById<LinearLayout>(R.id.llEnrollDate)
        val enrollDateView = itemView.findViewById<TextView>(R.id.tvEnrollDateValue)
        val expiryDateLayout = itemView.findViewById<LinearLayout>(R.id.llExpiryDate)
        val expiryDateView = itemView.findViewById<TextView>(R.id.tvExpiryDateValue)

    }

    /**
     * Sends a map with the single key ACTION holding the given action name, along with -1 as the
     * tracker's third argument.
     */
    private fun trackEvent(context: Context, action: String) {
        val bundle =HashMap<String,String>().apply {
            put("ACTION", action)
        }
        AnalyticsTracker3.track(context, bundle, -1)
    }

    interface CourseClickListener {
        fun onCourseClick(course: CourseModel)
        fun onMoreClick(course: CourseModel)
    }

}
