/*
 * Binds onboarding progress tracks into rows inflated from item_progress_track: a title, a
 * description, a right icon that falls back to a chevron drawable, and an optional emblem label.
 * The title and description take each track's colors or fixed defaults. The emblem container is
 * shown and its background tinted only when the emblem has text. Everything after the title is
 * bound inside a try block, so a failure such as an unparsable color is logged and the rest of
 * that row's binding is skipped. A row click opens the track's deeplink, if any.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class OnboardingTrackAdapter(
    private val mContext: Context,
    private val tracks: ArrayList<OnboardingModel.OnboardingTrack>?
) :
    RecyclerView.Adapter<OnboardingTrackAdapter.OnboardingTrackViewHolder>() {
    private var title: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingTrackViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_progress_track, parent, false)
        return OnboardingTrackViewHolder(view)
    }

    override fun onBindViewHolder(holder: OnboardingTrackViewHolder, position: Int) {
        val track: OnboardingModel.OnboardingTrack? = tracks?.get(position)
        // This is set outside the try, so the title is bound even when later styling throws.
        holder.title.text = track?.heading
        try {
            var headingColor: String? = track?.headingColor ?: "#DE000000"
            ViewUtils.setTextColor(holder.title, headingColor, "#DE000000")
            holder.subtitle.text = track?.description
            var descColor: String? = track?.descriptionColor ?: "#99000000"
            ViewUtils.setTextColor(holder.subtitle, descColor, "#99000000")
            ViewUtils.loadImage(
                holder.rightIcon,
                track?.icon,
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_chevron_right_black)
            )
            // A null track, emblem or text gives "", which TextUtils.isEmpty treats as empty, so
            // the label container is hidden.
            val emblemText: String = track?.emblem?.text ?: ""
            if (!TextUtils.isEmpty(emblemText)) {
                holder.labelContainer.visibility = View.VISIBLE
                holder.headingLabel.text = track?.emblem?.text ?: ""
                // headingColor is reused for the emblem. The title color was already applied
                // above, so reassigning it does not restyle the title.
                headingColor = track?.emblem?.color ?: "#DE000000"
                ViewUtils.setTextColor(holder.headingLabel, headingColor, "#DE000000")
                val bgColor: String = track?.emblem?.bgColor ?: "#FFFFFF"
                // Color.parseColor throws IllegalArgumentException for a malformed string such as
                // "red1"; the catch below logs it, and tintDrawable is then not called for that
                // bind.
                ViewUtils.tintDrawable(holder.labelContainer.background, Color.parseColor(bgColor))
            } else {
                // The container is hidden explicitly so that a recycled row which showed an emblem
                // for an earlier track does not keep it.
                holder.labelContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    override fun getItemCount(): Int {
        return tracks?.size ?: 0
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class OnboardingTrackViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val subtitle: TextView
        val headingLabel: TextView
        val labelContainer: LinearLayout
        val rightIcon: ImageView

        init {
            title = itemView.findViewById(R.id.title_heading)
            subtitle = itemView.findViewById(R.id.tv_title_subheading)
            headingLabel = itemView.findViewById(R.id.title_label_heading)
            labelContainer = itemView.findViewById(R.id.ll_label_container_heading)
            rightIcon = itemView.findViewById(R.id.iv_right)
            itemView.setOnClickListener { view ->
                if (tracks != null && adapterPosition != RecyclerView.NO_POSITION) {
                    val track: OnboardingModel.OnboardingTrack? = tracks[adapterPosition]
                    if (track != null) {
                        val deeplink: DeeplinkModel? = track.deeplink
                        if (deeplink != null) {
                            DeeplinkNavigator.openDeeplink(mContext, deeplink)
                        }
                    }
                }
            }
        }
    }
}
