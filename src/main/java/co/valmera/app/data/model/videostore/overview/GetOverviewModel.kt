/*
 * Mirrors the overview response for one course. The outer data wraps OverViewModel, which wraps a
 * single OverViewCourseModel holding every section of the screen; each section is declared
 * nullable, so callers must check each one. Metadata carries the Int flags that gate what the user
 * may do, while details, priceDetails and paymentSummary carry what is shown and paid. The live
 * cards reuse BatchDetailsModel.LiveCard, and the guest price rows reuse
 * CourseCouponsModel.CouponsData, so coupon and overview screens share one price-row shape
 * (CouponPriceDetail). PriceBreakupModel and ResalePricingModel sit outside the wrapper because
 * PriceDetails refers to them.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel

/** A course's overview for the signed-in user, as the backend sends it. Flags are 1 (yes) or 0 (no). */
class GetOverviewModel(val data: OverViewModel?) {

    /**
     * An extra level of nesting: reading any section takes data?.overViewCourseModel first.
     */
    class OverViewModel(val overViewCourseModel: OverViewCourseModel?)

    /**
     * Three live cards (goLiveCard, liveCard, zoomLiveCard) share one type. label, samplingLabel
     * and importInfo share OverviewLabel. freeContent reuses ContentBaseModel, the item type of
     * the course content lists.
     */
    class OverViewCourseModel(
        val metadata: MetaData?,
        val details: Details?,
        val goLiveCard: BatchDetailsModel.LiveCard?,
        val liveCard: BatchDetailsModel.LiveCard?,
        val zoomLiveCard: BatchDetailsModel.LiveCard?,
        val upcomingLiveClasses: UpcomingLiveClasses?,
        val coownerMeta: CoownerMeta?,
        val coownerList: ArrayList<FacultiesInfoModel>?,
        val likes: Likes?,
        val label: OverviewLabel?,
        val samplingLabel: OverviewLabel?,
        val importInfo: OverviewLabel?,
        val categories: List<Category>?,
        val states: List<States>?,
        val cardData: List<CourseFooterModel>?,
        val resources: Resources?,
        val videoRestrictionModel: VideoRestrictionModel?,
        val samplingData: SamplingData?,
        val videoDisclaimerModel: VideoDisclaimerModel?,
        val createdBy: CreatedBy?,
        val priceDetails: PriceDetails?,
        val paymentSummary: PaymentSummary?,
        val alert: String?,
        val chatUser: UserBaseModel?,
        val freeContent: List<ContentBaseModel>?,
        val priceDetailsForGuest: CourseCouponsModel.CouponsData?,
        val socialLinks: SocialLinks?
    )

    /**
     * isLiked is the only var here, so it alone can change after parsing; every other flag is
     * fixed. Non-null Int flags hold 1 or 0, while price, showSignUp and toShowShareObjects may be
     * null.
     */
    class MetaData(
        val id: Int, val isFeatured: Int, val hasCoupon: Int, val hasViewed: Int, val price: Float?, val showSignUp: Int?,
        val isPurchased: Int, val isResellerUpdated: Int, val isPublished: Int, var isLiked: Int, val isRecommendedCourseAvailable: Int,
        val canEditPermissions: Int, val isPriceEditable: Int, val toShowShareObjects: Int?, val canPublishCourse: Int,
        val recommendTitle: String?, val recommendMessage: String?, val isOwn: Int, val isReselling: Int
    )

    /**
     * isAvailableOnWeb is a 1/0 flag. courseExpiresAt and duration stay Strings, not parsed dates
     * or numbers.
     */
    class Details(
        val name: String?, val isAvailableOnWeb: Int, val thumbnail: String?, val shareUrl: String?, val shareStatus: String?,
        val courseExpiresAt: String?, val duration: String?, val description: String?, val tncUrl: String?
    )

    /**
     * text heads the list of UpcomingLiveModel entries, the same type that getUpcomingLiveClasses
     * pages through.
     */
    class UpcomingLiveClasses(val text: String?, val upcomingLiveClasses: ArrayList<UpcomingLiveModel>?)

    /**
     * isNew is a Boolean here, unlike the Int 1/0 flags used elsewhere in this response.
     */
    class CoownerMeta(val header: String?, val isNew: Boolean?)

    /**
     * The same two fields as CourseBaseModel.Likes: a display count String and an icon.
     */
    class Likes(val icon: String?, val value: String?)

    /**
     * A text with its text and background colour strings, all nullable.
     */
    class OverviewLabel(val text: String?, val txtColor: String?, val bgColor: String?)

    /**
     * Categories nest: subCat holds child Category entries, to whatever depth the response has.
     */
    class Category(val name: String?, val subCat: List<Category>?)

    /** A state the course is bought in (the price may differ by state). */
    class States(val name: String, val key: String?)

    /**
     * The same shape as GetCourseUpdatesModel.Resources: nullable counts of videos, files and
     * tests.
     */
    class Resources(val videos: Int?, val files: Int?, val tests: Int?)

    /**
     * Two nullable Int flags plus the lines of text that go with the restriction.
     */
    class VideoRestrictionModel(val isWebVideoAllowed: Int?, val isVideoRestricted: Int?, val restrictionTexts: List<String>?)

    /**
     * isEnabled and showHint are nullable Ints; hintText is nullable text.
     */
    class SamplingData(val isEnabled: Int?, val showHint: Int?, val hintText: String?)

    /**
     * Two restriction blocks of the same type, one for view limits and one for duration limits.
     */
    class VideoDisclaimerModel(val restrictionViewsModel: OverviewRestrictionInfoModel?, val restrictionDurationModel: OverviewRestrictionInfoModel?)

    /**
     * subHeading is declared non-null, unlike most strings here; textList holds the lines under
     * it.
     */
    class OverviewRestrictionInfoModel(val subHeading: String, val textList: List<String>?)

    /**
     * sharedPermissions lists permission names as plain strings rather than typed values.
     */
    class CreatedBy(val name: String?, val institute: String?, val phoneNumber: String?, val sharedPermissions: ArrayList<String>?)

    /** Amounts in rupees; totalPayableAmount and totalAmount in hundredths (-1: not shown). */
    class PriceDetails(
        val isPreview: Int, val coursePrice: Float?, val discount: Float?, val handlingCharges: Float?, val totalPayableAmount: Long,
        val totalAmount: Long?, val tncUrl: String?, val priceBreakup: PriceBreakupModel?, val resalePricing: ResalePricingModel?,
        val isPriceDetails: Int?
    )

    /**
     * amount and receiptDate arrive as display strings, not numbers or dates.
     */
    class PaymentSummary(val amount: String?, val receiptDate: String?, val receiptUrl: String?)

    /**
     * Wraps the share targets; links may be null.
     */
    class SocialLinks(val links: ArrayList<Links>?)

    /** A share target: an app (type, name, icon) and the text to share. */
    class Links {
        // Links alone uses mutable fields with null defaults and no constructor parameters, unlike
        // the other classes here.
        var type: String? = null
        var shareText: String? = null
        var iconUrl: String? = null
        var appName: String? = null
    }
}

/**
 * Every share amount arrives as a String, unlike the Float amounts of PriceDetails.
 */
class PriceBreakupModel(val sellingPrice: String?, val yourShare: String?, val ownerShare: String?, val handlingCharges: String?)

/** What a reseller may sell the course for: the minimum price and the reseller's share (%). */
class ResalePricingModel(val resellerMinimumPrice: String?, val resellerShare: String?, val description: String?)

/** A price row: fontWeight "bold"/"normal", fontSize "small"/"medium"/"large", line (the divider) "doted"/"solid". */
class CouponPriceDetail(val label: String?, val value: String?, val fontWeight: String? = null, val fontSize: String? = null, val line: String? = null)
