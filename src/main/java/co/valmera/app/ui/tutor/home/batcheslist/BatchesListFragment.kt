/*
 * Shows a tutor's list of batches, with paging, debounced search, sorting, help-video shortcuts,
 * and a reduced guest mode that offers sign-up and free study material. Every user action
 * (scrolling to the end, swipe refresh, typing in search, picking a sort, returning from a child
 * screen, an app bus event) ends in viewModel.fetchBatches with the current query and sortOrder.
 * Results come back through LiveData observers, which drive the swipe spinner and pass each page
 * to the adapter through updateBatchesList. The sortOrder field and the SearchView's text are the
 * shared state that every later fetch reuses, so changing one without the other changes which list
 * is requested.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.binding.AllBatchesContentBinding
import co.valmera.app.binding.BatchListBinding
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceState
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.rx.AppEvent
import co.davos.yqrfk.R
import com.survicate.surveys.Survicate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Hosts must implement OnFragmentInteractionListener or onAttach throws; arguments may carry an
 * open tab and the TO_PERFORM_API_WORK flag.
 */
class BatchesListFragment : BaseFragment() {
    /**
     * Keeps the last non-null total from a server response and passes it to CreateBatchActivity;
     * it stays 0 until such a response arrives.
     */
    private var totalBatchesCount: Int = 0
    /**
     * Read from arguments in onAttach and forwarded to BatchDetailsActivity on a normal batch
     * click; null or empty adds no tab extra.
     */
    private var openTab: String? = null
    private lateinit var viewModel: BatchesListViewModel

    private var batchesAdapter: BatchListAdapter? = null
    /**
     * Receives every search text change; setupSearch debounces it, and onDestroy completes it.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposables: CompositeDisposable? = null
    private var rxBusDisposable: Disposable? = null

    private lateinit var layoutBatchBinding: AllBatchesContentBinding
    private lateinit var binding: BatchListBinding

    private var listener: OnFragmentInteractionListener? = null
    private var sortMenu: PopupMenu? = null
    // Either "createdAt" or "batchName"
    private var sortOrder = "createdAt"

    /**
     * Makes sure the login prompt in updateMaterialSection opens at most once per fragment
     * instance.
     */
    private var guestPromptShown = false

    /**
     * Picked in setupHelpVideos by placement type; if several entries share a type, the last one
     * wins.
     */
    private var centerHelpVideo: HelpVideoData? = null
    private var bottomHelpVideo: HelpVideoData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BatchListBinding.inflate(inflater, container, false)
        val view = binding.root

        layoutBatchBinding = binding.layoutBatch
        injectDependencies(view)
        viewModel = ViewModelProvider(this, vmFactory).get(BatchesListViewModel::class.java)
        return view
    }

    /**
     * Injects this fragment through the component, then passes the root to the base class setUp.
     */
    private fun injectDependencies(view: View) {
        getComponent().inject(this)
        setUp(view as ViewGroup)
    }

    /**
     * In guest mode the list controls are hidden, swipe refresh is turned off and a sign-up button
     * is shown. Otherwise this builds the adapter, paging, swipe refresh, search, sort menu, help
     * videos, observers and bus subscription, and may load the first page.
     */
    override fun setupBatchesList(view: View) {
        if (viewModel.shouldShowGuestView()) {
            layoutBatchBinding.apply {
                noBatchText.visibility = View.GONE
                noBatchSubtitleText.visibility = View.GONE
                sortTypeLayout.visibility = View.GONE
                searchContainer.visibility = View.GONE
                binding.swipeBatchList.isEnabled = false
                signupButton.visibility = View.VISIBLE
                signupButton.setOnClickListener {
                    trackEvent("Sign up button click", null, null)
                    openLoginRegistration()
                }
            }
            // The home adds this screen shown, so a guest gets the free study material link, or
            // else the one-time sign-in prompt, as it opens.
            observeViewModel()
            viewModel.refreshOnVisible()
        } else {
            layoutBatchBinding.apply {
                noBatchText.text = "Add your first batch"
                batchesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                // The adapter starts empty and is filled only by updateBatchesList.
                batchesAdapter = BatchListAdapter(requireContext(), ArrayList()).apply {
                    setBatchClickListener(object : BatchListAdapter.BatchClickListener {
                        override fun onBatchClick(batch: BatchesListingModel.BatchNew, src: Boolean) {
                            trackEvent("Batch click", batch.batchId, batch.batchCode)
                            try {
                                val prop = hashMapOf<String, Any>()
                                prop["batchId"] = batch.batchId
                                prop["batchCode"] = batch.batchCode
                                prop["batchName"] = batch.name
                                AnalyticsTracker2.trackBatchEvent(requireContext(), prop)
                            } catch (e: Exception) {
                                ErrorLogger.logException(e)
                            }
                            // A click with src set opens the Students tab; any other click opens
                            // the tab passed in arguments.
                            if (src) {
                                openBatchDetails(batch, StudentsFragment.TAG, false)
                            }
                            else openBatchDetails(batch, openTab, false)
                        }

                        override fun onBatchLongClick(batch: BatchesListingModel.BatchNew, src: Boolean) {
                            try {
                                val prop = hashMapOf<String, Any>()
                                prop["batchId"] = batch.batchId
                                prop["batchCode"] = batch.batchCode
                                prop["batchName"] = batch.name
                                AnalyticsTracker2.trackBatchEvent(requireContext(), prop)
                            } catch (e: Exception) {
                                ErrorLogger.logException(e)
                            }
                            // A long click with src set asks BatchDetailsActivity to open the
                            // add-student flow; otherwise it opens normally.
                            if (src) {
                                openBatchDetails(batch, openTab, true)
                            }
                            else openBatchDetails(batch, openTab, false)
                        }
                    })
                }
                batchesRecyclerView.adapter = batchesAdapter
                batchesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val visibleItemCount = layoutManager.findLastVisibleItemPosition()

                        // Loads the next page when the last item is visible. Example: with 20
                        // items and last visible position 19, 19 + 1 == 20, so it fetches without
                        // reset, keeping the query and sort. The isLoading and hasMore checks keep
                        // a request from repeating while one is in flight or after the end.
                        if (recyclerView.adapter != null && (visibleItemCount + 1) == recyclerView.adapter!!.itemCount && !viewModel.isLoading() && viewModel.hasMore()) {
                            viewModel.fetchBatches(false, layoutBatchBinding.searchView.query.toString(),sortOrder,0)
                        }
                    }
                })
            }

            binding.swipeBatchList.setOnRefreshListener { onSwipeRefresh() }

            setupSearch()
            setupSortMenu()
            setupHelpVideos()
            observeViewModel()

            // The first load happens only when arguments requested API work and the user is not a
            // guest.
            if (toPerformApiWork && !isGuest()) {
                refreshBatches()
            }

            layoutBatchBinding.sortTypeLayout.setOnClickListener { onSortButtonClick(it) }
            trackEvent("Batch Listing landing screen", null, null)
            subscribeToEvents()
        }
    }

    /**
     * Swipe refresh resets the sort to recently added, but it keeps the search text. If text
     * exists while the field is collapsed, the field is expanded so the query in use is visible,
     * then the list reloads from scratch.
     */
    private fun onSwipeRefresh() {
        if (!isLoading()) {
            layoutBatchBinding.sortTypeText.setText(R.string.sort_by_recently_added)
            sortOrder = "createdAt"
            if (!TextUtils.isEmpty(layoutBatchBinding.searchView.query)) {
                if (layoutBatchBinding.searchView.isIconified) {
                    layoutBatchBinding.tvSearch.visibility = View.GONE
                    layoutBatchBinding.searchView.isIconified = false
                }
            }
            viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortOrder, 0)
        }
    }

    private fun onSortButtonClick(view: View) {
        sortMenu?.show()
    }

    /**
     * Without a help video list this returns early and leaves both help views as the layout
     * defines them. Each view is shown only when its video exists and the view model allows help
     * videos.
     */
    private fun setupHelpVideos() {
        val helpVideoList = viewModel.helpVideos() ?: return
        helpVideoList.forEach {
            if (it != null) {
                if (it.type == AppConstants.HelpVideoPlacement.HOME_BOTTOM.value) bottomHelpVideo = it
                if (it.type == AppConstants.HelpVideoPlacement.HOME_CENTER.value) centerHelpVideo = it
            }
        }

        layoutBatchBinding.apply {
            val isVisible = bottomHelpVideo != null && viewModel.isHelpVideoVisible()
            helpVideos.root.visibility = ViewUtils.visibilityOf(isVisible)
            if (isVisible) helpVideos.tvHelpText.text = bottomHelpVideo?.buttonText

            val isVisibleCenter = centerHelpVideo != null && viewModel.isHelpVideoVisible()
            helpVideosCenter.root.visibility = ViewUtils.visibilityOf(isVisibleCenter)
            if (isVisibleCenter) helpVideosCenter.tvHelpText.text = centerHelpVideo?.buttonText


            // The click handlers check again for null because the fields can stay null when no
            // video of that placement was found.
            helpVideos.root.setOnClickListener {
                if (bottomHelpVideo != null) DeeplinkNavigator.openHelpVideo(requireContext(), bottomHelpVideo!!) }
            helpVideosCenter.root.setOnClickListener {
                if (centerHelpVideo != null ) DeeplinkNavigator.openHelpVideo(requireContext(), centerHelpVideo!!) }
        }
    }

    /**
     * Can run before the view or view model exists, so each part is guarded with isInitialized.
     * The sort label is set to match sortOrder, then a reset fetch runs with an empty query.
     */
    override fun refreshBatches() {
        Survicate.enterScreen("SCREEN_BATCH_DETAILS")

        if (this::layoutBatchBinding.isInitialized) {
            val sortOption = when (sortOrder) {
                "batchName" -> getString(R.string.sort_by_batch_name)
                else -> getString(R.string.sort_by_recently_added)
            }
            layoutBatchBinding.sortTypeText.setText(sortOption)
        }
        if (this::viewModel.isInitialized) {
            viewModel.fetchBatches(resetData = true, query = "", sortOrder, 0)
            showLoader(true)
        }
    }

    /**
     * Any AppEvent on the application bus reloads the list through refreshBatches; the
     * subscription is disposed in onDestroy.
     */
    private fun subscribeToEvents() {
        rxBusDisposable = CompositeDisposable()
        rxBusDisposable = (requireActivity().applicationContext as ValmeraApplication).getRxBus().toObservable()
            .subscribe { onRxBusEvent(it) }
    }

    private fun onRxBusEvent(event: Any) {
        if (event is AppEvent) {
            refreshBatches()
        }
    }

    /**
     * The tvSearch label acts as a placeholder. It is hidden while the search field is open and
     * shown again when the field closes or loses focus while empty.
     */
    private fun setupSearch() {
        layoutBatchBinding.searchView.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))

        layoutBatchBinding.searchLayout.setOnClickListener {
            if (layoutBatchBinding.searchView.isIconified) {
                layoutBatchBinding.tvSearch.visibility = View.GONE
                layoutBatchBinding.searchView.isIconified = false
            }
        }

        searchSubject = PublishSubject.create()
        searchDisposables = CompositeDisposable()
        searchSubject?.apply {
            // Debounced 750 ms: typing "a" then "ab" within that time gives one fetch, for "ab",
            // 750 ms after the last key. Results are observed on the main thread because
            // onSearchQueryChanged touches views.
            searchDisposables?.add(debounce(750, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ query -> onSearchQueryChanged(query) }, { throwable -> logError(throwable) }))
        }

        layoutBatchBinding.searchView.setOnCloseListener {
            layoutBatchBinding.tvSearch.visibility = View.VISIBLE
            // Returning false leaves the SearchView to do its own close handling after the
            // placeholder is shown again.
            false
        }

        layoutBatchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }

            // Search already runs on text changes, so submit is not consumed here.
            override fun onQueryTextSubmit(query: String): Boolean = false
        })

        layoutBatchBinding.searchView.setOnSearchClickListener { layoutBatchBinding.tvSearch.visibility = View.GONE }
        // When focus leaves an empty search field, the field collapses and the placeholder
        // returns.
        layoutBatchBinding.searchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                if (layoutBatchBinding.searchView.query.toString().isEmpty()) {
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    layoutBatchBinding.tvSearch.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The empty-list texts switch between "Add your first batch" with its subtitle for no query
     * and "No batch found" for a query. They show only when noBatchesLayout is visible. Every
     * query change reloads from the first page.
     */
    private fun onSearchQueryChanged(query: String) {
        layoutBatchBinding.noBatchSubtitleText.visibility = ViewUtils.visibilityOf(TextUtils.isEmpty(query))
        if (!TextUtils.isEmpty(query)) layoutBatchBinding.noBatchText.text = "No batch found" else layoutBatchBinding.noBatchText.text = "Add your first batch"
        viewModel.fetchBatches(true, query,sortOrder,0)
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * -1 is passed when the total is unknown. A count of 1 gives "1 BATCH" and 5 gives "5
     * BATCHES"; Locale.ENGLISH keeps the digits in ASCII.
     */
    private fun updateBatchCount(count: Int) {
        layoutBatchBinding.batchCountText.visibility = ViewUtils.visibilityOf(ViewUtils.isValidCount(count))
        if (count != -1) {
            if (count == 1) {
                layoutBatchBinding.batchCountText.text = String.format(Locale.ENGLISH, "%d BATCH", count)
            } else {
                layoutBatchBinding.batchCountText.text = String.format(Locale.ENGLISH, "%d BATCHES", count)
            }
        }
    }

    /**
     * Uses request code 1011, which onActivityResult matches. The tab extra is added only for a
     * non-empty tab.
     */
    private fun openBatchDetails(bn: BatchesListingModel.BatchNew?, tab: String?, openAddStudent: Boolean) {
        val intent = Intent(activity, BatchDetailsActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", bn?.batchCode)
        if (!TextUtils.isEmpty(tab)) {
            intent.putExtra("param_open_tab", tab)
        }
        intent.putExtra("PARAM_OPEN_TAB_JOIN", openAddStudent)
        startActivityForResult(intent, 1011)
    }

    /**
     * The swipe spinner is the loading indicator for both the batches and the material observers.
     */
    override fun showLoading() {
        binding.swipeBatchList.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeBatchList.isRefreshing = false
    }

    override fun isLoading(): Boolean {
        return !binding.swipeBatchList.isRefreshing
    }

    /**
     * The popup is anchored to the sort row and shown by onSortButtonClick.
     */
    private fun setupSortMenu() {
        sortMenu = PopupMenu(activity, layoutBatchBinding.sortTypeLayout).apply {
            menuInflater?.inflate(R.menu.menu_batches_sort, menu)
            setOnMenuItemClickListener { onSortOptionSelected(it) }
        }
    }

    /**
     * The label is updated on every pick, but a fetch runs only when the order really changes,
     * keeping the current query. Items not in this menu return false, so they are not consumed.
     */
    private fun onSortOptionSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.sort_option_batch_name -> {
                layoutBatchBinding.sortTypeText.setText(R.string.sort_by_batch_name)
                if (sortOrder != "batchName") {
                    sortOrder = "batchName"
                    viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(),sortOrder,0)
                }
            }
            R.id.sort_option_recently_added -> {
                layoutBatchBinding.sortTypeText.setText(R.string.sort_by_recently_added)
                if (sortOrder != "createdAt") {
                    sortOrder = "createdAt"
                    viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(),sortOrder,0)
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Inside run, totalBatchesCount resolves to tbn's own property, since tbn is the nearest
     * receiver. So the label shows this response's total, or -1 when it has none, while the
     * fragment field keeps the last non-null value. The empty layout depends on the adapter's item
     * count after the update.
     */
    private fun updateBatchesList(tbn: BatchesListingModel.TotalBatchesNew, reset: Boolean) {
        tbn.totalBatchesCount?.let { totalCount -> totalBatchesCount = totalCount }
        val list = tbn.batchList
        list?.let { batchesAdapter?.updateBatches(it, reset) }

        tbn.run {
            if (totalBatchesCount != null) {
                updateBatchCount(totalBatchesCount!!)
            } else {
                updateBatchCount(-1)
            }
        }
        layoutBatchBinding.noBatchesLayout.visibility =
            ViewUtils.visibilityOf(!ViewUtils.isGreaterThan(batchesAdapter?.itemCount, 0))

        if(batchesAdapter != null){
            layoutBatchBinding.searchContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing unless canAddBatches allows it. canCreateBatch then chooses between
     * CreateBatchActivity, under request code 1231, and the upgrade dialog.
     */
    fun onAddBatchClick() {
        if (viewModel.canAddBatches()) {
            if (viewModel.canCreateBatch()) {
                AppConstants.logEvent(context, "Batch add icon click")
                val intent = Intent(activity, CreateBatchActivity::class.java)
                intent.putExtra("TOTAL_BATCH_COUNT", totalBatchesCount)
                startActivityForResult(intent, 1231)
            } else {
                UpgradeProTutorFragment()
                    .show(childFragmentManager, UpgradeProTutorFragment.TAG)
            }
        }
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun observeViewModel() {
        viewModel.batchesResult().observe(viewLifecycleOwner) { resource: ResourceState ->
            onBatchesStateChanged(resource)
        }

        viewModel.materialState().observe(viewLifecycleOwner) { resource: ResourceState -> onMaterialStateChanged(resource) }
    }

    /**
     * On success the data must be a Pair of the totals and a reset flag, and the flag is passed on
     * to the adapter. Null data or null totals leave the list unchanged, though the spinner is
     * still hidden.
     */
    private fun onBatchesStateChanged(resource: ResourceState) {
        when (resource.getStatus()) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
                onError(resource.getError()?.localizedMessage)
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val resultMap = resource.getData() as Pair<BatchesListingModel.TotalBatchesNew?, Boolean>?
                        ?: return
                val batches = resultMap.first ?: return
                updateBatchesList(batches, resultMap.second)
            }
        }
    }

    /**
     * On success the data is a Boolean for whether the free material link shows; null is ignored.
     */
    private fun onMaterialStateChanged(resource: ResourceState) {
        when (resource.getStatus()) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
                onError(resource.getError()?.localizedMessage)
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val materialVisible = resource.getData() as Boolean? ?: return
                updateMaterialSection(materialVisible)
            }
        }
    }

    /**
     * Null batch id or code is left out of the properties. Any failure while tracking is logged,
     * not thrown, so a click or screen open still goes on.
     */
    private fun trackEvent(event: String, batchId: Int?, batchCode: String?) {
        try {
            if (event != "") {
                val prop = HashMap<String, Any>()
                prop["ACTION"] = event
                if (batchId != null) prop["batchId"] = batchId
                if (batchCode != null) prop["batchCode"] = batchCode
                ActionTracker.trackAction(prop, requireContext())
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Both results clear the search, by collapsing it and showing the placeholder, then reload
     * from scratch with an empty query while keeping the sort. The batch details result reloads
     * only for code 12322; the create result reloads only for RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1011 -> {
                if (resultCode == 12322) {
                    layoutBatchBinding.tvSearch.visibility = View.VISIBLE
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortOrder, 0)
                }
            }
            1231 -> if (resultCode == Activity.RESULT_OK) {
                layoutBatchBinding.tvSearch.visibility = View.VISIBLE
                layoutBatchBinding.searchView.onActionViewCollapsed()
                viewModel.fetchBatches(true, "",sortOrder,0)
            }
        }
    }

    /**
     * toPerformApiWork is changed only when arguments exist. When the flag is absent, getBoolean
     * gives false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

        arguments?.getBoolean("TO_PERFORM_API_WORK", false)?.let {
            toPerformApiWork = it
        }
        openTab = arguments?.getString("param_open_tab")
    }

    /**
     * Disposes the search and bus subscriptions and completes the subject, so no pending debounced
     * query reaches the fetch afterwards.
     */
    override fun onDestroy() {
        if (searchDisposables != null && !searchDisposables!!.isDisposed) searchDisposables?.dispose()
        if (rxBusDisposable != null && !rxBusDisposable!!.isDisposed) rxBusDisposable?.dispose()
        searchSubject?.onComplete()
        listener = null
        super.onDestroy()
    }

    /**
     * Opens the login and registration screen as a deeplink, with level_0 as its first parameter,
     * under the guest user type.
     */
    private fun openLoginRegistration() {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION")
        deeplinkModel.setParamOne("level_0")

        DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, AppConstants.UserType.GUEST.value)
    }

    /**
     * viewModel is lateinit, so reading it before onCreateView throws; the try catches that and
     * logs it instead of crashing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            try {
                if (viewModel.shouldShowGuestView()) {
                    viewModel.refreshOnVisible()
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * When true, the free study material text links to the material screen. When false, the login
     * prompt opens once, guarded by guestPromptShown.
     */
    private fun updateMaterialSection(materialVisible: Boolean) {
        layoutBatchBinding.apply {
            signUpLabelText.visibility = ViewUtils.visibilityOf(materialVisible)
            freeStudyMaterialText.visibility = ViewUtils.visibilityOf(materialVisible)

            if (materialVisible) {
                freeStudyMaterialText.setOnClickListener {
                    val deeplinkModel = DeeplinkModel()
                    deeplinkModel.setScreen("SCREEN_MATERIAL")

                    DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, AppConstants.UserType.GUEST.value)
                }
            } else {
                if (!guestPromptShown) {
                    guestPromptShown = true
                    openLoginRegistration()
                }
            }
        }
    }

    fun onTabSelected() {}

    /**
     * onAttach checks for this type, so every host must implement it.
     */
    interface OnFragmentInteractionListener

    companion object {

        /**
         * Leaves out TO_PERFORM_API_WORK, so onAttach sets toPerformApiWork to false.
         */
        fun newInstance(batchCode: String?, openTab: String?): BatchesListFragment {
            val args = Bundle()
            args.apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab", openTab)
            }
            val fragment = BatchesListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The flag passed here is read in onAttach and decides whether setupBatchesList loads the
         * first page.
         */
        fun newInstanceForApiWork(batchCode: String?, openTab: String?, toPerformApiWork : Boolean): BatchesListFragment {
            val args = Bundle()
            args.apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab", openTab)
                putBoolean("TO_PERFORM_API_WORK", toPerformApiWork)
            }
            val fragment = BatchesListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
