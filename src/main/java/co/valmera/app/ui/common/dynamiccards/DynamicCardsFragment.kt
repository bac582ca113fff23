/*
 * Shows a scrollable list of server-defined cards for one tab query and fills in each card's
 * content separately. The fragment asks the presenter for the card list with
 * `fetchDynamicCards(query)`, and `updateCards` receives the result and builds a new adapter over
 * the shared `dynamicCardsModels` list. `onCardAction(position)` maps a card's type to a presenter
 * fetch. The result comes back through a typed `on…Data` callback, or `onCardLoadFailed`, carrying
 * the same position. That callback stores the payload on the model at that index and posts an item
 * refresh. The fragment also wires a search overlay, an optional fixed footer, swipe-to-refresh
 * and reloads triggered by app-wide bus events.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import co.valmera.app.AppIds
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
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
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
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
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.custom.CustomLinearLayoutManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.rx.ConnectivityEvent
import co.valmera.app.utils.rx.ReloadEvent
import co.valmera.app.utils.rx.RefreshEvent
import co.davos.yqrfk.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Acts as the `DynamicCardsView` for the injected presenter. The presenter is attached in
 * `initViews`, during `onCreateView`, and detached in `onDestroyView`, so view callbacks are only
 * expected while a view exists.
 */
class DynamicCardsFragment : BaseFragment(), DynamicCardsView {

    /**
     * Factory methods put every setting into the arguments Bundle rather than constructor fields.
     * The values are read back in `onAttach` and `initUi` under the same string keys, so a key
     * renamed here must be renamed there too.
     */
    companion object {
        /**
         * `tabCategoryId` defaults to null and `toRefresh` to false. With the default false, the
         * first fetch in `initUi` depends only on visibility and the loaded flag.
         */
        fun newInstance(
            tabQuery: String?,
            fixedModel: FixedModel?,
            showSearch: Int,
            tabCategoryId: String? = null,
            toRefresh: Boolean = false
        ): DynamicCardsFragment {
            val args = Bundle()
            args.putString("TAB_QUERY", tabQuery)
            args.putParcelable("FIXED_MODEL", fixedModel)
            args.putInt("SHOW_SEARCH", showSearch)
            args.putString("TAB_CATEGORY_ID", tabCategoryId)
            args.putBoolean("TO_REFRESH", toRefresh)
            val fragment = DynamicCardsFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Writes no `SHOW_SEARCH` or `TAB_CATEGORY_ID` keys. `onAttach` therefore gets 0 from
         * `Bundle.getInt` and null from `getString` for them, and the overlay deeplink carries a
         * null `paramTwo`.
         */
        fun newInstanceRefresh(
            tabQuery: String?,
            fixedModel: FixedModel?,
            toRefresh: Boolean
        ): DynamicCardsFragment {
            val args = Bundle()
            args.putString("TAB_QUERY", tabQuery)
            args.putParcelable("FIXED_MODEL", fixedModel)
            args.putBoolean("TO_REFRESH", toRefresh)
            val fragment = DynamicCardsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Injected by the activity component in `initViews`. Because it is `lateinit`, any access
     * before injection throws `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var presenter: DynamicCardsPresenter<DynamicCardsView>
    /**
     * Key sent to the presenter for every list fetch. While it is null, both `fetchCardsForQuery`
     * and `refreshCards` return without fetching.
     */
    private var query: String? = null
    private var tabCategoryId: String? = null
    /**
     * Starts as NO and is replaced in `onAttach`. `initUi` only shows the search container when it
     * equals the YES flag value.
     */
    private var showSearch: Int = AppConstants.YesNoFlag.NO.value
    /**
     * Created by `updateCards`. `initUi` calls `updateCards(ArrayList())` early so this exists
     * before any `refreshCardAt` or `notifyItemChanged` reads it.
     */
    private lateinit var dynamicCardsAdapter: DynamicCardsAdapter
    private var fixedModel: FixedModel? = null
    /**
     * Reset to a fresh list when the view is created and on every `fetchCardsForQuery`.
     */
    private var selectedIds: ArrayList<Int> = ArrayList()
    /**
     * The adapter receives this same list object. Every `position` passed to the data callbacks
     * indexes into it, so it must hold the list that was current when the card fetch was
     * requested.
     */
    private var dynamicCardsModels: ArrayList<DynamicCardsModel> = ArrayList()
    /**
     * Holds the rx bus subscription made in `initUi`. It is disposed only in `onDestroy`, not when
     * the view is destroyed.
     */
    private var disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `attachToRoot` is false because the fragment returns the root and the framework attaches
        // it to `container` itself.
        val rootView = inflater.inflate(R.layout.fragment_dynamic_cards, container, false)
        selectedIds = ArrayList()
        initViews(rootView)
        return rootView
    }

    override fun initViews(view: View) {
        // Order matters here. Views are bound first, then the presenter is injected, then
        // attached. If `getActivityComponent()` returns null, injection is skipped and
        // `presenter.onAttach` throws on the uninitialised `lateinit` field.
        setUnBinder(ButterKnife.bind(this, view))
        getActivityComponent()?.inject(this)
        presenter.onAttach(this)
        setupUi(view as ViewGroup)
    }

    /**
     * Runs before `onCreateView`, so `query`, `tabCategoryId`, `showSearch` and `fixedModel` are
     * already set when the view is built.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        query = arguments?.getString("TAB_QUERY")
        tabCategoryId = arguments?.getString("TAB_CATEGORY_ID")
        // `Bundle.getInt` returns 0 for a missing key. The elvis fallback to NO therefore only
        // applies when the whole `arguments` bundle is null.
        showSearch = arguments?.getInt("SHOW_SEARCH")
            ?: AppConstants.YesNoFlag.NO.value
        // A null result, either from no arguments or no `FIXED_MODEL`, leaves the footer unbound
        // in `initUi`.
        fixedModel = arguments?.getParcelable("FIXED_MODEL") as FixedModel?
    }

    /**
     * Wires the view, installs an empty adapter and starts loading. Every lookup goes through
     * `requireView()`, which throws if the fragment has no view at that moment.
     */
    override fun initUi(view: View) {
        // Show/Hide search container
        if (showSearch == AppConstants.YesNoFlag.YES.value) {
            requireView().findViewById<View>(AppIds.ViewIds.searchView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(AppIds.ViewIds.searchView).visibility = View.GONE
        }

        // The overlay button is always visible and the edit text is disabled, so a tap on the
        // search field lands on the overlay instead of opening the keyboard.
        requireView().findViewById<AppCompatButton>(AppIds.ViewIds.searchOverlayButton).visibility = View.VISIBLE
        val searchEditText = requireView().findViewById<AppCompatEditText>(AppIds.ViewIds.et_search)
        searchEditText.isEnabled = false
        val overlayBtn =
            requireView().findViewById<AppCompatButton>(AppIds.ViewIds.searchOverlayButton)
        // Opens the store-listing screen through a deeplink, passing the tab category as
        // `paramTwo`. If the fragment has been detached and `context` is null, the tap does
        // nothing.
        overlayBtn.setOnClickListener {
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "SCREEN_STORE_LISTING"
            deeplinkModel.paramTwo = tabCategoryId
            context?.let { ctx ->
                DeeplinkNavigator.openDeeplink(ctx, deeplinkModel, null)
            }
        }

        // Bind footer if present
        fixedModel?.let { bindFixedFooter(it) }

        // Setup recycler initial state
        val recyclerView = requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)
        // Must be set before `updateCards` assigns an adapter, because a RecyclerView without a
        // layout manager lays out nothing.
        recyclerView.layoutManager = CustomLinearLayoutManager(requireActivity())
        // Installs an adapter over an empty list. This initialises `dynamicCardsAdapter` and the
        // scroll listener before the first fetch returns.
        updateCards(ArrayList())
        // Setup swipe to refresh
        val swipeRefresh =
            requireView().findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout)
        // Pull-to-refresh goes through `fetchCardsForQuery`. That path clears `selectedIds` but
        // does not change the loaded flag.
        swipeRefresh.setOnRefreshListener { fetchCardsForQuery() }

        // Initial fetch
        val toRefreshArg = arguments?.getBoolean("TO_REFRESH", false) ?: false
        // The visibility check and the `TO_REFRESH` flag are evaluated independently. A visible,
        // not-yet-loaded fragment created with `toRefresh = true` therefore calls `refreshCards`
        // twice.
        if (isFragmentVisible && !isDataLoaded()) {
            refreshCards()
        }

        if (toRefreshArg) {
            refreshCards()
        }

        // Subscribe to global reload/refresh events
        val app = requireActivity().application as ValmeraApplication
        // Every event on the application bus reaches this subscriber. Only reload, refresh and
        // connectivity events trigger a refetch, and all other types fall through the `when`
        // unhandled. Errors are logged as a new `Exception` built from the message text only.
        val observable = app.getRxBus().toObservable()
        disposables.add(observable.subscribe({ event ->
            when (event) {
                is ReloadEvent, is RefreshEvent, is ConnectivityEvent -> fetchCardsForQuery()
            }
        }, { e -> ErrorLogger.logException(Exception(e.message)) }))
    }

    /**
     * Used by swipe-to-refresh and bus events. It refetches the list for the current query and
     * then starts a new empty `selectedIds`. With a null query nothing happens, including the
     * reset.
     */
    fun fetchCardsForQuery() {
        val localQuery = query ?: return
        presenter.fetchDynamicCards(localQuery)
        selectedIds = ArrayList()
    }

    /**
     * Same fetch as `fetchCardsForQuery`, but it marks the data as loaded so the `isDataLoaded()`
     * check in `initUi` skips another initial fetch. `selectedIds` is left as it is.
     */
    override fun refreshCards() {
        val localQuery = query ?: return
        presenter.fetchDynamicCards(localQuery)
        setDataLoaded(true)
    }

    /**
     * Detaches the presenter before the base class tears down the view. The bus subscription stays
     * active until `onDestroy`.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Drives the swipe layout's spinner for any presenter load, not only for user-started pulls.
     */
    override fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).apply {
            isRefreshing = true
        }
    }

    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).apply {
            isRefreshing = false
        }
    }

    /**
     * Looks up the card at `position` and starts the presenter fetch that matches its type,
     * passing the card's own `query`, `position` and `cacheKey`. The result is expected back
     * through the matching `on…Data` callback or `onCardLoadFailed` with that same position.
     * Example: a card at index 4 of type `STATS` calls `fetchStats(query, 4, cacheKey)`.
     */
    override fun onCardAction(position: Int) {
        val dynamicCardsModel = dynamicCardsModels[position]
        // The card's type name, which may be null, is turned into an `ActionType` by
        // `getInstance`. Branches compare `.value`, so two types sharing a value would take the
        // first matching branch.
        val actionTypeForMWeb =
            AppConstants.ActionType.getInstance(dynamicCardsModel.type?.name)
        val actionTypeValue = actionTypeForMWeb.value
        // This `when` is a statement with no `else`. A type not listed here starts no fetch, and
        // that card keeps whatever loading state it had.
        when (actionTypeValue) {
            AppConstants.ActionType.ACTION_CAROUSEL.value -> presenter.fetchActionCarousel(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            // Banner carousels and content carousels (below) both use `fetchContentCarousel`.
            AppConstants.ActionType.BANNER_CAROUSEL.value -> presenter.fetchContentCarousel(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_1.value -> presenter.fetchCarouselCardsWithText(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            // Variants 1 and 2 share `fetchCarouselCardsWithText`, while variant 3 uses its own
            // `fetchCarouselCardsWithTextThree`.
            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_2.value -> presenter.fetchCarouselCardsWithText(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_3.value -> presenter.fetchCarouselCardsWithTextThree(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.CAROUSEL_EVENTS.value -> presenter.fetchCarouselEvents(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.CONTENT_CAROUSEL.value -> presenter.fetchContentCarousel(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.CONTINUE.value -> presenter.fetchContinueLearning(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            // Course image carousels with description tag and image carousels with title tag
            // (below) both go to `fetchImageCarousel`.
            AppConstants.ActionType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.value -> presenter.fetchImageCarousel(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.COURSE_LISTING_FILTER_SORT_1.value -> presenter.fetchCourseListing(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.EMPTY_RESOURCE.value -> presenter.fetchEmptyResource(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.FEEDBACK_CONTENT_RATING.value -> presenter.fetchContentRatingFeedback(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            // All three feedback variants (input, options, star) go to `fetchFeedback`.
            // Content-rating feedback above has its own fetch.
            AppConstants.ActionType.FEEDBACK_INPUT.value -> presenter.fetchFeedback(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.FEEDBACK_OPTIONS.value -> presenter.fetchFeedback(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.FEEDBACK_STAR.value -> presenter.fetchFeedback(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.FIXED.value -> presenter.fetchFixed(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.FOCUS_CONTENT.value -> presenter.fetchFocusContent(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.IMAGE_CAROUSEL_TITLE_TAG.value -> presenter.fetchImageCarousel(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            // `INFO_1` and `INFO_2` share `fetchInfo`.
            AppConstants.ActionType.INFO_1.value -> presenter.fetchInfo(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.INFO_2.value -> presenter.fetchInfo(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.LISTING_WITHOUT_FILTER_SORT.value -> presenter.fetchListingWithoutFilter(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.PAYMENT_CAROUSEL_CARDS.value -> presenter.fetchPaymentCarousel(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.SHARE.value -> presenter.fetchShareCard(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.STAGGERED_TEXT.value -> presenter.fetchStaggeredText(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.TEXT_LIST.value -> presenter.fetchTextList(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.STATS.value -> presenter.fetchStats(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.WEB_VIEW.value -> presenter.fetchWebView(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.LIVE.value -> presenter.fetchLiveClasses(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.EZ_CREDIT.value -> presenter.fetchEzCredit(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.JW_INLINE_LIST.value -> presenter.fetchInlineVideos(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.ONBOARDING_PROGESS.value -> presenter.fetchOnboardingProgress(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.SHARE_APP_NEW.value -> presenter.fetchShareAppNew(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.GAMES_LISTING.value -> presenter.fetchGamesListing(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.SIMPLE_CTA_HEADING.value -> presenter.fetchSimpleCtaHeading(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.LISTING_VIDEOS.value -> presenter.fetchListingVideos(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.COURSE_IMAGE_CAROUSEL_NEW.value -> presenter.fetchCourseImageCarouselNew(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )

            AppConstants.ActionType.STATS_TILES_CARD.value -> presenter.fetchStatsTiles(
                dynamicCardsModel.query, position, dynamicCardsModel.cacheKey
            )
        }
    }

    /**
     * Replaces the displayed cards. It empties the shared list, takes out the safety-net card,
     * copies the rest in and builds a fresh adapter. Example: 5 incoming cards with the safety-net
     * card at index 2 produce 4 list entries at positions 0–3. The view-cache size becomes 4 and
     * the safety-net card is fetched on its own.
     */
    override fun updateCards(list: ArrayList<DynamicCardsModel>?) {
        // Removing the list's own contents empties it, while the adapter keeps its reference to
        // the same object.
        dynamicCardsModels.removeAll(dynamicCardsModels)
        // The safety-net card is fetched on its own and kept out of the list
        var stickyHeader: DynamicCardsModel? = null
        if (list != null) {
             // Only the first card whose type name matches the safety-net type is taken. Any
             // further matches stay in the list as ordinary cards.
             stickyHeader = list.firstOrNull { it.type?.name == AppConstants.ActionType.SAFETY_NET_CARD.getType()}
        }
        if (stickyHeader != null) {
            // The safety-net fetch has no position argument, so its result does not flow through
            // the position-indexed callbacks below. `remove` mutates the caller's list, not a
            // copy.
            presenter.fetchSafetyNetCard(stickyHeader.query, stickyHeader.cacheKey)
            list?.remove(stickyHeader)
        }
        // For a null list the shared list is left empty and no new adapter or scroll listener is
        // installed.
        if (list != null) {
            dynamicCardsModels.addAll(list)
            // A new adapter is built on every call, so per-item view state from the previous
            // adapter is not carried over. `userType` is read from the presenter once, at this
            // point.
            dynamicCardsAdapter =
                DynamicCardsAdapter(requireContext(), dynamicCardsModels, activity?.window)
            dynamicCardsAdapter.setDynamicCardsView(this)
            dynamicCardsAdapter.userType = presenter.getUserType()
            requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).adapter =
                dynamicCardsAdapter
            // Sets the off-screen view cache to the card count so cards scrolled out of view are
            // not rebound when scrolled back.
            val itemCount = list.size
            requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)
                .setItemViewCacheSize(itemCount)
            // Enables swipe-to-refresh only while the first laid-out child's top edge is at or
            // below the list's top. Example: after scrolling 40px into the first card, `top` is
            // -40 and the pull gesture is disabled. With no children, `position` is 0 and the
            // gesture stays enabled.
            requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val position =
                            if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                        requireView().findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).isEnabled =
                            position >= 0
                    }
                })
        }
    }

    /**
     * Pattern shared by every data callback below. It wraps the payload in `DynamicCardData`,
     * clears `loading`, and sets `newPosition` to the given value or to `position` when null. It
     * then writes the model back and posts a refresh of that row. Example: `(model, 3, null)`
     * gives `newPosition` 3. A `position` past the end of the current list throws
     * `IndexOutOfBoundsException`.
     */
    override fun onContentCarouselData(
        contentCarouselModel: ContentCarouselModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(contentCarouselModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Same update as `onContentCarouselData`, storing an `InfoTwoModel` payload.
     */
    override fun onInfoTwoData(infoTwoModel: InfoTwoModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(infoTwoModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onCarouselEventsData(
        carouselEventsModel: CarouselEventsModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(carouselEventsModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Action carousel results land here. `onCardAction` starts these with `fetchActionCarousel`.
     */
    override fun onActionCarouselData(
        actionCarouselModel: ActionCarouselModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(actionCarouselModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Receives the payload type that `fetchCarouselCardsWithText` and
     * `fetchCarouselCardsWithTextThree` are named for. Which one calls back is decided outside
     * this class.
     */
    override fun onCarouselCardsWithTextData(
        carouselCardsWithTextModel: CarouselCardsWithTextModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(carouselCardsWithTextModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onContinueLearningData(
        continueLearningModel: ContinueLearningModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(continueLearningModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onCarouselFeaturedCardData(
        carouselFeaturedCardModel: CarouselFeaturedCardModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(carouselFeaturedCardModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onCourseListingCardData(
        courseListingCardModel: CourseListingCardModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(courseListingCardModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Stores a generic `CardResponseModel`. This is the only callback whose payload type is not
     * tied to one card kind.
     */
    override fun onCardResponseData(
        cardResponseModel: CardResponseModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(cardResponseModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Plain feedback payload. Course feedback has its own callback and model type below.
     */
    override fun onFeedbackData(feedbackModel: FeedbackModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(feedbackModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onCourseFeedbackData(
        courseFeedbackModel: CourseFeedbackModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(courseFeedbackModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * The parameter shadows the `fixedModel` field, so this updates only the card at `position`
     * and leaves the footer bound in `initUi` unchanged.
     */
    override fun onFixedData(fixedModel: FixedModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(fixedModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onFocusContentData(
        focusContentModel: FocusContentModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(focusContentModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onListingWithoutFilterData(
        listingWithoutFilterModel: ListingWithoutFilterModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(listingWithoutFilterModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onPaymentCarouselData(
        paymentCarouselCardModel: PaymentCarouselCardModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(paymentCarouselCardModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onShareCardData(shareCardModel: ShareCardModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(shareCardModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onStaggeredTextData(
        staggeredTextModel: StaggeredTextModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(staggeredTextModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onTextListData(textListModel: TextListModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(textListModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * `WebViewModel` payload. The card row is refreshed like any other, and how the web content is
     * shown is up to the adapter.
     */
    override fun onWebViewData(webViewModel: WebViewModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(webViewModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onStatsCardData(statsCardModel: StatsCardModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(statsCardModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Stores live-class data at `position` in the same way as the other callbacks.
     */
    override fun onLiveClassesData(
        liveClassesModel: LiveClassesModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(liveClassesModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    override fun onOnboardingData(
        onboardingModel: OnboardingModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(onboardingModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    // Handle failure for any card
    override fun onCardLoadFailed(position: Int, newPosition: Int?) {
        // Marks the card as failed: `loading` is cleared and `hasError` set. Any earlier `data` on
        // the model is kept, and `newPosition` follows the same default as the data callbacks.
        val model = dynamicCardsModels[position]
        model.loading = false
        model.hasError = true
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Posts the notify onto the RecyclerView's message queue instead of calling it directly, so a
     * result arriving mid-layout or mid-scroll does not change the adapter during that pass. It
     * reads `dynamicCardsAdapter` when the posted block runs, which is the adapter installed at
     * that time.
     */
    private fun refreshCardAt(position: Int) {
        requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).post {
            dynamicCardsAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Public form of the same posted refresh, exposed through `DynamicCardsView`.
     */
    override fun notifyItemChanged(position: Int) {
        requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).post {
            dynamicCardsAdapter.notifyItemChanged(position)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the footer from a `FixedModel`, setting the heading, emblem text and optional image.
     * Colours come from the model with hard-coded fallback strings, and the emblem becomes
     * clickable. It needs the view to exist, because every lookup uses `requireView()`.
     */
    private fun bindFixedFooter(fixedModel: FixedModel) {
        requireView().findViewById<LinearLayout>(AppIds.ViewIds.ll_footer).visibility = View.VISIBLE
        requireView().findViewById<TextView>(AppIds.ViewIds.tv_heading_text).text =
            fixedModel.heading
        requireView().findViewById<TextView>(AppIds.ViewIds.tv_emblem)?.text =
            fixedModel.emblem?.text
        // The image view is shown and loaded only for a non-null, non-empty URL. Otherwise it is
        // hidden, so an empty string takes the same path as null.
        if (fixedModel.imageUrl.isNullOrEmpty().not()) {
            requireView().findViewById<ImageView>(AppIds.ViewIds.img_footer).visibility =
                View.VISIBLE
            ViewUtils.loadImage(
                requireView().findViewById<ImageView>(AppIds.ViewIds.img_footer), fixedModel.imageUrl, null
            )
        } else {
            requireView().findViewById<ImageView>(AppIds.ViewIds.img_footer).visibility = View.GONE
        }
        // When the model has no emblem colour or background colour, `ViewUtils` receives the given
        // fallback strings instead.
        ViewUtils.setTextColor(
            requireView().findViewById<TextView>(AppIds.ViewIds.tv_emblem)!!,
            fixedModel.emblem?.color,
            "#009AE0"
        )
        ViewUtils.setBackgroundColor(
            requireView().findViewById<View>(AppIds.ViewIds.fixed_content)!!,
            fixedModel.bgColor,
            "#FFF8EC"
        )
        // On tap, it first records a card click with position -1 and the `FIXED` type name. It
        // then opens the emblem deeplink only if one exists, so an emblem without a deeplink still
        // sends the analytics event.
        requireView().findViewById<TextView>(AppIds.ViewIds.tv_emblem)?.setOnClickListener {
            AnalyticsTracker4
                .trackCardClick(
                    requireContext(), -1, AppConstants.ActionType.FIXED.name, null, fixedModel.emblem?.deeplink
                )
            fixedModel.emblem?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(requireContext(), it, null)
            }
        }
    }

    /**
     * Stores the `EzCredCardModel` at `position`. The fetch is started by the `EZ_CREDIT` branch
     * of `onCardAction`.
     */
    override fun onEzCredCardData(
        ezCredCardModel: EzCredCardModel, position: Int, newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(ezCredCardModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Inline video payload for the `JW_INLINE_LIST` card type, stored like the others.
     */
    override fun onInlineVideoData(
        inlineVideoModel: InlineVideoModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(inlineVideoModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Games listing payload. The model and index update is identical to the other callbacks.
     */
    override fun onGamesData(data: GamesModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Takes the same `ShareCardModel` type as `onShareCardData`, so the card at `position` ends up
     * holding the same kind of payload whichever share callback fires.
     */
    override fun onShareCardSecondaryData(
        shareCardSecondaryModel: ShareCardModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(shareCardSecondaryModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Third share variant, again storing a `ShareCardModel`.
     */
    override fun onShareCardTertiaryData(
        shareCardTertiaryModel: ShareCardModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(shareCardTertiaryModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Stores KYC video data at `position` with the usual update.
     */
    override fun onKycVideoData(data: KycVideoModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Stores the newer carousel card model at `position`.
     */
    override fun onCarouselCardNewData(
        carouselCardNewModel: CarouselCardNew,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(carouselCardNewModel)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Payload for the `STATS_TILES_CARD` branch, which is started by `fetchStatsTiles`.
     */
    override fun onStatsTilesData(data: StatsTilesData, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.loading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        refreshCardAt(position)
    }

    /**
     * Ends the bus subscription from `initUi`. The `isDisposed` check avoids disposing the
     * composite a second time.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }
}
