package co.valmera.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.VideoStoreFragment
import co.valmera.app.ui.common.videostore.courses.CoursesTabFragment
import co.valmera.app.ui.common.videostore.genericfilters.GenericFilter
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersBottomSheet
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment
import co.valmera.app.utils.DeeplinkNavigator

/**
 * The launcher: the app's home, which hosts the top-level screens for the signed-in user. A tutor
 * switches between the batch list and the course store; a guest sees the batch list, a student
 * the store.
 */
class HomeActivity : BaseActivity(), BatchesListFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val dataManager = (application as ValmeraApplication).dataManager
        findViewById<Button>(R.id.bt_switch_screen).setOnClickListener { showScreen(!storeShown()) }
        showScreen(storeShown() || (savedInstanceState == null && !dataManager.isTutor() && !dataManager.isGuest()))
        findViewById<Button>(R.id.bt_add_batch).setOnClickListener {
            (supportFragmentManager.findFragmentByTag(TAG_BATCHES) as BatchesListFragment).onAddBatchClick()
        }
        findViewById<Button>(R.id.bt_store_filters).setOnClickListener { openStoreFilters() }
        // the signed-in user's own profile; a guest has none
        findViewById<Button>(R.id.bt_profile).apply {
            visibility = if (dataManager.isGuest()) View.GONE else View.VISIBLE
            setOnClickListener { startActivity(UserProfileActivity.createIntent(this@HomeActivity, null, null)) }
        }
        intent.getStringExtra(EXTRA_SCREEN)?.let { screen ->
            DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply { this.screen = screen })
        }
    }

    private fun storeShown() = supportFragmentManager.findFragmentByTag(TAG_STORE)?.isHidden == false

    /** Shows the store or the batch list, each made once and then kept; a tutor can switch between them. */
    private fun showScreen(store: Boolean) {
        val tag = if (store) TAG_STORE else TAG_BATCHES
        val transaction = supportFragmentManager.beginTransaction()
        listOf(TAG_BATCHES, TAG_STORE).mapNotNull { supportFragmentManager.findFragmentByTag(it) }.forEach { transaction.hide(it) }
        supportFragmentManager.findFragmentByTag(tag)?.let { transaction.show(it) } ?: transaction.add(
            R.id.home_container,
            if (store) VideoStoreFragment.newInstance(true) else BatchesListFragment.newInstanceForApiWork(null, null, true),
            tag
        )
        transaction.commitNow()
        val isTutor = (application as ValmeraApplication).dataManager.isTutor()
        findViewById<View>(R.id.bt_add_batch).visibility = if (!store && isTutor) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bt_store_filters).visibility = if (store) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.bt_switch_screen).apply {
            visibility = if (isTutor) View.VISIBLE else View.GONE
            setText(if (store) R.string.batches else R.string.store)
        }
    }

    /** The generic filters of the store tab shown; Apply loads that tab's list again with them. */
    private fun openStoreFilters() {
        val store = supportFragmentManager.findFragmentByTag(TAG_STORE) ?: return
        val pager = store.requireView().findViewById<ViewPager>(R.id.view_pager_video_store)
        val tab = TabPagerAdapter.findFragment(store.childFragmentManager, pager.id, pager.currentItem) as? CoursesTabFragment ?: return
        GenericFiltersBottomSheet().apply {
            updateFilters(tab.presenter.genericFilters)
            listener = object : GenericFiltersBottomSheet.FiltersListener {
                override fun setFilters(filters: ArrayList<GenericFilter>) = tab.presenter.applyGenericFilters(filters)
            }
        }.show(supportFragmentManager, TAG_FILTERS)
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
        const val TAG_BATCHES = "batches"
        const val TAG_STORE = "store"
        const val TAG_FILTERS = "filters"
    }
}
