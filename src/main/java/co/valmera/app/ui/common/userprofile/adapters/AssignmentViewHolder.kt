/*
 * Binds the two row kinds of the assignment list: bindHeader fills the header summary and its
 * filter control, and bindAssignment fills one assignment row. Views are looked up with
 * findViewById on every bind rather than being cached in the holder.
 */
package co.valmera.app.ui.common.userprofile.adapters

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindHeader(clickListener: Unit.() -> Unit, count: Int, active: Boolean) {
        val tvAssignmentText = itemView.findViewById<TextView>(R.id.tvAssignmentText)
        val llFilter = itemView.findViewById<RelativeLayout>(R.id.ll_filter)
        val ivDot = itemView.findViewById<ImageView>(R.id.iv_dot)

        // The dot marks that a filter is on; it uses GONE rather than INVISIBLE, so it takes no
        // space when off.
        if (active) {
            ivDot.visibility = View.VISIBLE
        } else {
            ivDot.visibility = View.GONE
        }
        // With 4 assignments this reads Assignments (4), and an empty list gives Assignments (0).
        tvAssignmentText.text = "Assignments ($count)"
        llFilter.setOnClickListener {
            // The lambda has Unit as its receiver, so Unit is passed in to invoke it.
            clickListener(Unit)
        }
    }

    fun bindAssignment(assignment: AssignmentModel) {
        val tvAssignmentName = itemView.findViewById<TextView>(R.id.tvAssignmentName)
        val tvCreatorName = itemView.findViewById<TextView>(R.id.tvCreatorName)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        val tvHwStatus = itemView.findViewById<TextView>(R.id.tv_hw_status)

        tvAssignmentName.text = assignment.topic
        tvCreatorName.text = "Created by ${assignment.tutorName}"
        tvDate.text = DateUtils2.formatDate(assignment.submissionDate, "dd MMM yyyy, hh:mm aa")
        tvHwStatus.text = assignment.status

        // Color.parseColor throws IllegalArgumentException when statusColor is not a colour string
        // it can parse, so each model needs a parseable value.
        ViewUtils.tintDrawable(tvHwStatus.background, Color.parseColor(assignment.statusColor))
    }
}
