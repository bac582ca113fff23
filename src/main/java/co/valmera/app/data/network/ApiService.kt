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
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.StoreTabsModel
import co.valmera.app.data.model.videostore.overview.CouponRedeemModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The backend's HTTP API. */
interface ApiService {

    @GET("v2/batches")
    fun getBatches(
        @Header("Authorization") token: String,
        @Query("search") search: String,
        @Query("sortBy") sortBy: String,
        @Query("archived") archived: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<BatchesListingModel>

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

    @GET("v2/batches/{batchCode}/practice-test")
    fun getPracticeTest(@Header("Authorization") token: String, @Path("batchCode") batchCode: String): Single<PracticeTestResponse>

    @PUT("v2/batches/{batchCode}/practice-test")
    fun savePracticeTest(
        @Header("Authorization") token: String,
        @Path("batchCode") batchCode: String,
        @Body paper: PracticeTestPaper
    ): Single<PracticeTestResponse>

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

    @GET("v2/store/survey")
    fun getSurveyHash(@Header("Authorization") token: String, @Query("screen") screen: String): Single<SurveyHashModel>

    /** folderId -1: the course's top level. */
    @GET("v2/store/content")
    fun getCourseContent(
        @Header("Authorization") token: String, @Query("courseId") courseId: Int, @Query("folderId") folderId: Int
    ): Single<CourseContentModel>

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

    @GET("v2/store/courses/{courseId}/overview")
    fun getCourseOverview(@Header("Authorization") token: String, @Path("courseId") courseId: Int): Single<GetOverviewModel>

    @PUT("v2/store/courses/{courseId}/like")
    fun likeCourse(@Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("status") status: Int): Single<JsonObject>

    @POST("v2/store/courses/{courseId}/my-courses")
    fun addCourseToMyCourses(@Header("Authorization") token: String, @Path("courseId") courseId: Int): Single<JsonObject>

    @GET("v2/store/courses/{courseId}/live/upcoming")
    fun getUpcomingLiveClasses(
        @Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int
    ): Single<UpcomingLiveModel.Page>

    @GET("v2/store/courses/{courseId}/coupons")
    fun getCourseCoupons(
        @Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int
    ): Single<CourseCouponsModel>

    /** The user's coupon for the course: the one applied, else the one assigned to the user. */
    @GET("v2/store/courses/{courseId}/coupons/assigned")
    fun getAssignedCoupon(@Header("Authorization") token: String, @Path("courseId") courseId: Int): Single<CourseCouponsModel>

    @POST("v2/store/courses/{courseId}/coupons/apply")
    fun applyCoupon(
        @Header("Authorization") token: String, @Path("courseId") courseId: Int, @Query("code") code: String, @Query("batchCode") batchCode: String?
    ): Single<CouponRedeemModel>

    @DELETE("v2/store/coupons/redemptions/{redeemId}")
    fun removeCoupon(@Header("Authorization") token: String, @Path("redeemId") redeemId: String, @Query("code") code: String): Single<CouponRedeemModel>
}
