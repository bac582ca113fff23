/*
 * Binds a nullable list of CardResponseModel items to carousel event cards inflated from
 * item_carousel_event. Each holder fills its heading, subheading, footer text and icon, emblem and
 * three-dot row from one card, then sets a status label. For statusType "TEXT" the label is the
 * card's statusText; for "TIMESERIES" computeStatus builds it from the start and end date and
 * time. computeStatus first stores the current moment in the shared currentTime field, and each of
 * its branches compares against that field. Tapping the date row opens the footer deeplink, and
 * tapping elsewhere on the card opens the card's own deeplink.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * When cards is null, getItemCount returns 0, so no holder is ever bound.
 */
class EventCardAdapter(private val mContext: Context, private val cards: ArrayList<CardResponseModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var  title:String?=null

    var itemPosition =0
    private val timePattern = Pattern.compile("^(?:1[0-2]|0?[0-9]):[0-5][0-9]\\s?(?:am|pm)?")
    val defaultStatus: String = ""
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createHolder.
        bindItem(holder as EventViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

     fun createHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_carousel_event, parent, false))

    }

     fun bindItem(holder: EventViewHolder, i: Int) {
         // A null element is skipped, so a recycled holder keeps the views from its earlier
         // binding.
         cards?.get(i)?.let { item ->
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int {
        cards?.let {
            return it.size
        }
        return 0
    }

    // Builds the status label (ongoing, countdown, date or completed) from the card's start and end date/time.
    private fun computeStatus(model: CardResponseModel): String {
        var status = ""
        val startDate = model.startDate
        val endDate = model.endDate
        val startTime = model.startTime
        val endTime = model.endTime

        val calender = Calendar.getInstance().time

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        if (sdf2.parse(sdf.format(calender)).after(parseDateTime(startDate, startTime))) {
            println(" 1002 true after  ")
        } else if (sdf2.parse(sdf.format(calender)).before(parseDateTime(startDate, startTime))) {
            println(" 1002 true before  ")
        } else {
            println(" 1002 same  ")
        }


        // The current time is formatted and parsed back, which drops milliseconds. Every
        // comparison below reads this field, so it must be assigned before the branches run.
        currentTime = sdf2.parse(sdf.format(calender))

        val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        val dateString = formatter.format(Date())

        parseTime(dateString)


        val date = Date()

        val sdfOfCurrentDate = SimpleDateFormat("yyyy-MM-dd")
        DateUtils2.stringToDate(sdfOfCurrentDate.format(date), "yyyy-MM-dd")


        // A card without a start date gets the default label whatever its other fields hold.
        if (startDate.isNullOrEmpty())
            return defaultStatus
        else {
            // endDateMills holds the start date parsed with the resource date format. It is read
            // only in the branch for cards that have neither an end date nor an end time.
            val endDateMills: Date = DateUtils2.stringToDate(startDate, mContext.getString(R.string.date_format))
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                DateUtils2.stringToDate(endDate, mContext.getString(R.string.date_format))

                // Example where start and end are both today: at 10:00 with start 09:00 and end
                // 11:00 the label is "Ongoing". With start 12:00 it is "starts in 2hr 0m". With
                // end 09:30 it is "Completed".
                if (isToday(parseDateTime(startDate, startTime)) && isToday(parseDateTime(endDate, endTime))) {
                    status = if (currentTime!!.time > parseDateTime(startDate, startTime)!!.time && currentTime!!.time < parseDateTime(endDate, endTime)!!.time)
                        "Ongoing"
                    else if (currentTime!!.time < parseDateTime(startDate, startTime)!!.time) {
                        timeUntilStart(startTime)
                    } else ""

                    if (currentTime!!.time > parseDateTime(endDate, endTime)!!.time) return "Completed"
                    return status
                } else if (isToday(parseDateTime(startDate, startTime))) {


                    if (currentTime!!.time > parseDateTime(startDate, startTime)!!.time && currentTime!!.time < parseDateTime(endDate, endTime)!!.time) {
                        status = "Ongoing"
                    }
                    // A negative difference means the start is still ahead, so the countdown
                    // replaces any "Ongoing" set just above.
                    val diff = currentTime!!.time - parseDateTime(startDate, startTime)!!.time

                    return if (diff < 0) {
                        status = timeUntilStart(startTime);
                        status
                    } else if (currentTime!!.time > parseDateTime(endDate, endTime)!!.time) "Completed" else status
                } else {
                    // When the start is not today, a future start shows "On" plus the date,
                    // reformatted from date_format to format_dd_MM_yyy. A finished end shows
                    // "Completed", and anything else shows the default.
                    return if (currentTime!!.time < parseDateTime(startDate, startTime)!!.time) {
                        "On ${DateUtils2.getDateTimeFromIstString(startDate, mContext.getString(R.string.date_format), mContext.getString(R.string.format_dd_MM_yyy))}"
                    } else if (currentTime!!.time > parseDateTime(endDate, endTime)!!.time) {
                        "Completed"
                    } else defaultStatus
                }

            } else if ((!endTime.isNullOrEmpty() && !startDate.isNullOrEmpty() && !startTime.isNullOrEmpty())) {
                // With no end date, the end moment is built from the start date plus the end time.
                if (isToday(parseDateTime(startDate, startTime))) {
                    status = if (currentTime!!.time > parseDateTime(startDate, startTime)!!.time && currentTime!!.time < parseDateTime(startDate, endTime)!!.time)
                        "Ongoing"
                    else if (currentTime!!.time - parseDateTime(startDate, endTime)!!.time < 0) {
                        timeUntilStart(startTime)
                    } else ""

                    if (currentTime!!.time > parseDateTime(startDate, endTime)!!.time) return "Completed"
                    return status
                } else {
                    // On any other day, a start still ahead shows its date and a start already
                    // passed shows "Completed".
                    return if (currentTime!!.before(parseDateTime(startDate, startTime))) {
                        "On ${DateUtils2.getDateTimeFromIstString(startDate, mContext.getString(R.string.date_format), mContext.getString(R.string.format_dd_MM_yyy))}"

                    } else if (currentTime!!.after(parseDateTime(startDate, startTime))) {
                        "Completed"
                    } else status
                }

            } else if (endTime.isNullOrEmpty() && endDate.isNullOrEmpty()) {
                // Without any end data, the event counts as completed as soon as its start moment
                // has passed.
                if (currentTime!!.time > parseDateTime(startDate, startTime)!!.time) {
                    return mContext.getString(R.string.event_completed)
                } else if (currentTime!!.before(endDateMills)) {
                    return "On ${DateUtils2.getDateTimeFromIstString(startDate, mContext.getString(R.string.date_format), mContext.getString(R.string.format_dd_MM_yyy))}"


                } else if (currentTime!!.time < parseDateTime(startDate, startTime)!!.time) {
                    return startTime?.let { timeUntilStart(it) }.toString()
                }
            }

        }
        return status

    }

    /**
     * Returns null after printing the stack trace when the text does not match HH:mm:ss.
     */
    private fun parseTime(dateBox: String?): Date? {
        try {
            val parser = SimpleDateFormat("HH:mm:ss")
            return parser.parse(dateBox)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The date and time are joined with a space. A null part becomes the text "null", which fails
     * to parse and yields null. The !! uses in computeStatus then throw, and bind catches and logs
     * that exception.
     */
    private fun parseDateTime(startDate: String?, dateBox: String?): Date? {
        try {
            val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return parser.parse("$startDate $dateBox")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Both times are parsed as times of day only, so the countdown ignores dates. A start earlier
     * than now is treated as tomorrow. Example: at 22:30 with start 01:15, 1h30 to midnight plus
     * 1h15 gives "starts in 2hr 45m".
     */
    private fun timeUntilStart(startTime: String?): String {

        val simpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        var time = simpleDateFormat.format(Date())
        var dateFormat = SimpleDateFormat("HH:mm:ss")
        val currentTime = dateFormat.parse(time)
        val eventTime = dateFormat.parse(startTime)
        // The default lenient parsing reads 24:00:00 as the midnight that ends the day.
        val midnight = dateFormat.parse("24:00:00")
        val zeroHour = dateFormat.parse("00:00:00")

        val currentHour = currentTime.time
        val eventHour = eventTime.time
        val midnightInMs = midnight.time
        val zeroHourInMs = zeroHour.time

        var diff = eventTime.time - currentTime.time
        if (diff < 0) {
            val midnight = dateFormat.parse("24:00:00")
            val zeroHour = dateFormat.parse("00:00:00")
            // event will take place next day.
            diff = (midnight.time - currentTime.time) + (eventTime.time - zeroHour.time)
        }

        // This quotient counts whole days, which are removed so that only the hours below 24 are
        // shown.
        val diffHours = diff / (24 * 60 * 60 * 1000)
        diff -= diffHours * (24 * 60 * 60 * 1000)
        val diffToHour = diff / (60 * 60 * 1000)
        diff -= diffToHour * (60 * 60 * 1000)
        // Leftover seconds are dropped, so 59 seconds short of a minute still shows the lower
        // minute.
        val diffMinutes = diff / (60 * 1000)

        return "starts in ${diffToHour}hr ${diffMinutes}m"

    }

    /**
     * DateUtils.isToday checks against the device's current day; a null date counts as not today.
     */
    private fun isToday(Day: Date?): Boolean {
        if (Day != null) {
            return DateUtils.isToday(Day.getTime())
        }
        return false
    }



    /**
     * Shared by every computeStatus call and overwritten on each one; the local of the same name
     * in timeUntilStart shadows it.
     */
    private var currentTime: Date? = null


    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once per holder and reused across rebinds.
         */
        private val heading: TextView = itemView!!.findViewById(R.id.tvHeading)
        private val subHeading: TextView = itemView!!.findViewById(R.id.subHeading)
        private val timeView: TextView = itemView!!.findViewById(R.id.tvTime)
        private val statusView: TextView = itemView!!.findViewById(R.id.tvStatus)
        private val emblemView: TextView = itemView!!.findViewById(R.id.tvEmblem)
        private val footerIcon: ImageView = itemView!!.findViewById(R.id.imgFootericon)
        private val threeDotsIcon: ImageView = itemView!!.findViewById(R.id.imgThreeDots)
        private val dateLayout: LinearLayout = itemView!!.findViewById(R.id.ll_Date)
        private val threeDotsLayout: LinearLayout = itemView!!.findViewById(R.id.ll_threedots)


        init {

            // Because the icon has its own listener, taps on it stay there and do not open the
            // card's deeplink.
            threeDotsIcon.setOnClickListener {
                // No action on click.
            }

            dateLayout.setOnClickListener {
                // The position is NO_POSITION while the holder is detached or awaiting layout;
                // reading the list with it would fail.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                cards?.get(adapterPosition)?.footer?.deeplink?.let {
                    DeeplinkNavigator.openDeeplink(mContext, it, null)
                }
            }

            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // A missing card or deeplink makes the tap do nothing.
                cards?.get(adapterPosition)?.deeplink?.let {
                    DeeplinkNavigator.openDeeplink(mContext, it, null)
                }
            }
        }


        fun bind(option: CardResponseModel) {

            // The adapter-wide itemPosition keeps only the position of the most recently bound
            // holder.
            itemPosition = position
            // A fresh drawable is fetched on each bind before tinting, with the emblem's bgColor
            // or white as the fallback.
            var background = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)


            ViewUtils.setBackgroundColor(background, emblemView, option.emblem?.bgColor, "#ffffff")
            emblemView.background = background

            heading.text = option.heading
            subHeading.text = option.subHeading
            timeView.text = option.footer?.heading

            ViewUtils.loadImage(footerIcon, option.footer?.icon, R.drawable.ic_clock_time)



            // A null menu counts as zero entries, which hides the row.
            threeDotsLayout.visibility = if ((option.threeDotMenu?.size ?: 0) > 0) View.VISIBLE else View.GONE


            emblemView.text = option.emblem?.text
            ViewUtils.setTextColor(emblemView, option.emblem?.color, "#ffffff")


            var status = defaultStatus

            // A null statusType or any value other than these two leaves the default label.
            if (option.statusType.equals("TEXT")) {
                status = if (option?.statusText != null) option.statusText!! else defaultStatus
            } else if (option.statusType.equals("TIMESERIES")) {
                try {
                    // If computeStatus throws, the error is logged and the default label stays.
                    status = computeStatus(option)
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }

            }



            // The label is written on every bind, so a recycled holder never shows the previous
            // card's status.
            statusView.text = status


        }
    }
}
