/*
 * Shows a course-feedback card and turns a tap on its call-to-action into a one-time selection.
 * bind copies the model's texts and images into the base holder's views and picks the CTA text and
 * icon colors from selectedValue. onClick reads the model from the shared optionsList at the
 * current adapterPosition, not from the last bound value. It marks the model selected and reports
 * it through updateCourseFeedbackModel. It then opens the CTA deeplink with a value of true, and
 * once the flag is set, later taps return early.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import com.google.gson.JsonObject
import java.util.ArrayList

class CourseFeedbackViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val optionsList: ArrayList<DynamicCardsModel>,
    private val updateCourseFeedbackModel: (Int, CourseFeedbackModel) -> Unit
) :
    DynamicCardViewHolder(itemView, viewType, mContext), View.OnClickListener {

    init {
        // The listener is registered once per holder, and onClick acts only when the clicked
        // view's id is R.id.ll_cta.
        ctaLayout?.setOnClickListener(this)
    }

    override fun bind(option: DynamicCardsModel) {
        // The payload must be a CourseFeedbackModel or null, otherwise the cast throws; when it is
        // null the views keep whatever the previous bind left in them.
        val model = option.data?.data as CourseFeedbackModel?
        if (model != null) {
            setTitle(model.title)
            bindCta(model.viewAll)
            heading?.text = model.heading
            subheading?.text = model.subHeading
            headingOne?.text = model.heading1
            ViewUtils.loadImage(image, model.imageUrl, null)
            ViewUtils.loadImage(ctaIcon, model.cta?.icon, null)
            cta?.text = model.cta?.text
            // A selected card gets one color pair on both CTA text and icon and an unselected card
            // gets another, so a recycled holder never keeps the previous card's state.
            if (model.selectedValue) {
                ViewUtils.setTextColor(
                    cta!!, "#008DEA", "#008DEA"
                )
                ViewUtils.tintImage(
                    ctaIcon!!, "#008DEA", "#008DEA"
                )
            } else {
                ViewUtils.setTextColor(
                    cta!!, "#999999", "#999999"
                )
                ViewUtils.tintImage(
                    ctaIcon!!, "#999999", "#999999"
                )
            }
        }
    }

    override fun onClick(view: View?) {
        // adapterPosition is NO_POSITION while the holder is not bound to an adapter item, and
        // indexing optionsList with it would throw.
        if (view != null && view.id == R.id.ll_cta && adapterPosition != RecyclerView.NO_POSITION) {
            val model = optionsList[adapterPosition].data?.data as CourseFeedbackModel?
            if (model == null || model.selectedValue)
                return
            // The flag is set before the callback so the caller receives the model already marked,
            // and so a second tap hits the early return above.
            model.selectedValue = true
            updateCourseFeedbackModel(adapterPosition, model)
            model.cta?.deeplink?.let {
                // Any variables already on the deeplink are replaced by a single "value" property.
                it.variables = JsonObject().apply {
                    addProperty("value", true)
                }
                DeeplinkNavigator.openDeeplink(context, it, null)
            }
        }
    }

}
