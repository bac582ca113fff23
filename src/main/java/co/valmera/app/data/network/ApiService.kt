/*
 * Declares the backend's HTTP endpoints for Retrofit. Each method maps to one path, and Retrofit
 * builds the request from the annotations: the token goes in the Authorization header, @Path
 * values go into the URL and @Query values become parameters. Reads return RxJava Singles that
 * emit one parsed model, and writes with no payload return Completables. Neither sends anything
 * until it is subscribed. Failures reach subscribers as errors, which RetrofitException.from can
 * turn into a code and message. Every call takes the caller's token as its first argument.
 */
package co.valmera.app.data.network

import co.valmera.app.data.model.batch.list.BatchDetailsModel
import co.valmera.app.data.model.batch.overview.BatchTimingsModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.practicetest.PracticeTestPaper
import co.valmera.app.data.model.practicetest.PracticeTestResponse
import co.valmera.app.data.model.survey.SurveyHashModel
import co.valmera.app.data.model.videostore.content.CourseContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.data.model.user.OtpSignIn
import co.valmera.app.data.model.user.SignInResponse
import co.valmera.app.data.model.user.StudentCountResponse
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.StoreTabsModel
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.openvidu.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.openvidu.models.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.model.openvidu.URLInfo

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsResponse
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsResponse
import com.google.gson.JsonObject

import co.valmera.app.data.model.batch.list.BatchStudentsModel
import co.valmera.app.data.model.studentprofile.ProfileModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressResponse
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentsResponse
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import io.reactivex.Completable
import co.valmera.app.data.model.videostore.overview.CouponRedeemModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import co.valmera.app.data.model.liveClasses.MemberProfileModel
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel

/** The backend's HTTP API. */
interface ApiService {

    /**
     * Pages batches by offset and limit: offset 20 with limit 20 asks for the second page of
     * twenty. archived is passed as an Int rather than a Boolean.
     */
    @GET("v2/batches")
    fun getBatches(
        @Header("Authorization") token: String,
        @Query("search") search: String,
        @Query("sortBy") sortBy: String,
        @Query("archived") archived: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<BatchesListingModel>

    /**
     * Retrofit URL-encodes batchCode into the path, so a code holding a slash or a space still
     * fills a single segment.
     */
    @GET("v2/batches/{batchCode}")
    fun getBatchDetails(@Header("Authorization") token: String, @Path("batchCode") batchCode: String): Single<BatchDetailsModel>

    @GET("v2/batches/{batchId}/timings")
    fun getBatchTimings(
        @Header("Authorization") token: String,
        @Path("batchId") batchId: Int,
        @Query("date") date: String?,
        @Query("filter") filter: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?
    ): Single<BatchTimingsModel>

    /**
     * Shares its path with savePracticeTest: GET reads the paper and PUT replaces it.
     */
    @GET("v2/batches/{batchCode}/practice-test")
    fun getPracticeTest(@Header("Authorization") token: String, @Path("batchCode") batchCode: String): Single<PracticeTestResponse>

    /**
     * The converter serializes the PracticeTestPaper into the request body, and the saved result
     * comes back in the same PracticeTestResponse type that getPracticeTest returns.
     */
    @PUT("v2/batches/{batchCode}/practice-test")
    fun savePracticeTest(
        @Header("Authorization") token: String,
        @Path("batchCode") batchCode: String,
        @Body paper: PracticeTestPaper
    ): Single<PracticeTestResponse>

    /**
     * The TabModel entries carry each tab's sort options, filters and categories as NameId lists.
     */
    @GET("v2/store/tabs")
    fun getStoreTabs(@Header("Authorization") token: String): Single<StoreTabsModel>

    /** genericFilters: the options chosen in the generic filters, as "typeId:optionId". */
    @GET("v2/store/courses")
    fun getCourses(
        @Header("Authorization") token: String,
        @Query("category") category: String?,
        @Query("search") search: String,
        @Query("sortType") sortType: Int?,
        @Query("filterIds") filterIds: List<Int>,
        @Query("categoryIds") categoryIds: List<Int>,
        @Query("genericFilters") genericFilters: List<String>,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<CourseListModel>

    /**
     * screen is a required query value, so it is always sent.
     */
    @GET("v2/store/survey")
    fun getSurveyHash(@Header("Authorization") token: String, @Query("screen") screen: String): Single<SurveyHashModel>

    /** folderId -1: the course's top level. */
    @GET("v2/store/content")
    fun getCourseContent(
        @Header("Authorization") token: String, @Query("courseId") courseId: Int, @Query("folderId") folderId: Int
    ): Single<CourseContentModel>

    /**
     * Reads the pending updates. acceptCourseUpdates uses the same path with PUT to apply them.
     */
    @GET("v2/store/content/updates")
    fun getCourseUpdates(@Header("Authorization") token: String, @Query("courseId") courseId: Int): Single<GetCourseUpdatesModel>

    /** Applies the course's pending updates; answers with the updates left (none). */
    @PUT("v2/store/content/updates")
    fun acceptCourseUpdates(@Header("Authorization") token: String, @Query("courseId") courseId: Int): Single<GetCourseUpdatesModel>

    /** entityType: AppConstants.EntityType of entityId (a course or a batch). */
    @GET("v2/live/recordings")
    fun getLiveRecordings(
        @Header("Authorization") token: String,
        @Query("entityId") entityId: Int,
        @Query("entityType") entityType: Int,
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<LiveClassListingResponse.Wrapper>
    /** Signs in (a new mobile: signs up) the user whose mobile the sign-in service verified. */
    @POST("v2/auth/otp-login")
    fun signInWithOtp(@Header("Authorization") token: String, @Body body: OtpSignIn): Single<SignInResponse>

    /**
     * Needs nothing but the token.
     */
    @GET("v2/org/students/count")
    fun getStudentCount(@Header("Authorization") token: String): Single<StudentCountResponse>

    /** A new live class of an entity (a course or a batch); the tutor's. */
    @POST("v2/live-sessions")
    fun createLiveSession(@Header("Authorization") token: String, @Body body: JsonObject): Single<CreateOVLiveSessionResponseModel>

    /**
     * Looks up an existing session by id in the query. fetchLiveSession instead posts its ids in a
     * JSON body.
     */
    @GET("v2/live-sessions/existing")
    fun getExistingLiveSession(@Header("Authorization") token: String, @Query("liveSessionId") liveSessionId: Int): Single<GetExistingSessionResponseModel>

    /** body: liveSessionId, isExistingSession; the tutor's class with its title and stream key. */
    @POST("v2/live-sessions/fetch")
    fun fetchLiveSession(@Header("Authorization") token: String, @Body body: JsonObject): Single<GetExistingSessionResponseModel>

    /** An empty body starts the class's room; a body with streamKey puts the class live. */
    @PUT("v2/live-sessions/update")
    fun updateLiveSession(
        @Header("Authorization") token: String,
        @Query("liveSessionId") liveSessionId: Int,
        @Body body: JsonObject
    ): Single<CreateOVLiveSessionResponseModel>

    /**
     * reason is nullable; a null leaves the reason parameter out of the request.
     */
    @PUT("v2/live-sessions/end")
    fun endLiveClass(
        @Header("Authorization") token: String,
        @Query("liveSessionId") liveSessionId: Int,
        @Query("reason") reason: Int?
    ): Single<EndLiveClassResponseModel>

    /** Where this device is: "lat" and "lon". */
    @GET("v2/live/geo")
    fun getGeoLocation(@Header("Authorization") token: String): Single<HashMap<String, String>>

    /** The media servers for the city, by their network-test address. */
    @GET("v2/live/media-servers")
    fun getMediaServers(@Header("Authorization") token: String, @Query("city") city: String?): Single<HashMap<String, URLInfo>>

    /** The dynamic store's tabs (query: the store's). */
    @GET("v2/store/dynamic/tabs")
    fun getDynamicStoreTabs(@Header("Authorization") token: String, @Query("query") query: String): Single<DynamicStoreTabsResponse>

    /** The cards of a dynamic store tab's feed (query: the tab's). */
    @GET("v2/store/dynamic/cards")
    fun getDynamicCards(@Header("Authorization") token: String, @Query("query") query: String): Single<DynamicCardsResponse>

    /** A card's content (query: the card's), as {"data": ...}. */
    @GET("v2/store/dynamic/card")
    fun getDynamicCardContent(
        @Header("Authorization") token: String,
        @Query("query") query: String?,
        @Query("cacheKey") cacheKey: String?
    ): Single<JsonObject>

    /** A card action: the deeplink with what the user chose in its variables. */
    @POST("v2/deeplinks/actions")
    fun sendDeeplinkAction(@Header("Authorization") token: String, @Body deeplink: DeeplinkModel): Single<JsonObject>

    /** A user's profile and its tabs for the signed-in viewer; no userId: the viewer's own. */
    @GET("v2/profile")
    fun getProfile(@Header("Authorization") token: String, @Query("userId") userId: Int?): Single<ProfileModel>

    /**
     * tabCategory chooses which info tab of userId's profile to load. saveProfileSection writes
     * back to the same path with PUT.
     */
    @GET("v2/profile/info")
    fun getProfileInfo(
        @Header("Authorization") token: String, @Query("userId") userId: Int, @Query("tabCategory") tabCategory: Int
    ): Single<InfoResponseModel>

    /** Saves the values of the section's rows. */
    @PUT("v2/profile/info")
    fun saveProfileSection(@Header("Authorization") token: String, @Query("userId") userId: Int, @Body section: InfoAdapterModel): Completable

    /** The signed-in user's own name or about. */
    @PUT("v2/profile/me")
    fun updateOwnProfile(@Header("Authorization") token: String, @Query("name") name: String?, @Query("about") about: String?): Completable

    /** Adds a parent to the student, or with parentId edits theirs. */
    @POST("v2/profile/parents")
    fun saveParent(
        @Header("Authorization") token: String, @Query("studentId") studentId: Int, @Query("parentId") parentId: Int?,
        @Query("name") name: String, @Query("mobile") mobile: String
    ): Completable

    /**
     * Both ids are required here, unlike saveParent, where a null parentId leaves the parameter
     * out.
     */
    @DELETE("v2/profile/parents")
    fun deleteParent(@Header("Authorization") token: String, @Query("studentId") studentId: Int, @Query("parentId") parentId: Int): Completable

    /**
     * Takes the same userId and tabCategory pair as the other profile tab reads.
     */
    @GET("v2/profile/payments")
    fun getProfilePayments(
        @Header("Authorization") token: String, @Query("userId") userId: Int, @Query("tabCategory") tabCategory: Int
    ): Single<PaymentsResponseModel>

    /**
     * All three ids are required; success or failure is all that comes back, as a Completable.
     */
    @POST("v2/fees/reminders")
    fun sendFeeReminder(
        @Header("Authorization") token: String, @Query("userFeeId") userFeeId: Int, @Query("transactionId") transactionId: Int,
        @Query("senderId") senderId: Int
    ): Completable

    /**
     * The courses tab of userId's profile, keyed like the other tab reads.
     */
    @GET("v2/profile/courses")
    fun getProfileCourses(
        @Header("Authorization") token: String, @Query("userId") userId: Int, @Query("tabCategory") tabCategory: Int
    ): Single<CoursesTabResponse>

    /**
     * The batches tab of userId's profile, keyed like the other tab reads.
     */
    @GET("v2/profile/batches")
    fun getProfileBatches(
        @Header("Authorization") token: String, @Query("userId") userId: Int, @Query("tabCategory") tabCategory: Int
    ): Single<BatchProgressResponse>

    /** The student joins the batch with this code. */
    @POST("v2/profile/batches/join")
    fun joinBatch(@Header("Authorization") token: String, @Query("code") code: String, @Query("studentId") studentId: Int): Completable

    /** Adds the student (by mobile) to the tutor's batches. */
    @POST("v2/profile/batches")
    fun addStudentToBatches(
        @Header("Authorization") token: String, @Query("name") name: String, @Query("mobile") mobile: String,
        @Query("batchCodes") batchCodes: List<String>
    ): Completable

    /**
     * batchCode is path-encoded here in the same way as in getBatchDetails.
     */
    @GET("v2/batches/{batchCode}/students")
    fun getBatchStudents(@Header("Authorization") token: String, @Path("batchCode") batchCode: String): Single<BatchStudentsModel>

    /** status: 1 active, 0 inactive in the batch. */
    @PUT("v2/batches/{batchCode}/students")
    fun setBatchStudentStatus(
        @Header("Authorization") token: String, @Path("batchCode") batchCode: String, @Query("studentId") studentId: Int,
        @Query("status") status: Int
    ): Completable

    /**
     * Uses the same path as setBatchStudentStatus; DELETE removes the student instead of changing
     * a status.
     */
    @DELETE("v2/batches/{batchCode}/students")
    fun removeBatchStudent(@Header("Authorization") token: String, @Path("batchCode") batchCode: String, @Query("studentId") studentId: Int): Completable


    /**
     * courseId fills the path; the answer is the GetOverviewModel wrapper, whose sections are all
     * nullable.
     */
    @GET("v2/store/courses/{courseId}/overview")
    fun getCourseOverview(@Header("Authorization") token: String, @Path("courseId") courseId: Int): Single<GetOverviewModel>

    /**
     * status is sent as an Int. The answer stays a raw JsonObject, so callers read its fields by
     * name.
     */
    @PUT("v2/store/courses/{courseId}/like")
    fun likeCourse(@Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("status") status: Int): Single<JsonObject>

    /**
     * The answer stays a raw JsonObject rather than a typed model.
     */
    @POST("v2/store/courses/{courseId}/my-courses")
    fun addCourseToMyCourses(@Header("Authorization") token: String, @Path("courseId") courseId: Int): Single<JsonObject>

    /**
     * Pages upcoming classes by offset and limit: offset 0 with limit 10 asks for the first ten.
     * The list arrives inside UpcomingLiveModel.Page.
     */
    @GET("v2/store/courses/{courseId}/live/upcoming")
    fun getUpcomingLiveClasses(
        @Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int
    ): Single<UpcomingLiveModel.Page>

    /**
     * Pages the coupons by offset and limit. The CouponsData answer also carries the coupon row
     * label.
     */
    @GET("v2/store/courses/{courseId}/coupons")
    fun getCourseCoupons(
        @Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int
    ): Single<CourseCouponsModel>

    /** The user's coupon for the course: the one applied, else the one assigned to the user. */
    @GET("v2/store/courses/{courseId}/coupons/assigned")
    fun getAssignedCoupon(@Header("Authorization") token: String, @Path("courseId") courseId: Int): Single<CourseCouponsModel>

    /**
     * code is required, while batchCode is nullable and left out when null. The answer's redeemId
     * is the value removeCoupon takes.
     */
    @POST("v2/store/courses/{courseId}/coupons/apply")
    fun applyCoupon(
        @Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("code") code: String, @Query("batchCode") batchCode: String?
    ): Single<CouponRedeemModel>

    /**
     * redeemId goes in the path and code in the query; both are non-null.
     */
    @DELETE("v2/store/coupons/redemptions/{redeemId}")
    fun removeCoupon(@Header("Authorization") token: String, @Path("redeemId") redeemId: String, @Query("code") code: String): Single<CouponRedeemModel>

    /**
     * Each Set becomes a repeated query parameter, one per element: batchIds {3, 7} sends
     * batchIds=3&batchIds=7, and an empty set sends none. A null startDate or endDate is left out.
     */
    @GET("v2/profile/performance")
    fun getProfilePerformance(
        @Header("Authorization") token: String, @Query("userId") userId: Int, @Query("tabCategory") tabCategory: Int,
        @Query("subTabId") subTabId: Int, @Query("batchIds") batchIds: Set<Int>, @Query("courseIds") courseIds: Set<Int>,
        @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("testTypes") testTypes: Set<Int>
    ): Single<PerformanceResponseModel>

    /**
     * Takes the same filters as getProfilePerformance, minus subTabId.
     */
    @GET("v2/profile/assignments")
    fun getProfileAssignments(
        @Header("Authorization") token: String, @Query("userId") userId: Int, @Query("tabCategory") tabCategory: Int,
        @Query("batchIds") batchIds: Set<Int>, @Query("courseIds") courseIds: Set<Int>, @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?, @Query("testTypes") testTypes: Set<Int>
    ): Single<AssignmentsResponse>

    /** The live class's room and its tokens, for its course's tutor going live. */
    @POST("v2/live/classes/{liveClassId}/go-live")
    fun goLive(@Header("Authorization") token: String, @Path("liveClassId") liveClassId: Int): Single<JsonObject>

    /** A live room member's name and picture. */
    @GET("v2/live/members/{userId}")
    fun getMemberProfile(@Header("Authorization") token: String, @Path("userId") userId: Int): Single<MemberProfileModel>

    /** The course's bundle recommendation for the user: key and value courses in groups. */
    @GET("v2/store/courses/{courseId}/bundle")
    fun getBundleRecommendation(@Header("Authorization") token: String, @Path("courseId") courseId: Int): Single<BaseBundleModel>
}
