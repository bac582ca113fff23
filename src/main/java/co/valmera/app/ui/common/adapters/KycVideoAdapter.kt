/*
 * Binds KycVideoData items into cards inflated from a layout resource that the caller passes in.
 * Each card shows a thumbnail, a title and up to two emblems. onCreateViewHolder has the holder
 * look up its views once, and onBindViewHolder fills them through bindEmblem and sets a click
 * listener that opens the item's deeplink.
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
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class KycVideoAdapter(
    private val mContext: Context,
    private val optionsList: ArrayList<KycVideoModel.KycVideoData>,
    private var layoutResource: Int
) : RecyclerView.Adapter<KycVideoAdapter.KycVideoViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onBindViewHolder(holder: KycVideoViewHolder, position: Int) {

        val kycVideo = optionsList[position]
        ViewUtils.loadImage(holder.thumbnail, kycVideo.icon, R.drawable.ic_dummy_bkg)
        holder.titleView.text = kycVideo.title
        // Both emblems are shown or hidden on every bind, so a recycled card does not keep an
        // earlier item's emblem when the new item has none.
        bindEmblem(kycVideo.emblem1, holder.llEmblem1, holder.tvEmblem1)
        bindEmblem(kycVideo.emblem2, holder.llEmblem2, holder.tvEmblem2)

        holder.itemView.setOnClickListener {
            onItemClick(kycVideo, it)
        }
    }

    /**
     * An emblem is hidden when it is null or its text is empty. Color.parseColor throws on a
     * malformed bgColor; the exception is logged and the remaining steps are skipped. The layout
     * is then left visible with whatever text the recycled card held before.
     */
    private fun bindEmblem(emblem:EmblemModel?, layout:LinearLayout, view:TextView) {
        try {
            if(emblem == null || TextUtils.isEmpty(emblem?.text)){
                layout.visibility = View.GONE
                return
            }
            layout.visibility = View.VISIBLE

            ViewUtils.tintDrawable(layout.background, Color.parseColor(emblem?.bgColor))
            view.text = emblem?.text
            ViewUtils.setTextColor(view, emblem?.color, "#FFFFFF")
        } catch (e:Exception){
            ErrorLogger.logException(e)
        }
    }

    /**
     * Nothing happens when the item has no deeplinkModel; the clicked view is not used.
     */
    private fun onItemClick(video: KycVideoModel.KycVideoData, view: View) {

        video.deeplinkModel?.let {
            DeeplinkNavigator.openDeeplink(mContext, it, null)
        }
    }

    /**
     * The findViewById results go into non-null properties, so a layoutResource missing any of
     * these ids fails when the holder is created.
     */
    class KycVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val tvEmblem1: TextView = itemView.findViewById(R.id.tv_emblem1)
        val llEmblem1: LinearLayout = itemView.findViewById(R.id.ll_emblem1)
        val tvEmblem2: TextView = itemView.findViewById(R.id.tv_emblem2)
        val llEmblem2: LinearLayout = itemView.findViewById(R.id.ll_emblem2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): KycVideoViewHolder {
        val view = inflater.inflate(layoutResource, parent, false)
        return KycVideoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return optionsList.size
    }

}
