/*
 * Shows a list of cards in a RecyclerView, picking a holder and layout for each card from its
 * type, and binding it in an error, loading or loaded state. getItemViewType turns each card's
 * type name into an integer through AppConstants.ActionType.valueOfType, and createCardHolder
 * turns that integer back with getInstance to choose the holder class. Several holders get the
 * shared optionsList, and some get callbacks that replace a card's data in that list and then ask
 * dynamicCardsView to refresh that position. setDynamicCardsView has to be called before holders
 * are created, because the FEEDBACK_INPUT and LIVE holders take the dynamicCardsView value at
 * creation and keep whatever it was then, null included.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.cardholders.ActionCarouselViewHolder
import co.valmera.app.ui.common.cardholders.CarouselAutoScrollHolder
import co.valmera.app.ui.common.cardholders.CarouselCardNewHolder
import co.valmera.app.ui.common.cardholders.CarouselCardsWithTextHolder
import co.valmera.app.ui.common.cardholders.CarouselEventsHolder
import co.valmera.app.ui.common.cardholders.CarouselFeaturedCardHolder
import co.valmera.app.ui.common.cardholders.CarouselFeaturedHolder
import co.valmera.app.ui.common.cardholders.CarouselText1CardHolder
import co.valmera.app.ui.common.cardholders.CarouselText2CardHolder
import co.valmera.app.ui.common.cardholders.ChangeCardHolder
import co.valmera.app.ui.common.cardholders.ContentCarouselHolder
import co.valmera.app.ui.common.cardholders.ContinueLearningCardHolder
import co.valmera.app.ui.common.cardholders.CourseFeedbackViewHolder
import co.valmera.app.ui.common.cardholders.EmptyCardHolder
import co.valmera.app.ui.common.cardholders.EzCredCardViewHolder
import co.valmera.app.ui.common.cardholders.FeaturedCardHolder
import co.valmera.app.ui.common.cardholders.FeedbackCardHolder
import co.valmera.app.ui.common.cardholders.FeedbackInputCardHolder
import co.valmera.app.ui.common.cardholders.FeedbackViewHolder
import co.valmera.app.ui.common.cardholders.FocusContentCardHolder
import co.valmera.app.ui.common.cardholders.GamesCardHolder
import co.valmera.app.ui.common.cardholders.InfoCardHolder
import co.valmera.app.ui.common.cardholders.InfoOneCardHolder
import co.valmera.app.ui.common.cardholders.JwInlineCardHolder
import co.valmera.app.ui.common.cardholders.KycVideosCardHolder
import co.valmera.app.ui.common.cardholders.ListingCardViewHolder
import co.valmera.app.ui.common.cardholders.LiveCardHolder
import co.valmera.app.ui.common.cardholders.NoneCardHolder
import co.valmera.app.ui.common.cardholders.OnboardingCardViewHolder
import co.valmera.app.ui.common.cardholders.PaymentCarouselViewHolder
import co.valmera.app.ui.common.cardholders.ShareCardViewHolder
import co.valmera.app.ui.common.cardholders.ShareEmblemsViewHolder
import co.valmera.app.ui.common.cardholders.StaggeredCardHolder
import co.valmera.app.ui.common.cardholders.StatsCardViewHolder
import co.valmera.app.ui.common.cardholders.StatsTilesCardHolder
import co.valmera.app.ui.common.cardholders.SubscriptionEndCardHolder
import co.valmera.app.ui.common.cardholders.TextListViewHolder
import co.valmera.app.ui.common.cardholders.WebViewHolder
import co.valmera.app.ui.common.jwplayer.JwPlayerHelper
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

/**
 * optionsList is the same list that is handed to many holders and changed in place by the update
 * callbacks, so it is shared state and not a copy. window is used only to build a JwPlayerHelper
 * for inline player cards and may be null.
 */
class DynamicCardsAdapter(private val mContext: Context,
                          private val optionsList: ArrayList<DynamicCardsModel>,
                          private val window: Window?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setDynamicCardsView is called. Every use goes through a safe call, so
     * refreshes and card actions are silently skipped while it is unset.
     */
    private var dynamicCardsView: DynamicCardsView? = null
    /**
     * Copied onto each holder on every bind, so a new value reaches visible cards only when they
     * are bound again. It starts as the INVALID flag value.
     */
    var userType: Int = AppConstants.YesNoFlag.INVALID.value

    /**
     * RecyclerView calls this entry point, and it hands off to createCardHolder, which is public
     * so it can be reused directly.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return createCardHolder(viewGroup, viewType)
    }

    /**
     * Every branch inflates its layout with attachToRoot set to false, because RecyclerView
     * attaches item views itself. Any integer that getInstance does not map to a listed type falls
     * through to NoneCardHolder, which is created with view type -1 in place of the incoming
     * value.
     */
    fun createCardHolder(parent: ViewGroup, viewType: Int): DynamicCardViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder: DynamicCardViewHolder
        // viewType here is the value that getItemViewType produced, so the two ActionType lookups
        // have to agree for a card to get its intended holder.
        when (AppConstants.ActionType.getInstance(viewType)) {

            AppConstants.ActionType.ONBOARDING_PROGESS -> {
                viewHolder = OnboardingCardViewHolder(layoutInflater.inflate(R.layout.progress_cards, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.ACTION_CAROUSEL -> {
                viewHolder = ActionCarouselViewHolder(layoutInflater.inflate(R.layout.major_actions_cards, parent, false), viewType, mContext)
            }
            // The holder gets updateFeedbackModel as a method reference, so a star rating can
            // replace this card's data and trigger a refresh without the holder knowing about
            // optionsList mutation rules.
            AppConstants.ActionType.FEEDBACK_STAR -> {
                viewHolder = FeedbackCardHolder(layoutInflater.inflate(R.layout.feedback_starrating_cards, parent, false), viewType, mContext, this::updateFeedbackModel
                        , optionsList)
            }
            AppConstants.ActionType.FEEDBACK_CONTENT_RATING -> {
                // The course rating holder reports back through updateCourseFeedbackModel, which
                // stores a CourseFeedbackModel in place of a FeedbackModel.
                viewHolder = CourseFeedbackViewHolder(layoutInflater.inflate(R.layout.feedback_content_rating_cards, parent, false), viewType, mContext, optionsList, this::updateCourseFeedbackModel)
            }

            AppConstants.ActionType.FEEDBACK_INPUT -> {
                // dynamicCardsView is passed by value at creation time, so a holder made before
                // setDynamicCardsView keeps null even after the setter runs.
                viewHolder = FeedbackInputCardHolder(layoutInflater.inflate(R.layout.feedback_input_card, parent, false), viewType, mContext, dynamicCardsView, this::updateFeedbackModel)
            }

            AppConstants.ActionType.FEEDBACK_OPTIONS -> {
                viewHolder = FeedbackViewHolder(
                    layoutInflater.inflate(R.layout.feedback_options_cards, parent, false), viewType, mContext, this::updateFeedbackModel, optionsList
                )
            }

            AppConstants.ActionType.STATS -> {
                viewHolder = StatsCardViewHolder(layoutInflater.inflate(R.layout.stat_cards, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.SHARE -> {
                viewHolder = ShareEmblemsViewHolder(layoutInflater.inflate(R.layout.share_app_cards, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.SHARE_APP_NEW -> {
                viewHolder = ShareCardViewHolder(
                    layoutInflater.inflate(R.layout.share_app_cards_new, parent, false), viewType, mContext, optionsList
                )
            }

            AppConstants.ActionType.TEXT_LIST -> {
                viewHolder = TextListViewHolder(layoutInflater.inflate(R.layout.text_list, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.INFO_1 -> {
                viewHolder = InfoOneCardHolder(layoutInflater.inflate(R.layout.info_one_layout, parent, false), viewType, mContext, optionsList)
            }
            AppConstants.ActionType.INFO_2 -> {
                viewHolder = InfoCardHolder(layoutInflater.inflate(R.layout.info_two_layout, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.CONTENT_CAROUSEL -> {
                viewHolder = ContentCarouselHolder(layoutInflater.inflate(R.layout.content_carousel_cards, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.FOCUS_CONTENT -> {
                viewHolder = FocusContentCardHolder(layoutInflater.inflate(R.layout.focus_content_card, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_1 -> {
                viewHolder = CarouselText1CardHolder(layoutInflater.inflate(R.layout.carousel_text_1, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_3 -> {
                viewHolder = CarouselCardsWithTextHolder(layoutInflater.inflate(R.layout.carousel_text_3, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_2 -> {
                viewHolder = CarouselText2CardHolder(layoutInflater.inflate(R.layout.carousel_text_2, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.PAYMENT_CAROUSEL_CARDS -> {
                viewHolder = PaymentCarouselViewHolder(layoutInflater.inflate(R.layout.payment_cards, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.WEB_VIEW -> {
                // The holder reports a measured height through updateWebViewHeight, which stores
                // it on the card's WebViewModel and refreshes that position.
                viewHolder = WebViewHolder(layoutInflater.inflate(R.layout.card_web_view, parent, false), viewType, mContext, this::updateWebViewHeight)
            }

            AppConstants.ActionType.CAROUSEL_EVENTS -> {
                viewHolder = CarouselEventsHolder(layoutInflater.inflate(R.layout.upcoming_events_cards, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.BANNER_CAROUSEL -> {
                viewHolder = CarouselAutoScrollHolder(layoutInflater.inflate(R.layout.advertisement_cards, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.EZ_CREDIT -> {
                viewHolder = EzCredCardViewHolder(layoutInflater.inflate(R.layout.layout_ez_cred_card, parent, false), viewType, mContext, optionsList)

            }

            AppConstants.ActionType.CONTINUE -> {

                viewHolder = ContinueLearningCardHolder(layoutInflater.inflate(R.layout.continue_learning_cards, parent, false), viewType, mContext)
            }
            AppConstants.ActionType.FIXED -> {
                viewHolder = SubscriptionEndCardHolder(layoutInflater.inflate(R.layout.subscription_end_card, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.GAMES_LISTING -> {
                viewHolder = GamesCardHolder(layoutInflater.inflate(R.layout.games_cards, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.SIMPLE_CTA_HEADING -> {
                viewHolder = ChangeCardHolder(layoutInflater.inflate(R.layout.kyc_change_card, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.LISTING_VIDEOS -> {
                viewHolder = KycVideosCardHolder(layoutInflater.inflate(R.layout.kyc_video_cards, parent, false), viewType, mContext, optionsList)
            }
            AppConstants.ActionType.LISTING_WITHOUT_FILTER_SORT -> {
                viewHolder = ListingCardViewHolder(layoutInflater.inflate(R.layout.enquiries_cards, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.EMPTY_RESOURCE -> {
                viewHolder = EmptyCardHolder(layoutInflater.inflate(R.layout.empty_card, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.LIVE -> {
                // Like FEEDBACK_INPUT, this holder keeps whatever dynamicCardsView was when it was
                // created.
                viewHolder = LiveCardHolder(layoutInflater.inflate(R.layout.item_live_classes_container, parent, false), viewType, mContext, dynamicCardsView)
            }

            AppConstants.ActionType.STAGGERED_TEXT -> {
                viewHolder = StaggeredCardHolder(layoutInflater.inflate(R.layout.staggered_cards, parent, false), viewType, mContext, optionsList)
            }

            AppConstants.ActionType.COURSE_IMAGE_CAROUSEL_NEW -> {
                // This layout is also used for COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG with a
                // different holder class, so changes to it affect both card types.
                viewHolder = CarouselCardNewHolder(layoutInflater.inflate(R.layout.content_carousel_image_description, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG -> {
                viewHolder = CarouselFeaturedHolder(layoutInflater.inflate(R.layout.content_carousel_image_description, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.IMAGE_CAROUSEL_TITLE_TAG -> {
                viewHolder = CarouselFeaturedCardHolder(layoutInflater.inflate(R.layout.content_carousel_title_tag, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.COURSE_LISTING_FILTER_SORT_1 -> {
                viewHolder = FeaturedCardHolder(layoutInflater.inflate(R.layout.carousel_featured_cards, parent, false), viewType, mContext)
            }

            AppConstants.ActionType.JW_INLINE_LIST -> {
                // Each holder created for this type gets its own JwPlayerHelper built from the
                // adapter's window, which may be null.
                viewHolder = JwInlineCardHolder(layoutInflater.inflate(R.layout.content_carousel_inline_jw, parent, false), viewType, mContext, JwPlayerHelper(window))
            }

            AppConstants.ActionType.STATS_TILES_CARD -> {
                viewHolder = StatsTilesCardHolder(layoutInflater.inflate(R.layout.stats_tiles_cards, parent, false), viewType, mContext)
            }

            else -> viewHolder = NoneCardHolder(layoutInflater.inflate(R.layout.none_card, parent, false), -1, mContext)
        }


        return viewHolder
    }

    /**
     * position must be a valid index into optionsList, otherwise ArrayList throws
     * IndexOutOfBoundsException. The card keeps its type, but its data wrapper is replaced by a
     * new DynamicCardData around the model. The refresh goes through dynamicCardsView and not
     * through this adapter's own notify methods.
     */
    private fun updateFeedbackModel(position: Int, model: FeedbackModel) {
        val n = optionsList[position]
        n.data = DynamicCardData(model)
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * Sets the new height on the card's existing WebViewModel and then rewraps it. For example, a
     * report of 420 sets model.height to 420, stores a new wrapper, and asks for position to be
     * redrawn.
     */
    private fun updateWebViewHeight(position: Int, height: Int) {
        val n = optionsList[position]
        // The safe cast only handles null. If the card's inner data is non-null but of another
        // type, this line throws ClassCastException. If data is null, model is null, and a wrapper
        // around null is stored below.
        val model = n.data?.data as WebViewModel?
        model?.let {
            it.height = height
        }
        n.data = DynamicCardData(model)
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * Works like updateFeedbackModel but for course rating cards. The stored data becomes a
     * CourseFeedbackModel wrapper, and the refresh goes through dynamicCardsView.
     */
    private fun updateCourseFeedbackModel(position: Int, model: CourseFeedbackModel) {
        val n = optionsList[position]
        n.data = DynamicCardData(model)
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * The cast holds because createCardHolder only returns DynamicCardViewHolder subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as DynamicCardViewHolder, position)
    }

    /**
     * Picks one of three states from the card's flags, checked in this order: hasError first, then
     * loading, then loaded. An error card hides both the shimmer and the content and returns
     * before holder.bind, so its data is never bound.
     */
    fun bindViewHolder(holder: DynamicCardViewHolder, position: Int) {
        // Views are recycled, so the background colour is reset on every bind rather than trusted
        // from a previous card.
        holder.itemView.setBackgroundColor(Color.parseColor("#f1f1f1"))
        val n = optionsList[position]
        holder.userType = userType
        // Hidden first on every bind so a recycled FeaturedCardHolder that showed the message for
        // an earlier error card does not keep showing it.
        holder.facultyNotAddedText?.visibility = GONE
        if (n.hasError) {
            holder.shimmerView?.visibility = GONE
            holder.content?.visibility = GONE
            // The message appears only for a FeaturedCardHolder in the error state whose cacheKey
            // matches, ignoring case.
            if(holder is FeaturedCardHolder && n.cacheKey.equals("coowner_my_courses", true)){
                holder.facultyNotAddedText?.visibility = VISIBLE
            }
            return
        } else {
            if (n.loading) {
                holder.shimmerView?.visibility = VISIBLE
                holder.content?.visibility = GONE
                // Adds 8 dp of padding above and below the shimmer, converted to pixels by
                // ViewUtils.dpToPx.
                holder.shimmerView?.setPadding(0, ViewUtils.dpToPx(8f), 0, ViewUtils.dpToPx(8f))
                holder.shimmerView?.startShimmer()
                // Runs on every bind while the card is still loading, so the same position can be
                // reported more than once if it is rebound before its loading flag clears.
                dynamicCardsView?.onCardAction(position)
            } else {
                // stopShimmer runs even when the shimmer was never started, so a recycled holder
                // that was loading stops animating once its card is loaded.
                holder.shimmerView?.stopShimmer()
                holder.shimmerView?.visibility = GONE
                holder.content?.visibility = VISIBLE
            }
        }

        // Reached for both the loading and loaded states, so holders must cope with being bound
        // while their content view is hidden.
        holder.bind(n)
    }

    /**
     * Uses the name of the card's type, and passes null to valueOfType when type is null. The
     * integer returned must be one that getInstance maps back in createCardHolder, or the card
     * falls back to NoneCardHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val n = optionsList[position]
        return AppConstants.ActionType.valueOfType(n.type?.name)
    }

    /**
     * Reads the live size of the shared list, so adding or removing cards elsewhere changes the
     * count immediately, even before any notify call.
     */
    override fun getItemCount(): Int {
        return optionsList.size
    }

    /**
     * Holders created earlier keep their old reference. Only later holders, callback refreshes,
     * and loading-state card actions see the new view.
     */
    fun setDynamicCardsView(dynamicCardsView: DynamicCardsView) {
        this.dynamicCardsView = dynamicCardsView
    }
}
