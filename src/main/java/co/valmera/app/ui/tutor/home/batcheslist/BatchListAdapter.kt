/*
 * Shows a tutor's batches as cards in a RecyclerView, each with its name, an optional label, up to
 * three student avatars, a student count or an add-student button, and a join-request count.
 * `updateBatches` replaces or appends the data and redraws every row. `bindBatch` fills one card
 * and wires its three tap targets to private handlers. Those handlers forward the batch to the
 * single `BatchClickListener` set through `setBatchClickListener`. Taps do nothing until a
 * listener is set.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.binding.ItemBatchListBinding
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.ui.common.utils.ViewUtils as CommonViewUtils
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

import java.util.Locale

class BatchListAdapter(
    private val context: Context,
    private var batchList: ArrayList<BatchesListingModel.BatchNew>,
) : androidx.recyclerview.widget.RecyclerView.Adapter<BatchListAdapter.BatchViewHolder>() {

    /**
     * Only one listener is held; a later call to `setBatchClickListener` replaces the earlier one.
     */
    private var clickListener: BatchClickListener? = null

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        bindBatch(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        return createBatchViewHolder(parent, viewType)
    }

    /**
     * With `clear` true, the list held since construction is emptied and refilled in place, so any
     * other holder of that list sees the change. With `clear` false, the new batches are added
     * after the current ones.
     */
    fun updateBatches(batchList: ArrayList<BatchesListingModel.BatchNew>, clear: Boolean) {
        if (clear) {
            this.batchList.clear()
            this.batchList.addAll(batchList)
        } else {
            if (this.batchList.isEmpty()) {
                // An empty list is swapped for a fresh one before appending, so later appends no
                // longer change the list given to the constructor.
                this.batchList = ArrayList()
            }
            this.batchList.addAll(batchList)
        }
        // A full redraw is needed because the footer of the former last row must be hidden once
        // rows are appended.
        notifyDataSetChanged()
    }

    fun setBatchClickListener(batchClickedListener: BatchClickListener) {
        clickListener = batchClickedListener
    }

    fun createBatchViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        return BatchViewHolder(
            ItemBatchListBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    /**
     * Every view state is set on each bind, because holders are reused for other batches while
     * scrolling.
     */
    fun bindBatch(holder: BatchViewHolder, position: Int) {
        val bn = batchList[position]
        holder.binding.tvBatchName.text = bn.name
        holder.binding.tvLabel.visibility =
            CommonViewUtils.visibilityOf(!TextUtils.isEmpty(bn.labelDesc))
        // An empty label is hidden and keeps whatever text it had.
        if (!TextUtils.isEmpty(bn.labelDesc)) holder.binding.tvLabel.text = bn.labelDesc
        val students = bn.students
        bindStudentAvatars(students, holder)
        // `position` and `bn` are captured when the row is bound, and each tap passes them to its
        // handler.
        holder.binding.tvAddStudent.setOnClickListener {
            onAddStudentClick(
                position,
                bn,
                it
            )
        }
        holder.binding.cardView.setOnClickListener {
            onStudentCountClick(position, bn, it)
        }
        holder.binding.tvAskedToJoin.setOnClickListener {
            onRequestClick(position, bn, it)
        }
        // Whether the count or the add-student button shows depends on the `students` list. The
        // count text itself comes from `currentStudentsCount`.
        val hasStudents = students != null && students.size > 0
        holder.binding.tvStudentsCount.visibility = CommonViewUtils.visibilityOf(hasStudents)
        holder.binding.tvAddStudent.visibility = CommonViewUtils.visibilityOf(!hasStudents)
        if (hasStudents) {
            // Singular or plural agrees with the number shown, currentStudentsCount.
            if (bn.currentStudentsCount == 1) {
                holder.binding.tvStudentsCount.text = String.format(
                    Locale.getDefault(),
                    "%d student",
                    bn.currentStudentsCount
                )
            } else {
                holder.binding.tvStudentsCount.text = String.format(
                    Locale.getDefault(),
                    "%d students",
                    bn.currentStudentsCount
                )
            }
        } else {
            // The add-student button only gets its leading icon when the batch has no students.
            holder.binding.tvAddStudent.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_add_circle_outline_color_primary,
                0,
                0,
                0
            )
        }
        val showRequests = CommonViewUtils.isNotNull(bn.requestedStudentsCount) &&
            CommonViewUtils.isGreaterThan(
                bn.requestedStudentsCount,
                0
            )
        holder.binding.tvAskedToJoin.visibility = CommonViewUtils.visibilityOf(showRequests)
        // For example, a `requestedStudentsCount` of 2 gives "2 Asked to join", always formatted
        // with English digits.
        if (showRequests) holder.binding.tvAskedToJoin.text = String.format(
            Locale.ENGLISH,
            "%d Asked to join",
            bn.requestedStudentsCount
        )
        // The footer is shown only below the last batch
        holder.binding.commonLayoutFooter.root.visibility =
            CommonViewUtils.visibilityOf(position == batchList.size - 1)
    }

    private fun onAddStudentClick(
        position: Int,
        batch: BatchesListingModel.BatchNew,
        view: View
    ) {
        // Tapping add-student reports the batch with the flag true.
        notifyBatchClicked(position, batch, true)
    }

    private fun onStudentCountClick(
        position: Int,
        batch: BatchesListingModel.BatchNew,
        view: View
    ) {
        // Tapping the card reports the batch with the flag false.
        notifyBatchClicked(position, batch, false)
    }

    /**
     * Tapping the join-request text goes to `onBatchLongClick` with the flag true, not to
     * `onBatchClick`.
     */
    private fun onRequestClick(position: Int, batch: BatchesListingModel.BatchNew, view: View) {
        if (clickListener != null && position != -1) {
            clickListener!!.onBatchLongClick(batch, true)
        }
    }

    private fun notifyBatchClicked(
        position: Int,
        batch: BatchesListingModel.BatchNew,
        isAddStudent: Boolean
    ) {
        if (clickListener != null && position != -1) {
            clickListener!!.onBatchClick(batch, isAddStudent)
        }
    }

    override fun getItemCount(): Int {
        return batchList.size
    }

    /**
     * Fills up to three avatar slots from the first three students. Each slot is shown only if
     * that many students exist, so 2 students show `ivStudent1` and `ivStudent2` and hide
     * `ivStudent3`.
     */
    private fun bindStudentAvatars(
        list: ArrayList<StudentBaseModel>?,
        holder: BatchViewHolder
    ) {
        val hasStudents = CommonViewUtils.isGreaterThan(
            list?.size,
            0
        )
        holder.binding.ivStudent1.visibility = CommonViewUtils.visibilityOf(hasStudents)
        if (list != null && list.size > 0) {
            // Each avatar is loaded from the student's `imageUrl`, and the student's name is
            // passed along with it.
            val userBaseModel = list[0]
            ViewUtils.loadImageWithName(holder.binding.ivStudent1, userBaseModel.imageUrl, userBaseModel.name)
            val hasStudent2 = list.size >= 2
            holder.binding.ivStudent2.visibility = CommonViewUtils.visibilityOf(hasStudent2)
            if (hasStudent2) {
                val userBaseModel1 = list[1]
                ViewUtils.loadImageWithName(holder.binding.ivStudent2, userBaseModel1.imageUrl, userBaseModel1.name)
                val hasStudent3 = list.size >= 3
                holder.binding.ivStudent3.visibility = CommonViewUtils.visibilityOf(hasStudent3)
                if (hasStudent3) {
                    val userBaseModel2 = list[2]
                    ViewUtils.loadImageWithName(holder.binding.ivStudent3, userBaseModel2.imageUrl, userBaseModel2.name)
                }
            } else {
                holder.binding.ivStudent3.visibility = View.GONE
            }
        } else {
            // With no students, the second and third slots are hidden here, and the first slot is
            // hidden through `hasStudents` above.
            holder.binding.ivStudent2.visibility = View.GONE
            holder.binding.ivStudent3.visibility = View.GONE
        }
    }

    inner class BatchViewHolder(val binding: ItemBatchListBinding) : RecyclerView.ViewHolder(
        binding.root
    )

    /**
     * The `src` flag tells the listener which part of the card was tapped, as set by the handlers
     * above.
     */
    interface BatchClickListener {
        fun onBatchClick(batch: BatchesListingModel.BatchNew, src: Boolean)
        fun onBatchLongClick(batch: BatchesListingModel.BatchNew, src: Boolean)
    }
}
