/*
 * Shows a tabbed store. The fragment arguments carry a tab query, an optional tab id to preselect
 * and a refresh flag. loadData asks the presenter for tabs, and showTabs turns each tab into a
 * DynamicCardsFragment page in the ViewPager, reusing pages that the child fragment manager still
 * holds. The presenter is attached in initViews and detached in onDestroyView.
 */
package co.valmera.app.ui.common.dynamicstore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.davos.yqrfk.R
import kotlinx.android.synthetic.main.fragment_dynamic_store.*
import java.util.Locale
import javax.inject.Inject

class DynamicStoreFragment : BaseFragment(), DynamicStoreView {

    @Inject
    lateinit var presenter: DynamicStorePresenter<DynamicStoreView>

    private var dynamicCards:ArrayList<DynamicCardsModel> = ArrayList()

    /** Each store has its own tabs, set by its onViewCreated and showTabs. */
    private var tabsAdapter : TabPagerAdapter? = null
    /**
     * Read from PARAM_TAB_ID in showTabs, and the tab with a matching tabCategoryId becomes the
     * current page.
     */
    private var tabCategoryId: String? = null

    fun getTabsAdapter(): TabPagerAdapter? {
        return tabsAdapter
    }

    companion object {
        fun newInstance(query: String?, toRefresh: Boolean) : DynamicStoreFragment {
            val bundle = Bundle()
            bundle.putString("TAB_QUERY", query)
            bundle.putBoolean("TO_REFRESH", toRefresh)
            val myFragment = DynamicStoreFragment()
            myFragment.arguments = bundle
            return myFragment
        }

        fun newInstanceWithTab(
            query: String?,
            tabId: String?,
            toRefresh: Boolean
        ) : DynamicStoreFragment {
            val bundle = Bundle()
            bundle.putString("TAB_QUERY", query)
            bundle.putString("PARAM_TAB_ID", tabId)
            bundle.putBoolean("TO_REFRESH", toRefresh)
            val myFragment = DynamicStoreFragment()
            myFragment.arguments = bundle
            return myFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_dynamic_store, container, false)
        initViews(view)
        return view
    }

    /**
     * Injection must run before presenter.onAttach, because reading the lateinit presenter earlier
     * throws.
     */
    override fun initViews(view: View) {
        setUnBinder(ButterKnife.bind(this, view))
        getActivityComponent()?.inject(this)
        presenter.onAttach(this)
        setupUi(view as ViewGroup)
    }

    override fun onViewCreated(view: View) {
        // showTabs uses this adapter with !!, so it has to exist before tabs arrive.
        tabsAdapter = TabPagerAdapter(childFragmentManager)

        if(isViewVisible && !isDataLoaded()) {
            loadData()
        }

        // TO_REFRESH forces a load even when the data is already marked loaded, or when the
        // visibility check above has just loaded it.
        arguments?.let {
            if(it.getBoolean("TO_REFRESH", false)) {
                loadData()
            }
        }
    }

    /**
     * The store visit is tracked on every call. Data is marked loaded only once a fetch is
     * requested, so without TAB_QUERY isDataLoaded stays false.
     */
    override fun loadData() {
        AnalyticsTracker.trackStoreVisit(activity!!, HashMap())
        arguments?.getString("TAB_QUERY")?.let {
            presenter.fetchStoreTabs(it)
            setDataLoaded(true)
        }
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun showTabs(list: ArrayList<DynamicStoreTabsModel>?) {
        list?.let {
            tabCategoryId = arguments?.getString("PARAM_TAB_ID")

            // The tab strip is shown only for two or more tabs.
            tabs.visibility = if (it.size > 1) View.VISIBLE else View.GONE
            var fragment: DynamicCardsFragment?

            for (tab in it) {
                // Tags come from the tab name lowercased with the default locale, so a page is
                // reused only when a tab with the same name was added earlier.
                fragment = TabPagerAdapter.findFragment<DynamicCardsFragment>(childFragmentManager, viewPager.id, tabsAdapter!!.getFragmentTag(tab.name?.toLowerCase(Locale.getDefault()))) // get fragment tag from previous fragment list

                if (fragment == null) {
                    // The third argument is 1 when the tab shows search and 0 otherwise.
                    fragment = DynamicCardsFragment.newInstance(tab.query, null, if (tab.showSearch) 1 else 0, tab.tabCategoryId)
                }

                tabsAdapter?.addFragment(fragment, tab.name)
            }
            viewPager.adapter = tabsAdapter
            // A limit equal to the tab count keeps every page alive. With 4 tabs, all 4 stay in
            // memory.
            viewPager.offscreenPageLimit = it.size

            tabs.setupWithViewPager(viewPager)
            viewPager.addOnPageChangeListener(TabPageChangeListener(this))

            // loading data for first item
            tabsAdapter?.let {
                if (it.count > 0) {
                    // Only the first page is loaded here, and only if it hasn't loaded yet.
                    val element: BaseFragment? = it.getItem(0) as BaseFragment?
                    if (element != null && !element.isDataLoaded()) {
                        element.loadData()
                    }
                }
            }

            // Every tab is checked, so the last match wins. With no match, the current page stays
            // unchanged.
            for ((index,model) in list.withIndex()){
                if(model.tabCategoryId.equals(tabCategoryId)){
                    viewPager.currentItem = index
                }
            }
        }
    }

    /**
     * The offline button appears only when the presenter reports no network. Retry hides the
     * layout and replays the failed call with this bundle and apiTag. Each call replaces both
     * click listeners, so only the latest failure is retried.
     */
    override fun showRetry(bundle: Bundle, apiTag: String) {
        b_offline.visibility = ViewUtils.visibilityOf(!presenter.isNetworkConnected())
        ll_retry_layout.visibility = View.VISIBLE
        b_retry.setOnClickListener {
            ll_retry_layout.visibility = View.GONE
            presenter.retryApiCall(bundle, apiTag)
        }
        b_offline.setOnClickListener {
            startActivity(Intent(requireContext(), OfflineDownloadActivity::class.java))
        }
    }

}
