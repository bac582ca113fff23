/*
 * Binds one batch row: name texts, an inactive label, an options icon gated by access, and an
 * attendance count with a percentage and a progress bar. bind turns the optional attendance into a
 * 0 to 100 float, and that one value drives the percentage text, the colour band and the bar
 * position. Clicks go through the BatchClickListener the adapter supplies, and the holder fills in
 * the batch fields. The options tap checks permission again before calling the listener and
 * otherwise shows a toast.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.common.userprofile.batch.BatchProgressAdapter.BatchClickListener
import co.valmera.app.utils.AppConstants.YesNoFlag
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import java.util.Locale

class BatchViewHolder(itemView: View, private val hasFullAccess: Boolean) : RecyclerView.ViewHolder(itemView) {

    private val batchNameView = itemView.findViewById<TextView>(R.id.tvBatchName)
    private val courseNameView = itemView.findViewById<TextView>(R.id.tvCourseName)
    private val categoryNameView = itemView.findViewById<TextView>(R.id.tvCategoryName)
    private val inactiveLabel = itemView.findViewById<TextView>(R.id.tv_inactive_label)
    private val optionsIcon = itemView.findViewById<ImageView>(R.id.ivOptions)
    private val attendancePercentageView = itemView.findViewById<TextView>(R.id.tvAttendancePercentage)
    private val attendanceView = itemView.findViewById<TextView>(R.id.tvAttendance)
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.pb_view_progress)

    fun bind(batch: BatchProgressModel, listener: BatchClickListener?) {

        // set listener
        itemView.setOnClickListener { notifyBatchClick(listener, batch, it) }

        batchNameView.text = batch.name
        courseNameView.text = batch.courseName
        categoryNameView.text = batch.categoryName

        // hasFullAccess shows options for every batch, and otherwise only batches flagged YES get
        // them. A hidden icon gets no new click listener on this bind.
        if(hasFullAccess || batch.hasPermission == YesNoFlag.YES.value) {
            optionsIcon.visibility = View.VISIBLE
            optionsIcon.setOnClickListener { handleOptionsClick(this, batch, listener, it) }
        } else {
            optionsIcon.visibility = View.INVISIBLE
        }

        if(batch.isActive == YesNoFlag.YES.value) {
            inactiveLabel.visibility = View.INVISIBLE
        } else {
            inactiveLabel.visibility = View.VISIBLE
        }

        // Without attendance data the count reads 0/0, and the progress below falls back to 0.
        if(batch.attendace == null) {
            attendanceView.text = "0/0"
        }

        // Turns attended out of total into a percentage, for example 7 of 20 gives 35.0. A batch
        // with zero total classes gives 0 rather than dividing by zero.
        val attendanceProgress = batch.attendace?.let {
            val progressText = String.format(Locale.getDefault(), "%d/%d", it.classesAttended, it.totalClasses)
            attendanceView.text = progressText

            // no classes held yet counts as 0%
            val progressVal = if (it.totalClasses == 0) 0.0f else (it.classesAttended.toFloat() / (it.totalClasses.toFloat())) * 100
            progressVal
        } ?: kotlin.run { 0.0f }

        // Exactly 0 gets the plain "(0%)" text, whether attendance is missing, empty or has no
        // classes attended. Any other value gets two decimals in the device locale, so 7 of 20
        // reads "Classes attended (35.00%)".
        if(attendanceProgress == 0.0f) {
            attendancePercentageView.text = "Classes attended (0%)"
        } else {
            attendancePercentageView.text = String.format(Locale.getDefault(), "Classes attended (%.2f", attendanceProgress) + "%)"
        }

        // The bands are checked in order on the unrounded float, so 30.5 is still below 31 and
        // takes the lowest colour, 35 takes the middle one and 60 and above take the top one.
        val drawableId = when {
            attendanceProgress < 31 -> R.color.progress_0_30
            attendanceProgress < 60 -> R.color.progress_31_60
            else -> R.color.progress_61_100
        }

        // The cast assumes the bar's progress drawable is a LayerDrawable, and only its
        // android.R.id.progress layer is tinted, so the other layers keep their colours.
        val progressDrawable = progressBar.progressDrawable
        val layerDrawable = progressDrawable as LayerDrawable
        val itemDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)
        ViewUtils.tintDrawable(itemDrawable, ContextCompat.getColor(itemView.context, drawableId))
        // toInt truncates the percentage, so 35.9 fills the bar to 35.
        progressBar.progress = attendanceProgress.toInt()
    }

    private fun notifyBatchClick(listener: BatchProgressAdapter.BatchClickListener?, batch: BatchProgressModel, view: View) {
        listener?.onBatchClick(hasPermission=batch.hasPermission == YesNoFlag.YES.value, batchCode = batch.batchCode)
    }

    /**
     * Checks the same access rule bind uses for showing the icon. Only when it passes does the
     * listener get the batch's id, code, active flag and created date.
     */
    private fun handleOptionsClick(holder: BatchViewHolder, batch: BatchProgressModel, listener: BatchProgressAdapter.BatchClickListener?, view: View) {
        if(holder.hasFullAccess || batch.hasPermission == YesNoFlag.YES.value) {
            listener?.onOptionsClick(batchId=batch.batchId, code=batch.batchCode, isActive=batch.isActive, createdDate=batch.createdDate)
        } else {
            Toast.makeText(holder.itemView.context, "You don't have permission", Toast.LENGTH_SHORT).show()
        }
    }

}
