/*
 * Hosts the top-level screens as fragments in one container; each is kept under its tag and, after
 * its first add, is only hidden or shown. The buttons, the launch deeplink and showStoreTab all go
 * through showScreen, which also decides which buttons show for that screen and the user's role.
 * The filters button reaches into the store's current tab and hands that tab's presenter filters
 * to a bottom sheet. The sign-up sheet reports back through onCloseClicked and onOtpVerified,
 * whose sign-in is held in signIn.
 */
package co.valmera.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.signup.bottomsheet.SignUpSheet
import co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.VideoStoreFragment
import co.valmera.app.ui.common.videostore.courses.CoursesTabFragment
import co.valmera.app.ui.common.videostore.genericfilters.GenericFilter
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersBottomSheet
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The launcher: the app's home, which hosts the top-level screens for the signed-in user. A tutor
 * switches between the batch list and the course store; a guest sees the batch list, a student
 * the store. A guest signs up with the sign-up sheet that the sign-in deeplink shows over it.
 * Everyone can open the dynamic store (Explore), and go from there to the course store.
 */
class HomeActivity : BaseActivity(), BatchesListFragment.OnFragmentInteractionListener, SignUpSheet.SignUpListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val dataManager = (application as ValmeraApplication).dataManager
        // From the batch list or the dynamic store this goes to the course store; from the course
        // store it goes to the batch list.
        findViewById<Button>(R.id.bt_switch_screen).setOnClickListener { showScreen(if (storeShown()) TAG_BATCHES else TAG_STORE) }
        findViewById<Button>(R.id.bt_dynamic_store).setOnClickListener { showScreen(TAG_DYNAMIC_STORE) }
        // The button is visible only while the batch list is shown, so the fragment is found then.
        findViewById<Button>(R.id.bt_add_batch).setOnClickListener {
            (supportFragmentManager.findFragmentByTag(TAG_BATCHES) as BatchesListFragment).onAddBatchClick()
        }
        findViewById<Button>(R.id.bt_store_filters).setOnClickListener { openStoreFilters() }
        // the sign-up sheet's view model: its student count starts loading
        getComponent().inject(this)
        // the signed-in user's own profile; a guest has none
        findViewById<Button>(R.id.bt_profile).apply {
            visibility = if (dataManager.isGuest()) View.GONE else View.VISIBLE
            setOnClickListener { startActivity(UserProfileActivity.createIntent(this@HomeActivity, null, null)) }
        }
        // Runs before the first showScreen, so a screen the deeplink has shown stays shown. The
        // fallback after it applies only when nothing is shown: a student's first start gets the
        // store, while a recreated activity with nothing shown gets the batch list.
        intent.getStringExtra(EXTRA_SCREEN)?.let { screen ->
            DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply {
                this.screen = screen; paramOne = intent.getStringExtra(EXTRA_PARAM_ONE); paramTwo = intent.getStringExtra(EXTRA_PARAM_TWO)
            })
        }
        // after the deeplink, which may have made the store on its tab: the user's screen, unless one is shown
        showScreen(shownScreen() ?: if (savedInstanceState == null && !dataManager.isTutor() && !dataManager.isGuest()) TAG_STORE else TAG_BATCHES)
    }

    private fun storeShown() = shownScreen() == TAG_STORE

    /**
     * Returns the first tag whose fragment is added and not hidden, or null before any add.
     * showScreen hides all the others, so at most one matches.
     */
    private fun shownScreen() = SCREENS.firstOrNull { supportFragmentManager.findFragmentByTag(it)?.isHidden == false }

    /**
     * Shows the store, the batch list or the dynamic store, each made once and then kept (on the tab
     * of tabCategoryId for a store made now); a tutor can switch between the first two.
     */
    private fun showScreen(tag: String, tabCategoryId: String? = null) {
        val store = tag == TAG_STORE
        val transaction = supportFragmentManager.beginTransaction()
        SCREENS.mapNotNull { supportFragmentManager.findFragmentByTag(it) }.forEach { transaction.hide(it) }
        // An existing fragment is reused as it is, so tabCategoryId counts only when the screen is
        // added here.
        supportFragmentManager.findFragmentByTag(tag)?.let { transaction.show(it) } ?: transaction.add(
            R.id.home_container,
            newScreen(tag, tabCategoryId),
            tag
        )
        // Committed at once, so the next findFragmentByTag and shownScreen already see the new
        // state.
        transaction.commitNow()
        val isTutor = (application as ValmeraApplication).dataManager.isTutor()
        // For example, a tutor on the batch list sees add batch, explore and a switch reading
        // store. A student on the store sees filters and explore but no switch. On the dynamic
        // store, explore is hidden and the switch reads store for everyone.
        findViewById<View>(R.id.bt_add_batch).visibility = if (tag == TAG_BATCHES && isTutor) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bt_store_filters).visibility = if (store) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bt_dynamic_store).visibility = if (tag != TAG_DYNAMIC_STORE) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.bt_switch_screen).apply {
            visibility = if (isTutor || tag == TAG_DYNAMIC_STORE) View.VISIBLE else View.GONE
            setText(if (store) R.string.batches else R.string.store)
        }
    }

    private fun newScreen(tag: String, tabCategoryId: String?): Fragment = when (tag) {
        // Puts the tab id, possibly null, into the arguments that newInstance made for the store.
        TAG_STORE -> VideoStoreFragment.newInstance(true).apply { requireArguments().putString("PARAM_TAB_ID", tabCategoryId) }
        TAG_DYNAMIC_STORE -> if (tabCategoryId == null) DynamicStoreFragment.newInstance(DYNAMIC_STORE_QUERY, false)
            else DynamicStoreFragment.newInstanceWithTab(DYNAMIC_STORE_QUERY, tabCategoryId, false)
        else -> BatchesListFragment.newInstanceForApiWork(null, null, true)
    }

    /** Shows the course store or the dynamic store (tag) on the tab of this category, made anew for it. */
    fun showStoreTab(tag: String, tabCategoryId: String?) {
        // With a category, the existing screen is removed and committed first, so showScreen finds
        // none and adds a new one made on that tab. With null, the existing screen is kept.
        if (tabCategoryId != null) supportFragmentManager.findFragmentByTag(tag)?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        showScreen(tag, tabCategoryId)
    }

    /** The generic filters of the store tab shown; Apply loads that tab's list again with them. */
    private fun openStoreFilters() {
        val store = supportFragmentManager.findFragmentByTag(TAG_STORE) ?: return
        val pager = store.requireView().findViewById<ViewPager>(R.id.view_pager_video_store)
        // The page shown in the store's pager; the sheet opens only if that page is a
        // CoursesTabFragment.
        val tab = TabPagerAdapter.findFragment(store.childFragmentManager, pager.id, pager.currentItem) as? CoursesTabFragment ?: return
        GenericFiltersBottomSheet().apply {
            updateFilters(tab.presenter.genericFilters)
            listener = object : GenericFiltersBottomSheet.FiltersListener {
                // Bound to this tab's presenter, so the filters apply to the tab that was open
                // when the sheet was made.
                override fun setFilters(filters: ArrayList<GenericFilter>) = tab.presenter.applyGenericFilters(filters)
            }
        }.show(supportFragmentManager, TAG_FILTERS)
    }

    /**
     * Holds the sign-in subscriptions; they are disposed in onDestroy so no result reaches a
     * destroyed activity.
     */
    private val signIn = CompositeDisposable()

    /**
     * Does nothing when no sign-up sheet is shown under that tag.
     */
    override fun onCloseClicked() {
        (supportFragmentManager.findFragmentByTag(DeeplinkNavigator.TAG_SIGN_UP) as? DialogFragment)?.dismiss()
    }

    /** Signs the verified mobile in and opens the launcher anew, for the signed-in user. */
    override fun onOtpVerified(mobileNumber: String, otpToken: String, sessionId: Long) {
        // The sign-in runs on the io scheduler and its result arrives on the main thread. A
        // failure shows the error text as a toast, and the user stays here.
        signIn.add((application as ValmeraApplication).dataManager.signInWithOtp(mobileNumber, otpToken, sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply { screen = DeeplinkNavigator.UTIL_APP_LAUNCH })
            }, { Toast.makeText(this, RetrofitException.from(it).errorMessage, Toast.LENGTH_SHORT).show() }))
    }

    override fun onDestroy() {
        signIn.dispose()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
        /**
         * Fragment tags of the screens; the same strings name the screen passed to showScreen.
         */
        const val TAG_BATCHES = "batches"
        const val TAG_STORE = "store"
        const val TAG_FILTERS = "filters"
        const val TAG_DYNAMIC_STORE = "dynamic_store"
        /** The deeplink screen's first parameter (a live class's id). */
        const val EXTRA_PARAM_ONE = "paramOne"
        const val EXTRA_PARAM_TWO = "paramTwo"
        /** The query of the dynamic store the home shows. */
        const val DYNAMIC_STORE_QUERY = "store"
        /**
         * The order in which shownScreen looks for a visible screen.
         */
        private val SCREENS = listOf(TAG_BATCHES, TAG_STORE, TAG_DYNAMIC_STORE)
    }
}
