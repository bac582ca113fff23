/*
 * The fragment must be injected and attached to its presenter before any presenter call.
 * presenter.loadContent then answers through onContentLoaded, which replaces the adapter's list.
 * ContentAdapter calls back into the ContentListener methods here, and each open goes through
 * openUnlocked. Two outside signals keep the list current: download events on the app's Rx bus
 * redraw the rows, and a local broadcast reloads the folder. onDestroyView undoes this setup: the
 * receiver, the bus subscription and the presenter.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.utils.listeners.ConfirmDialogListener
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants.YesNoFlag
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.VideoTypes.VideoType
import com.google.android.exoplayer2.offline.Download
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The items of a course's folder (arguments PARAM_COURSE_ID, PARAM_FOLDER_ID; -1: the top level), or
 * one item alone (PARAM_IS_DETAIL_VIEW with PARAM_CONTENT_MODEL). A folder opens its own content in
 * ContentActivity; a video its player by type, a document the viewer (or, from its download icon, the
 * downloaded file), a test its attempt. A video's download icon keeps it offline through the app's
 * OfflineManager, whose state its row shows. A locked item (the course not bought) opens nothing. The
 * list loads again when the course's content changes (INTENT_FILTER_REFRESH_CONTENT, e.g. its
 * updates accepted).
 */
class ContentFragment : BaseFragment(), ContentView, ContentAdapter.ContentListener {
    /**
     * Set by activityComponent.inject in onViewCreated; reading it before then throws.
     */
    lateinit var presenter: ContentPresenter<ContentView>
    private var contentAdapter: ContentAdapter? = null
    /**
     * Stays -1 until the arguments are read; it is passed on to the adapter, the players, the
     * folder screens and the saved downloads.
     */
    private var courseId = -1
    private val downloads = CompositeDisposable()
    /**
     * Reloads the current folder on every refresh broadcast; it is registered only in list mode.
     */
    private val refresh = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_course_content, container, false)

    override fun onViewCreated(view: View) {
        // Injection must come first, because presenter is lateinit and is used just below.
        activityComponent.inject(this)
        presenter.onAttach(this)
        val args = requireArguments()
        courseId = args.getInt("PARAM_COURSE_ID", -1)
        // Created with an empty list; the rows arrive later through onContentLoaded.
        contentAdapter = ContentAdapter(requireContext(), ArrayList(), this, false, presenter.isTutor(), courseId)
        view.findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = contentAdapter
        }
        val app = requireActivity().application as ValmeraApplication
        contentAdapter?.setDownloadManager(app.getOfflineManager())
        // Any download event redraws all rows so that their download icons follow the
        // OfflineManager's state, and other bus events are ignored. Events are observed on the
        // main thread because the handler touches the adapter.
        downloads.add(app.getRxBus().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it is DownloadSocketEvent || it is DownloadUpdateSocketEvent) contentAdapter?.notifyDataSetChanged()
        })
        // Detail mode shows only the one item passed in, and neither loads nor listens for
        // refreshes.
        if (args.getBoolean("PARAM_IS_DETAIL_VIEW")) onContentLoaded(arrayListOf(args.getSerializable("PARAM_CONTENT_MODEL") as ContentBaseModel))
        else {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refresh, IntentFilter("INTENT_FILTER_REFRESH_CONTENT"))
            load()
        }
    }

    /**
     * Reads the folder from the arguments each time, with -1 meaning the course's top level.
     */
    private fun load() = presenter.loadContent(courseId, requireArguments().getInt("PARAM_FOLDER_ID", -1))

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refresh)
        // Uses clear rather than dispose, so the same container still accepts subscriptions if the
        // fragment gets a new view.
        downloads.clear()
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Replaces the rows rather than appending, so a reload never duplicates them; an empty result
     * shows the no-content text.
     */
    override fun onContentLoaded(content: ArrayList<ContentBaseModel>) {
        contentAdapter?.clearContents()
        contentAdapter?.addContents(content)
        requireView().findViewById<View>(R.id.tv_no_content).visibility = if (content.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openUnlocked(content: ContentBaseModel, open: () -> Unit) {
        // The open action runs only when locked is not YES; a locked item just shows a toast.
        if (content.locked == YesNoFlag.YES.value) showToast(getString(R.string.content_locked)) else open()
    }

    /**
     * Opens a new screen one level down that keeps the course id, titled with the folder's name,
     * or empty when the name is null.
     */
    override fun onFolderOpen(model: ContentBaseModel) =
        startActivity(ContentActivity.createIntent(requireContext(), courseId, model.id, model.name.orEmpty()))

    /**
     * A tap on a video row behaves exactly like an explicit open, lock check included.
     */
    override fun onVideoTap(model: ContentBaseModel) = onVideoOpen(model)

    override fun onVideoOpen(model: ContentBaseModel) = openUnlocked(model) {
        // YouTube videos play in PlayVideoActivity by the id taken from the URL, EXO_HOSTED videos
        // in OnlineExoPlayerActivity, and any other type, unknown ones included, in
        // JWPlayerActivity.
        startActivity(when (model.videoType) {
            VideoType.YOUTUBE.type -> Intent(context, PlayVideoActivity::class.java)
                .putExtra("PARAM_SOURCE", "Course")
                .putExtra("PARAM_SOURCE_ID", courseId.toString())
                .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                .putExtra("PARAM_VIDEO_ID", DateUtils2.getYoutubeVideoId(model.url))
            // apply writes the course id into the model itself before the model is handed on.
            VideoType.EXO_HOSTED.type -> OnlineExoPlayerActivity.createIntent(requireContext(), model.apply { setCourseId(courseId) }, 1)
            else -> Intent(context, JWPlayerActivity::class.java)
                .putExtra(JWPlayerActivity.PARAM_URL, model.url)
                .putExtra(JWPlayerActivity.PARAM_KEY, model.vidKey)
                .putExtra(JWPlayerActivity.PARAM_TITLE, model.name)
                .putExtra(JWPlayerActivity.PARAM_CONTENT_ID, model.id)
                .putExtra(JWPlayerActivity.PARAM_COURSE_ID, courseId)
        })
    }

    override fun onDocumentOpen(model: ContentBaseModel) = openUnlocked(model) {
        startActivity(Intent(context, PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", model.url).putExtra("PARAM_DOC_NAME", model.name))
    }

    /**
     * Unlike onDocumentOpen, this lets the adapter open the file instead of starting the viewer.
     */
    override fun onDocumentDownload(context: Context, contentBaseModel: ContentBaseModel) = openUnlocked(contentBaseModel) {
        contentAdapter?.openDocument(context, contentBaseModel)
    }

    override fun onTestOpen(model: ContentBaseModel, isReattempt: Boolean) = openUnlocked(model) {
        // A native test (isTestNative YES) starts on its instructions screen with its id and CMS
        // token; any other test opens its URL in a web view. isReattempt is not read.
        startActivity(
            if (model.isTestNative == YesNoFlag.YES.value) Intent(context, InstructionsActivity::class.java)
                .putExtra("PARAM_TEST_ID", model.testId).putExtra("PARAM_CMS_ACT", model.cmsAccessToken)
            else Intent(context, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", model.testUrl)
        )
    }

    /**
     * A video's download icon starts its download unless it is done (a file already there is only
     * recorded as completed); its spinner or failed icon (isDownloadAction) asks whether to cancel it.
     */
    override fun onItemPlay(contentBaseModel: ContentBaseModel, isDownloadAction: Boolean) {
        val app = requireActivity().application as ValmeraApplication
        val renderers = app.buildRenderersFactory(true)
        // Missing values are stored as -1 and an empty key, replacing whatever the previous item
        // set on the application.
        app.setSecuredDownloads(contentBaseModel.securedDownloads ?: -1)
        app.setVideoKey(contentBaseModel.vidKey ?: "")
        val id = contentBaseModel.id.toString()
        val uri = Uri.parse(contentBaseModel.url)
        // One closure serves both start and cancel, always as an .m3u8 download under this item's
        // name and URL.
        val toggle = { cancel: Boolean -> app.getOfflineManager().toggleDownload(childFragmentManager, contentBaseModel.name, uri, ".m3u8", renderers, cancel) }
        if (isDownloadAction) {
            val dialog = MessageDialogFragment.newInstance(getString(R.string.no), getString(R.string.yes), getString(R.string.cancel_offline_download_msg), null)
            dialog.setListener(object : ConfirmDialogListener {
                override fun onRightOptionClicked() {
                    dialog.dismiss()
                    // The stored record is removed before the download is cancelled.
                    presenter.deleteDownload(id)
                    toggle(true)
                }

                override fun onLeftOptionClicked() = dialog.dismiss()
            })
            dialog.show(childFragmentManager, "DD")
            return
        }
        // A status of -1 means there is no stored record for this id.
        val status = presenter.getDownloadStatus(id)
        val downloaded = app.getOfflineManager().isDownloaded(uri)
        // A file already on the device with no record is only recorded as completed; no download
        // starts.
        if (downloaded && status == -1) presenter.saveDownload(contentBaseModel.apply { this.status = Download.STATE_COMPLETED }, courseId)
        else if (!downloaded && (status == -1 || status == Download.STATE_COMPLETED) || status == Download.STATE_QUEUED) {
            presenter.saveDownload(contentBaseModel, courseId)
            toggle(false)
        }
    }

    /**
     * Long presses are ignored in this list.
     */
    override fun onItemLongPress(contentBaseModel: ContentBaseModel, isDeleteAction: Boolean) {}

    companion object {
        /** A course's top-level content, as the course screen's content tab. */
        fun newInstance(courseId: Int): ContentFragment =
            ContentFragment().apply { arguments = Bundle().apply { putInt("PARAM_COURSE_ID", courseId) } }
    }
}
