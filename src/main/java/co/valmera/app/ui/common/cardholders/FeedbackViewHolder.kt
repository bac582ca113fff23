/*
 * Shows a multi-select feedback card whose options sit in a horizontal nested list, plus a submit
 * button. bind builds a fresh FeedbackOptionsAdapter each time and passes it the current selection
 * count, the maximum allowed, and a read-only flag. That flag is set once selectedValue is
 * non-empty, meaning feedback was already submitted. The adapter reports option changes through
 * updateModel, which writes them into the card's model and forwards it to updateFeedbackModel.
 * onClick on submit stores the comma-joined ids of the selected options in selectedValue, reports
 * the model, and opens the card's deeplink with that value.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.FeedbackOptionsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.FeedbackOptionsAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.yqrfk.R
import com.google.gson.JsonObject
import java.util.ArrayList

class FeedbackViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val updateFeedbackModel: (Int, FeedbackModel) -> Unit,
    private val optionsList: ArrayList<DynamicCardsModel>
) :
    DynamicCardViewHolder(itemView, viewType, mContext), View.OnClickListener {

    init {
        // getDimension returns pixels as a float, which toInt truncates; the decoration gets that
        // spacing and 0.
        val spaceDecoration = SpaceItemDecoration(
            mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0
        )

        // The decoration and layout manager are set once here rather than in bind, so rebinding a
        // recycled holder does not stack extra spacing.
        recyclerView?.addItemDecoration(spaceDecoration)
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        submitFeedback?.setOnClickListener(this)
    }

    /**
     * position is the option's index inside this card's list, while adapterPosition is the card's
     * index in optionsList.
     */
    private fun updateModel(position: Int, feedbackOptionsModel: FeedbackOptionsModel) {
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val model = optionsList[adapterPosition].data?.data as FeedbackModel
        // If options is null nothing is replaced, but the callback still fires with the model.
        model.options?.set(position, feedbackOptionsModel)
        updateFeedbackModel(adapterPosition, model)
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as FeedbackModel?
        if (model != null) {
            setTitle(model.title)
            heading?.text = model.heading
            subheading?.text = model.subHeading
            // For example, options flagged selected, unselected, selected give a count of 2.
            val selectionCount = model.options?.count { it.isSelected } ?: 0
            val adapter = FeedbackOptionsAdapter(
                mContext = context,
                items = model.options,
                updateModel = ::updateModel,
                selectedCount = selectionCount,
                maxSelection = model.maxSelection,
                readOnly = model.selectedValue?.isNotEmpty() == true
            )
            recyclerView?.adapter = adapter
            // The button shows only when at least one option is selected and nothing has been
            // submitted yet.
            if (selectionCount > 0 && model.selectedValue.isNullOrEmpty())
                submitFeedback?.visibility = View.VISIBLE
            else
                submitFeedback?.visibility = View.GONE
        }
    }


    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.tv_submit_feedback && adapterPosition != RecyclerView.NO_POSITION) {
            val model = optionsList[adapterPosition].data?.data as FeedbackModel?
            if (model != null) {
                // For example, selected ids 3 and 7 give "3,7". With none selected the value is
                // "", which still counts as not submitted for the checks in bind.
                val selectedIds = model.options?.filter { it.isSelected }?.map { it.id }
                val value = selectedIds?.joinToString(",")
                model.selectedValue = value
                updateFeedbackModel(adapterPosition, model)
                // Inside apply, this is the deeplink, and its variables are replaced by the single
                // "value" property.
                model.deeplink?.apply {
                    variables = JsonObject().apply {
                        addProperty("value", value)
                    }
                    DeeplinkNavigator.openDeeplink(context, this, null)
                }
            }
        }
    }

}
