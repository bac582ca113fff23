/*
 * Builds a tabbed pager with one batch performance page for each sub-tab of the Tab passed as an
 * argument. Pages that already exist in the child fragment manager are found by tag and reused,
 * and only missing pages are created. Loading is lazy: setupViews calls loadData only when
 * shouldLoad is set and nothing has loaded yet. After the adapter is set, the tab strip is hidden
 * when there is a single sub-tab, the fragment is marked loaded, and the page currently shown is
 * asked to load if it has not.
 */
package co.valmera.app.ui.common.userprofile.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import co.valmera.app.R as AppR
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.userprofile.filter.batch.PerformanceFragment as BatchPerformanceFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.davos.yqrfk.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout

class PerformanceFragment: BaseProfileFragment() {

    /**
     * currentAdapter lives in the companion, so every instance of this fragment shares it, and
     * each loadData call replaces it.
     */
    companion object Factory {
        private var currentAdapter: TabPagerAdapter? = null
        /**
         * The returned fragment reads the metadata and the tab back from its arguments.
         */
        fun create(data: MetaData?, tab: Tab): PerformanceFragment {
            val bundle = Bundle()
            bundle.putParcelable(metaDataKey(), data)
            bundle.putParcelable(tabKey(), tab)
            return PerformanceFragment().also { it.arguments = bundle }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_student_performance, container, false)
    }

    /**
     * The fragment's view must already be set, because the non-null cast fails otherwise.
     */
    override fun setupViews(view: View) {
        (this.view?.findViewById<ViewPager>(AppR.id.viewPagerPerformanceTabs) as ViewPager)
            .addOnPageChangeListener(PageChangeListener())
        if (shouldLoad && !isDataLoaded())
            loadData()
    }

    override fun loadData() {
        // The tab argument must be present, because the non-null cast throws without it.
        val tabData = arguments?.getParcelable(tabKey()) as Tab
        currentAdapter = TabPagerAdapter(childFragmentManager)
        // If subTabs is null nothing is built and the fragment is not marked loaded, so a later
        // call can try again.
        tabData.subTabs?.let {
            for (tabs in it) {
                // Looking the page up first means existing child fragments are kept instead of
                // being duplicated.
                val fragment =
                    TabPagerAdapter.findFragment(
                        childFragmentManager,
                        (view?.findViewById<ViewPager>(AppR.id.viewPagerPerformanceTabs) as ViewPager).id,
                        currentAdapter!!.getFragmentTag(tabs.name)
                    ) as BatchPerformanceFragment?
                        ?: BatchPerformanceFragment.create(metaData, tabData, tabs)
                currentAdapter?.addFragment(fragment, tabs.name)
            }
            (view?.findViewById<ViewPager>(AppR.id.viewPagerPerformanceTabs) as ViewPager).adapter = currentAdapter
            // With one sub-tab there is nothing to switch between, so the tab container card is
            // hidden.
            if (it.size == 1)
                (view?.findViewById<MaterialCardView>(AppR.id.cvTabContainer) as MaterialCardView).visibility = View.GONE
            (view?.findViewById<TabLayout>(AppR.id.tabs) as TabLayout).setupWithViewPager(
                view?.findViewById<ViewPager>(AppR.id.viewPagerPerformanceTabs) as ViewPager?
            )
            setDataLoaded(true)

            // The visible page is loaded here, for example page 0 on first display, because
            // setting the adapter does not call loadData on its own.
            currentAdapter?.let { adapterLocal ->
                if (adapterLocal.count > 0) {
                    (view?.findViewById<ViewPager>(AppR.id.viewPagerPerformanceTabs) as ViewPager).apply {
                        (adapterLocal.getItem(currentItem) as BaseFragment?)?.let { fragment ->
                            if (!fragment.isDataLoaded())
                                fragment.loadData()
                        }
                    }
                }
            }
        }
    }

}
