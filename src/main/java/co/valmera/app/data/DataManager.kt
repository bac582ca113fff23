package co.valmera.app.data

import android.content.Context
import co.davos.yqrfk.R
import co.valmera.app.data.model.batch.list.BatchDetailsModel
import co.valmera.app.data.model.batch.overview.BatchTimingsModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.practicetest.PracticeTestPaper
import co.valmera.app.data.model.survey.SurveyHashModel
import co.valmera.app.data.model.user.OrganizationDetails
import co.valmera.app.data.model.user.SessionUser
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.CourseContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CouponRedeemModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.data.model.videostore.storetabs.StoreTabsModel
import co.valmera.app.data.network.ApiService
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one source of data: the signed-in user (kept in preferences) and the backend's API.
 * The backend address is a setting (PREF_KEY_API_BASE_URL, default R.string.api_base_url).
 */
class DataManager(context: Context) {
    private val prefs = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
    private val defaultBaseUrl = context.getString(R.string.api_base_url)
    private val orgCode = context.getString(R.string.valmera_org_code)
    private val gson = Gson()

    private val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(prefs.getString(PREF_KEY_API_BASE_URL, defaultBaseUrl)!!)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun setApiBaseUrl(url: String) = prefs.edit().putString(PREF_KEY_API_BASE_URL, url).apply()

    /** Keeps the signed-in user; the user keys are also read by the analytics helpers. */
    fun setSession(user: SessionUser) = prefs.edit()
        .putString(PREF_KEY_SESSION, gson.toJson(user))
        .putInt("PREF_KEY_CURRENT_USER_ID", user.userId)
        .putInt("PREF_KEY_CURRENT_USER_TYPE", user.userType)
        .putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", if (user.isTutorPremium) 1 else 0)
        .apply()

    fun getSession(): SessionUser? =
        prefs.getString(PREF_KEY_SESSION, null)?.let { gson.fromJson(it, SessionUser::class.java) }

    fun getToken(): String = getSession()?.token ?: ""

    fun getTutorId(): Int = getSession()?.userId ?: -1

    fun isGuest(): Boolean = getSession()?.userType.let { it == null || it == AppConstants.UserType.GUEST.value }

    fun isTutor(): Boolean = getSession()?.userType == AppConstants.UserType.TUTOR.value

    fun getBatches(token: String, query: String, sortBy: String, archived: Int, offset: Int, limit: Int): Single<BatchesListingModel> =
        api.getBatches(token, query, sortBy, archived, offset, limit)

    fun getBatchDetails(token: String, batchCode: String): Single<BatchDetailsModel> =
        api.getBatchDetails(token, batchCode).withErrorMessages()

    /** filter: "1" the user's own classes, "0" all; date "yyyy-MM-dd". */
    fun getBatchTimings(token: String, batchId: Int, date: String?, filter: String, limit: Int, offset: Int, search: String?): Single<BatchTimingsModel> =
        api.getBatchTimings(token, batchId, date, filter, limit, offset, search).withErrorMessages()

    private fun <T> Single<T>.withErrorMessages(): Single<T> = onErrorResumeNext { Single.error(RetrofitException.from(it)) }

    fun getPracticeTest(token: String, batchCode: String) = api.getPracticeTest(token, batchCode)

    fun savePracticeTest(token: String, batchCode: String, paper: PracticeTestPaper) = api.savePracticeTest(token, batchCode, paper)

    fun getOrganizationDetails(): OrganizationDetails? = getSession()?.let { OrganizationDetails(it.orgId, orgCode) }

    fun getStoreTabs(token: String): Single<StoreTabsModel> = api.getStoreTabs(token)

    fun getCourses(
        token: String, category: String?, query: String, sortType: Int?, filterIds: List<Int>, categoryIds: List<Int>,
        genericFilters: List<String>, offset: Int, limit: Int
    ): Single<CourseListModel> =
        api.getCourses(token, category, query, sortType, filterIds, categoryIds, genericFilters, offset, limit)

    fun getSurveyHash(token: String, screen: String): Single<SurveyHashModel> = api.getSurveyHash(token, screen)

    /** Notes the survey as shown; false when it already was. */
    fun markSurveyShown(surveyHash: String): Boolean = (prefs.getString(PREF_KEY_SURVEY_HASH, null) != surveyHash)
        .also { if (it) prefs.edit().putString(PREF_KEY_SURVEY_HASH, surveyHash).apply() }

    fun getCourseContent(token: String, courseId: Int, folderId: Int): Single<CourseContentModel> =
        api.getCourseContent(token, courseId, folderId).withErrorMessages()

    fun getCourseUpdates(token: String, courseId: Int): Single<GetCourseUpdatesModel> = api.getCourseUpdates(token, courseId).withErrorMessages()

    fun acceptCourseUpdates(token: String, courseId: Int): Single<GetCourseUpdatesModel> =
        api.acceptCourseUpdates(token, courseId).withErrorMessages()

    fun getLiveRecordings(token: String, entityId: Int, entityType: Int, search: String, offset: Int, limit: Int): Single<LiveClassListingResponse> =
        api.getLiveRecordings(token, entityId, entityType, search, offset, limit).map { it.data ?: LiveClassListingResponse(0, null, 0) }
            .withErrorMessages()

    /** Keeps an offline video (a copy, with the course or batch it belongs to) by its content id. */
    fun saveOfflineVideo(content: ContentBaseModel, courseId: Int) = prefs.edit().putString(
        PREF_KEY_OFFLINE_VIDEO + content.id, gson.toJson(gson.fromJson(gson.toJson(content), ContentBaseModel::class.java).apply { setCourseId(courseId) })
    ).apply()

    fun getOfflineVideo(contentId: String): ContentBaseModel? =
        prefs.getString(PREF_KEY_OFFLINE_VIDEO + contentId, null)?.let { gson.fromJson(it, ContentBaseModel::class.java) }

    fun deleteOfflineVideo(contentId: String) = prefs.edit().remove(PREF_KEY_OFFLINE_VIDEO + contentId).apply()

    fun getLoggedInUserType(): Int? = getSession()?.userType

    /** A course's overview for the user, its price computed with any coupon the user applied. */
    fun getCourseOverview(token: String, courseId: Int): Single<GetOverviewModel> = api.getCourseOverview(token, courseId).withErrorMessages()

    /** status: 1 like, 0 unlike. */
    fun likeCourse(token: String, courseId: Int, status: Int): Single<JsonObject> = api.likeCourse(token, courseId, status).withErrorMessages()

    fun addCourseToMyCourses(token: String, courseId: Int): Single<JsonObject> = api.addCourseToMyCourses(token, courseId).withErrorMessages()

    fun getUpcomingLiveClasses(token: String, courseId: Int, offset: Int, limit: Int): Single<UpcomingLiveModel.Page> =
        api.getUpcomingLiveClasses(token, courseId, offset, limit).withErrorMessages()

    fun getCourseCoupons(token: String, courseId: Int, offset: Int, limit: Int): Single<CourseCouponsModel> =
        api.getCourseCoupons(token, courseId, offset, limit).withErrorMessages()

    fun getAssignedCoupon(token: String, courseId: Int): Single<CourseCouponsModel> = api.getAssignedCoupon(token, courseId).withErrorMessages()

    fun applyCoupon(token: String, courseId: Int, code: String, batchCode: String?): Single<CouponRedeemModel> =
        api.applyCoupon(token, courseId, code, batchCode).withErrorMessages()

    fun removeCoupon(token: String, redeemId: String, code: String): Single<CouponRedeemModel> = api.removeCoupon(token, redeemId, code).withErrorMessages()

    /** How often the user opened the course's overview on this phone. */
    fun getCourseViewCount(courseId: Int): Int = prefs.getInt(PREF_KEY_COURSE_VIEWS + courseId, 0)

    fun setCourseViewCount(courseId: Int, count: Int) = prefs.edit().putInt(PREF_KEY_COURSE_VIEWS + courseId, count).apply()

    companion object {
        const val PREF_KEY_API_BASE_URL = "PREF_KEY_API_BASE_URL"
        private const val PREF_KEY_SESSION = "PREF_KEY_SESSION"
        private const val PREF_KEY_SURVEY_HASH = "PREF_KEY_SURVEY_HASH"
        private const val PREF_KEY_OFFLINE_VIDEO = "PREF_KEY_OFFLINE_VIDEO_"
        private const val PREF_KEY_COURSE_VIEWS = "PREF_KEY_COURSE_VIEWS_"
    }
}
