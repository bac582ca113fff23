package co.valmera.app.data.network

import co.valmera.app.data.model.batch.list.BatchDetailsModel
import co.valmera.app.data.model.batch.overview.BatchTimingsModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.practicetest.PracticeTestPaper
import co.valmera.app.data.model.practicetest.PracticeTestResponse
import co.valmera.app.data.model.survey.SurveyHashModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.StoreTabsModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsResponse
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsResponse
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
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
}
