/*
 * Keeps one tab's paging and query state between fetches. loadedCount and totalCount decide
 * whether more pages remain. The last category, query, sort, filters and categories are stored so
 * that applyGenericFilters can repeat the same request from the first page. Each fetch also sends
 * the generic filters' chosen options as "typeId:key" strings.
 */
package co.valmera.app.ui.common.videostore.courses

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.videostore.genericfilters.GenericFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface CoursesView {
    fun showCourses(isFirstPage: Boolean, courseList: CourseListModel.CourseList)
    fun showError(message: String)
    fun resetCourses()
    fun setDataLoaded(loaded: Boolean)
}

/**
 * One store tab's courses, page by page. A fetch with the loader starts again from the first page
 * (dropping any request still running); one without it loads the next page. The search text stays
 * until another is given; the generic filters chosen apply to every fetch.
 */
class CoursePresenter<V : CoursesView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {
    private var loading = false
    private var loadedCount = 0
    private var totalCount = 0
    private var category: String? = null
    private var query = ""
    private var sortType: Int? = null
    private var filters = HashSet<Int>()
    private var categories = HashSet<Int>()

    /** The tab's generic filters (from its first page) with the options chosen. */
    var genericFilters = ArrayList<GenericFilter>()
        private set

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * For example, 20 of 45 loaded leaves more pages; at 45 of 45 there are none.
     */
    fun hasMorePages(): Boolean = loadedCount < totalCount

    fun isPurchasedView(): Boolean = category == PURCHASED_CATEGORY

    /**
     * Leaving out sort, filters or categories resets them to none, while leaving out the query
     * keeps the last one.
     */
    fun fetchCourses(
        toShowLoader: Boolean, courseFilter: String?, query: String = this.query, sortType: Int? = null,
        appliedFilters: HashSet<Int> = HashSet(), appliedCategories: HashSet<Int> = HashSet()
    ) {
        // Starting over disposes every running subscription, so an older page that arrives late
        // can't follow the new first page.
        if (toShowLoader) disposables.clear()
        // A later page continues from loadedCount: after two pages of 20 the offset is 40.
        val offset = if (toShowLoader) 0 else loadedCount
        category = courseFilter
        this.query = query
        this.sortType = sortType
        // Copied, so later changes to the caller's sets don't change what is stored.
        filters = HashSet(appliedFilters)
        categories = HashSet(appliedCategories)
        loading = true
        // For example, a filter with typeId 3 and selected keys 7 and 9 gives "3:7" and "3:9".
        val chosen = genericFilters.flatMap { filter -> filter.selectedItems.keys.map { "${filter.typeId}:$it" } }
        disposables.add(dataManager.getCourses(dataManager.getToken(), courseFilter, query, sortType, filters.toList(),
            categories.toList(), chosen, offset, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val page = response.data ?: CourseListModel.CourseList(null, 0, null)
                // Counted from this request's offset rather than added to the old count, so a
                // reload resets it.
                loadedCount = offset + (page.courses?.size ?: 0)
                totalCount = page.totalCount
                // Filters are taken only while none are held, so later pages never overwrite the
                // options the user chose.
                if (genericFilters.isEmpty()) page.filters?.let { genericFilters = it }
                view?.setDataLoaded(true)
                view?.showCourses(offset == 0, page)
            }, {
                loading = false
                view?.showError(errorMessage(it))
            }))
    }

    /** Keeps the generic filters handed back from the filters sheet and loads the list again with them. */
    fun applyGenericFilters(filters: ArrayList<GenericFilter>) {
        genericFilters = filters
        // Restarts from the first page with the stored category, query, sort and sets, so only the
        // generic filters change.
        fetchCourses(true, category, query, sortType, this.filters, categories)
    }

    companion object {
        const val PAGE_SIZE = 20
        const val PURCHASED_CATEGORY = "PURCHASED"
    }
}
