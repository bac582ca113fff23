/*
 * Binds an onboarding card: a heading with an optional coloured label, a progress bar, title and
 * CTA, and a vertical list of tracks from OnboardingTrackAdapter. The init setup and the view-all
 * click path match the listing card. The divider and layout manager are installed once, and a
 * click finds its model in optionsList by adapter position and logs it before opening the
 * deeplink. bind fills the header views inside a try block and then always installs the list
 * adapter, even if header binding failed.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingModel
import co.valmera.app.ui.common.adapters.OnboardingTrackAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.decoration.DividerItemDecoration
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class OnboardingCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        val drawableDivider = ContextCompat.getDrawable(mContext, R.drawable.divider)
        val itemDecorator = DividerItemDecoration(drawableDivider!!)
        recyclerView?.addItemDecoration(itemDecorator)
        recyclerView?.layoutManager = createVerticalLayoutManager(mContext)
        viewAll?.setOnClickListener { onViewAllClick(optionsList, mContext) }
    }

    private fun onViewAllClick(optionsList: ArrayList<DynamicCardsModel>, mContext: Context) {
        // Taps are ignored while the holder has no adapter position, since -1 would be out of
        // range for optionsList.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val optionsModel = optionsList[adapterPosition]
        val model = optionsModel.data?.data as OnboardingModel?
        val eventId = model?.title ?: AppConstants.ActionType.LISTING_WITHOUT_FILTER_SORT.name
        AnalyticsTracker4.trackCardClick(mContext, adapterPosition, eventId, null, model?.viewAll?.deeplink)
        model?.viewAll?.deeplink?.let { DeeplinkNavigator.openDeeplink(mContext, it) }
    }

    override fun bind(option: DynamicCardsModel) {

        val model = option.data?.data as OnboardingModel?
        //set heading and label text for directly added ones
        try {
            itemView.findViewById<TextView>(R.id.title_heading).text = model?.heading?:""
            ViewUtils.setTextColor(itemView.findViewById(R.id.title_heading), model?.headingColor?:"#DE000000", "#DE000000")
            // The label container is hidden when the emblem text is null or empty. GONE is set
            // explicitly because a recycled holder may still show the previous card's label.
            if(!TextUtils.isEmpty(model?.emblem?.text ?:"")){
                itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.title_label_heading).text = model?.emblem?.text ?:""
                ViewUtils.setTextColor(itemView.findViewById(R.id.title_label_heading), model?.emblem?.color?:"#DE000000", "#DE000000")
                ViewUtils.tintDrawable(itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).background, Color.parseColor(model?.emblem?.bgColor ?: "#FFFFFF"))
            }
            else{
                itemView.findViewById<LinearLayout>(R.id.ll_label_container_heading).visibility = View.GONE
            }

            // With max fixed at 100, progess is read as a percentage: 40 fills two fifths of the
            // bar, and null shows an empty bar.
            itemView.findViewById<ProgressBar>(R.id.pb_onboard_progress).max = 100
            itemView.findViewById<ProgressBar>(R.id.pb_onboard_progress).progress = model?.progess ?:0
            setTitle(model?.title)
            bindCta(model?.viewAll)
        }catch (e:Exception){
            ErrorLogger.logException(e)
        }


        // Recycler View
        recyclerView?.adapter = OnboardingTrackAdapter(context, model?.contents).also {
            it.setTitle(model?.title)
        }
    }
}
