package co.valmera.app.ui.common.videostore.batchdetail

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.livestream.LiveStreamFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.batchdetail.updates.CourseUpdatesFragment
import co.valmera.app.utils.AppConstants
import com.google.android.material.tabs.TabLayout

/**
 * The course screen, opened with the course (PARAM_COURSE_ID, PARAM_COURSE_NAME): the course in
 * tabs, its content, its pending updates and its live recordings. A folder of the updates opens its
 * content in ContentActivity.
 */
class OnlineBatchDetailActivity : BaseActivity(), CourseUpdatesFragment.FragmentListener {

    /** The batch the course is taught in: none is known here (-1). */
    override val batchId: Long = -1

    private val courseId get() = intent.getIntExtra("PARAM_COURSE_ID", -1)

    private val courseName get() = intent.getStringExtra("PARAM_COURSE_NAME").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        findViewById<TextView>(R.id.tv_course_title).text = courseName
        val pager = findViewById<ViewPager>(R.id.view_pager_course)
        pager.adapter = TabPagerAdapter(supportFragmentManager).apply { tabs().forEach { (title, tab) -> addFragment(tab, title) } }
        findViewById<TabLayout>(R.id.tab_layout_course).setupWithViewPager(pager)
    }

    /** The course's tabs, in their order (title, page). */
    private fun tabs(): List<Pair<String, Fragment>> = listOf(
        getString(R.string.course_content) to ContentFragment.newInstance(courseId),
        getString(R.string.course_updates) to CourseUpdatesFragment.newInstance(courseId, courseName),
        getString(R.string.live_recordings) to LiveStreamFragment.newInstance(courseId, AppConstants.EntityType.MULTIPLE_COURSE.value)
    )

    override fun openContent(contentId: Int, batchId: Long, courseId: Int, contentName: String) =
        startActivity(ContentActivity.createIntent(this, courseId, contentId, contentName))
}
