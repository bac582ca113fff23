/*
 * Builds a divider row: inflates the divider layout, gives its container vertical padding, and
 * wraps it in a ContentItemViewHolder. Callers get that type back, not a DividerViewHolder.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.ui.common.utils.ViewUtils
import co.davos.yqrfk.R

class DividerViewHolder protected constructor() : RecyclerView.ViewHolder(null!!) {

    companion object Factory {
        fun create(parent: ViewGroup, @LayoutRes layoutId: Int = R.layout.divider): ContentItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            val container = view.findViewById<LinearLayout>(AppIds.ViewIds.ll_container)
            // Top and bottom get 10dp each, converted to pixels for the screen. Side padding is
            // forced to 0, which overrides any side padding set in the layout.
            container.setPadding(0, ViewUtils.dpToPx(10, view.context), 0, ViewUtils.dpToPx(10, view.context))
            return ContentItemViewHolder(view)
        }
    }
}
