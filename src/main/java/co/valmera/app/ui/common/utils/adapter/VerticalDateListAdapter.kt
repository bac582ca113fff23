/*
 * Renders dateList as a row of day cells and keeps one selected index, -1 for none. The selected
 * cell is drawn in white text on the primary colour, the others in grey on a transparent
 * background. A selection change, from a tap or from setSelectedPosition, redraws every cell, and
 * so do new marked dates. A tap updates the selection first, then hands the tapped index to the
 * listener.
 */
package co.valmera.app.ui.common.utils.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import java.util.ArrayList

/** A strip of days (name over day of month, a dot where attendance is marked); a tap selects the day. */
class VerticalDateListAdapter(private val activity: Activity?, val dateList: ArrayList<VerticalDayModelSelected>) :
    RecyclerView.Adapter<VerticalDateListAdapter.DayHolder>() {

    private var selectedPosition = -1
    private var onDateClick: ((Int) -> Unit)? = null

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnDateClickListener(listener: (Int) -> Unit) {
        onDateClick = listener
    }

    fun setMarkedDates(markedDates: ArrayList<String>) {
        // Compares each day's date with the list by string equality, so the strings must match
        // exactly. A day that is not listed is cleared, so each call replaces the earlier marks.
        dateList.forEach { it.marked = it.date in markedDates }
        notifyDataSetChanged()
    }

    override fun getItemCount() = dateList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vertical_date, parent, false))

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val day = dateList[position]
        val selected = position == selectedPosition
        val textColor = ContextCompat.getColor(holder.itemView.context, if (selected) R.color.white else R.color.color_666666)
        holder.dayName.text = day.day
        holder.dayName.setTextColor(textColor)
        holder.dayOfMonth.text = day.dayOfMonth.toString()
        holder.dayOfMonth.setTextColor(textColor)
        // INVISIBLE keeps the dot's space, so marked and unmarked cells keep the same layout.
        holder.marked.visibility = if (day.marked) View.VISIBLE else View.INVISIBLE
        holder.itemView.setBackgroundResource(if (selected) R.color.colorPrimary else android.R.color.transparent)
        holder.itemView.setOnClickListener {
            // Reads the position at click time rather than the bound one, which can be stale once
            // rows move. NO_POSITION means the row is not currently placed, so the tap is dropped.
            val clicked = holder.adapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(clicked)
            onDateClick?.invoke(clicked)
        }
    }

    class DayHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayName: TextView = view.findViewById(R.id.tv_day_name)
        val dayOfMonth: TextView = view.findViewById(R.id.tv_day_of_month)
        val marked: View = view.findViewById(R.id.v_marked)
    }
}
