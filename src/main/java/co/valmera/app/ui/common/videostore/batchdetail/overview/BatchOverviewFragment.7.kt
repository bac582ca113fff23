package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.VideoTypes
import co.davos.yqrfk.R
import java.io.Serializable

class BatchOverviewFragment : BaseFragment(),
        ContentAdapter.ContentListener,
        UpcomingLiveAdapter.UpcomingLiveListener,
        UpcomingLiveAdapter2.UpcomingLiveListener,
        CourseOverviewCallbacks, CouponsAdapter.OverviewInteraction, StudentCouponsAdapter.StudentCouponSheetInteraction,
        FacultiesAdapter.FacultyListener {
    private var batchDetailAdapter: ContentAdapter? = null
    private var offlineManager: OfflineManager? = null
    /**
     * This stays -1 until a course id is assigned.
     */
    private var courseId: Int = -1
    private var shareUrl: String? = null
    private var listener: OverviewListener? = null
    private var content: ContentBaseModel? = null
    private var footerAdapter: CourseFooterAdapter? = null
    private var isShareEnabled = false
    companion object{
        /**
         * Only the course id goes into the arguments, under PARAM_COURSE_ID.
         */
        fun newInstance(courseId: Int, isPreview: Boolean): BatchOverviewFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID" , courseId)
            val mFragment = BatchOverviewFragment()
            mFragment.arguments = bundle
            return mFragment
        }
    }

    /**
     * The hosting screen implements this. Note that courseId() returns a Long, while this fragment
     * keeps its own Int courseId.
     */
    interface OverviewListener {
        fun courseId(): Long
        fun showLoading()
        fun hideLoading()
        fun hideCouponLoading()
        fun showError(message: String)
        fun onBuyNowClick()
        fun onShareClick()
        fun refresh()
        fun showOverView(data: GetOverviewModel.MetaData, view: GetOverviewModel.OverViewModel)
        fun showSocialLinks(links: GetOverviewModel.SocialLinks?)
        fun showMessage(message: String?, isError: Boolean)
        fun teacherPublished(isPublished: Boolean)
        fun courseDeleted()
        fun setBatchId(batchId: Long)
        fun hideCareerSection()
        fun hideTeacherSection()
        fun setCourseName(courseName: String)
        fun priceChanges(price: Int, text: String)
    }

    fun shareCourse(courseName: String?) {

        val eventAttributes = HashMap<String, Any>()
        eventAttributes["courseId"] = courseId
        // A null name is stored as the text "null", because toString() on a nullable reference
        // returns that.
        eventAttributes["courseName"] = courseName.toString()

        if (presenter.isStudent()) {
            eventAttributes["ACTION"] = "Send Whatsapp Student"
            AppConstants.logStudentEvent(requireContext(), "Share course click student")
        } else if (presenter.isTutor()) {
            eventAttributes["ACTION"] = "Send Whatsapp Tutor"
            AppConstants.logTutorEvent(requireContext(), "Share course click tutor")
        }
        // courseStatus is added only when a purchase status exists.
        purchaseStatus?.let { eventAttributes["courseStatus"] = it }
        AnalyticsTracker4.logEvent(requireContext(), eventAttributes)

        // The analytics event is logged above even when there is no share URL to send.
        if (!TextUtils.isEmpty(shareUrl)) {
            VideoTypes.getInstance().shareCourseLink(isShareEnabled, courseName, shareUrl, requireContext())
        }
    }

    fun copyShareUrl() {
        if (!TextUtils.isEmpty(shareUrl)) {
            ErrorLogger.copyToClipboard(requireContext(), shareUrl)
            showToast(getString(R.string.copied_to_clipboard))
        }
    }

    fun openCourseContent() {
        val intent = Intent(requireContext(), ContentActivity::class.java)
        // This must run while the fragment's view exists; with no view, the cast to TextView
        // throws.
        intent.putExtra("PARAM_COURSE_NAME", (view?.findViewById<TextView>(co.valmera.app.R.id.tv_course_name) as TextView).text)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_FOLDER_ID", -1)
        intent.putExtra("PARAM_IS_FREE_CONTENT", 1)
        intent.putExtra("PARAM_AMOUNT", listener?.courseId())
        startActivity(intent)
    }

    override fun onVideoOpen(content: ContentBaseModel) {
        var isCountRestricted = false
        var isDurationRestricted = false
        // Null and -1 both mean unrestricted. Any other value, including 0, sets the flag; for
        // example videoMaxCount = 0 counts as restricted.
        if (content.videoMaxCount != null){
            if (content.videoMaxCount!=-1){
                isCountRestricted = true
            }
        }
        if (content.videoMaxDuration!=null){
            if (content.videoMaxDuration!=-1L){
                isDurationRestricted = true
            }
        }
        if (presenter.isTutor())
            AppConstants.logTutorEvent(context, "Video Clicked")
        else
            AppConstants.logStudentEvent(context, "Video Clicked")

        if (presenter.isStudent())
            // Students log both "Video Clicked" and this event for one tap.
            AppConstants.logStudentEvent(context, "Video play student")

        // YouTube content gets only the extracted video id. EXO_HOSTED content gets the whole
        // model. Every other type falls through to JWPlayerActivity.
        if (content.videoType == VideoTypes.VideoType.YOUTUBE.type) {
            startActivity(Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", courseId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra("PARAM_VIDEO_ID", DateUtils2.getYoutubeVideoId(content.url)))
        } else if (content.videoType == VideoTypes.VideoType.EXO_HOSTED.type) {
            //reset last seek
            val lastSeek = content.lastSeek
            val total = content.durationInMiliSecond

            // If the saved position equals the full duration, the video was watched to the end. It
            // is rewound to 0 so the player does not open at the last frame. A null position is
            // passed on unchanged.
            if (lastSeek != null && lastSeek == total) {
                content.setLastSeek(0)
            }

            // This writes into the caller's model before it is packed into the intent, so the
            // player receives this course's id.
            content.courseId = courseId

            startActivityForResult(OnlineExoPlayerActivity.createIntent(requireContext(), content, 1), 71)
        } else {
            val intent = Intent(context, JWPlayerActivity::class.java)
                    .putExtra(JWPlayerActivity.PARAM_KEY, content.vidKey)
                    .putExtra(JWPlayerActivity.PARAM_TITLE, content.name)
                    .putExtra(JWPlayerActivity.PARAM_DESC, content.description)
                    .putExtra(JWPlayerActivity.PARAM_THUMBNAIL, content.thumbnailUrl)
                    .putExtra(JWPlayerActivity.PARAM_WATERMARK_LOGO, content.watermarkUrl)
                    .putExtra(JWPlayerActivity.PARAM_CONTENT_ID, content.getId())
                    .putExtra(JWPlayerActivity.PARAM_CONTENT_TYPE, content.type)
                    .putExtra(JWPlayerActivity.PARAM_COURSE_ID, courseId)
                    .putExtra(JWPlayerActivity.PARAM_IS_COUNT_RESTRICTED, isCountRestricted)
                    .putExtra(JWPlayerActivity.PARAM_IS_DURATION_RESTRICTED, isDurationRestricted)
                    .putExtra(JWPlayerActivity.PARAM_LAST_SEEK, content.lastSeek)
                    .putExtra(JWPlayerActivity.PARAM_RESTRICT_DURATION, content.videoDurationAvailable)
                    .putExtra(JWPlayerActivity.PARAM_SAMPLING_ENABLED, content.isSamplingEnabled==1)
                    .putExtra(JWPlayerActivity.PARAM_SAMPLING_DURATION, content.samplingDuration)

            // PARAM_URL is omitted entirely for a null or empty URL, rather than sent empty.
            if (!TextUtils.isEmpty(content.url)) {
                intent.putExtra("PARAM_URL", content.url)
            }

            // This request code, 71, is also used by the EXO_HOSTED path, so a result cannot tell
            // the two players apart by code.
            startActivityForResult(intent, 71)
        }
    }

    override fun onTestOpen(content: ContentBaseModel, eligible: Boolean) {
        // With total attempts of -1, the choice depends only on whether a score exists. Otherwise,
        // once at least one attempt is used (remaining < total), tutors attempt again and students
        // see stats. With none used, everyone attempts.
        if (content.getTotalAttempts() == -1) {
            if (content.scoredMarks == null) {
                openTestAttempt(content)
            } else {
                openTestStats(content)
            }
        } else {
            if (content.numberOfAttemptsRemaining < content.getTotalAttempts()) {
                if (presenter.isTutor()) openTestAttempt(content) else openTestStats(content)
            } else {
                openTestAttempt(content)
            }
        }
    }

    override fun onDocumentDownload(context: Context, content: ContentBaseModel) {
        // The content is kept in a field because the permission request (code 72) returns
        // asynchronously and carries no content.
        this.content = content
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            batchDetailAdapter?.openDocument(context, content)
        } else {
            askPermissions(72, *presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))

        }
    }

    /**
     * A long press follows exactly the same path as play, including starting or cancelling a
     * download.
     */
    override fun onItemLongPress(content: ContentBaseModel, isExpand: Boolean) {
        onItemPlay(content,isExpand)
    }

    private fun openTestStats(model: ContentBaseModel) {
        val intent = Intent(context, StoreTestStatsActivity::class.java)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_BATCH_TEST_ID", model.getTestId())
        intent.putExtra("PARAM_CONTENT_ID", model.getId())
        intent.putExtra("PARAM_TEST_NAME", model.name)
        intent.putExtra("PARAM_NO_OF_ATTEMPTS", model.numberOfAttemptsRemaining)
        startActivity(intent)
    }

    private fun openTestAttempt(model: ContentBaseModel) {
        if (presenter.isStudent()) AppConstants.logStudentEvent(context, "Test attempted OB")

        // Native tests go to the instructions screen with the CMS token (code 69). All others open
        // the test URL in a web view (code 70).
        if (model.isTestNative == AppConstants.YesNoFlag.YES.value) {
            val intent = Intent(context, InstructionsActivity::class.java)
            intent.putExtra("PARAM_TEST_ID", model.getTestId())
            intent.putExtra("PARAM_CMS_ACT", model.cmsAccessToken)
            startActivityForResult(intent, 69)
        } else {
            val intent = Intent(context, CMSWebviewActivity::class.java)
            intent.putExtra("PARAM_CMS_URL", model.getTestUrl())
            startActivityForResult(intent, 70)
        }
    }

    override fun notifyCourseSelected(pos: Int, item: CourseListModel.CourseList) {
        footerAdapter?.updateCourses(pos, item)
    }

    override fun onItemPlay(content: ContentBaseModel, isExpand: Boolean) {

        // The application's secured-download flag and video key are set before branching, so they
        // are updated even when only the cancel dialog is shown. A null securedDownloads is stored
        // as -1.
        val ads = (activity?.application as ValmeraApplication)
                .buildRenderersFactory(true)
        (baseApplication() as ValmeraApplication)
                .setSecuredDownloads(content.securedDownloads ?: -1)
        (baseApplication() as ValmeraApplication)
                .setVideoKey(content.vidKey ?: "")

        val id = content.id

        // When isExpand is true, the tap asks to cancel the offline download. The listener gets
        // everything it needs to act on the answer.
        if (isExpand) {
            val dialog: MessageDialogFragment = MessageDialogFragment.newInstance("NO", "YES", "Are you sure you want to cancel this offline download ?", null)
            dialog.setListener(CancelDownloadListener(dialog, this, id, content, ads, isExpand))
            dialog.show(childFragmentManager, "DD")
        } else {

            // Download state comes from two sources: whether offlineManager has the file, and the
            // status the presenter stored. With no stored status (-1), a missing file starts a
            // fresh download. Status 3 is what this method records when the file is already
            // present, so a stored 3 with no file is downloaded again. Combinations not listed
            // here do nothing.
            if (offlineManager?.isDownloaded(Uri.parse(content.url)) == false &&
                    presenter.getDownloadStatus(id.toString()) == -1) {

                presenter.deleteDownload(id.toString())
                presenter.saveDownloadContent(content,courseId)
                offlineManager?.startDownload(childFragmentManager, content.name, Uri.parse(content.url), ".m3u8", ads, false)

            } else if (offlineManager?.isDownloaded(Uri.parse(content.url)) == true &&
                    presenter.getDownloadStatus(id.toString()) == -1) {

                // The file is already present, so only the stored record is written, with status
                // 3. No download is started.
                content.status = 3
                presenter.saveDownloadContent(content,courseId)

            } else if (offlineManager?.isDownloaded(Uri.parse(content.url)) == false &&
                    presenter.getDownloadStatus(id.toString()) == 3) {

                presenter.deleteDownload(id.toString())
                presenter.saveDownloadContent(content,courseId)
                offlineManager?.startDownload(childFragmentManager, content.name, Uri.parse(content.url), ".m3u8", ads, false)

            } else if (presenter.getDownloadStatus(id.toString()) == 0) {
                presenter.saveDownloadContent(content,courseId)
                offlineManager?.startDownload(childFragmentManager, content.name, Uri.parse(content.url), ".m3u8", ads, false)
            }
        }

    }

    /**
     * Every session field is copied as-is into the live screen's extras; none is checked here.
     */
    override fun startLiveClass(liveSession: LiveSession, canShare: Boolean) {
        val intent = Intent(requireContext(), GoLiveActivity::class.java).apply {
            putExtra("EXTRA_USER_ID", liveSession.uid)
            putExtra("EXTRA_CHANNEL_NAME", liveSession.channelName)
            putExtra("EXTRA_APP_ID", liveSession.appId)
            putExtra("EXTRA_RTC_TOKEN", liveSession.agoraId)
            putExtra("EXTRA_RTM_TOKEN", liveSession.chatId)
            putExtra("EXTRA_TITLE", liveSession.title)
            putExtra("EXTRA_NAME", liveSession.tutorName)
            putExtra("EXTRA_DURATION", liveSession.expectedDuration)
            putExtra("EXTRA_LIVE_SESSION_ID", liveSession.liveSessionId)
            putExtra("EXTRA_ENTITY_TYPE", liveSession.entityType)
            putExtra("EXTRA_ENTITY_ID", liveSession.entityId)
            putExtra("EXTRA_CAMERA_PROFILE_MOBILE", liveSession.cameraProfileMobile)
            putExtra("EXTRA_LOW_QUALITY", liveSession.lowQuality)
            putExtra("EXTRA_ORIENTATION_MODE", liveSession.orientationMode)
            putExtra("EXTRA_IS_LIVE_PRO", liveSession.showVideo)
            putExtra("EXTRA_SHOW_ASPECT_RATIO", liveSession.showAspectRatio)
            putExtra("EXTRA_SHOW_FACE_DETECTION", liveSession.showFaceDetection)
        }
        startActivity(intent)
    }

    override fun onDocumentOpen(content: ContentBaseModel) {
        if (presenter.isStudent()) AppConstants.logStudentEvent(context, "File click student")

        // A null or empty URL shows a toast instead of opening the viewer.
        if (!TextUtils.isEmpty(content.url)) {
            startActivity(Intent(context, PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", content.url))

        } else {
            showToast("Invalid url.")
        }
    }

    override fun onVideoTap(content: ContentBaseModel) {
        val intent = Intent(requireContext(), ContentActivity::class.java)
        intent.putExtra("PARAM_IS_DETAIL_VIEW", true)
        intent.putExtra("PARAM_AMOUNT", listener?.courseId())
        intent.putExtra("PARAM_TITLE", content.getName())
        // The cast selects the Serializable overload of putExtra, so the whole model is sent.
        intent.putExtra("PARAM_CONTENT_MODEL", content as Serializable)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        startActivityForResult(intent, 6008)
    }

}
