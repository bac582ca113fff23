/*
 * Shows the courses of one store tab, loaded page by page through the injected presenter, which
 * reports back through showCourses, showError and resetCourses. Search text sent to search passes
 * through a debounced subject before a fetch. Sorting uses a popup menu built from the tab's sort
 * data, and filtering uses a bottom sheet whose checkboxes edit pending sets; those sets are
 * copied into the applied sets only when the user presses apply. Most fetches send the current
 * sortId, applied filters and applied categories, but swipe refresh and resetCourses send only the
 * tab category.
 */
package co.valmera.app.ui.common.videostore.courses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CoursesTabFragment : BaseFragment(), View.OnClickListener, CourseListAdapter.OnCourseClickListener, CoursesView {

    /**
     * Starts empty in initViews; before that it is null, which is why every use goes through a
     * safe call.
     */
    private var courseAdapter: CourseListAdapter? = null
    private var tabModel: TabModel? = null
    private var sortMenu: PopupMenu? = null
    /**
     * Null means no sort has been chosen. Otherwise it holds the id of the picked sort menu item
     * and is sent as sortType.
     */
    private var sortId: Int? = null
    private var filterApplied = false
    /**
     * Subscription to querySubject. onDestroy completes the subject and disposes this.
     */
    private var disposable: Disposable? = null
    private var querySubject: io.reactivex.subjects.PublishSubject<String>? = null

    @Inject
    lateinit var presenter: CoursePresenter<CoursesView>
    private var filterSheet: BottomSheetDialog? = null
    /**
     * Applied sets go out with every filtered fetch. Pending sets are what the sheet's checkboxes
     * edit, and they reach the applied sets only through the apply button.
     */
    private var appliedFilters: HashSet<Int> = HashSet()
    private var pendingFilters: HashSet<Int> = HashSet()

    private var appliedCategories: HashSet<Int> = HashSet()
    private var pendingCategories: HashSet<Int> = HashSet()

    companion object {
        // Stores the tab under "param_tab", the key onAttach reads back.
        fun newInstance(tab: TabModel): CoursesTabFragment {
            val args = Bundle().apply {
                putParcelable("param_tab", tab)
            }
            return CoursesTabFragment().apply { arguments = args }
        }
    }

    /**
     * Reads the tab here so tabModel is set before any view is built. Without arguments it stays
     * null, and fetches then send a null category.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            tabModel = arguments!!.getParcelable("param_tab")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_courses_tab, container, false)
        bindViews(root)
        return root
    }

    /**
     * Order matters: the presenter must be injected before onAttach(this) and before the search
     * stream can call it.
     */
    private fun bindViews(root: View) {
        //Initialize butterknife
        unbinder = ButterKnife.bind(this, root)
        getComponent().inject(this)

        presenter.onAttach(this)

        // Search queries are debounced before the courses are fetched
        disposable = run {
            querySubject = io.reactivex.subjects.PublishSubject.create<String>()
            querySubject
        }?.debounce(750, TimeUnit.MILLISECONDS)
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
            // A search request carries the tab category and the query with the current sort,
            // filters and categories.
            presenter.fetchCourses(toShowLoader = true, courseFilter = tabModel?.tabCategory,
                    query = it, sortType = sortId, appliedFilters = appliedFilters, appliedCategories = appliedCategories)
        }, {
            // An error ends this subscription, so searches after it trigger no fetch.
            it.printStackTrace()
        })

        setupContent(root as ViewGroup)
    }

    /**
     * Builds the list, paging, swipe refresh, the sort menu and the filter sheet. Every lookup
     * goes through view!!, so the fragment's view must already exist when this runs.
     */
    override fun initViews(root: View) {
        courseAdapter = CourseListAdapter(context!!, ArrayList(), this)

        view!!.findViewById<RecyclerView>(R.id.rv_courses).apply {
            layoutManager = LinearLayoutManager(this@CoursesTabFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = courseAdapter
        }
        view!!.findViewById<RecyclerView>(R.id.rv_courses).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Position is made 1-based so it can be compared to itemCount. With 20 items, the
                // last visible index 19 gives 20 and asks for the next page, but only while the
                // presenter is idle and reports more pages. No query is passed, and no loader is
                // shown.
                val lastPos = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                if (lastPos == view!!.findViewById<RecyclerView>(R.id.rv_courses).adapter?.itemCount
                        && !presenter.isLoading() && presenter.hasMorePages()) {
                    presenter.fetchCourses(false, courseFilter = tabModel?.tabCategory, sortType = sortId,
                            appliedFilters = appliedFilters, appliedCategories = appliedCategories)
                }
            }
        })


        view!!.findViewById<ImageView>(R.id.iv_filter).setOnClickListener(this)

        // Refresh resets sort, filters and categories and re-checks the first sort item. Because
        // both sets were just cleared, the dot always ends up hidden. The spinner is switched off
        // at once instead of waiting for the data.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            sortId = null
            appliedFilters.clear()
            appliedCategories.clear()
            sortMenu?.menu?.apply {
                if (size() > 0) getItem(0)?.isChecked = true
            }
            // The sort label goes back to its unsorted start too.
            view!!.findViewById<TextView>(R.id.tv_sort_type).text = ""
            if(appliedFilters.isEmpty() && appliedCategories.isEmpty()){
                view!!.findViewById<View>(R.id.dot_view).visibility = View.GONE
            }else{
                view!!.findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
            }
            presenter.fetchCourses(true, tabModel?.tabCategory)
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // Check for sort Data
        try {
            // A null sort list leaves the icon untouched, and an empty one hides it while keeping
            // its layout space. A null item id makes the !! throw; the catch only logs it, leaving
            // the menu partly built.
            val sortData = tabModel?.sortData
            if(sortData != null){
                if (sortData.isNotEmpty()) {
                    view!!.findViewById<ImageView>(R.id.iv_sortType).apply {
                        visibility = View.VISIBLE
                        setOnClickListener(this@CoursesTabFragment)
                    }
                    sortMenu = PopupMenu(context, view?.findViewById<View>(R.id.iv_sortType))
                    val sortCount = sortData.size
                    for (i in 0 until sortCount) {
                        val menuItem = sortData[i]
                        sortMenu?.menu?.add(Menu.NONE, menuItem.id!!, Menu.NONE, menuItem.name.toString())
                        // Exclusive checkable group, so checking one item unchecks the others. The
                        // first item starts checked even though sortId is still null.
                        sortMenu?.menu?.setGroupCheckable(Menu.NONE, true, true)
                        if (i == 0) sortMenu?.menu?.findItem(menuItem.id!!)?.isChecked = true
                    }
                    sortMenu?.apply {
                        setOnMenuItemClickListener { item ->
                            if (sortId != item?.itemId) {
                                sortId = item?.itemId
                                if (!TextUtils.isEmpty(item?.title)) {
                                    view!!.findViewById<TextView>(R.id.tv_sort_type).text = item?.title
                                    item?.isChecked = true
                                }

                                val map = HashMap<String, Any>()
                                map["sortingOption"] = item.title
                                AnalyticsTracker.trackSortOptionSelected(activity!!, map)

                                presenter.fetchCourses(true, courseFilter = tabModel?.tabCategory, sortType = sortId,
                                        appliedFilters = appliedFilters, appliedCategories = appliedCategories)
                            }
                            true
                        }
                        // Undoes the primary tint that onClick applies when the menu opens.
                        setOnDismissListener {
                            val pendingFilter = view!!.findViewById<ImageView>(R.id.iv_sortType)
                            pendingFilter.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorSecondaryText))
                        }
                    }
                } else {
                    view!!.findViewById<ImageView>(R.id.iv_sortType).visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        setupFilterSheet()
    }

    override fun onResume() {
        super.onResume()
        // isDataLoaded comes from the base class. When it is false, the first page is requested
        // with the current sort and filters.
        if (!isDataLoaded()) {
            presenter.fetchCourses(false, tabModel?.tabCategory, sortType = sortId,
                    appliedFilters = appliedFilters, appliedCategories = appliedCategories)
            showLoader(true)
        }
    }

    /**
     * The request sends only the tab category, but sortId and the applied sets keep their values.
     */
    override fun resetCourses() {
        presenter.fetchCourses(false, tabModel?.tabCategory)
        showLoader(true)
    }

    /**
     * Clearing the loading flag first lets the scroll listener ask for the next page. Page one
     * replaces the list; later pages append.
     */
    override fun showCourses(isFirstPage: Boolean, courseList: CourseListModel.CourseList) {
        presenter.setLoading(false)

        if (isFirstPage) courseAdapter?.clearCourses()
        courseAdapter?.addCourses(courseList.courses)

        // Shows the server's totalCount, not the number of rows loaded so far.
        view!!.findViewById<TextView>(R.id.tv_course_count).text = String.format("%d COURSES", courseList.totalCount)
        val courseCount = courseAdapter?.getCourses()?.size ?: 0

        if (courseCount == 0) {
            // The header stays visible when an empty result comes from active filters, so the
            // filter icon can still be reached to undo them.
            if(appliedFilters.isEmpty() && appliedCategories.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
            }
            view!!.findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_header).apply{
                if(visibility == View.GONE || visibility == View.INVISIBLE) {
                    visibility = View.VISIBLE
                }
            }
            view!!.findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
        }
    }

    /**
     * Clears the list and shows the message in the no-connection panel instead.
     */
    override fun showError(message: String) {
        courseAdapter?.clearCourses()
        view!!.findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_no_connection_msg).text = message
        view!!.findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
    }

    override fun onCourseClicked(course: CourseBaseModel) {
        // Analytics sit inside a try with an empty catch, so a failure here (such as a null name
        // hitting !!) never blocks navigation. In purchased view the status is PURCHASED or NEW.
        // Elsewhere only courses with isOwn == 0 get IMPORTED or NON-IMPORTED, and own courses get
        // no status.
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = "Store Course Item Click"
            map["courseId"] = course.id
            map["courseName"] = course.name!!
            if (presenter.isPurchasedView()) {
                map["course_status"] = if (course.isPurchased == AppConstants.YesNoFlag.YES.value) "PURCHASED" else "NEW"
            } else if (course.isOwn == 0) {
                map["course_status"] = if (course.isReselling != AppConstants.YesNoFlag.YES.value) "NON-IMPORTED" else "IMPORTED"
            }
            AnalyticsTracker.trackCourseClicked(requireContext(), map)
        } catch (e: Exception) {
        }

        startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", course.name)
                .putExtra("PARAM_COURSE_ID", course.id))
    }

    override fun onDestroy() {
        // The isInitialized guard covers the case where the fragment is destroyed before bindViews
        // injected the presenter.
        querySubject?.onComplete()
        if(disposable?.isDisposed == false){
            disposable?.dispose()
        }
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_filter -> {
                val map = HashMap<String, Any>()
                AnalyticsTracker.trackFilterClicked(activity!!, map)
                showFilterSheet()
            }
            // The icon is tinted primary while the menu is open; the menu's dismiss listener
            // restores it.
            R.id.iv_sortType -> {
                val pendingFilter = view!!.findViewById<ImageView>(R.id.iv_sortType)
                pendingFilter.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                sortMenu?.show()
            }
        }
    }

    /**
     * Pending sets start as copies of the applied ones, and the sheet is rebuilt so its checkboxes
     * match them.
     */
    private fun showFilterSheet() {
        pendingFilters.clear()
        pendingFilters.addAll(appliedFilters)
        pendingCategories.clear()
        pendingCategories.addAll(appliedCategories)
        setupFilterSheet()
        filterSheet?.setOnShowListener {
            if (pendingFilters.isEmpty() && pendingCategories.isEmpty()) {
                filterApplied = false
            }
            val pendingFilterIcon = view!!.findViewById<ImageView>(R.id.iv_filter)
            pendingFilterIcon.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        }
        // The dot reflects the applied sets, not the pending ones, so closing without applying
        // leaves the dot and results unchanged.
        filterSheet?.setOnDismissListener {
            val pendingFilterIcon = view!!.findViewById<ImageView>(R.id.iv_filter)
            pendingFilterIcon.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorSecondaryText))
            if (appliedFilters.isEmpty() && appliedCategories.isEmpty()) {
                filterApplied = false
                view!!.findViewById<View>(R.id.dot_view).visibility = View.GONE
            } else {
                filterApplied = true
                view!!.findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
            }
        }
        filterSheet?.show()
    }

    private fun setupFilterSheet() {
        // Both lists must be non-null, because a null makes the cast throw. When both are empty
        // the icon is hidden and filterSheet is not rebuilt; on a first build it stays null and
        // the calls in showFilterSheet do nothing.
        if ((tabModel?.filters as List<NameId>).isEmpty() && (tabModel?.categories as List<NameId>).isEmpty()) {
            view!!.findViewById<ImageView>(R.id.iv_filter).visibility = View.INVISIBLE
            return
        }

        filterSheet = BottomSheetDialog(activity!!)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_n_options, null)

        if (appliedFilters.isEmpty() && appliedCategories.isEmpty()) {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
        } else {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
        }

        if((tabModel?.filters as List<NameId>).isEmpty()){
            sheetView.findViewById<TextView>(R.id.tv_filter).visibility = View.GONE
        }

        if((tabModel?.categories as List<NameId>).isEmpty()){
            sheetView.findViewById<TextView>(R.id.tv_categories).visibility = View.GONE
        }

        sheetView.findViewById<LinearLayout>(R.id.ll_filters).removeAllViews()
        sheetView.findViewById<LinearLayout>(R.id.ll_categories).removeAllViews()

        // Each checkbox's tag holds the item id, which the change handlers read back. The listener
        // is attached before the initial check, so the handler runs and refreshes the clear-all
        // visibility, while adding an id that is already pending changes nothing.
        for (filter in tabModel?.filters as List<NameId>) {
            val filterView = layoutInflater.inflate(R.layout.layout_filter_item, sheetView as ViewGroup, false)
            filterView.findViewById<TextView>(R.id.tv_filter).text = filter.name
            val filterCheckBox = filterView.findViewById<CheckBox>(R.id.cb_filter)
            filterCheckBox.tag = filter.id
            filterCheckBox.setOnCheckedChangeListener { cb, isChecked -> onFilterCheckedChanged(sheetView, cb, isChecked) }
            filterCheckBox.isChecked = pendingFilters.contains(filter.id)
            sheetView.findViewById<LinearLayout>(R.id.ll_filters).addView(filterView)
        }

        for (category in tabModel?.categories as List<NameId>) {
            val categoryView = layoutInflater.inflate(R.layout.layout_filter_item, sheetView as ViewGroup, false)
            categoryView.findViewById<TextView>(R.id.tv_filter).text = category.name
            val categoryCheckBox = categoryView.findViewById<CheckBox>(R.id.cb_filter)
            categoryCheckBox.tag = category.id
            categoryCheckBox.setOnCheckedChangeListener { cb, isChecked -> onCategoryCheckedChanged(sheetView, cb, isChecked) }
            categoryCheckBox.isChecked = pendingCategories.contains(category.id)
            sheetView.findViewById<LinearLayout>(R.id.ll_categories).addView(categoryView)
        }

        // Close clears only pendingFilters. The applied sets stay untouched.
        sheetView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            pendingFilters.clear()
            filterSheet?.dismiss()
        }

        sheetView.findViewById<TextView>(R.id.tv_heading).text = "Filters"
        // Unchecking each box fires the change handlers, which remove ids that are already gone.
        // The applied sets change only if apply is pressed afterwards.
        sheetView.findViewById<TextView>(R.id.tv_clear_all).apply {
            text = "CLEAR ALL"
            setOnClickListener {
                pendingFilters.clear()
                pendingCategories.clear()
                val filtersLl = sheetView.findViewById<LinearLayout>(R.id.ll_filters)
                val filtersCount = filtersLl.childCount
                for (i in 0 until filtersCount) {
                    filtersLl.getChildAt(i).findViewById<CheckBox>(R.id.cb_filter).isChecked = false
                }
                val categoriesLl = sheetView.findViewById<LinearLayout>(R.id.ll_categories)
                val categoryCount = categoriesLl.childCount
                for (i in 0 until categoryCount) {
                    categoriesLl.getChildAt(i).findViewById<CheckBox>(R.id.cb_filter).isChecked = false
                }
                this@CoursesTabFragment.filterApplied = false
            }
        }

        sheetView.findViewById<Button>(R.id.btn_apply_filter).setOnClickListener {

            val map = HashMap<String, Any>()
            map["filterActions"] = appliedCategories
            AnalyticsTracker.trackFiltersApplied(activity!!, map)

            // Pending sets are copied into the applied ones and then cleared. The dismiss listener
            // then sets the dot from the new applied sets, and the fetch runs with the loader.
            appliedFilters.clear()
            appliedFilters.addAll(pendingFilters)

            appliedCategories.clear()
            appliedCategories.addAll(pendingCategories)

            pendingFilters.clear()
            pendingCategories.clear()
            filterSheet?.dismiss()
            presenter.fetchCourses(true, tabModel?.tabCategory, sortType = sortId,
                    appliedFilters = appliedFilters, appliedCategories = appliedCategories)

        }

        // The sheet shows this freshly inflated view, so checkbox state comes only from the
        // pending sets at build time.
        filterSheet?.setContentView(sheetView)
    }

    private fun onFilterCheckedChanged(sheetView: View, checkBox: CompoundButton?, isChecked: Boolean) {
        // The tag must be an Int id set in setupFilterSheet. For example, checking filter 3 gives
        // pending {3} and shows clear-all; unchecking it hides clear-all again if no category is
        // pending.
        val filterId = checkBox?.tag as Int
        if (isChecked)
            pendingFilters.add(filterId)
        else
            pendingFilters.remove(filterId)

        if (pendingFilters.isEmpty() && pendingCategories.isEmpty()) {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
        } else {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
        }
    }

    private fun onCategoryCheckedChanged(sheetView: View, checkBox: CompoundButton?, isChecked: Boolean) {
        // Mirrors onFilterCheckedChanged for categories. Clear-all depends on both pending sets
        // being empty.
        val categoryId = checkBox?.tag as Int
        if (isChecked)
            pendingCategories.add(categoryId)
        else
            pendingCategories.remove(categoryId)

        if (pendingFilters.isEmpty() && pendingCategories.isEmpty()) {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
        } else {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
        }
    }

    /**
     * Before bindViews the subject is null and the query is dropped. Otherwise it goes into the
     * debounced stream set up in bindViews.
     */
    fun search(query: String) {
        querySubject?.onNext(query)
    }
}
