/*
 * Renders a star-rating feedback card and reports rating changes and submission through the
 * updateFeedbackModel callback. bind reads the FeedbackModel from the card payload to set the
 * texts, the bar's rating and the submit button's state. The rating and click listeners edit the
 * model held in optionsList at the holder's current position, then pass it with that position to
 * the callback. The submit button stays hidden until a rating is stored, and a model whose
 * submitted flag is the string "true" shows a disabled bar and grey "Submitted" text.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.app.R
import com.google.gson.JsonObject
import java.util.ArrayList

class FeedbackCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val updateFeedbackModel: (Int, FeedbackModel) -> Unit,
    private val optionsList: ArrayList<DynamicCardsModel>
): DynamicCardViewHolder(itemView, viewType, mContext), View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Read once at construction so each bind can restore the layout's own button text after a
     * submitted card has replaced it with "Submitted".
     */
    private val defaultSubmitText: CharSequence? = submitFeedback?.text

    init {
        ratingBar = itemView.findViewById(R.id.ratingBar)
        ratingBar?.onRatingBarChangeListener = this
        submitFeedback?.setOnClickListener(this)
    }

    override fun bind(option: DynamicCardsModel) {
        val feedbackModelResponse = option.data
        val feedbackModel = feedbackModelResponse?.data as FeedbackModel?

        setTitle(feedbackModel?.title)

        bindCta(feedbackModel?.viewAll)

        heading?.text = feedbackModel?.heading
        subheading?.text = feedbackModel?.subHeading

        val value = feedbackModel?.selectedValue
        if(value.isNullOrEmpty()) {
            // The listener is detached while resetting to 0, so that this reset does not reach
            // onRatingChanged and write a zero rating into the recycled card's model.
            ratingBar?.onRatingBarChangeListener = null
            ratingBar?.rating = 0f
            ratingBar?.onRatingBarChangeListener = this
            ratingBar?.isEnabled = true
            submitFeedback?.visibility = View.GONE
        }else {
            val rating = value.toFloat()
            ratingBar?.rating = rating
            ratingBar?.isEnabled = true
            submitFeedback?.visibility = View.VISIBLE
        }

        submitFeedback?.setTextColor(Color.parseColor("#008DEA"))
        submitFeedback?.text = defaultSubmitText

        if(feedbackModel?.submitted == "true") {
            submitFeedback?.text = "Submitted"
            ratingBar?.isEnabled = false
            submitFeedback?.setTextColor(Color.parseColor("#666666"))
        }
    }

    override fun onRatingChanged(bar: RatingBar?, rating: Float, fromUser: Boolean) {
        // Callbacks can arrive while the holder has no adapter position, as during removal, and
        // then optionsList cannot be indexed.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val feedbackModelResponse = optionsList[adapterPosition].data
        val feedbackModel = feedbackModelResponse?.data as FeedbackModel?

        feedbackModel?.selectedValue = rating.toString()

        feedbackModel?.let {
            updateFeedbackModel(adapterPosition, it)
        }
    }

    override fun onClick(v: View?) {
        if (adapterPosition == RecyclerView.NO_POSITION) return
        when (v?.id) {
            R.id.tv_submit_feedback -> {
                val feedbackModelResponse = optionsList[adapterPosition].data
                val feedbackModel = feedbackModelResponse?.data as FeedbackModel?

                feedbackModel?.let {
                    // The flag is stored as the text "true", the exact string bind checks to lock
                    // the card.
                    it.submitted = "true"
                    updateFeedbackModel(adapterPosition, it)
                }

                val deeplink = feedbackModel?.deeplink
                deeplink?.let {
                    val gson = JsonObject()
                    gson.addProperty("value", feedbackModel?.selectedValue)
                    deeplink.variables = gson

                    DeeplinkNavigator.openDeeplink(context, deeplink, null)
                }
            }
        }
    }
}
