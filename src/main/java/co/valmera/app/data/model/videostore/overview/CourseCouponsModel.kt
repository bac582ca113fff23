/*
 * Models the coupon answers of the course store. CourseCouponsModel wraps a page of CouponsModel
 * entries, each a Coupon with its price rows, plus the coupon row's CouponLabelModel.
 * CouponRedeemModel answers an apply or a remove. The redeemId carried by a label or a redemption
 * is what removeCoupon later names in its path, and the submit button's value is the payable
 * amount in hundredths.
 */
package co.valmera.app.data.model.videostore.overview

/** A course's coupons (one page) or the user's assigned coupon, with the price each gives. */
class CourseCouponsModel(val data: CouponsData?) {

    /**
     * label, couponsList and inVisibleCouponCount are each nullable and may be missing
     * independently.
     */
    class CouponsData(val label: CouponLabelModel?, val couponsList: ArrayList<CouponsModel>?, val inVisibleCouponCount: Int?)
}

/** A coupon and the price rows it gives (the last: the amount payable). */
class CouponsModel(val coupon: Coupon?, val priceDetails: ArrayList<CouponPriceDetail>?) {

    /**
     * expire and link each come as ColoredText, so each carries its own colour string.
     */
    class Coupon(val code: String?, val label: String?, val name: String?, val expire: ColoredText?, val link: ColoredText?, val redeemId: String?)
}

/**
 * A text paired with the colour string to draw it in; both may be null.
 */
class ColoredText(val text: String?, val color: String?)

/** The coupon row: its text, code and action (APPLY / REMOVE), the redemption when applied, and the buy button. */
class CouponLabelModel(
    val text: String?, val image: String?, val linkText: String?, val linkTextColor: String?, val code: String?, val redeemId: String?,
    val secondaryText: String?, val secondaryTextColor: String?, val hyperLink: String?, val hyperLinkColor: String?,
    val submitButton: SubmitButton?
) {
    /** value: the amount payable in hundredths. */
    class SubmitButton(val text: String?, val value: Long?)
}

/** The answer to applying or removing a coupon. */
class CouponRedeemModel(val data: Redeemed?) {
    /**
     * couponName is declared non-null, unlike redeemId, the value removeCoupon takes as its path
     * segment.
     */
    class Redeemed(val couponName: String, val redeemId: String?)
}
