/*
 * Shows a nullable list of course items as rows of heading, subheading and image, and opens an
 * item's deeplink when its row is tapped. onCreateViewHolder inflates the same row layout for
 * every view type, so the cast in onBindViewHolder always gets an ItemViewHolder. The inner holder
 * reads the adapter's items and context, so it can resolve a tap against the current list.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.CourseListingItemModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class CourseListingAdapter2(private val mContext: Context, private val items :ArrayList<CourseListingItemModel> ?):  RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var title : String ? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent,viewType)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder,position)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created, bound or clicked.
        return items?.size ?:0
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_list, parent, false))
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {
        val item = items?.get(position)
        // Null-safe reads let an item with missing fields bind as empty text instead of throwing.
        holder.titleView.text = item?.heading
        holder.subtitleView.text = item?.subHeading
        ViewUtils.loadImage(holder.imageView,item?.imageUrl, null)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_test_name)
        val subtitleView: TextView = itemView.findViewById(R.id.tv_assignee_name)
        val imageView: ImageView = itemView.findViewById(R.id.imgDoubleQuotes)

        init {
            itemView.setOnClickListener { onItemClick(it) }
        }

        private fun onItemClick(view: View) {
            // The position is read at tap time, not bind time, so the click follows the row after
            // inserts or moves. NO_POSITION is skipped because it would index items with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            items?.get(adapterPosition)?.let {
                it.deeplink?.let {
                    DeeplinkNavigator.openDeeplink(mContext, it, null)
                }
            }
        }
    }
}
