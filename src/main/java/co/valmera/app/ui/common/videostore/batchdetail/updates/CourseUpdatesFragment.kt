/*
 * Shows a course's content updates: a summary of when the course last changed, its video, file and
 * test counts, and a list of the changed items. The course id is read from the arguments on
 * attach, and the presenter is injected and attached when the view is created. Loads are started
 * in setupViews and on every swipe refresh, and the presenter answers through onUpdatesLoaded,
 * which chooses between the empty panel and the content panel. Taps on list items come back
 * through the ContentAdapter.ContentListener callbacks, which open folders through the host's
 * FragmentListener or start the player, PDF or test screens. Accepting updates goes through the
 * presenter, and onAcceptUpdates then reloads and sends a local refresh broadcast.
 */
package co.valmera.app.ui.common.videostore.batchdetail.updates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel.CourseUpdateBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.VideoTypes
import co.davos.yqrfk.R
import kotlinx.android.synthetic.main.fragment_content_updates.*
import javax.inject.Inject

class CourseUpdatesFragment : BaseFragment(), ContentAdapter.ContentListener, CourseUpdatesView {

    private var contentAdapter: ContentAdapter? = null

    @Inject
    lateinit var presenter: CourseUpdatesPresenter<CourseUpdatesView>

    private var listener: FragmentListener? = null
    /**
     * Starts at -1, which loadCourseUpdates treats as no course. onAttach overwrites it with
     * Bundle.getInt, which returns 0 when the "course_id" key is absent, so a fragment built
     * without newInstance ends up with 0 rather than -1.
     */
    private var courseId: Int? = -1
    private var courseName: String = ""

    companion object {
        fun newInstance(courseId: Int, courseName: String): CourseUpdatesFragment {
            val bundle = Bundle().apply {
                putInt("course_id", courseId)
                putString("PARAM_COURSE_NAME", courseName)
            }
            return CourseUpdatesFragment().apply { arguments = bundle }
        }
    }

    /**
     * The host activity must implement FragmentListener or attaching fails with a
     * RuntimeException. Reading the arguments here sets courseId before any view callback can
     * start a load.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentListener) listener = context
        else throw RuntimeException("$context must implement CourseUpdatesFragment.FragmentListener")
        arguments?.run {
            courseId = getInt("course_id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_content_updates, parent, false)
        // Injection and presenter attach must happen before loadCourseUpdates runs, since that
        // method calls presenter methods on the lateinit field.
        setupPresenter()
        return view
    }

    private fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onDestroyView() {
        // Detaches the presenter before the view is torn down, so a load that finishes later is
        // not delivered to this fragment's views.
        presenter.onDetach()
        super.onDestroyView()
    }

    private fun bindCourseUpdates(courseUpdates: CourseUpdateBaseModel) {
        // let runs even when lastModified is null. TextUtils.isEmpty counts null as empty, so a
        // missing date leaves the label unchanged instead of formatting it.
        courseUpdates.metaData?.lastModified.let {
            if (!TextUtils.isEmpty(it)) {
                tv_last_modified.text = DateUtils2.formatDate(
                    it,
                    getString(R.string.date_format_Z_gmt),
                    getString(R.string.date_format_date_month_year)
                )
            }
        }

        // The newline puts the count above its label, so 3 videos shows "3" on one line and
        // "Video(s)" on the next.
        tv_num_videos.text = String.format("%d\nVideo(s)", courseUpdates.metaData?.resources?.videos)
        tv_num_files.text = String.format("%d\nFile(s)", courseUpdates.metaData?.resources?.files)
        tv_num_tests.text = String.format("%d\nTest(s)", courseUpdates.metaData?.resources?.tests)

        ViewCompat.setNestedScrollingEnabled(rv_content_updates, false)

        // A new adapter is built on every successful non-empty load, so a refresh replaces the
        // whole list. The acceptable flag is read from the presenter at bind time, and courseId!!
        // relies on courseId never having been set to null.
        contentAdapter = ContentAdapter(
            context!!,
            courseUpdates.contentUpdates,
            this,
            true,
            presenter.isUpdatesAcceptable(),
            courseId!!
        )

        rv_content_updates.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_content_updates.adapter = contentAdapter
    }

    override fun setupViews(view: View?) {
        // setup refresh view
        swipe_refresh_layout.setOnRefreshListener {
            // A pull to refresh repeats the same load, and onUpdatesLoaded clears the spinner.
            loadCourseUpdates()
        }
        loadCourseUpdates()
    }

    override fun onUpdatesLoaded(courseUpdates: CourseUpdateBaseModel?) {

        // The spinner is stopped before the null check, so a failed load that delivers null still
        // ends the refresh animation.
        if (swipe_refresh_layout.isRefreshing) swipe_refresh_layout.isRefreshing = false

        // A null result leaves the panel visibility exactly as the previous load left it.
        if (courseUpdates == null) return

        // The no-connection panel is hidden in both branches. Only the empty check decides between
        // the no-content panel and the bound content.
        if (courseUpdates.contentUpdates.isEmpty()) {
            ll_no_connection.visibility = View.GONE
            ll_no_content.visibility = View.VISIBLE
            ll_main_content_updates.visibility = View.GONE
        } else {
            ll_no_connection.visibility = View.GONE
            ll_no_content.visibility = View.GONE
            ll_main_content_updates.visibility = View.VISIBLE
            bindCourseUpdates(courseUpdates)
        }

    }

    /**
     * The toast appears only when the presenter allows updates. The reload and the
     * "INTENT_FILTER_REFRESH_CONTENT" broadcast happen in every case, so local receivers of that
     * action can refresh alongside this list.
     */
    override fun onAcceptUpdates() {
        if (presenter.isUpdatesAcceptable()) {
            AppConstants.showToast(requireContext(), "Updates accept")
        }
        loadCourseUpdates()
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("INTENT_FILTER_REFRESH_CONTENT"))
    }

    override fun onFolderOpen(contentFolder: ContentBaseModel) {
        // Folder navigation is handed to the host activity, which also supplies the batch id. A
        // folder with a null name throws here.
        listener!!.openContent(contentFolder.id, listener!!.batchId, courseId!!, contentFolder.name!!)
    }

    override fun onVideoTap(content: ContentBaseModel) = onVideoOpen(content)

    override fun onVideoOpen(content: ContentBaseModel) {
        // The checks run in order. A YouTube type match goes to PlayVideoActivity, and an
        // EXO_HOSTED match goes to the online player. Any other type opens JWPlayerActivity, by
        // key only when the URL is empty and with the URL otherwise. The type checks use contains,
        // so they match substrings.
        if (content.videoType.contains(VideoTypes.VideoType.YOUTUBE.type)) {
            startActivity(Intent(context, PlayVideoActivity::class.java)
                .putExtra("PARAM_SOURCE", "Course")
                .putExtra("PARAM_SOURCE_ID", courseId.toString())
                .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                .putExtra("PARAM_VIDEO_ID", DateUtils2.getYoutubeVideoId(content.url))
            )
        } else if (content.videoType.contains(VideoTypes.VideoType.EXO_HOSTED.type)) {
            // A video watched to its end restarts from the beginning. With a duration of 60000 ms
            // and a lastSeek of 60000, lastSeek becomes 0.
            if (content.lastSeek != null && content.lastSeek == content.durationInMiliSecond) {
                content.lastSeek = 0L
            }
            // The model itself is changed here, so the player receives the course id inside the
            // content object.
            content.courseId = courseId ?: -1
            startActivityForResult(OnlineExoPlayerActivity.createIntent(requireContext(), content, 1), 71)
        } else if (TextUtils.isEmpty(content.url)) {
            // With no URL, the player receives only the video key together with the title,
            // thumbnail, resume and sampling extras.
            startActivity(Intent(context, JWPlayerActivity::class.java)
                .putExtra("PARAM_KEY", content.vidKey)
                .putExtra("PARAM_TITLE", content.name)
                .putExtra("PARAM_DESC", content.description)
                .putExtra("PARAM_THUMBNAIL", content.thumbnailUrl)
                .putExtra("PARAM_WATERMARK_LOGO", content.watermarkUrl)
                .putExtra("PARAM_CONTENT_ID", content.id)
                .putExtra("PARAM_CONTENT_TYPE", content.type)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_LAST_SEEK", content.lastSeek)
                .putExtra("PARAM_RESTRICT_DURATION", content.videoDurationAvailable)
                .putExtra("PARAM_SAMPLING_ENABLED", content.isSamplingEnabled == 1)
                .putExtra("PARAM_SAMPLING_DURATION", content.samplingDuration)
            )
        } else {
            // The same extras as the key-only branch, plus the direct URL.
            startActivity(Intent(context, JWPlayerActivity::class.java)
                .putExtra("PARAM_URL", content.url)
                .putExtra("PARAM_KEY", content.vidKey)
                .putExtra("PARAM_TITLE", content.name)
                .putExtra("PARAM_DESC", content.description)
                .putExtra("PARAM_THUMBNAIL", content.thumbnailUrl)
                .putExtra("PARAM_WATERMARK_LOGO", content.watermarkUrl)
                .putExtra("PARAM_CONTENT_ID", content.id)
                .putExtra("PARAM_CONTENT_TYPE", content.type)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_LAST_SEEK", content.lastSeek)
                .putExtra("PARAM_RESTRICT_DURATION", content.videoDurationAvailable)
                .putExtra("PARAM_SAMPLING_ENABLED", content.isSamplingEnabled == 1)
                .putExtra("PARAM_SAMPLING_DURATION", content.samplingDuration)
            )
        }
    }

    override fun onDocumentOpen(content: ContentBaseModel) {
        startActivity(Intent(context, PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", content.url))
    }

    override fun onDocumentDownload(context: Context, content: ContentBaseModel) {
    }

    override fun onTestOpen(content: ContentBaseModel, isTestDownloaded: Boolean) {
        // Native tests open the instructions screen with the test id and access token. All other
        // tests load their URL in the CMS webview.
        if (content.isTestNative == AppConstants.YesNoFlag.YES.value) {
            startActivity(Intent(context, InstructionsActivity::class.java)
                .putExtra("PARAM_TEST_ID", content.testId)
                .putExtra("PARAM_CMS_ACT", content.cmsAccessToken)
            )
        } else {
            startActivity(Intent(context, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", content.testUrl)
            )
        }
    }

    override fun onItemPlay(content: ContentBaseModel, isDownloadEnabled: Boolean) {
    }

    /**
     * A long press is routed through the same path as play.
     */
    override fun onItemLongPress(content: ContentBaseModel, isDownloadEnabled: Boolean) = onItemPlay(content, isDownloadEnabled)

    /**
     * Nothing is loaded when courseId is null or -1. Each call sets the accept button's click
     * listener again, bound to the current id.
     */
    private fun loadCourseUpdates() {
        courseId?.let { cId ->
            if (courseId != -1) {

                presenter.loadUpdates(
                    cId
                )

                btn_accept_updates.setOnClickListener {
                    presenter.acceptUpdates(cId)
                }
            }

        }

    }

    /**
     * Implemented by the host activity, which supplies the batch id and handles opening a folder's
     * contents.
     */
    interface FragmentListener {
        val batchId: Long
        fun openContent(contentId: Int, batchId: Long, courseId: Int, contentName: String)
    }

}
