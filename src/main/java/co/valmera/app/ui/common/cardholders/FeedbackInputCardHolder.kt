/*
 * Shows a feedback card from its FeedbackModel and turns a Submit tap into a stored answer. bind
 * copies the model into the views and keeps it in the model field. The click listener, set once in
 * init, reads that field, so it always acts on the card bound last. submit changes the model in
 * place and hands it, with the position, to updateFeedbackModel; the holder's own views change
 * only when bind runs again with the submitted model.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonObject

/**
 * Written feedback: Submit keeps the text as the card's selected value, marks it submitted and
 * opens the card's deeplink with {"value": text}; a submitted card shows its text, no longer editable.
 */
class FeedbackInputCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val dynamicCardsView: DynamicCardsView?,
    private val updateFeedbackModel: (Int, FeedbackModel) -> Unit
) : DynamicCardViewHolder(itemView, viewType, mContext) {
    /**
     * Null until the first bind; submit does nothing while it is null.
     */
    private var model: FeedbackModel? = null

    init {
        submitFeedback?.setOnClickListener { submit() }
    }

    override fun bind(option: DynamicCardsModel) {
        model = option.data?.data as FeedbackModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        heading?.text = model?.heading
        subheading?.text = model?.subHeading
        // Only the exact string "true" counts; null or any other value leaves the input editable
        // and Submit visible.
        val submitted = model?.submitted == "true"
        // A null selectedValue leaves the input empty, so a recycled holder doesn't keep another
        // card's text.
        feedbackInput?.setText(model?.selectedValue)
        feedbackInput?.isEnabled = !submitted
        submitFeedback?.visibility = if (submitted) View.GONE else View.VISIBLE
    }

    private fun submit() {
        // NO_POSITION means the holder has no place in the adapter right now, so there is no card
        // to update.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val model = model ?: return
        val text = feedbackInput?.text?.toString()?.trim()
        // The text is trimmed first: "  great " is stored as "great", while blank input returns
        // without changing anything.
        if (text.isNullOrEmpty()) return
        model.selectedValue = text
        model.submitted = "true"
        updateFeedbackModel(adapterPosition, model)
        // The deeplink's variables are replaced, not merged, so {"value": "great"} is all it
        // carries; without a deeplink the answer is only stored.
        model.deeplink?.let {
            it.variables = JsonObject().apply { addProperty("value", text) }
            DeeplinkNavigator.openDeeplink(context, it)
        }
    }
}
