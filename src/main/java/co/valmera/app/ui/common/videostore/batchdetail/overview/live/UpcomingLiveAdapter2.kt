/*
 * Lists upcoming live sessions with date, time and title, and switches the first row to live
 * actions shortly before it starts. userRoleId drives the role-dependent paths: the scheduled
 * refresh, which buttons refreshButtons reveals, and what a tap on the row body does. Each view
 * holder records its inflated default visibilities and texts, and bind restores them before
 * applying item data, so state changed by a refresh doesn't carry over to recycled rows. Go-live
 * and join taps go to onItemClick. A tap on the body, allowed only while the schedule badge is
 * visible, shows a Toast for non-tutors or calls onEditClick for tutors when metadata allows
 * editing.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.live

import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.utils.isOne
import co.valmera.app.utils.AppConstants.UserType as UserRole
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import java.util.Calendar
import java.util.Date

class UpcomingLiveAdapter2(private var listener: UpcomingLiveListener, var userRoleId : Int?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var upcomingLiveList = ArrayList<UpcomingLiveModel>(0)

    interface UpcomingLiveListener {
        fun onItemClick(upcomingLiveModel: UpcomingLiveModel, position: Int)
        fun onEditClick(upcomingLiveModel: UpcomingLiveModel, position: Int)
    }

    /**
     * Copies the list into the adapter's own list and redraws every row.
     */
    fun replaceUpcomingLives(upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        upcomingLiveList.clear()
        upcomingLiveList.addAll(upcomingLiveModelList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as UpcomingLiveViewHolder, position)
    }

    override fun getItemCount(): Int {
        return upcomingLiveList.size
    }

    fun inflateViewHolder(viewGroup: ViewGroup, viewType: Int): UpcomingLiveViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.listitem_upcoming_live_classes, viewGroup, false)
        return UpcomingLiveViewHolder(view)
    }

    fun bindItem(holder: UpcomingLiveViewHolder, position: Int) {
        val upcomingLiveModel = upcomingLiveList[position]
        holder.bind(upcomingLiveModel)
    }

    inner class UpcomingLiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateView: TextView
        private val timeView: TextView
        private val titleView: TextView
        private val scheduleBadgeView: TextView
        private val goLiveBtn : TextView
        private val scheduleLaterLayout : LinearLayout
        private val studentJoinLayout : LinearLayout
        private val joinNowView : TextView
        private val upcomingOverviewLayout : LinearLayout
        init {
            dateView = itemView.findViewById(R.id.tv_upcoming_live_date)
            timeView = itemView.findViewById(R.id.tv_upcoming_live_time)
            titleView = itemView.findViewById(R.id.tv_upcoming_live_title)
            scheduleBadgeView = itemView.findViewById(R.id.tv_upcoming_schedule_label)
            goLiveBtn = itemView.findViewById(R.id.tv_upcoming_go_live)
            joinNowView = itemView.findViewById(R.id.tv_upcoming_join_now)
            scheduleLaterLayout = itemView.findViewById(R.id.ll_schedule_later)
            studentJoinLayout = itemView.findViewById(R.id.ll_student_join_now)
            upcomingOverviewLayout = itemView.findViewById(R.id.ll_upcoming_overview)
            // Both action buttons report through onItemClick, so the listener can't tell which one
            // was pressed. The position is read at click time.
            goLiveBtn.setOnClickListener{
                if(adapterPosition != RecyclerView.NO_POSITION)
                    listener.onItemClick(upcomingLiveList[adapterPosition], adapterPosition)
            }
            joinNowView.setOnClickListener{
                if(adapterPosition != RecyclerView.NO_POSITION)
                    listener.onItemClick(upcomingLiveList[adapterPosition], adapterPosition)
            }

            upcomingOverviewLayout.setOnClickListener{
                // The badge's visibility acts as the gate: after refreshButtons runs for a tutor
                // the badge is INVISIBLE, so taps on the row body do nothing from then on.
                if(scheduleBadgeView.isVisible && adapterPosition != RecyclerView.NO_POSITION) {
                    if (this@UpcomingLiveAdapter2.userRoleId != UserRole.TUTOR.value ) {
                        upcomingLiveList[adapterPosition].liveCard?.cta?.deeplink?.paramThree?.let { meessage ->
                            Toast.makeText(itemView.context,meessage,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        upcomingLiveList[adapterPosition].metadata?.let {
                            if (it.canEdit.isOne())
                                listener.onEditClick(upcomingLiveList[adapterPosition], adapterPosition)

                        }
                    }
                }
            }
        }

        /**
         * Kotlin runs property initializers and init blocks in the order they appear, so these run
         * after init has assigned the views. They capture the layout's inflated state once per
         * holder.
         */
        private val defaultScheduleLaterVisibility = scheduleLaterLayout.visibility
        private val defaultStudentJoinVisibility = studentJoinLayout.visibility
        private val defaultGoLiveVisibility = goLiveBtn.visibility
        private val defaultScheduleBadgeVisibility = scheduleBadgeView.visibility
        private val defaultJoinNowText: CharSequence = joinNowView.text
        private val defaultGoLiveText: CharSequence = goLiveBtn.text
        /**
         * The no-argument Handler uses the Looper of the thread that creates the holder, which is
         * the UI thread for RecyclerView holders, so refreshButtons can touch views directly.
         */
        private val refreshHandler = Handler()
        private val refreshRunnable = Runnable { refreshButtons() }

        fun bind(upcomingLiveModel: UpcomingLiveModel) {
            // Cancels any refresh posted for this holder's previous item, so a recycled holder
            // doesn't switch buttons for the wrong session.
            refreshHandler.removeCallbacks(refreshRunnable)
            scheduleLaterLayout.visibility = defaultScheduleLaterVisibility
            studentJoinLayout.visibility = defaultStudentJoinVisibility
            goLiveBtn.visibility = defaultGoLiveVisibility
            scheduleBadgeView.visibility = defaultScheduleBadgeVisibility
            joinNowView.text = defaultJoinNowText
            goLiveBtn.text = defaultGoLiveText
            titleView.text = upcomingLiveModel?.title
            // scheduleTime is treated as epoch milliseconds through Date(long).
            upcomingLiveModel?.scheduleTime?.let {
                val date = Date(it)
                val day = DateFormat.format("dd", date) as String
                val month = DateFormat.format("MMMM", date) as String
                // 12-hour clock with an AM/PM marker, e.g. 14:05 shows as "02:05 PM".
                val time = DateFormat.format("hh:mm aa", date) as String
                dateView.text = String.format("%s\n%s", day, month)
                timeView.text = time
                // Only the row at position 0 gets the timed switch, and guests never do.
                if (userRoleId != UserRole.GUEST.value && adapterPosition == 0) {
                    try {
                        var delay =
                            upcomingLiveModel!!.scheduleTime!! - Calendar.getInstance().getTimeInMillis()
                        // A session already past its start time clamps to 1 ms, so the buttons
                        // switch almost immediately.
                        if (delay < 0)
                            delay = 1
                        // Switch the first item to its live actions once it starts within half an hour
                        if (delay < 0.5 * 60 * 60 * 1000) {
                            // Threshold is 1,800,000 ms. A session starting in 10 minutes posts a
                            // 600,000 ms delay, while one 45 minutes away posts nothing, and only
                            // a later rebind can schedule it.
                            refreshHandler.postDelayed(refreshRunnable, delay)
                        }
                    } catch (e: Exception) {
                        // Failures are logged and not rethrown, so the row still shows its date
                        // and title.
                        ErrorLogger.logException(e)
                    }
                }
            }
        }

        /**
         * Students get the join-now layout in place of the schedule layout. Tutors get a visible
         * go-live button, and their badge becomes INVISIBLE rather than GONE, so the layout space
         * stays. Any other role, or a null id, changes nothing.
         */
        private fun refreshButtons() {
            if(this@UpcomingLiveAdapter2.userRoleId == UserRole.STUDENT.value ) {
                scheduleLaterLayout.visibility = View.GONE
                studentJoinLayout.visibility = View.VISIBLE
                joinNowView.setText(itemView.getContext().getString(R.string.join_now))
            } else if(this@UpcomingLiveAdapter2.userRoleId == UserRole.TUTOR.value ) {
                scheduleLaterLayout.visibility = View.VISIBLE
                studentJoinLayout.visibility = View.GONE
                goLiveBtn.visibility = View.VISIBLE
                scheduleBadgeView.visibility = View.INVISIBLE
                goLiveBtn.setText(itemView.getContext().getString(R.string.go_live))
            }
        }
    }
}
