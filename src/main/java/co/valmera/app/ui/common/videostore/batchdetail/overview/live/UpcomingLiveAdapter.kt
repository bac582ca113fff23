/*
 * Lists upcoming live classes and styles each row by comparing its scheduled time with now and by
 * whether the viewer is a tutor or a student. Callers fill the list through updateList, which then
 * redraws everything. Each holder wires its click handlers once in init and looks up the item by
 * adapterPosition at tap time. Go-live and join-now taps both go to onLiveActionClicked, and the
 * forward icon goes to onDetailsClicked.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.live

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.live.MetaDataModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import java.util.Calendar
import java.util.Date

/**
 * userType is compared with the tutor and student values of AppConstants.UserType. Any other
 * value, or null, leaves the role-specific views as the layout or a recycled row left them.
 */
class UpcomingLiveAdapter(
    private var listener: UpcomingLiveListener,
    private var userType: Int?
) : RecyclerView.Adapter<UpcomingLiveAdapter.UpcomingLiveViewHolder>() {

    /**
     * Starts empty, and only updateList changes it.
     */
    private var upcomingLiveList = ArrayList<UpcomingLiveModel>(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingLiveViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_bottom_sheet_upcoming_live_classes, parent, false)
        return UpcomingLiveViewHolder(view)
    }

    override fun getItemCount(): Int {
        return upcomingLiveList.size
    }

    override fun onBindViewHolder(holder: UpcomingLiveViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: UpcomingLiveViewHolder, position: Int) {
        with(holder) {
            bind(upcomingLiveList[position])
        }
    }

    fun getUserType() = userType

    /**
     * With two items held, updateList(true, three items) leaves three, while updateList(false,
     * three items) appends them for five.
     */
    fun updateList(shouldClear: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        if (shouldClear) upcomingLiveList.clear()
        upcomingLiveList.addAll(upcomingLiveModelList)
        notifyDataSetChanged()
    }

    inner class UpcomingLiveViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        private val verticalLine: View
        private val itemLayout: LinearLayout
        private val dateText: TextView
        private val timeText: TextView
        private val titleText: TextView
        private val courseNamesText: TextView
        private val goLiveText: TextView
        private val joinNowText: TextView
        private val goForwardIcon: ImageView
        private val goLiveLayout: LinearLayout
        private val joinNowLayout: LinearLayout

        init {
            verticalLine = itemView.findViewById(R.id.view_vertical_line)
            itemLayout = itemView.findViewById(R.id.ll_upcoming_item)
            dateText = itemView.findViewById(R.id.tv_upcoming_live_sheet_date)
            timeText = itemView.findViewById(R.id.tv_upcoming_sheet_live_time)
            titleText = itemView.findViewById(R.id.tv_upcoming_live_sheet_title)
            courseNamesText = itemView.findViewById(R.id.tv_upcoming_list_course_names)
            goLiveText = itemView.findViewById(R.id.tv_upcoming_sheet_go_live)
            joinNowText = itemView.findViewById(R.id.tv_upcoming_join_now)
            goForwardIcon = itemView.findViewById(R.id.iv_upcoming_go_forward_icon)
            goLiveLayout = itemView.findViewById(R.id.ll_upcoming_sheet_go_live)
            joinNowLayout = itemView.findViewById(R.id.ll_upcoming_sheet_student_join_now)

            goForwardIcon.setOnClickListener {
                // adapterPosition is NO_POSITION when the holder has no settled place in the data,
                // such as after removal or before a full refresh is laid out. The tap is then
                // ignored rather than indexing the list with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onDetailsClicked(upcomingLiveList[adapterPosition], adapterPosition)
            }
            goLiveText.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onLiveActionClicked(upcomingLiveList[adapterPosition], adapterPosition)
            }
            joinNowText.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onLiveActionClicked(upcomingLiveList[adapterPosition], adapterPosition)
            }
        }

        fun bind(upcomingLiveModel: UpcomingLiveModel) {
            titleText.text = upcomingLiveModel.title
            // A null scheduleTime leaves the date and time texts as a recycled row had them.
            upcomingLiveModel.scheduleTime?.let { time ->
                val date = Date(time)
                val day = DateFormat.format("dd", date).toString()
                val month = DateFormat.format("MMM", date).toString()
                // hh gives a 12-hour clock and aa the AM/PM marker, so 14:05 shows as 02:05 PM.
                val dateCopy = DateFormat.format("hh:mm aa", date).toString()

                dateText.text = String.format("%s\n%s", day, month)
                timeText.text = dateCopy
            }

            // The connecting line is hidden only for the first row.
            verticalLine.visibility = (adapterPosition != 0).toVisibility()

            try {
                val currentTime = Calendar.getInstance().timeInMillis
                // If scheduleTime is null, the !! throws and the catch below logs it. The
                // background and role-specific views are then not updated for this row.
                val timeLeft = upcomingLiveModel.scheduleTime!! - currentTime
                // A timeLeft of exactly 0 counts as started: isUpcoming is false and the row gets
                // the non-white background. The go-live text stays hidden, though, because it
                // needs timeLeft below 0.
                val isUpcoming = timeLeft > 0

                if (isUpcoming) {
                    itemLayout.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
                } else {
                    itemLayout.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_0D009AE0))
                }

                when (userType) {
                    AppConstants.UserType.TUTOR.value -> {
                        goLiveLayout.visibility = View.VISIBLE
                        // Tutors see the go-live text only after the scheduled time has passed.
                        goLiveText.visibility = (timeLeft < 0).toVisibility()

                        val courseList: ArrayList<String>? = upcomingLiveModel.coursesList

                        // One course reads "For- A" and two read "For- A & B". Four read "For- A,
                        // B & 2 others", where the count is size minus the two names shown.
                        if (!courseList.isNullOrEmpty()) {
                            val builder = StringBuilder()
                            builder.append("For- ")
                            builder.append(courseList[0])

                            if (courseList.size > 2) {
                                builder.append(", ")
                                builder.append(courseList[1])

                                builder.append(" & ")
                                builder.append((courseList.size - 2).toString())

                                builder.append(" others")
                            } else if (courseList.size == 2) {
                                builder.append(" & ")
                                builder.append(courseList[1])
                            }

                            courseNamesText.text = builder.toString()
                        } else {
                            courseNamesText.text = ""
                        }

                        val metaData: MetaDataModel? = upcomingLiveModel.metadata
                        // Without metadata the forward icon keeps its previous visibility. With
                        // metadata, it shows only when timeLeft is 0 or more and canEdit is 1.
                        metaData?.let {
                            val isEditEnabled = timeLeft >= 0 && metaData.canEdit == 1
                            goForwardIcon.visibility = isEditEnabled.toVisibility()
                        }
                    }

                    AppConstants.UserType.STUDENT.value -> {
                        // Students get join-now once timeLeft is 0 or less, and the go-live and
                        // course-name views are hidden for them.
                        joinNowLayout.visibility = isUpcoming.not().toVisibility()
                        goLiveLayout.visibility = View.GONE
                        courseNamesText.visibility = View.GONE
                    }
                }

            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
    }

    interface UpcomingLiveListener {
        fun onLiveActionClicked(upcomingLiveModel: UpcomingLiveModel, position: Int)

        fun onDetailsClicked(upcomingLiveModel: UpcomingLiveModel, position: Int)
    }
}
