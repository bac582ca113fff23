/*
 * Shows a row of share targets in a RecyclerView, each with an icon and a name, and reports the
 * tapped target to a ShareListener. replaceLinks copies the caller's list and, when that list is
 * non-empty, appends one extra "more apps" entry, so rows are always the input count plus one or
 * zero. At click time the view holder reads the current adapter position to find the item, and
 * bind chooses the label and placeholder icon for each entry by its type.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.Links
import co.valmera.app.utils.AppConstants.ShareType
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class ShareCourseAdapter(private var listener: ShareListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var linkList = ArrayList<Links>(0)

    interface ShareListener {
        fun onShareSelected(links: Links)
    }

    /**
     * Clears and refills the internal list instead of keeping the caller's list. For example, 3
     * links become 4 rows, while an empty list gives 0 rows and no extra entry.
     */
    fun replaceLinks(linkModelList: ArrayList<Links>) {
        this.linkList.clear()
        this.linkList.addAll(linkModelList)
        if (linkModelList.size > 0) {
            addMoreAppsLink(linkModelList[0].shareText)
        }

        notifyDataSetChanged()
    }

    /**
     * The added entry copies only the first link's shareText and type, so its appName and iconUrl
     * keep Links' defaults.
     */
    private fun addMoreAppsLink(shareText: String?) {
        this.linkList.add(Links().apply { type = ShareType.MOREAPPS.name ;this.shareText = shareText})
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ShareIconViewHolder, position)
    }

    override fun getItemCount(): Int {
        return linkList.size
    }

    fun inflateViewHolder(viewGroup: ViewGroup, viewType: Int): ShareIconViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_course_share_icons, viewGroup, false)
        return ShareIconViewHolder(view)
    }

    fun bindItem(holder: ShareIconViewHolder, position: Int) {
        val item = linkList[position]
        holder.bind(item)
    }

    inner class ShareIconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView
        private val nameView: TextView
        private val containerView: View

        init {
            iconView = itemView.findViewById(R.id.iv_share_icon)
            nameView = itemView.findViewById(R.id.tv_share_name)
            containerView = itemView.findViewById(R.id.ll_share_course)
            // The position is read when the click happens, not when the row was bound, so a row
            // that was recycled or moved still reports its current item. The NO_POSITION check
            // drops clicks that land while the layout is changing.
            containerView.setOnClickListener(View.OnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) listener.onShareSelected(linkList[adapterPosition])
            })
        }

        fun bind(linkModel: Links) {
            // Clearing the drawable first keeps a recycled row from briefly showing the previous
            // item's icon while the new one loads.
            iconView.setImageDrawable(null)
            // The "more apps" label and icon are used only when the entry is also the last row. A
            // MOREAPPS-typed link anywhere else falls through to the generic branch and shows its
            // appName.
            if((linkModel?.type == ShareType.MOREAPPS.name) && (adapterPosition == itemCount -1)){
                nameView.text = itemView.context.getString(R.string.more_apps)
                ViewUtils.loadImage(iconView, linkModel.iconUrl,ContextCompat.getDrawable(itemView.context, R.drawable.ic_more_icon))
            }else {
                nameView.text = linkModel?.appName
                ViewUtils.loadImage(iconView, linkModel?.iconUrl, ViewUtils.getIconForType(linkModel?.type))
            }
        }
    }
}
