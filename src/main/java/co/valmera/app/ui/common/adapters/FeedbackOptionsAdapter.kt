/*
 * Renders feedback options as toggleable chips and limits how many can be picked. A tap flips the
 * model's isSelected flag in place and reports the position and model through updateModel.
 * bindItem draws one of three looks from isSelected and the fixed selectedCount and maxSelection
 * values. readOnly disables every row, and createBackground builds the rounded filled or outlined
 * backgrounds.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.FeedbackOptionsModel
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

/**
 * selectedCount, maxSelection and readOnly are read only at bind time and never change inside the
 * adapter, so a changed count takes effect only through a new adapter.
 */
class FeedbackOptionsAdapter(
    private val mContext: Context,
    private val items: ArrayList<FeedbackOptionsModel>?,
    val updateModel: (pos: Int, model: FeedbackOptionsModel) -> Unit,
    private val selectedCount: Int,
    private val maxSelection: Int,
    private val readOnly: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    inner class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val helpTextView: TextView = itemView.findViewById(R.id.tv_help_text)
        init {
            itemView.setOnClickListener {
                onItemClicked(it)
            }
        }

        private fun onItemClicked(view: View?) {
            // Guards against a tap on a row whose position is no longer valid.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            items?.get(adapterPosition)?.let {
                // The shared model is mutated before the callback, so the caller already sees the
                // new state. The adapter does not notify itself, so redrawing depends on the
                // caller.
                it.isSelected = !it.isSelected
                updateModel.invoke(adapterPosition, it)
            }
        }

        fun getHelpText(): TextView {
            return helpTextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFeedbackViewHolder(parent, viewType)
    }

    fun createFeedbackViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
        val v: View = inflater.inflate(R.layout.item_feedbackoptions, parent, false)
        return FeedbackViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as FeedbackViewHolder, position)
    }

    fun bindItem(holder: FeedbackViewHolder, position: Int) {
        val model = items?.get(position)
        model?.let {
            holder.getHelpText().text = it.text
            // A selected option is drawn filled with white text and stays enabled so it can always
            // be deselected.
            if (it.isSelected) {
                holder.itemView.isEnabled = true
                holder.getHelpText().background =
                    createBackground(false, Color.parseColor("#008DEA"))
                ViewUtils.setTextColor(holder.getHelpText(), "#FFFFFF", "#FFFFFF")
            } else {
                // Example: with maxSelection 3 and selectedCount 3, every unselected option gets a
                // grey outline and is disabled. A disabled view does not deliver clicks, so no
                // further option can be picked.
                if (selectedCount >= maxSelection) {
                    holder.itemView.isEnabled = false
                    holder.getHelpText().background =
                        createBackground(true, mContext.resources.getColor(R.color.grayE5))
                    ViewUtils.setTextColor(holder.getHelpText(), "#E5E5E5", "#E5E5E5")
                } else {
                    holder.itemView.isEnabled = true
                    holder.getHelpText().background =
                        createBackground(true, Color.parseColor("#008DEA"))
                    ViewUtils.setTextColor(holder.getHelpText(), it.color, "#008DEA")
                }
            }
            // Applied after the selection styling, so read-only rows keep their look but ignore
            // taps.
            if (readOnly) {
                holder.itemView.isEnabled = false
            }

        }
    }

    // Rounded rectangle, drawn as an outline when isStroke is true, filled otherwise
    private fun createBackground(isStroke: Boolean, cornerColor: Int): ShapeDrawable {
        val mShape = ShapeDrawable()
        // Eight values give an x and y radius for each of the four corners, all 4 pixels.
        val radius = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
        val roundRectShape = RoundRectShape(radius, null, null)
        mShape.shape = roundRectShape
        mShape.paint.color = cornerColor
        // The stroke width only matters in STROKE style; otherwise the paint's default fill style
        // covers the whole shape.
        mShape.paint.strokeWidth = 3f
        if (isStroke) {
            mShape.paint.style = Paint.Style.STROKE
        }
        return mShape
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

}
