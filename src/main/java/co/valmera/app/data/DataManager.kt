/*
 * Wraps one SharedPreferences file and one Retrofit client behind plain methods, so screens get
 * the signed-in user, a few local settings and every backend call from a single object. The
 * session is stored as Gson JSON under one key and parsed again on each getSession; the token,
 * user id, type and organization getters all derive from that parse. Network methods pass their
 * arguments straight to ApiService and return its RxJava Single or Completable. Most of them pass
 * failures through withErrorMessages, while some hand raw errors on. Apart from the lazily built
 * client, preferences are read on each call, so a write is seen at the next read.
 */
package co.valmera.app.data

import android.content.Context
import co.davos.yqrfk.R
import co.valmera.app.data.model.batch.list.BatchDetailsModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsResponse
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsResponse
import co.valmera.app.data.model.batch.overview.BatchTimingsModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.liveClasses.MemberProfileModel
import co.valmera.app.data.model.practicetest.PracticeTestPaper
import co.valmera.app.data.model.survey.SurveyHashModel
import co.valmera.app.data.model.user.OrganizationDetails
import co.valmera.app.data.model.user.OtpSignIn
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
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.openvidu.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.openvidu.models.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.model.openvidu.URLInfo
import co.valmera.app.data.network.ApiService
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import com.google.gson.JsonObject

import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one source of data: the signed-in user (kept in preferences) and the backend's API.
 * The backend address is a setting (PREF_KEY_API_BASE_URL, default R.string.api_base_url).
 */
class DataManager(context: Context) {
    /**
     * Every key in the companion lives in this one file, and so do the user id, type and premium
     * keys that setSession writes; apply() updates the in-memory copy at once and writes to disk
     * later.
     */
    private val prefs = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
    /**
     * Read from resources once, when the DataManager is built, and used only when no
     * PREF_KEY_API_BASE_URL value is stored.
     */
    private val defaultBaseUrl = context.getString(R.string.api_base_url)
    private val orgCode = context.getString(R.string.valmera_org_code)
    private val gson = Gson()

    /**
     * Built on the first call to any network method and then kept for this DataManager's lifetime,
     * so the base URL is read from preferences only once; a setApiBaseUrl after that point is used
     * only by a DataManager whose client is not yet built. Retrofit rejects a base URL whose path
     * does not end in a slash, and that would throw at this first call.
     */
    private val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(prefs.getString(PREF_KEY_API_BASE_URL, defaultBaseUrl)!!)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Only stores the address; see api above for when it is read.
     */
    fun setApiBaseUrl(url: String) = prefs.edit().putString(PREF_KEY_API_BASE_URL, url).apply()

    /** Keeps the signed-in user; the user keys are also read by the analytics helpers. */
    fun setSession(user: SessionUser) = prefs.edit()
        .putString(PREF_KEY_SESSION, gson.toJson(user))
        .putInt("PREF_KEY_CURRENT_USER_ID", user.userId)
        .putInt("PREF_KEY_CURRENT_USER_TYPE", user.userType)
        .putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", if (user.isTutorPremium) 1 else 0)
        .apply()

    /**
     * Gives null when no session was ever saved. Otherwise it parses the stored JSON anew, so each
     * caller gets its own SessionUser object, and changes to that object are not kept unless
     * passed back to setSession.
     */
    fun getSession(): SessionUser? =
        prefs.getString(PREF_KEY_SESSION, null)?.let { gson.fromJson(it, SessionUser::class.java) }

    /**
     * Falls back to "" when no session exists, so callers never receive null.
     */
    fun getToken(): String = getSession()?.token ?: ""

    /**
     * -1 is returned when nobody is signed in; otherwise the session's user id is returned as is.
     */
    fun getTutorId(): Int = getSession()?.userId ?: -1

    /**
     * Since userType is stored as an Int, null here means only that no session exists; so a
     * signed-out app counts as a guest, and so does a session whose type equals GUEST.
     */
    fun isGuest(): Boolean = getSession()?.userType.let { it == null || it == AppConstants.UserType.GUEST.value }

    /**
     * The comparison uses ==, so a missing session just fails the check instead of throwing.
     */
    fun isTutor(): Boolean = getSession()?.userType == AppConstants.UserType.TUTOR.value

    /**
     * Unlike getBatchDetails below, this returns the call as is, so its failures are not mapped
     * through RetrofitException.from.
     */
    fun getBatches(token: String, query: String, sortBy: String, archived: Int, offset: Int, limit: Int): Single<BatchesListingModel> =
        api.getBatches(token, query, sortBy, archived, offset, limit)

    fun getBatchDetails(token: String, batchCode: String): Single<BatchDetailsModel> =
        api.getBatchDetails(token, batchCode).withErrorMessages()

    /** filter: "1" the user's own classes, "0" all; date "yyyy-MM-dd". */
    fun getBatchTimings(token: String, batchId: Int, date: String?, filter: String, limit: Int, offset: Int, search: String?): Single<BatchTimingsModel> =
        api.getBatchTimings(token, batchId, date, filter, limit, offset, search).withErrorMessages()

    /**
     * Maps every upstream failure, whatever its type, to RetrofitException.from of it, so
     * subscribers receive the object that factory builds; only the steps before this call in a
     * chain are covered.
     */
    private fun <T> Single<T>.withErrorMessages(): Single<T> = onErrorResumeNext { Single.error(RetrofitException.from(it)) }

    /**
     * Both practice test calls return ApiService's type unchanged and skip withErrorMessages.
     */
    fun getPracticeTest(token: String, batchCode: String) = api.getPracticeTest(token, batchCode)

    fun savePracticeTest(token: String, batchCode: String, paper: PracticeTestPaper) = api.savePracticeTest(token, batchCode, paper)

    /**
     * Null without a session; otherwise it pairs the session's orgId with the org code read from
     * resources at construction, so every user gets that same code.
     */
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

    /**
     * A response whose data is null becomes LiveClassListingResponse(0, null, 0), so subscribers
     * never get null. The map runs before withErrorMessages, so an exception thrown while mapping
     * is converted too.
     */
    fun getLiveRecordings(token: String, entityId: Int, entityType: Int, search: String, offset: Int, limit: Int): Single<LiveClassListingResponse> =
        api.getLiveRecordings(token, entityId, entityType, search, offset, limit).map { it.data ?: LiveClassListingResponse(0, null, 0) }
            .withErrorMessages()

    /** Keeps an offline video (a copy, with the course or batch it belongs to) by its content id. */
    fun saveOfflineVideo(content: ContentBaseModel, courseId: Int) = prefs.edit().putString(
        PREF_KEY_OFFLINE_VIDEO + content.id, gson.toJson(gson.fromJson(gson.toJson(content), ContentBaseModel::class.java).apply { setCourseId(courseId) })
    ).apply()

    /**
     * Reads PREF_KEY_OFFLINE_VIDEO_ followed by the id; for example, id 42 reads
     * "PREF_KEY_OFFLINE_VIDEO_42". It must be the same id string saveOfflineVideo used, and an id
     * never saved gives null.
     */
    fun getOfflineVideo(contentId: String): ContentBaseModel? =
        prefs.getString(PREF_KEY_OFFLINE_VIDEO + contentId, null)?.let { gson.fromJson(it, ContentBaseModel::class.java) }

    /**
     * Removing an id that was never saved leaves the file unchanged.
     */
    fun deleteOfflineVideo(contentId: String) = prefs.edit().remove(PREF_KEY_OFFLINE_VIDEO + contentId).apply()

    /** Signs in with the mobile and the sign-in service's OTP token and session; keeps the user it answers. */
    fun signInWithOtp(mobile: String, otpToken: String, sessionId: Long): Single<SessionUser> =
        api.signInWithOtp(getToken(), OtpSignIn(mobile, otpToken, sessionId)).map { it.data!! }.doOnSuccess { setSession(it) }.withErrorMessages()

    /**
     * Uses the saved session token rather than one passed by the caller, and returns the api
     * result without withErrorMessages.
     */
    fun getStudentCount() = api.getStudentCount(getToken())

    fun getPhone(): String? = getSession()?.mobile

    /** The live class chat server and media server: settings, by default this machine. */
    private val defaultChatUrl = context.getString(R.string.chat_base_url)
    private val defaultMediaUrl = context.getString(R.string.media_base_url)

    /**
     * Read on every call, unlike the api base URL, so setLiveUrls takes effect at the next read; a
     * missing key falls back to the resource default.
     */
    fun getChatUrl(): String = prefs.getString(PREF_KEY_CHAT_URL, null) ?: defaultChatUrl

    fun getMediaUrl(): String = prefs.getString(PREF_KEY_MEDIA_URL, null) ?: defaultMediaUrl

    /**
     * Both keys go through one editor, so a reader never sees the new chat URL from this call
     * paired with the old media URL.
     */
    fun setLiveUrls(chatUrl: String, mediaUrl: String) =
        prefs.edit().putString(PREF_KEY_CHAT_URL, chatUrl).putString(PREF_KEY_MEDIA_URL, mediaUrl).apply()

    fun createLiveSession(token: String, body: JsonObject): Single<CreateOVLiveSessionResponseModel> =
        api.createLiveSession(token, body).withErrorMessages()

    fun getExistingLiveSession(token: String, liveSessionId: Int): Single<GetExistingSessionResponseModel> =
        api.getExistingLiveSession(token, liveSessionId).withErrorMessages()

    fun fetchLiveSession(token: String, body: JsonObject): Single<GetExistingSessionResponseModel> =
        api.fetchLiveSession(token, body).withErrorMessages()

    fun updateLiveSession(token: String, liveSessionId: Int, body: JsonObject): Single<CreateOVLiveSessionResponseModel> =
        api.updateLiveSession(token, liveSessionId, body).withErrorMessages()

    fun endLiveClass(token: String, liveSessionId: Int, reason: Int?): Single<EndLiveClassResponseModel> =
        api.endLiveClass(token, liveSessionId, reason).withErrorMessages()

    /**
     * This call and the ones down to sendDeeplinkAction skip withErrorMessages, so their failures
     * arrive unmapped.
     */
    fun getGeoLocation(token: String): Single<HashMap<String, String>> = api.getGeoLocation(token)

    fun getMediaServers(token: String, city: String?): Single<HashMap<String, URLInfo>> = api.getMediaServers(token, city)

    fun getDynamicStoreTabs(token: String, query: String): Single<DynamicStoreTabsResponse> = api.getDynamicStoreTabs(token, query)

    fun getDynamicCards(token: String, query: String): Single<DynamicCardsResponse> = api.getDynamicCards(token, query)

    /** A card's content as the card's model (type); fails where the backend has none. */
    fun <T> getDynamicCardContent(token: String, query: String?, cacheKey: String?, type: Class<T>): Single<T> =
        api.getDynamicCardContent(token, query, cacheKey).map { gson.fromJson(it.get("data"), type) }

    fun sendDeeplinkAction(token: String, deeplink: DeeplinkModel): Single<JsonObject> = api.sendDeeplinkAction(token, deeplink)

    /** The signed-in user; type 1 for a student, 0 for others. */
    fun getCurrentUser(): UserBaseModel? = getSession()?.let {
        // orEmpty turns a null mobile into "", while email passes through as it is.
        UserBaseModel(it.userId, it.email, if (it.userType == AppConstants.UserType.STUDENT.value) 1 else 0, it.mobile.orEmpty())
    }

    /**
     * Applies the same mapping as the Single version to calls that only complete or fail; Kotlin
     * picks between the two by the receiver's type.
     */
    private fun Completable.withErrorMessages(): Completable = onErrorResumeNext { Completable.error(RetrofitException.from(it)) }

    /** userId null: the signed-in user's own profile. */
    fun getProfile(token: String, userId: Int?) = api.getProfile(token, userId).withErrorMessages()

    fun getProfileInfo(token: String, userId: Int, tabCategory: Int) = api.getProfileInfo(token, userId, tabCategory).withErrorMessages()

    fun saveProfileSection(token: String, userId: Int, section: InfoAdapterModel) = api.saveProfileSection(token, userId, section).withErrorMessages()

    /** Also keeps a new name with the signed-in user. */
    fun updateOwnProfile(token: String, name: String?, about: String?): Completable = api.updateOwnProfile(token, name, about)
        .withErrorMessages()
        .doOnComplete { name?.let { getSession()?.copy(name = it)?.let(::setSession) } }

    fun saveParent(token: String, studentId: Int, parentId: Int?, name: String, mobile: String) =
        api.saveParent(token, studentId, parentId, name, mobile).withErrorMessages()

    fun deleteParent(token: String, studentId: Int, parentId: Int) = api.deleteParent(token, studentId, parentId).withErrorMessages()

    fun getProfilePayments(token: String, userId: Int, tabCategory: Int) = api.getProfilePayments(token, userId, tabCategory).withErrorMessages()

    fun sendFeeReminder(token: String, userFeeId: Int, transactionId: Int, senderId: Int) =
        api.sendFeeReminder(token, userFeeId, transactionId, senderId).withErrorMessages()

    fun getProfileCourses(token: String, userId: Int, tabCategory: Int) = api.getProfileCourses(token, userId, tabCategory).withErrorMessages()

    fun getProfileBatches(token: String, userId: Int, tabCategory: Int) = api.getProfileBatches(token, userId, tabCategory).withErrorMessages()

    fun joinBatch(token: String, code: String, studentId: Int) = api.joinBatch(token, code, studentId).withErrorMessages()

    fun addStudentToBatches(token: String, name: String, mobile: String, batchCodes: List<String>) =
        api.addStudentToBatches(token, name, mobile, batchCodes).withErrorMessages()

    fun getBatchStudents(token: String, batchCode: String) = api.getBatchStudents(token, batchCode).withErrorMessages()

    fun setBatchStudentStatus(token: String, batchCode: String, studentId: Int, status: Int) =
        api.setBatchStudentStatus(token, batchCode, studentId, status).withErrorMessages()

    fun removeBatchStudent(token: String, batchCode: String, studentId: Int) = api.removeBatchStudent(token, batchCode, studentId).withErrorMessages()

    /** The profile's edit hint shows until the user closes it. */
    fun isProfileHintVisible(): Boolean = prefs.getBoolean(PREF_KEY_PROFILE_HINT, true)

    /**
     * Writing false keeps the hint hidden on this install until true is written back.
     */
    fun setProfileHintVisible(visible: Boolean) = prefs.edit().putBoolean(PREF_KEY_PROFILE_HINT, visible).apply()

    /**
     * Null when signed out; unlike isGuest, this does not map that case to any type.
     */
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

    /**
     * Overwrites rather than adds, so to count another opening a caller reads getCourseViewCount
     * and writes that plus one. For example, course 7 at 2 becomes 3 under
     * "PREF_KEY_COURSE_VIEWS_7", and a course never opened reads 0.
     */
    fun setCourseViewCount(courseId: Int, count: Int) = prefs.edit().putInt(PREF_KEY_COURSE_VIEWS + courseId, count).apply()

    /** A user's tests on a page of the performance tab (subTabId), narrowed by batches, courses, dates ("yyyy-MM-dd") and test types. */
    fun getProfilePerformance(
        token: String, userId: Int, tabCategory: Int, subTabId: Int, batchIds: Set<Int>, courseIds: Set<Int>, startDate: String?,
        endDate: String?, testTypes: Set<Int>
    ) = api.getProfilePerformance(token, userId, tabCategory, subTabId, batchIds, courseIds, startDate, endDate, testTypes).withErrorMessages()

    /** A student's assignments, narrowed like the tests (test types: online, offline). */
    fun getProfileAssignments(
        token: String, userId: Int, tabCategory: Int, batchIds: Set<Int>, courseIds: Set<Int>, startDate: String?, endDate: String?,
        testTypes: Set<Int>
    ) = api.getProfileAssignments(token, userId, tabCategory, batchIds, courseIds, startDate, endDate, testTypes).withErrorMessages()

    /** The live class's room and tokens for its course's tutor going live; the backend refuses anyone else. */
    fun goLive(token: String, liveClassId: Int): Single<LiveSession> =
        api.goLive(token, liveClassId).withErrorMessages().map { gson.fromJson(it.get("data"), LiveSession::class.java) }

    fun getMemberProfile(token: String, userId: Int): Single<MemberProfileModel> = api.getMemberProfile(token, userId).withErrorMessages()

    fun getBundleRecommendation(token: String, courseId: Int): Single<BaseBundleModel> =
        api.getBundleRecommendation(token, courseId).withErrorMessages()

    /**
     * These names are the identifiers stored on disk, so renaming one orphans every value already
     * saved under the old name. PREF_KEY_API_BASE_URL is public, so other code can read or write
     * it directly.
     */
    companion object {
        const val PREF_KEY_API_BASE_URL = "PREF_KEY_API_BASE_URL"
        private const val PREF_KEY_SESSION = "PREF_KEY_SESSION"
        private const val PREF_KEY_SURVEY_HASH = "PREF_KEY_SURVEY_HASH"
        // This is a prefix key: the id is appended straight after the trailing underscore, so each
        // offline video gets an entry of its own, as each course's view count does below.
        private const val PREF_KEY_OFFLINE_VIDEO = "PREF_KEY_OFFLINE_VIDEO_"

        private const val PREF_KEY_CHAT_URL = "PREF_KEY_CHAT_URL"
        private const val PREF_KEY_MEDIA_URL = "PREF_KEY_MEDIA_URL"

        private const val PREF_KEY_PROFILE_HINT = "PREF_KEY_PROFILE_HINT"
        private const val PREF_KEY_COURSE_VIEWS = "PREF_KEY_COURSE_VIEWS_"
    }
}
