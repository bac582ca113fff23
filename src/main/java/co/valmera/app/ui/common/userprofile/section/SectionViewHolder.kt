/*
 * Holds the views of a profile section card, including the header, order, icon, edit controls and
 * a nested list. bindSection fills only the nested list: on each bind it installs a new
 * SectionAdapter with the section's flags, type, this row's position, its sub-items, the listener
 * and the footer data. The other views are exposed as fields for callers to fill.
 */
package co.valmera.app.ui.common.userprofile.section

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData
import co.davos.yqrfk.R

class SectionViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    private val rootView = root

    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val editLayout: LinearLayoutCompat = rootView.findViewById(R.id.editLayout)
    private val editIcon: ImageView = rootView.findViewById(R.id.iv_edit)
    private val addIcon: ImageView = rootView.findViewById(R.id.iv_add)
    private val editText: TextView = rootView.findViewById(R.id.tv_edit)
    val headerLayout: LinearLayoutCompat = rootView.findViewById(R.id.layout_header)
    val sectionNameView: AppCompatTextView = rootView.findViewById(R.id.sectionName)
    val orderView: AppCompatTextView = rootView.findViewById(R.id.order)
    val iconView: AppCompatImageView = rootView.findViewById(R.id.icon)

    init {
        // Nested scrolling is turned off so the inner list does not scroll separately inside the
        // outer one.
        recyclerView.isNestedScrollingEnabled = false
    }

    fun bindSection(
        isEditable: Boolean, isAddable: Boolean, orderable: Boolean, sectionType: Int,
        subSections: ArrayList<InfoItemModel>, listener: StudentInfoView, data: SectionFooterData?
    ) {
        // A new adapter is built on every bind. The position is read at bind time, so it stays
        // fixed inside that adapter until the next bind.
        recyclerView.adapter =
            SectionAdapter(
                isEditable,
                isAddable,
                orderable,
                sectionType,
                adapterPosition,
                subSections, listener, data)
    }

}
