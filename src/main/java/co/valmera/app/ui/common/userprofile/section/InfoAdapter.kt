/*
 * Binds one row per profile section and reports header and action clicks to the StudentInfoView
 * listener by adapter position. Each bind decides from the adapter flags and the section's own YES
 * flags whether the section can take new rows (adds) or be edited (edits). It then hands the
 * section's sub-sections to the holder.
 */
package co.valmera.app.ui.common.userprofile.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.utils.AppConstants.YesNoFlag

/**
 * The info tab's sections: a header (order, name, expand arrow) that expands the section, its rows
 * when expanded, and its action: Edit (isEditable: the viewer may edit sections) or, in a section
 * that takes new rows, Add (canEdit). isOwnProfile: the profile is the viewer's own.
 */
class InfoAdapter(
    private val isEditable: Boolean,
    private val canEdit: Boolean,
    val isOwnProfile: Boolean,
    private val sections: ArrayList<InfoAdapterModel>,
    private val listener: StudentInfoView
) : RecyclerView.Adapter<SectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_section, parent, false))

    override fun getItemCount() = sections.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = sections[position]
        // Each needs both the adapter flag and the section flag; e.g. canEdit true with isAddable
        // NO gives no Add.
        val adds = canEdit && section.isAddable == YesNoFlag.YES.value
        val edits = isEditable && section.isEditable == YesNoFlag.YES.value
        // Sections are numbered from 1: position 0 shows "1".
        holder.orderView.text = (position + 1).toString()
        holder.sectionNameView.text = section.sectionName
        holder.iconView.setImageResource(if (section.isExpended) R.drawable.ic_expand_less else R.drawable.ic_expand_more)
        // adapterPosition is read at click time and NO_POSITION is skipped, so a click while the
        // row is removed or rebound does nothing.
        holder.headerLayout.setOnClickListener { if (holder.adapterPosition != RecyclerView.NO_POSITION) listener.expandItem(holder.adapterPosition) }
        holder.recyclerView.visibility = if (section.isExpended) View.VISIBLE else View.GONE
        // The action appears only on an expanded section that can add or edit.
        holder.editLayout.visibility = if (section.isExpended && (adds || edits)) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(R.id.iv_add).visibility = if (adds) View.VISIBLE else View.GONE
        // Add wins over Edit: a section that can both add and edit shows only Add, and its click
        // goes to onAddParentClick.
        holder.itemView.findViewById<View>(R.id.iv_edit).visibility = if (adds) View.GONE else View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_edit).text = if (adds) "Add" else "Edit"
        holder.editLayout.setOnClickListener { if (adds) listener.onAddParentClick() else if (holder.adapterPosition != RecyclerView.NO_POSITION) startEditing(holder.adapterPosition) }
        // A section without sub-sections gets an empty list.
        holder.bindSection(edits, adds, section.sectionType == SectionAdapter.PARENTS, section.sectionType,
            section.subSections ?: ArrayList(), listener, null)
    }

    /** Opens the section at position for editing. */
    fun startEditing(position: Int) = listener.onEditSection(sections[position], position)
}
