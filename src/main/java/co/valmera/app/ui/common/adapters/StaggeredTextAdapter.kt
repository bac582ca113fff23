/*
 * Binds a nullable list of StaggeredTextItemModel entries to a RecyclerView, one inflated
 * staggered_item row per entry, showing the entry's heading in the entry's color. Each row's click
 * listener is installed once, when its holder is created. It logs the click through
 * AnalyticsTracker4 and then opens the entry's deeplink through DeeplinkNavigator when one is
 * present.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextItemModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class StaggeredTextAdapter(
    private val mContext: Context,
    private val items: ArrayList<StaggeredTextItemModel>?
) : RecyclerView.Adapter<StaggeredTextAdapter.StaggeredTextViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var title: String? = null

    override fun onBindViewHolder(holder: StaggeredTextViewHolder, position: Int) {
        // A null list gives a count of zero from getItemCount, so binding only runs when items is
        // non-null, and item?.run skips a null entry.
        val item = items?.get(position)
        item?.run {
            holder.headingView.text = heading
            ViewUtils.setTextColor(holder.headingView, item?.color, "#000000")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaggeredTextViewHolder {
        val view = inflater.inflate(R.layout.staggered_item, parent, false)
        return StaggeredTextViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class StaggeredTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.heading)

        init {
            itemView.setOnClickListener {
                // A holder that was removed or is not yet bound reports NO_POSITION, which cannot
                // be used as an index, so the click is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val deeplink = items?.get(adapterPosition)?.deeplink
                // The click is logged every time, with position -1 and the STAGGERED_TEXT type
                // name, even when deeplink is null; the navigation below runs only for a non-null
                // deeplink.
                AnalyticsTracker4.trackCardClick(
                    mContext,
                    -1,
                    AppConstants.ActionType.STAGGERED_TEXT.name,
                    null,
                    deeplink
                )

                items?.get(adapterPosition)?.deeplink?.let { deeplinkContent ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplinkContent)
                }
            }
        }
    }

    fun setTitle(title: String?) {
        this.title = title
    }
}
