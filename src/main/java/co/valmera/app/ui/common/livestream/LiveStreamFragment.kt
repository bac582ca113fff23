/*
 * Shows a paginated, searchable list of live-class recordings for one entity id and type, loaded
 * through the presenter and rendered by ContentAdapter. Search text passes through a debounced
 * subject into presenter.fetchLiveClasses, and scrolling to the last row asks for the next page.
 * The presenter answers through showLiveClasses, which appends rows and then picks between the
 * data layout and the empty layout. Adapter callbacks send taps to players, the PDF viewer, test
 * screens and confirmation dialogs handled by two nested listeners, while app-wide RxBus download
 * events redraw or reload the list.
 */
package co.valmera.app.ui.common.livestream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.uxcam.UxCamTracker
import co.valmera.app.data.db.offlinePlayer.OfflinePlayerModel
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.utils.listeners.ConfirmDialogListener
import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter.ContentListener
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.VideoTypes.VideoType
import co.davos.yqrfk.R
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.offline.Download
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the presenter's view through LiveStreamView and as the adapter's callback target through
 * ContentListener, so both sides call back into this one instance.
 */
class LiveStreamFragment: BaseFragment(), LiveStreamView, ContentListener {

    companion object {
        /**
         * The keys written here are the ones initUi reads back into entityId and type.
         */
        fun newInstance(id: Int, type: Int): LiveStreamFragment {
            val args = Bundle()
            args.putInt("PARAM_ID", id)
            args.putInt("PARAM_TYPE", type)
            val fragment = LiveStreamFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both stay -1 until initUi reads the arguments, and are then passed unchanged to every
     * fetchLiveClasses call and into player and test intents.
     */
    private var entityId = -1
    private var type = -1

    @Inject
    lateinit var uxCamSingleton: UxCamTracker

    @Inject
    lateinit var presenter: LiveStreamPresenter<LiveStreamView>

    private var contentAdapter: ContentAdapter? = null
    /**
     * Holds the last debounced query, not the live text, so pagination, swipe refresh and reloads
     * keep the current filter; empty means no filter and also selects the empty-state title.
     */
    private var searchQuery = ""
    /**
     * Created in setupSearch and shared by the search debounce and the RxBus subscription, so both
     * end together in onDestroy.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Receives every keystroke from the SearchView; only values that survive the debounce reach
     * the presenter.
     */
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Taken from the application in setupView; onItemPlay and DeleteConfirmListener dereference it
     * with !!, so it must be set before the adapter reports any tap.
     */
    private var offlineManager: OfflineManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_stream_content, container, false)
        setupView(view)
        return view
    }

    private fun setupView(view: View) {
        // Injection has to come before presenter.onAttach because presenter is lateinit; if
        // getActivityComponent() returns null, injection is skipped and the next presenter access
        // throws UninitializedPropertyAccessException.
        getActivityComponent()?.inject(this)
        presenter.onAttach(this)
        setupUi(view as ViewGroup)
        offlineManager = (activity?.application as ValmeraApplication).getOfflineManager()
    }

    override fun onDestroyView() {
        // Pairs with onAttach in setupView, which runs again for every new view, so each view
        // attaches and detaches once.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun initUi(view: View) {
        // A missing bundle or a missing key both leave the value at -1.
        entityId = arguments?.getInt("PARAM_ID", -1) ?: -1
        type = arguments?.getInt("PARAM_TYPE", -1) ?: -1
        // The adapter starts empty and rows arrive only through addContents in showLiveClasses;
        // the tutor flag is read once here for the adapter's lifetime.
        contentAdapter = ContentAdapter(requireContext(), arrayListOf(), this, true, presenter.isTutor(), -1)
        // setupSearch must run before the RxBus subscription below because it creates disposables;
        // if it were skipped, disposables?.add would do nothing and the bus subscription would not
        // be held.
        setupSearch()

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(requireContext())

        rvList.adapter = contentAdapter
        contentAdapter?.setDownloadManager(offlineManager)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: with 20 rows and the last visible index at 19, 19 + 1 equals itemCount
                // 20 and the next page is requested. With no rows the position is -1, so 0 equals
                // an itemCount of 0 and a fetch can still fire.
                val visibleItemCount: Int = (recyclerView.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                if ((visibleItemCount + 1) == requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount) {
                    // The loading check stops the many onScrolled calls during one fling from
                    // sending duplicate page requests, and hasMoreItems stops requests at the end;
                    // false means append to the current rows.
                    if (!presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchLiveClasses(false, searchQuery, entityId, type)
                    }
                }
            }
        })

        // Runs before any data arrives, so the adapter is empty: the empty state shows and the
        // go-live controls stay hidden until a response reports canGoLive.
        updateState(false)


        // Both the floating button and the empty-state go-live row log their own event name and
        // then open the live class screen with request code 565.
        requireView().findViewById<FloatingActionButton>(R.id.fab_live).setOnClickListener {
            trackEvent("Go Live Click", entityId)
            openLiveClasses()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_go_live).setOnClickListener {
            trackEvent("Go Live Empty State Click", entityId)
            openLiveClasses()
        }

        // true restarts from the first page and replaces the list; the spinner is cleared here
        // right away, while showSwipeRefresh and hideSwipeRefresh drive it in other cases.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            presenter.fetchLiveClasses(true, searchQuery, entityId, type)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // Tapping the container expands an iconified SearchView and hides the tv_search
        // placeholder label that sits in its place.
        requireView().findViewById<LinearLayout>(R.id.layout_search_container).setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.search_view).isIconified()) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
            }
        }

        requireView().findViewById<LinearLayout>(R.id.layout_search)?.setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.search_view)!!.isIconified()) {
                requireView().findViewById<TextView>(R.id.tv_search)?.visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.search_view)?.isIconified = false
            }
        }

        requireView().findViewById<SearchView>(R.id.search_view).setOnSearchClickListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
        }

        // When focus leaves with an empty query, the search collapses and the placeholder label
        // returns; a non-empty query keeps the search expanded.
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (requireView().findViewById<SearchView>(R.id.search_view).query.toString().isEmpty()) {
                    requireView().findViewById<SearchView>(R.id.search_view).onActionViewCollapsed()
                    requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
                }
            }
        }

        // DownloadSocketEvent with a non-null id only redraws rows so download indicators update.
        // A DownloadUpdateSocketEvent marked deleted refetches the first page, with failures
        // logged so the stream keeps running; other updates just redraw, and other event types are
        // ignored.
        disposables?.add((getApp() as ValmeraApplication)
            .getRxBus()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                if (event is DownloadSocketEvent) {
                    event.id?.let {
                        contentAdapter?.notifyDataSetChanged()
                    }
                } else if (event is DownloadUpdateSocketEvent) {
                    if (event.isDeleted) {
                        try {
                            refreshList()
                        } catch (e: Exception) {
                            ErrorLogger.logException(e)
                        }
                    } else {
                        contentAdapter?.notifyDataSetChanged()
                    }
                }
            }) { error -> error.printStackTrace() })
    }

    /**
     * The initialization check allows this to be called before injection without throwing;
     * setDataRefreshed(true) is still called in that case.
     */
    override fun refreshList() {
        if (::presenter.isInitialized) {
            presenter.fetchLiveClasses(true, searchQuery, entityId, type)
        }
        setDataRefreshed(true)
    }

    /**
     * For tutors with rows, the list shows and the floating button follows canGoLive. For tutors
     * without rows, the empty state shows, the button hides and ll_go_live follows canGoLive.
     * Non-tutors never see either control and get a fixed empty description.
     */
    private fun updateState(canGoLive: Boolean) {
        if (presenter.isTutor()) {
            // user is tutor
            if (contentAdapter?.itemCount!! > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.VISIBLE
                if (canGoLive) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_live).show()
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_live).hide()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.VISIBLE
                requireView().findViewById<FloatingActionButton>(R.id.fab_live).hide()

                if (canGoLive) {
                    requireView().findViewById<LinearLayout>(R.id.ll_go_live).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_go_live).visibility = View.GONE
                }
            }
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_live).hide()
            requireView().findViewById<TextView>(R.id.text_info).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_empty_description).text =
                    "Your tutor has not done any live streaming. All saved video recordings will be available here."
            requireView().findViewById<LinearLayout>(R.id.ll_go_live).visibility = View.GONE
            if (contentAdapter?.itemCount!! > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_data).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty_state).visibility = View.VISIBLE
            }
        }
        // Example: after a debounced query "abc" returns no rows, the title reads "No live
        // recordings found !"; with no query it reads the no-recordings-yet message.
        requireView().findViewById<TextView>(R.id.tv_empty_title).text =
            if (!TextUtils.isEmpty(searchQuery)) "No live recordings found !" else "You don’t have any live recordings yet!"
    }

    private fun openLiveClasses() {
        // Request code 565 is the only one onActivityResult handles, and it reloads the list on
        // RESULT_OK; type and entityId are sent as strings.
        startActivityForResult(AgoraLiveClassesActivity.createIntent(requireContext(), type.toString(), entityId.toString(), presenter.getLiveClassExtra()), 565)
    }

    private fun setupSearch() {
        // search_plate is the SearchView's internal query background, painted white here.
        val searchAutoComplete = requireView().findViewById<SearchView>(R.id.search_view).findViewById<View>(R.id.search_plate)
        searchAutoComplete.setBackgroundColor(resources.getColor(R.color.white))

        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.search_view)!!.isIconified) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
            }
        }

        searchSubject = PublishSubject.create()
        disposables = CompositeDisposable()

        // query changes are debounced before the list is reloaded
        disposables?.add(searchSubject!!
            .debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ query ->
                searchQuery = query
                // Each settled query replaces searchQuery and reloads from the first page.
                // Example: typing "math" within 750 ms gives one fetch for "math", and clearing
                // the box sends "" to remove the filter.
                presenter.fetchLiveClasses(true, searchQuery, entityId, type)
            }) { error -> error.printStackTrace() })

        requireView().findViewById<SearchView>(R.id.search_view).setOnCloseListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            // Returning false lets the SearchView run its default close handling after the label
            // is restored.
            false
        }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit is not consumed; filtering depends only on text changes passing through the
            // debounce.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Every change goes to the subject, including clearing the text; returning true
                // marks the change as handled.
                searchSubject?.onNext(newText)
                return true
            }
        })
    }

    override fun showLiveClasses(response: LiveClassListingResponse, isNewSearch: Boolean) {
        // Clearing the loading flag first lets the scroll listener request the next page once
        // these rows are shown.
        presenter.setLoading(false)
        if (isNewSearch) {
            // A new search or refresh clears old rows so the first page replaces them; for
            // pagination the rows are appended.
            contentAdapter?.clearContents()
        }
        // A null totalCount counts as -1, so null and 0 both hide the label; for example 12 shows
        // "Total Count (12)".
        if ((response.totalCount ?: -1) > 0) {
            requireView().findViewById<TextView>(R.id.tv_total_count).text = "Total Count (" + response.totalCount + ")"
            requireView().findViewById<TextView>(R.id.tv_total_count).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_total_count).visibility = View.GONE
        }

        response.list?.let { contentAdapter?.addContents(it) }
        // Go-live is enabled only when canGoLive equals the YES flag value, and null hides the
        // controls. updateState runs after addContents so it sees the new item count.
        updateState(response.canGoLive != null && response.canGoLive == AppConstants.YesNoFlag.YES.value)
    }

    override fun onItemPlay(block: ContentBaseModel, isDownloadOperation: Boolean) {
        // The renderers factory is built on each call and passed to toggleDownload, directly or
        // through the dialog listener. The secured-download flag and video key are stored app-wide
        // first, with -1 and "" when absent.
        val config: RenderersFactory = (activity?.application as ValmeraApplication).buildRenderersFactory(true)
        (getApp() as ValmeraApplication).setSecuredDownloads(block.securedDownloads ?: -1)
        (getApp() as ValmeraApplication).setVideoKey(block.vidKey ?: "")

        val contentId = block.id
        // The download state comes from two sources, the offline manager's files and the
        // presenter's stored status, and the branches below act on how those two agree.
        // Combinations that match no branch do nothing.
        val isDownloaded = offlineManager!!.isDownloaded(Uri.parse(block.url))
        val status = presenter.getDownloadStatus(contentId.toString())

        if (isDownloadOperation) {
            val deleteDialog = MessageDialogFragment.newInstance(
                getString(R.string.no), getString(R.string.yes),
                getString(R.string.cancel_offline_download_msg), null
            )
            // The listener carries everything needed to restart the download once the user
            // confirms with the right-hand option.
            deleteDialog.setListener(DownloadConfirmListener(deleteDialog, this, contentId, block, config, isDownloadOperation))
            deleteDialog.show(childFragmentManager, "DD")
        } else if (!isDownloaded && ViewUtils.isDownloadPending(status)) {
            // The file is absent but the record is still pending, so the record is recreated and
            // the download toggled again.
            presenter.deleteOfflineVideo(contentId.toString())
            presenter.saveOfflineVideo(block, entityId)
            offlineManager?.toggleDownload(childFragmentManager, block.name, Uri.parse(block.url), ".m3u8", config, false)
        } else if (isDownloaded && ViewUtils.isDownloadPending(status)) {
            // The file is already present while the record is still pending, so only the record is
            // updated to completed, without starting a download.
            block.status = Download.STATE_COMPLETED
            presenter.saveOfflineVideo(block, entityId)
        } else if (!isDownloaded && status == Download.STATE_COMPLETED) {
            // The record says completed but the file is gone, so the record is recreated and the
            // download started again.
            presenter.deleteOfflineVideo(contentId.toString())
            presenter.saveOfflineVideo(block, entityId)
            offlineManager?.toggleDownload(childFragmentManager, block.name, Uri.parse(block.url), ".m3u8", config, false)
        } else if (status == Download.STATE_QUEUED) {
            // A queued record is saved again and the download toggled; here the last
            // toggleDownload argument is false, unlike the confirmed path.
            presenter.saveOfflineVideo(block, entityId)
            offlineManager?.toggleDownload(childFragmentManager, block.name, Uri.parse(block.url), ".m3u8", config, false)
        }
    }

    override fun onVideoOpen(block: ContentBaseModel) {
        openVideo(block)
    }

    override fun onDocumentOpen(block: ContentBaseModel) {
        // The PDF viewer receives the url, name and description as they are.
        startActivity(Intent(context, PdfViewerActivity::class.java)
            .putExtra("PARAM_DOC_URL", block.url)
            .putExtra("PARAM_DOC_NAME", block.name)
            .putExtra("PARAM_DOC_DESCRIPTION", block.description))
    }

    private fun openVideo(block: ContentBaseModel) {
        // Each flag is true only when a limit is set and is not -1; for example videoMaxCount 3
        // makes the count restricted, while null or -1 does not.
        val isCountRestricted: Boolean
        val isDurationRestricted: Boolean
        when (block.videoMaxCount != null && block.videoMaxCount != -1) {
            true -> isCountRestricted = true
            false -> isCountRestricted = false
        }

        when (block.videoMaxDuration != null && block.videoMaxDuration != -1L) {
            true -> isDurationRestricted = true
            false -> isDurationRestricted = false
        }

        // TextUtils.isEmpty treats null as empty, so no player opens for any type without a url;
        // video types outside the four branches also open nothing.
        if (!TextUtils.isEmpty(block.url)) {
            if (block.videoType == VideoType.YOUTUBE.type) {
                // The YouTube player gets only the id extracted from the url, with entityId as the
                // source id.
                startActivity(Intent(context, PlayVideoActivity::class.java).putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", entityId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra("PARAM_VIDEO_ID", DateUtils2.getYoutubeVideoId(block.url)))
            } else if (block.videoType == VideoType.AGORA.type) {
                // Agora recordings open the offline ExoPlayer with a model built from the block,
                // using -1 for the count limits.
                val model = OfflinePlayerModel(block.id.toString(),
                    block.name, "", -1, "", block.url, entityId, block.vidKey, -1)
                model.setMaxCount(-1)
                model.setAvailableCount(-1)
                startActivity(ExoPlayerActivity.createIntent(requireContext(), model, 1))
            } else if (block.videoType == VideoType.JW_PLAYER.type) {
                val lastSeek = block.lastSeek
                val duration = block.durationInMiliSecond
                // A saved position equal to the full duration means the video was watched to the
                // end, so playback restarts; for example lastSeek 300000 with duration 300000
                // becomes 0.
                if(lastSeek != null && lastSeek == duration) {
                    block.lastSeek = 0
                }
                val intent = Intent(context, JWPlayerActivity::class.java)
                    .putExtra("PARAM_KEY", block.vidKey)
                    .putExtra("PARAM_TITLE", block.name)
                    .putExtra("PARAM_DESC", block.description)
                    .putExtra("PARAM_THUMBNAIL", block.thumbnailUrl)
                    .putExtra("PARAM_WATERMARK_LOGO", block.watermarkUrl)
                    .putExtra("PARAM_CONTENT_ID", block.id)
                    .putExtra("PARAM_CONTENT_TYPE", block.type)
                    .putExtra("PARAM_COURSE_ID", -1)
                    .putExtra("PARAM_IS_COUNT_RESTRICTED", isCountRestricted)
                    .putExtra("PARAM_IS_DURATION_RESTRICTED", isDurationRestricted)
                    .putExtra("PARAM_LAST_SEEK", block.lastSeek)
                    .putExtra("PARAM_RESTRICT_DURATION", block.videoDurationAvailable)

                if (!TextUtils.isEmpty(block.url)) intent.putExtra("PARAM_URL", block.url)
                // JW and hosted Exo players both use request code 71; onActivityResult here acts
                // only on 565.
                startActivityForResult(intent, 71)
            } else if (block.videoType == VideoType.EXO_HOSTED.type) {
                val lastSeek = block.lastSeek
                val duration = block.durationInMiliSecond
                // The same rewind rule as for JW Player: a position at full duration starts again
                // from 0.
                if(lastSeek != null && lastSeek == duration) {
                    block.lastSeek = 0
                }
                // courseId is set to -1 on the block itself before it is handed to the player.
                block.courseId = -1
                startActivityForResult(OnlineExoPlayerActivity.createIntent(requireContext(), block, 1), 71)
            }
        }
    }

    /**
     * A long press always offers deletion, whatever isDownloadOp is, and confirming removes the
     * stored download through DeleteConfirmListener.
     */
    override fun onItemLongPress(block: ContentBaseModel, isDownloadOp: Boolean) {
        val deleteDialog = MessageDialogFragment.newInstance(
            getString(R.string.no), getString(R.string.yes),
            getString(R.string.delete_live_video), null
        )
        deleteDialog.setListener(DeleteConfirmListener(deleteDialog, this, block))
        deleteDialog.show(childFragmentManager, "DD")
    }

    override fun onTestOpen(block: ContentBaseModel, isMockTest: Boolean) {
        // With totalAttempts -1, scored tests open stats and unscored ones open instructions.
        // Otherwise, if at least one attempt was used, tutors get instructions and students get
        // stats; for example total 3 with 2 remaining sends a student to stats.
        if (block.totalAttempts == -1) {
            if (block.scoredMarks == null) {
                openTestInstructions(block)
            } else {
                openTestStats(block)
            }
        } else {
            if (block.numberOfAttemptsRemaining < block.totalAttempts) {
                if (presenter.isTutor()) {
                    openTestInstructions(block)
                } else {
                    openTestStats(block)
                }
            } else {
                openTestInstructions(block)
            }
        }
    }

    private fun openTestStats(it: ContentBaseModel) {
        startActivity(Intent(context, StoreTestStatsActivity::class.java)
            .putExtra("PARAM_COURSE_ID",entityId)
            .putExtra("PARAM_BATCH_TEST_ID",it.testId)
            .putExtra("PARAM_CONTENT_ID",it.id)
            .putExtra("PARAM_TEST_NAME",it.name)
            .putExtra("PARAM_NO_OF_ATTEMPTS",it.numberOfAttemptsRemaining)
        )
    }

    private fun openTestInstructions(it: ContentBaseModel) {
        // Native tests open InstructionsActivity with the CMS token under request 69; others open
        // the web view with testUrl under request 70.
        if (it.isTestNative == AppConstants.YesNoFlag.YES.value) {
            startActivityForResult(Intent(context, InstructionsActivity::class.java)
                .putExtra("PARAM_TEST_ID", it.testId)
                .putExtra("PARAM_CMS_ACT", it.cmsAccessToken), 69)
        } else {
            startActivityForResult(Intent(context, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", it.testUrl), 70)
        }

    }

    /**
     * These callbacks do nothing here, and onVideoTap reuses the same path as onVideoOpen.
     */
    override fun onDocumentDownload(context: Context, block: ContentBaseModel) {}
    override fun onFolderOpen(block: ContentBaseModel) {}
    override fun onVideoTap(block: ContentBaseModel) = onVideoOpen(block)

    override fun showSwipeRefresh() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The spinner state is changed only when it differs from the wanted state.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun hideSwipeRefresh() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun reloadData() {
        // Reloads from the first page with the current query and clears the spinner at once.
        presenter.fetchLiveClasses(true, searchQuery, entityId, type)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from openLiveClasses are handled; RESULT_OK reloads the first page so a
        // finished live class shows up.
        if (requestCode == 565) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.fetchLiveClasses(true, searchQuery, entityId, type)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }
        }
    }

    /**
     * Reaches into the fragment for presenter, entityId, offlineManager and childFragmentManager,
     * so it must only be used while the fragment is attached.
     */
    class DownloadConfirmListener internal constructor(
        dialog: MessageDialogFragment,
        private val fragment: LiveStreamFragment,
        private val contentId: Int?,
        private val model: ContentBaseModel,
        private val config: RenderersFactory,
        private val isDownloadOperation: Boolean
    ) : ConfirmDialogListener {
        private val messageDialogFragment: MessageDialogFragment = dialog

        override fun onRightOptionClicked() {
            messageDialogFragment.dismiss()
            // The same reset used by onItemPlay: clear the stored record, save it again, then
            // toggle the download, with true as the last argument.
            if (isDownloadOperation) {
                fragment.presenter.deleteOfflineVideo(contentId.toString())
                fragment.presenter.saveOfflineVideo(model, fragment.entityId)
                fragment.offlineManager?.toggleDownload(fragment.childFragmentManager, model.name, Uri.parse(model.url), ".m3u8", config, true)
            }
        }

        /**
         * The left option (No) only closes the dialog.
         */
        override fun onLeftOptionClicked() {
            messageDialogFragment.dismiss()
        }

    }

    class DeleteConfirmListener internal constructor(
        dialog: MessageDialogFragment,
        private val fragment: LiveStreamFragment,
        private val model: ContentBaseModel
    ) : ConfirmDialogListener {
        private val messageDialogFragment: MessageDialogFragment = dialog

        override fun onRightOptionClicked() {
            messageDialogFragment.dismiss()
            // Removes the stored download keyed by the content id; the list itself is not
            // refreshed here.
            fragment.offlineManager!!.removeDownload(model.id.toString())
        }

        override fun onLeftOptionClicked() {
            messageDialogFragment.dismiss()
        }

    }

    /**
     * disposables is created in initUi, so it may be null if the view was never set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends both the search debounce and the RxBus subscription.
        if(disposables?.isDisposed==false) disposables?.dispose()
    }
    /**
     * Logs the event to UXCam with the current entityId under the key batchId.
     */
    private fun trackEvent(eventName: String, batchId: Int) {
        val map = hashMapOf<String, Any>()
        map["batchId"] = entityId
        uxCamSingleton.logEvent(eventName, map)
    }
}
