/*
 * Loads a tab's card feed, then each card's content, and hands the results to a DynamicCardsView.
 * fetchDynamicCards gets the list of cards. Each card's content is then requested with its query,
 * position and cache key, through the fetch method for its type. Each of these goes through
 * fetchCard, which runs the request on the io scheduler, delivers it on the ui scheduler and calls
 * the view callback for the parsed model, with newPosition null. The feedsShown counter, shared by
 * both paths, drops card answers that arrive after a newer feed replaced the list.
 */
package co.valmera.app.ui.common.dynamiccards

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.dynamiccards.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.dynamiccards.Continue.ContinueLearningModel
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.data.model.dynamiccards.liveClasses.LiveClassesModel
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingModel
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject

/** A tab's card feed: the cards, and each card's content as it arrives (by the card's position). */
interface DynamicCardsView {
    /**
     * Receives the whole card list; fetchDynamicCards never passes null here, since a missing list
     * becomes an empty ArrayList.
     */
    fun updateCards(list: ArrayList<DynamicCardsModel>?)
    fun refreshCards()
    fun onCardAction(position: Int)
    /**
     * Called by fetchCard when a card's content fails to load for the current feed; this presenter
     * always passes newPosition as null.
     */
    fun onCardLoadFailed(position: Int, newPosition: Int?)
    fun notifyItemChanged(position: Int)
    /**
     * showLoading and hideLoading bracket only the feed request. fetchDynamicCards calls
     * hideLoading on success and on failure, and card content requests never touch either.
     */
    fun showLoading()
    fun hideLoading()
    /**
     * Gets the text from errorMessage for a failed feed request; failed card requests go to
     * onCardLoadFailed instead.
     */
    fun showErrorMessage(message: String?)
    /**
     * Each onXData callback receives the parsed content of one card and the card's position in the
     * feed. This presenter always passes newPosition as null, and calls the callback only if no
     * newer feed has been shown since the request began.
     */
    fun onContentCarouselData(model: ContentCarouselModel, position: Int, newPosition: Int?)
    fun onInfoTwoData(model: InfoTwoModel, position: Int, newPosition: Int?)
    fun onCarouselEventsData(model: CarouselEventsModel, position: Int, newPosition: Int?)
    fun onActionCarouselData(model: ActionCarouselModel, position: Int, newPosition: Int?)
    /**
     * Both fetchCarouselCardsWithText and fetchCarouselCardsWithTextThree end here, so only the
     * position tells their answers apart.
     */
    fun onCarouselCardsWithTextData(model: CarouselCardsWithTextModel, position: Int, newPosition: Int?)
    fun onContinueLearningData(model: ContinueLearningModel, position: Int, newPosition: Int?)
    fun onCarouselFeaturedCardData(model: CarouselFeaturedCardModel, position: Int, newPosition: Int?)
    fun onCourseListingCardData(model: CourseListingCardModel, position: Int, newPosition: Int?)
    /**
     * Called for cards fetched with fetchEmptyResource.
     */
    fun onCardResponseData(model: CardResponseModel, position: Int, newPosition: Int?)
    fun onFeedbackData(model: FeedbackModel, position: Int, newPosition: Int?)
    fun onCourseFeedbackData(model: CourseFeedbackModel, position: Int, newPosition: Int?)
    fun onFixedData(model: FixedModel, position: Int, newPosition: Int?)
    fun onFocusContentData(model: FocusContentModel, position: Int, newPosition: Int?)
    fun onListingWithoutFilterData(model: ListingWithoutFilterModel, position: Int, newPosition: Int?)
    fun onPaymentCarouselData(model: PaymentCarouselCardModel, position: Int, newPosition: Int?)
    /**
     * ShareCardModel arrives through three callbacks: this one from fetchShareCard, the secondary
     * from fetchShareAppNew and the tertiary from fetchSimpleCtaHeading. The callback, not the
     * model type, tells the view which card it is filling.
     */
    fun onShareCardData(model: ShareCardModel, position: Int, newPosition: Int?)
    fun onStaggeredTextData(model: StaggeredTextModel, position: Int, newPosition: Int?)
    fun onTextListData(model: TextListModel, position: Int, newPosition: Int?)
    fun onWebViewData(model: WebViewModel, position: Int, newPosition: Int?)
    fun onStatsCardData(model: StatsCardModel, position: Int, newPosition: Int?)
    fun onLiveClassesData(model: LiveClassesModel, position: Int, newPosition: Int?)
    fun onOnboardingData(model: OnboardingModel, position: Int, newPosition: Int?)
    fun onEzCredCardData(model: EzCredCardModel, position: Int, newPosition: Int?)
    fun onInlineVideoData(model: InlineVideoModel, position: Int, newPosition: Int?)
    fun onGamesData(model: GamesModel, position: Int, newPosition: Int?)
    fun onShareCardSecondaryData(model: ShareCardModel, position: Int, newPosition: Int?)
    fun onShareCardTertiaryData(model: ShareCardModel, position: Int, newPosition: Int?)
    /**
     * Called from fetchListingVideos.
     */
    fun onKycVideoData(model: KycVideoModel, position: Int, newPosition: Int?)
    /**
     * Called from fetchCourseImageCarouselNew.
     */
    fun onCarouselCardNewData(model: CarouselCardNew, position: Int, newPosition: Int?)
    fun onStatsTilesData(model: StatsTilesData, position: Int, newPosition: Int?)
}

/**
 * The card feed of a dynamic store tab and each card's content, by the card's query and cache key;
 * the content arrives in the view's callback for the card's model, with the card's position.
 */
class DynamicCardsPresenter<V : DynamicCardsView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    /** Counts the feeds shown: a card's content that arrives after its feed was replaced is for another card's position. */
    private var feedsShown = 0

    /**
     * Shows loading and requests the feed for query. On success it raises feedsShown before
     * updateCards, so any card fetch started while the view handles the new list captures the new
     * count. Example: with feedsShown at 1, success sets it to 2, and a card request begun under 1
     * is then ignored. A failure leaves the counter alone, so requests for the list still on
     * screen keep delivering.
     */
    fun fetchDynamicCards(query: String) {
        view?.showLoading()
        disposables.add(dataManager.getDynamicCards(dataManager.getToken(), query)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.hideLoading(); feedsShown++; view?.updateCards(it.data ?: ArrayList()) },
                { view?.hideLoading(); view?.showErrorMessage(errorMessage(it)) }))
    }

    /**
     * Returns the session's userType, or INVALID's value when there is no session or its userType
     * is null.
     */
    fun getUserType(): Int = dataManager.getSession()?.userType ?: AppConstants.YesNoFlag.INVALID.value

    /** The safety-net card is requested with the feed; no screen shows it, so its answer is dropped. */
    fun fetchSafetyNetCard(query: String?, cacheKey: String?) {
        // The content is parsed as a bare JsonObject. With no observeOn, both handlers run off the
        // ui thread. The empty error handler keeps a failure from reaching RxJava's global error
        // handler.
        disposables.add(dataManager.getDynamicCardContent(dataManager.getToken(), query, cacheKey, JsonObject::class.java)
            .subscribeOn(schedulerProvider.io())
            .subscribe({}, {}))
    }

    /** Fetches a card's content as its model and hands it to show; a failed load marks the card failed. */
    private fun <T> fetchCard(query: String?, position: Int, cacheKey: String?, type: Class<T>, show: V.(T) -> Unit) {
        // The feed number is captured now and compared when the answer comes. Success and failure
        // both reach the view only if feedsShown has not changed, so a reply for position 3 of an
        // old list never lands on whatever card sits at 3 in the new one. The show lambda runs
        // with the view as its receiver, and nothing is called when view is null.
        val feed = feedsShown
        disposables.add(dataManager.getDynamicCardContent(dataManager.getToken(), query, cacheKey, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ model -> if (feed == feedsShown) view?.show(model) }, { if (feed == feedsShown) view?.onCardLoadFailed(position, null) }))
    }

    /**
     * Each fetch method below only pairs a model class with a view callback and forwards query,
     * position and cacheKey to fetchCard. Adding a card type takes a model class, a
     * DynamicCardsView callback and one line like this.
     */
    fun fetchActionCarousel(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, ActionCarouselModel::class.java) { onActionCarouselData(it, position, null) }

    fun fetchContentCarousel(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, ContentCarouselModel::class.java) { onContentCarouselData(it, position, null) }

    fun fetchCarouselCardsWithText(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CarouselCardsWithTextModel::class.java) { onCarouselCardsWithTextData(it, position, null) }

    /**
     * Same model and callback as fetchCarouselCardsWithText.
     */
    fun fetchCarouselCardsWithTextThree(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CarouselCardsWithTextModel::class.java) { onCarouselCardsWithTextData(it, position, null) }

    fun fetchCarouselEvents(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CarouselEventsModel::class.java) { onCarouselEventsData(it, position, null) }

    fun fetchContinueLearning(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, ContinueLearningModel::class.java) { onContinueLearningData(it, position, null) }

    /**
     * Parses CarouselFeaturedCardModel; the newer carousel goes through
     * fetchCourseImageCarouselNew with CarouselCardNew.
     */
    fun fetchImageCarousel(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CarouselFeaturedCardModel::class.java) { onCarouselFeaturedCardData(it, position, null) }

    fun fetchCourseListing(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CourseListingCardModel::class.java) { onCourseListingCardData(it, position, null) }

    /**
     * Parsed into the general CardResponseModel rather than a model made for one card.
     */
    fun fetchEmptyResource(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CardResponseModel::class.java) { onCardResponseData(it, position, null) }

    fun fetchContentRatingFeedback(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CourseFeedbackModel::class.java) { onCourseFeedbackData(it, position, null) }

    fun fetchFeedback(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, FeedbackModel::class.java) { onFeedbackData(it, position, null) }

    fun fetchFixed(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, FixedModel::class.java) { onFixedData(it, position, null) }

    fun fetchFocusContent(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, FocusContentModel::class.java) { onFocusContentData(it, position, null) }

    fun fetchInfo(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, InfoTwoModel::class.java) { onInfoTwoData(it, position, null) }

    fun fetchListingWithoutFilter(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, ListingWithoutFilterModel::class.java) { onListingWithoutFilterData(it, position, null) }

    fun fetchPaymentCarousel(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, PaymentCarouselCardModel::class.java) { onPaymentCarouselData(it, position, null) }

    fun fetchShareCard(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, ShareCardModel::class.java) { onShareCardData(it, position, null) }

    fun fetchStaggeredText(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, StaggeredTextModel::class.java) { onStaggeredTextData(it, position, null) }

    fun fetchTextList(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, TextListModel::class.java) { onTextListData(it, position, null) }

    fun fetchStats(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, StatsCardModel::class.java) { onStatsCardData(it, position, null) }

    fun fetchWebView(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, WebViewModel::class.java) { onWebViewData(it, position, null) }

    fun fetchLiveClasses(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, LiveClassesModel::class.java) { onLiveClassesData(it, position, null) }

    fun fetchEzCredit(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, EzCredCardModel::class.java) { onEzCredCardData(it, position, null) }

    fun fetchInlineVideos(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, InlineVideoModel::class.java) { onInlineVideoData(it, position, null) }

    fun fetchOnboardingProgress(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, OnboardingModel::class.java) { onOnboardingData(it, position, null) }

    /**
     * Same ShareCardModel as fetchShareCard, delivered to the secondary callback.
     */
    fun fetchShareAppNew(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, ShareCardModel::class.java) { onShareCardSecondaryData(it, position, null) }

    fun fetchGamesListing(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, GamesModel::class.java) { onGamesData(it, position, null) }

    /**
     * ShareCardModel again, delivered to the tertiary callback.
     */
    fun fetchSimpleCtaHeading(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, ShareCardModel::class.java) { onShareCardTertiaryData(it, position, null) }

    /**
     * Listing videos are parsed as KycVideoModel.
     */
    fun fetchListingVideos(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, KycVideoModel::class.java) { onKycVideoData(it, position, null) }

    fun fetchCourseImageCarouselNew(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, CarouselCardNew::class.java) { onCarouselCardNewData(it, position, null) }

    fun fetchStatsTiles(query: String?, position: Int, cacheKey: String?) =
        fetchCard(query, position, cacheKey, StatsTilesData::class.java) { onStatsTilesData(it, position, null) }
}
