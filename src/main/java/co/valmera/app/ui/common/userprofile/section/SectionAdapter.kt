/*
 * Binds one profile section's rows from a list of InfoItemModel, using flags fixed at
 * construction: edit and add rights, numbering, and the section type. Each bind picks the row's
 * label, its value text, at most one action icon with its click, and the overflow icon. Every
 * click is forwarded to the StudentInfoView listener, which does the work. For downloads,
 * outerPosition is passed along as the section's position.
 */
package co.valmera.app.ui.common.userprofile.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData
import co.valmera.app.utils.AppConstants.YesNoFlag

/**
 * The rows of one section (outerPosition): name and value, numbered when orderable, with the row's
 * action: a value to call or mail, a parent to chat with (and, where the viewer adds parents, edit
 * or delete), a file to download. An empty value the viewer may edit says so.
 */
class SectionAdapter(
    private val isEditable: Boolean,
    private val isAddable: Boolean,
    private val orderable: Boolean,
    private val sectionType: Int,
    private val outerPosition: Int,
    private val items: ArrayList<InfoItemModel>,
    private val listener: StudentInfoView,
    val footer: SectionFooterData?
) : RecyclerView.Adapter<SectionAdapter.ItemHolder>() {

    /**
     * Holds the four views of item_profile_sub_section, looked up once for each inflated row.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_item_name)
        val value: TextView = view.findViewById(R.id.tv_item_value)
        val action: ImageView = view.findViewById(R.id.iv_item_action)
        val more: ImageView = view.findViewById(R.id.iv_item_more)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_sub_section, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        // With orderable on, the row at position 2 reads "3. " plus its name, and a null name
        // gives just "3. "; otherwise the raw name is shown, null included.
        holder.name.text = if (orderable) "${position + 1}. ${item.subSectionName.orEmpty()}" else item.subSectionName
        // An existing value always wins. An empty one shows the edit hint only when isEditable is
        // set and the item's isValueEditable is YES; otherwise it shows a dash.
        holder.value.text = when {
            !item.value.isNullOrEmpty() -> item.value
            isEditable && item.isValueEditable == YesNoFlag.YES.value -> "Not added yet: Edit to add"
            else -> "-"
        }
        val contactType = item.contactType
        // The cases are checked in order. A files or parents section takes its icon from the type
        // even when the row has a contact type. A contact icon needs both a contact type and a
        // non-empty value, and any other row gets no action.
        val action: Pair<Int, () -> Unit>? = when {
            sectionType == FILES -> R.drawable.ic_download to { listener.onDownloadClick(outerPosition, item) }
            sectionType == PARENTS -> R.drawable.ic_chat to { listener.onChatClick(item) }
            contactType != null && !item.value.isNullOrEmpty() -> R.drawable.ic_contact to { listener.onContactClick(contactType, item.value) }
            else -> null
        }
        holder.action.visibility = if (action != null) View.VISIBLE else View.GONE
        action?.let { (icon, onClick) ->
            holder.action.setImageResource(icon)
            holder.action.setOnClickListener { onClick() }
        }
        // The overflow icon appears only on parent rows where isAddable is set; its click is wired
        // on every row but can only be reached while the icon is visible.
        holder.more.visibility = if (sectionType == PARENTS && isAddable) View.VISIBLE else View.GONE
        holder.more.setOnClickListener { listener.onMoreClick(item) }
    }

    companion object {
        /** Section types: values, parents, files. */
        const val FIELDS = 1
        const val PARENTS = 2
        const val FILES = 3
    }
}
