/*
 * Inflates the restriction title row and fills it from a ViewRestrictionModel. create builds the
 * holder for a parent and layout, and bind then copies the title and sets the status view's
 * visibility from the model.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.utils.toVisibility
import co.davos.yqrfk.R

class RestrictionTitleViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Both views are looked up on every call. A null model skips all writes, so a recycled row
     * keeps whatever the previous bind put there.
     */
    fun bind(viewRestrictionModels: ViewRestrictionModel?) {
        if (viewRestrictionModels != null) {
            itemView.findViewById<TextView>(co.valmera.app.R.id.tv_view_restriction_title).text = viewRestrictionModels.title
            itemView.findViewById<TextView>(co.valmera.app.R.id.tv_view_restriction_status).visibility = viewRestrictionModels.isStatusVisible().toVisibility()
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            layoutId: Int = R.layout.item_restriction_title
        ): RestrictionTitleViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return RestrictionTitleViewHolder(view)
        }
    }
}
