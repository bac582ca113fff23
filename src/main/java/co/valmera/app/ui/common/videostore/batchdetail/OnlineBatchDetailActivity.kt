/*
 * Hosts a course in a tabbed pager and acts as the listener for its overview and updates
 * fragments. onCreate builds the tabs once, from the intent's course id and name. After that the
 * overview drives the activity through callbacks: it reports the share link and the payable
 * amount, which onShareClicked and onBuyClicked read later, and it asks for refreshes, which go
 * back to the overview fragment found in the pager's first slot. The title view is shared state:
 * setCourseName replaces it and onPriceChanged rewrites its suffix.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.payment.Payment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.livestream.LiveStreamFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.BatchOverviewFragment
import co.valmera.app.ui.common.videostore.batchdetail.overview.ShareCourseAdapter
import co.valmera.app.ui.common.videostore.batchdetail.updates.CourseUpdatesFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.VideoTypes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout

/**
 * The course screen, opened with the course (PARAM_COURSE_ID, PARAM_COURSE_NAME): the course in
 * tabs, its overview, its content, its pending updates (a tutor's) and its live recordings. A
 * folder of the updates opens its content in ContentActivity. The overview's buying goes through
 * the payment service.
 */
class OnlineBatchDetailActivity : BaseActivity(), CourseUpdatesFragment.FragmentListener, BatchOverviewFragment.OverviewListener {

    /** The batch the course is taught in: none is known here (-1). */
    override val batchId: Long = -1

    /**
     * Read from the intent on every access; a missing extra gives -1, which is passed unchanged to
     * every tab and request.
     */
    private val courseId get() = intent.getIntExtra("PARAM_COURSE_ID", -1)

    /**
     * A missing name becomes an empty string rather than null, so the title and the updates tab
     * always get a string.
     */
    private val courseName get() = intent.getStringExtra("PARAM_COURSE_NAME").orEmpty()

    /** What the user pays for the course (hundredths), as the overview last told it. */
    private var payableAmount = 0L
    /**
     * Set by the last overview shown; before that, a share sends an empty text.
     */
    private var shareUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        findViewById<TextView>(R.id.tv_course_title).text = courseName
        val pager = findViewById<ViewPager>(R.id.view_pager_course)
        // Each pair is added as (page, title) in the list's order, so the pager positions follow
        // tabs(): the overview is at 0 and the content at 1.
        pager.adapter = TabPagerAdapter(supportFragmentManager).apply { tabs().forEach { (title, tab) -> addFragment(tab, title) } }
        findViewById<TabLayout>(R.id.tab_layout_course).setupWithViewPager(pager)
    }

    /** The course's tabs, in their order (title, page); the updates only for a tutor, who may accept them. */
    private fun tabs(): List<Pair<String, Fragment>> = listOfNotNull(
        getString(R.string.course_overview) to BatchOverviewFragment.newInstance(courseId, false),
        getString(R.string.course_content) to ContentFragment.newInstance(courseId),
        if ((application as ValmeraApplication).dataManager.isTutor()) getString(R.string.course_updates) to CourseUpdatesFragment.newInstance(courseId, courseName) else null,
        getString(R.string.live_recordings) to LiveStreamFragment.newInstance(courseId, AppConstants.EntityType.MULTIPLE_COURSE.value)
    )

    override fun openContent(contentId: Int, batchId: Long, courseId: Int, contentName: String) =
        startActivity(ContentActivity.createIntent(this, courseId, contentId, contentName))

    /**
     * Looks up the page in pager slot 0. The safe cast gives null if that page doesn't exist yet
     * or isn't an overview, and then every caller does nothing.
     */
    private fun overview() = TabPagerAdapter.findFragment(supportFragmentManager, R.id.view_pager_course, 0) as? BatchOverviewFragment

    override fun getCourseId(): Long = courseId.toLong()

    override fun setCourseName(name: String?) {
        // A null name from the overview keeps the intent's name.
        findViewById<TextView>(R.id.tv_course_title).text = name ?: courseName
    }

    override fun showOverviewLoader() = showLoading()

    override fun showLoading() {
        findViewById<View>(R.id.pb_course_loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.pb_course_loading).visibility = View.GONE
    }

    override fun showOverview(metaData: GetOverviewModel.MetaData, overViewModel: GetOverviewModel.OverViewModel) {
        hideLoading()
        // Only the share link is kept from the overview; the metadata is not used here.
        shareUrl = overViewModel.overViewCourseModel?.details?.shareUrl
    }

    override fun refreshOverview() {
        overview()?.reloadOverview()
    }

    /** A student's or guest's events on the overview (liked_course, clicked_buy_now...). */
    override fun showMessage(message: String?, anim: Boolean) {
        message?.let { AppConstants.logEvent(this, it) }
    }

    override fun showToast(message: String?) {
        if (!message.isNullOrBlank()) AppConstants.showToast(this, message)
    }

    override fun setPayableAmount(amount: Long) {
        payableAmount = amount
    }

    /** The course is paid for through the payment service; the overview shows what it answers. */
    override fun onBuyClicked() =
        if (Payment.pay(listOf(courseId), Payment.METHOD_COURSE, payableAmount)) refreshOverview() else showToast(getString(R.string.payment_not_completed))

    /** With an applied coupon (couponApplied 1) the title names it. */
    override fun onPriceChanged(previewPrice: Int, moduleId: String?) {
        val title = findViewById<TextView>(R.id.tv_course_title)
        // Everything after the first " · " is dropped before a suffix is added, so repeated
        // changes never stack. For example, "Math · SAVE10" with previewPrice 0 goes back to
        // "Math", and with previewPrice 1 and moduleId "X" it becomes "Math · X".
        title.text = title.text.split(" · ").first() + if (previewPrice == 1 && !moduleId.isNullOrEmpty()) " · $moduleId" else ""
    }

    /** The course's content tab. */
    override fun showCourseDetails() {
        // Index 1 is always the content tab, because tabs() puts it second whether or not the
        // updates tab is present.
        findViewById<ViewPager>(R.id.view_pager_course).currentItem = 1
    }

    /** The apps the course may be shared to, in a sheet; one tapped shares the course's text to it. */
    override fun showSocialLinks(socialLinksModel: GetOverviewModel.SocialLinks?) {
        val sheet = BottomSheetDialog(this)
        val adapter = ShareCourseAdapter(object : ShareCourseAdapter.ShareListener {
            override fun onShareSelected(links: GetOverviewModel.Links) {
                // The sheet closes first; then the chosen link's text (empty if absent) is shared
                // to that link's app.
                sheet.dismiss()
                VideoTypes.get().shareLink(this@OnlineBatchDetailActivity, links.shareText.orEmpty(), links.appName)
            }
        })
        adapter.replaceLinks(socialLinksModel?.links ?: ArrayList())
        sheet.setContentView(RecyclerView(this).apply {
            id = R.id.rv_share_links
            // Four share targets per row.
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = adapter
        })
        sheet.show()
    }

    /**
     * Shares the last overview's link with no app named; before any overview has arrived, the text
     * is empty.
     */
    override fun onShareClicked() = VideoTypes.get().shareLink(this, shareUrl.orEmpty(), null)

    /** The course was added to the tutor's courses: the overview shows it as theirs. */
    override fun hideCourseInfo() {
        showToast(getString(R.string.course_added))
        // Reloading the overview lets it show the course as now belonging to the tutor.
        refreshOverview()
    }

    /** The course screen has no description of its own to hide. */
    override fun hideDescription() {}

    /** The course screen has no recommendation to show or hide. */
    override fun onPublishToggled(show: Boolean) {}

    /** A live class of the course (its live card's or upcoming row's AGORA_SCHEDULED deeplink): the overview goes live in it. */
    fun goLive(liveClassId: Int) = overview()?.presenter?.goLive(liveClassId)
}
