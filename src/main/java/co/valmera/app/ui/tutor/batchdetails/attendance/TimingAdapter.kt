/*
 * Shows one row per class timing in a RecyclerView and turns a row tap into an attendance request
 * to the listener. Rows are inflated from item_tutor_event and filled by the inner
 * TimingViewHolder. It sets subject, faculty, time range and avatar, plus a Mark or Update
 * Attendance label with the present count when the timing allows attendance. updateEvents edits
 * the list passed in at construction and redraws every row. listener has to be assigned after
 * construction for taps to reach the screen.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import com.github.siyamed.shapeimageview.CircularImageView
import java.util.ArrayList
import java.util.Calendar

class TimingAdapter(
    private val mContext: Context,
    private var events: ArrayList<Timing>?,
    private val canMark: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives onMarkAttendanceAt with the tapped adapter position; while it is null, taps on rows
     * that allow attendance do nothing.
     */
    var listener: AttendanceView? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder as TimingViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTimingViewHolder(parent, viewType)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself once the holder is
     * returned.
     */
    fun createTimingViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tutor_event, parent, false)
        return TimingViewHolder(view)
    }

    fun bind(holder: TimingViewHolder, position: Int) {
        // Nothing is bound when the list or the entry at this position is null.
        events?.get(position)?.let {
            holder.bind(it)
        }
    }

    override fun getItemCount(): Int {
        return events?.size ?: 0
    }

    /**
     * Edits the constructor's list in place, so the caller holding that list sees the change. With
     * reset, 3 old plus 2 new items leave 2; without it they leave 5. A null list stays null and
     * the count stays 0.
     */
    fun updateEvents(newEvents: ArrayList<Timing>, reset: Boolean) {
        if (reset) {
            events?.clear()
        }
        events?.addAll(newEvents)
        notifyDataSetChanged()
    }

    /**
     * Each view is looked up once per holder and may be null if the layout lacks that id, which is
     * why every use goes through a safe call.
     */
    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val moreIcon: ImageView? = itemView.findViewById(R.id.iv_more)
        private val heading: TextView? = itemView.findViewById(R.id.tvHeading)
        private val tv_timings: TextView? = itemView.findViewById(R.id.tv_timings)
        val statusView: TextView? = itemView.findViewById(R.id.tv_status)
        private val tv_tutor_name: TextView? = itemView.findViewById(R.id.tv_tutor_name)
        private val tutorIcon: CircularImageView? = itemView.findViewById(R.id.iv_tutor_icon)
        private val presentView: TextView? = itemView.findViewById(R.id.tv_present)

        fun bind(option: Timing) {
            heading?.text = option.subjectName
            tv_tutor_name?.text = option.facultyName
            // A time range is shown only when both ends exist and classId is not -1; otherwise the
            // row reads No timings.
            if (option.start != null && option.end != null && option.classId != -1) {
                tv_timings?.text =
                    """${DateUtils2.formatTime(option.start)} - ${DateUtils2.formatTime(option.end)}"""
            } else {
                tv_timings?.text = "No timings"
            }
            // Passes the faculty image URL together with an initials drawable built from the
            // faculty name in a fixed blue.
            ViewUtils.loadImage(
                tutorIcon,
                option.facultyImageUrl,
                ViewUtils.getInitialsDrawable(option.facultyName, "#1e88f5")
            )
            val current = Calendar.getInstance().time
            // Icon and status colour are reset on every bind because holders are recycled and the
            // branches below set only what they change.
            moreIcon?.visibility = View.GONE
            statusView?.setTextColor(mContext.resources.getColor(R.color.color_666666))

            // Three outcomes: allowed and marked shows Update Attendance with a ratio such as
            // Present - 18/20; allowed but unmarked shows Mark Attendance; not allowed hides
            // status, count and icon.
            if (option.canTakeAttendance == AppConstants.YesNoFlag.YES.value) {
                statusView?.visibility = View.VISIBLE
                if (option.marked == AppConstants.YesNoFlag.YES.value) {
                    presentView?.visibility = View.VISIBLE
                    presentView?.text = "Present - ${option.presentStudents}/${option.totalStudents}"
                    statusView?.text = "Update Attendance"
                    moreIcon?.visibility = View.VISIBLE
                    statusView?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                } else {
                    statusView?.text = "Mark Attendance"
                    moreIcon?.visibility = View.VISIBLE
                    presentView?.text = ""
                    presentView?.visibility = View.GONE
                    statusView?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            } else {
                presentView?.text = ""
                presentView?.visibility = View.GONE
                moreIcon?.visibility = View.GONE
                statusView?.visibility = View.GONE
            }

            // A new click listener is set on every bind, replacing the one left by the item this
            // holder showed before.
            itemView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or laid out, so such
                // taps are ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Rows whose status text reads Upcoming or Ongoing are refused with a toast before
                // the permission check.
                if (statusView?.text?.equals("Upcoming")!! || statusView.text?.equals("Ongoing")!!) {
                    Toast.makeText(mContext, "Class is not over yet!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Permission is checked again from the bound timing rather than from what the row
                // currently shows.
                if (option.canTakeAttendance == AppConstants.YesNoFlag.YES.value) {
                    listener?.onMarkAttendanceAt(adapterPosition)
                } else {
                    Toast.makeText(mContext, "You can't take attendance!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
