/*
 * Binds StatsCardItemModel entries to stats_item rows. The heading and subHeading always go into
 * two text views, while the footer texts, the footer icon and the emblem icon are each shown only
 * when the model supplies a non-empty value and are hidden otherwise. A row click may be reported
 * through AnalyticsTracker4, depending on the adapter's userType, and then opens the row's
 * deeplink. The title stored by setTitle is read through getTitleOrDefault, which supplies the
 * label for those analytics events.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardItemModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.valmera.app.ui.common.utils.UserTypeUtils
import co.davos.yqrfk.R

class StatsCardAdapter(
    private val mContext: Context,
    private val items: ArrayList<StatsCardItemModel>?,
    private val userType: Int
) : RecyclerView.Adapter<StatsCardAdapter.StatsCardViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var title: String? = null

    override fun onBindViewHolder(holder: StatsCardViewHolder, position: Int) {
        val item = items?.get(position)
        holder.noStatsView.text = item?.heading
        holder.statsView.text = item?.subHeading
        holder.percentView.text = item?.footer?.heading1

        // Every bind sets each optional view back to VISIBLE or GONE because holders are recycled;
        // without this, a view hidden for one item would stay hidden for the next.
        if (item?.footer?.heading2.isNullOrEmpty().not()) {
            holder.tagView.visibility = View.VISIBLE
            holder.tagView.text = item?.footer?.heading2
            ViewUtils.setTextColor(holder.tagView, item?.footer?.headingColor2, "#99000000")
        } else {
            holder.tagView.visibility = View.GONE
        }

        // percentView already received heading1 above; this block only decides its visibility and
        // color. For example, a heading1 of "12%" shows the view, while null or "" hides it.
        if (item?.footer?.heading1.isNullOrEmpty().not()) {
            holder.percentView.visibility = View.VISIBLE
            holder.percentView.text = item?.footer?.heading1
            ViewUtils.setTextColor(holder.percentView, item?.footer?.headingColor1, "#00E700")
        } else {
            holder.percentView.visibility = View.GONE
        }

        if (item?.emblem?.icon.isNullOrEmpty().not()) {
            holder.iconView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.iconView, item?.emblem?.icon, null)
        } else {
            holder.iconView.visibility = View.GONE
        }

        if (item?.footer?.iconUrl.isNullOrEmpty().not()) {
            holder.imageView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.imageView, item?.footer?.iconUrl, null)
        } else {
            holder.imageView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsCardViewHolder {
        val view = inflater.inflate(R.layout.stats_item, parent, false)
        return StatsCardViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Stores the label that getTitleOrDefault returns for analytics. An empty string counts as
     * unset, so setTitle("") makes clicks report STATS.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    // Falls back to the card type name when no title is set
    fun getTitleOrDefault(): String? =
        title.takeIf { it.isNullOrEmpty().not() } ?: AppConstants.ActionType.STATS.name

    inner class StatsCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statsView: TextView = itemView.findViewById(R.id.tv_stats)
        val noStatsView: TextView = itemView.findViewById(R.id.tv_no_stats)
        val imageView: ImageView = itemView.findViewById(R.id.imview1)
        val percentView: TextView = itemView.findViewById(R.id.tv_percent)
        val tagView: TextView = itemView.findViewById(R.id.tv_tag)
        val iconView: ImageView = itemView.findViewById(R.id.icon)

        init {
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Clicks are tracked only when UserTypeUtils.isTrackableUserType accepts the
                // userType given at construction; navigation below happens either way.
                if (UserTypeUtils.isTrackableUserType(userType)) {
                    // The event carries the holder's current adapterPosition and
                    // getTitleOrDefault(): either the title that was set, or STATS when none was
                    // set.
                    AnalyticsTracker4.trackCardClick(
                        mContext,
                        adapterPosition,
                        getTitleOrDefault(),
                        null,
                        items?.get(adapterPosition)?.deeplink
                    )
                }

                items?.get(adapterPosition)?.deeplink?.let { deeplinkContent ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplinkContent, null)
                }
            }
        }
    }
}
