/*
 * Loads one profile on the io scheduler and, back on the main thread, builds the tab pager from
 * the answer's tabs in the order given. metaData is stored before any tab is made, because every
 * tab fragment receives it. The floating button is worked out again on each page selection, and
 * its click reaches the current page only when that page is the batches fragment. The request is
 * held in loading and disposed with the activity.
 */
package co.valmera.app.ui.common.userprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfileModel
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.userprofile.adapters.ProfileAssignmentFragment
import co.valmera.app.ui.common.userprofile.batch.BatchProgressFragment
import co.valmera.app.ui.common.userprofile.course.StudentCoursesFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment
import co.valmera.app.ui.common.userprofile.performance.PerformanceFragment
import co.valmera.app.ui.common.userprofile.section.StudentInfoFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.utils.AppConstants.ProfileTab
import co.valmera.app.utils.AppConstants.UserType
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A user's profile (EXTRA_USER_ID; none: the signed-in user's own), opened from a batch with its
 * code (PARAM_BATCH_CODE): loads the profile and shows one tab per Tab the backend gives, each made
 * by the tab's type (createTab). Its button serves the batches tab: a student joins a batch, a tutor
 * adds the student to batches.
 */
class UserProfileActivity : BaseActivity(), StudentInfoFragment.OnFragmentInteractionListener,
    BatchProgressFragment.BatchProgressListener {
    private var loading: Disposable? = null
    private var metaData: MetaData? = null
    private val pager get() = findViewById<ViewPager>(R.id.vp_profile)
    private val fab get() = findViewById<ExtendedFloatingActionButton>(R.id.fab_profile)
    private val dataManager get() = (application as ValmeraApplication).dataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        setLoadingVisible(true)
        // The user id travels as a string extra: "42" becomes 42, while a missing or non-numeric
        // extra gives null, which asks for the signed-in user's own profile.
        loading = dataManager.getProfile(dataManager.getToken(), intent.getStringExtra(EXTRA_USER_ID)?.toIntOrNull())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showProfile(it.data) }, {
                setLoadingVisible(false)
                // On failure no pager adapter is set, so the screen stays without tabs and the
                // backend's message, or an empty text, takes the name line.
                onNameChanged((it as? RetrofitException)?.errorMessage.orEmpty())
            })
        // A click on any other page does nothing; updateFab hides the button there anyway.
        fab.setOnClickListener { (currentTab() as? BatchProgressFragment)?.onFabClicked() }
    }

    private fun showProfile(profile: ProfileModel.Data?) {
        setLoadingVisible(false)
        // Must come before createTab below, which hands metaData to every tab.
        metaData = profile?.metaData
        onNameChanged(metaData?.name.orEmpty())
        val adapter = TabPagerAdapter(supportFragmentManager)
        // Tabs whose category has no fragment are dropped, and the rest keep the backend's order
        // with tab.name as title; e.g. INFO, an unknown type and PAYMENTS give two pages.
        profile?.tabs.orEmpty().forEach { tab -> createTab(tab)?.let { adapter.addFragment(it, tab.name) } }
        pager.adapter = adapter
        // every tab keeps its view and data once loaded
        pager.offscreenPageLimit = adapter.count.coerceAtLeast(1)
        findViewById<TabLayout>(R.id.tl_profile).setupWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateFab()
        })
        // The listener only fires on later selections, so the first page's button state is set
        // here.
        updateFab()
    }

    /** The fragment of a tab, by its type; a type the app has no tab for is left out. */
    private fun createTab(tab: Tab): Fragment? = when (tab.tabCategory) {
        ProfileTab.INFO.value -> StudentInfoFragment.newInstance(metaData, tab)
        ProfileTab.BATCHES.value -> BatchProgressFragment.newInstanceWithBatchCode(metaData, tab, intent.getStringExtra(PARAM_BATCH_CODE))
        ProfileTab.COURSES.value -> StudentCoursesFragment.newInstance(metaData, tab)
        ProfileTab.PAYMENTS.value -> PaymentsFragment.newInstance(metaData, tab)
        ProfileTab.PERFORMANCE.value -> PerformanceFragment.create(metaData, tab)
        ProfileTab.ASSIGNMENTS.value -> ProfileAssignmentFragment.newInstance(metaData, tab)
        else -> null
    }

    /**
     * The fragment the pager shows now, found in the fragment manager by the pager's id and
     * current position.
     */
    private fun currentTab() = TabPagerAdapter.findFragment(supportFragmentManager, pager.id, pager.currentItem)

    /** On the batches tab: a student on their own profile joins a batch, a tutor on a student's adds them to batches. */
    private fun updateFab() {
        val userType = dataManager.getSession()?.userType
        val studentProfile = metaData?.type == UserType.STUDENT.value
        val tutor = userType == UserType.TUTOR.value
        // The cast needs the adapter set by showProfile, which makes the first call here before
        // any page change.
        val tabs = pager.adapter as TabPagerAdapter
        // Shown only when there are pages, the current page is the batches fragment, the profile
        // is a student's and the viewer is a tutor or a student.
        fab.visibility = if (tabs.count > 0 && tabs.getItem(pager.currentItem) is BatchProgressFragment && studentProfile && (tutor || userType == UserType.STUDENT.value))
            View.VISIBLE else View.GONE
        fab.text = if (tutor) "Add to batch" else "Join batch"
    }

    override fun onNameChanged(name: String) {
        findViewById<TextView>(R.id.tv_profile_name).text = name
    }

    override fun setLoadingVisible(visible: Boolean) {
        findViewById<View>(R.id.pb_profile).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // Disposing first keeps a late answer from calling showProfile on a destroyed activity.
        loading?.dispose()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"

        /** userId null: the signed-in user's own profile. */
        fun createIntent(context: Context, userId: Int?, batchCode: String?): Intent = Intent(context, UserProfileActivity::class.java)
            .putExtra(EXTRA_USER_ID, userId?.toString())
            .putExtra(PARAM_BATCH_CODE, batchCode)
    }
}
