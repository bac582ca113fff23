/*
 * Every backend call goes through request, which runs it on the io scheduler, delivers on the main
 * thread, and sends failures to the view unless the caller supplies its own handler. The two paged
 * lists, upcoming lives and coupons, share page, which tracks each list's offset and whether more
 * items remain. page also toggles the loading flag, which the view can set as well. fetchOverview
 * stores the footer cards and the first state, and handleItemClick depends on those cards.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** What the course overview shows as its data arrives. */
interface CourseOverviewCallbacks {
    fun onOverviewLoaded(overviewModel: GetOverviewModel.OverViewModel?, savedSelectedState: GetOverviewModel.States)
    fun loadOverview()
    fun showLoading()
    fun hideLoading()
    fun showNoConnection(message: String)
    fun showError(message: String)
    fun onAddToMyCourse()
    fun notifyCourseSelected(pos: Int, item: CourseListModel.CourseList)
    fun startLiveClass(liveSession: LiveSession, canShare: Boolean)
    fun onCouponsLoaded(isFirstLoad: Boolean, courseCouponsModel: CourseCouponsModel?)
    fun showUpcomingLives(isFirstLoad: Boolean, upcomingLiveList: ArrayList<UpcomingLiveModel>)
    fun updateLikeState(state: Int)
    fun onCouponApplied(couponName: String, redeemId: String?)
    fun onCouponRemoved(couponName: String, redeemId: String?)
    fun bindCourseCoupons(studentCoupons: CourseCouponsModel?)
}

/**
 * A course's overview for the signed-in user through the backend: the overview itself (its price
 * computed with any coupon applied), liking, adding to the tutor's courses, the upcoming live
 * classes and the coupons (a page at a time), applying and removing a coupon; and the user's
 * offline copies of its free videos.
 */
class BatchOverviewPresenter<V : CourseOverviewCallbacks>(dataManager: DataManager) : BasePresenter<V>(dataManager) {
    /**
     * Shared by both paged lists and by the view. page sets it; a paged success or any failed
     * request clears it.
     */
    private var loading = false
    private val livePaging = Paging()
    private val couponPaging = Paging()
    private var courseAdded = false
    /**
     * An empty name means no state has been taken yet.
     */
    private var selectedState = GetOverviewModel.States("", null)
    /**
     * Replaced by each loaded overview; empty until the first one arrives, so footer clicks do
     * nothing before then.
     */
    private var footerCards: List<CourseFooterModel> = emptyList()

    fun isTutor(): Boolean = dataManager.isTutor()

    fun isStudent(): Boolean = dataManager.getLoggedInUserType() == AppConstants.UserType.STUDENT.value

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMoreLives(): Boolean = livePaging.more

    fun hasMoreCoupons(): Boolean = couponPaging.more

    /** The loaded overview's course is shown again with the state the user chose (none: the first). */
    fun fetchOverview(courseId: Int, isFirstLoad: Boolean) {
        if (isFirstLoad) view?.showLoading()
        request(dataManager.getCourseOverview(dataManager.getToken(), courseId), { model ->
            view?.hideLoading()
            val course = model.data?.overViewCourseModel
            footerCards = course?.cardData.orEmpty()
            // The state is replaced only while its name is empty, so once an overview with states
            // has loaded, every later fetch reports that same state.
            course?.states?.firstOrNull()?.takeIf { selectedState.name.isEmpty() }?.let { selectedState = it }
            view?.onOverviewLoaded(model.data, selectedState)
        }, {
            view?.hideLoading()
            // Overview failures appear as no connection, carrying the backend's message when it
            // sent one, rather than as the general error.
            view?.showNoConnection(it)
        })
    }

    /** The course's state after a change (a coupon applied or removed): its overview anew. */
    fun refreshCourseState(courseId: Int) = fetchOverview(courseId, false)

    /**
     * The view gets the requested status only after the backend accepts it; a failure leaves the
     * shown state unchanged.
     */
    fun likeCourse(courseId: Int, status: Int) =
        request(dataManager.likeCourse(dataManager.getToken(), courseId, status), { view?.updateLikeState(status) })

    /** Events are told to the host for students (who buy and like). */
    fun shouldTrackEvents(): Boolean = isStudent()

    fun addCourseToMyCourses(courseId: Int) = request(dataManager.addCourseToMyCourses(dataManager.getToken(), courseId), {
        courseAdded = true
        view?.onAddToMyCourse()
    })

    fun isCourseAdded(): Boolean = courseAdded

    /**
     * A null body counts as an empty page, which ends paging.
     */
    fun fetchUpcomingLiveClasses(isFirst: Boolean, courseId: Int) =
        page(isFirst, livePaging, { dataManager.getUpcomingLiveClasses(dataManager.getToken(), courseId, it, PAGE_SIZE).map { page -> page.data ?: ArrayList() } }) {
            view?.showUpcomingLives(isFirst, it)
        }

    /** A page of the course's coupons: a tutor's list, or the student's coupon sheet. */
    fun fetchCoupons(isFirst: Boolean, courseId: Int) =
        page(isFirst, couponPaging, { dataManager.getCourseCoupons(dataManager.getToken(), courseId, it, PAGE_SIZE) }, { it.data?.couponsList?.size ?: 0 }) {
            view?.onCouponsLoaded(isFirst, it)
        }

    fun fetchAssignedCoupon(courseId: Int) =
        request(dataManager.getAssignedCoupon(dataManager.getToken(), courseId), { view?.bindCourseCoupons(it) })

    fun isCouponsEnabled(): Boolean = isTutor()

    fun isStudentCouponsEnabled(): Boolean = isStudent()

    /** An unknown or expired code is refused with the backend's message. */
    fun applyCoupon(code: String, courseId: Int, batchCode: String?) =
        request(dataManager.applyCoupon(dataManager.getToken(), courseId, code, batchCode), { view?.onCouponApplied(it.data?.couponName ?: code, it.data?.redeemId) })

    fun removeCoupon(code: String, redeemId: String) =
        request(dataManager.removeCoupon(dataManager.getToken(), redeemId, code), { view?.onCouponRemoved(it.data?.couponName ?: code, it.data?.redeemId) })

    /** A footer card's choice (e.g. a category) shows that choice's courses in the card. */
    fun handleItemClick(id: Int, name: String) {
        // The card is found by the clicked choice's id. An unknown id, or no overview yet, gives
        // -1 and the click ends there.
        val position = footerCards.indexOfFirst { card -> card.items.orEmpty().any { it.id == id } }
        if (position < 0) return
        // The id goes in the categories position, so the card gets the first page of all courses
        // in that category; a null body leaves the card unchanged.
        request(dataManager.getCourses(dataManager.getToken(), "ALL", "", null, emptyList(), listOf(id), emptyList(), 0, PAGE_SIZE), {
            it.data?.let { courses -> view?.notifyCourseSelected(position, courses) }
        })
    }

    /** The user may join a live class (a student) or go live in it (a tutor). */
    fun canJoinLive(): Boolean = isStudent()

    fun canGoLive(): Boolean = isTutor()

    /** The live class's room and tokens from the backend: the overview opens the live broadcast in it. */
    fun goLive(liveClassId: Int) = request(dataManager.goLive(dataManager.getToken(), liveClassId), { view?.startLiveClass(it, isTutor()) })

    fun getPermissions(vararg permissions: String): Array<String> = arrayOf(*permissions)

    /** The stored state of a free video's offline copy (-1: none). */
    fun getDownloadStatus(id: String): Int = dataManager.getOfflineVideo(id)?.status ?: -1

    fun deleteDownload(id: String) = dataManager.deleteOfflineVideo(id)

    fun saveDownloadContent(content: ContentBaseModel, courseId: Int) = dataManager.saveOfflineVideo(content, courseId)

    /** Where a list's next page starts, and whether its last page was full. */
    private class Paging {
        // offset counts the items received so far; more starts true so that the first fetch always
        // runs.
        var offset = 0
        var more = true
    }

    /**
     * A first fetch resets the offset and reopens paging. Each success moves the offset forward by
     * the page's count and keeps paging open only if the page was full: pages of 10 and then 4
     * leave offset 14 and more false. A failure leaves both values as they were, so a retry
     * fetches the same page.
     */
    private fun <T> page(isFirst: Boolean, paging: Paging, fetch: (offset: Int) -> Single<T>, count: (T) -> Int, onPage: (T) -> Unit) {
        if (isFirst) {
            paging.offset = 0
            paging.more = true
        }
        loading = true
        request(fetch(paging.offset), {
            loading = false
            paging.offset += count(it)
            paging.more = count(it) == PAGE_SIZE
            onPage(it)
        })
    }

    private fun page(isFirst: Boolean, paging: Paging, fetch: (offset: Int) -> Single<ArrayList<UpcomingLiveModel>>, onPage: (ArrayList<UpcomingLiveModel>) -> Unit) =
        page(isFirst, paging, fetch, { it.size }, onPage)

    /** A failed request shows the backend's message (or the connection's) unless onError takes it. */
    private fun <T> request(single: Single<T>, onSuccess: (T) -> Unit, onError: ((String) -> Unit)? = null) {
        // loading is cleared on any failure, whether the request was paged or not.
        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess) {
            loading = false
            // A Retrofit failure with a nonzero code uses its own errorMessage; otherwise, or if
            // that message is null, the base errorMessage is used.
            val message = (it as? RetrofitException)?.takeIf { e -> e.code != 0 }?.errorMessage ?: errorMessage(it)
            // invoke returns Unit when a handler exists, so showError runs only when there is no
            // handler.
            onError?.invoke(message) ?: view?.showError(message)
        })
    }

    companion object {
        /**
         * Shared by both paged lists and by the footer course fetch; only a page of exactly this
         * size keeps paging open.
         */
        const val PAGE_SIZE = 10
    }
}
