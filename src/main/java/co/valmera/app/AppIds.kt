package co.valmera.app

import co.davos.yqrfk.R

/** View ids under the names the screens look them up by (the same ids as R.id). */
object AppIds {
    object ViewIds {
        const val ll_help_videos = R.id.ll_help_videos
        const val ll_help_videos_center = R.id.ll_help_videos_center
        const val ll_no_connection = R.id.ll_no_connection
        const val ll_no_content = R.id.ll_no_content
        const val search_view = R.id.search_view
        const val tab_layout_video_store = R.id.tab_layout_video_store
        const val tv_no_connection_msg = R.id.tv_no_connection_msg
        const val tv_search = R.id.tv_search
        const val tv_sub_title = R.id.tv_sub_title
        const val view_pager_video_store = R.id.view_pager_video_store
        const val tv_header = R.id.tv_header
        const val tv_option_header_right = R.id.tv_option_header_right
        const val tv_option_header_below = R.id.tv_option_header_below
        const val rv_filters = R.id.rv_filters
        const val iv_thumbnail = R.id.iv_thumbnail
        const val tv_duration = R.id.tv_duration
        const val tv_title = R.id.tv_title
        const val tv_details1 = R.id.tv_details1
        const val tv_details2 = R.id.tv_details2
        const val ll_details1 = R.id.ll_details1
        const val ll_details2 = R.id.ll_details2
        const val iv_details1 = R.id.iv_details1
        const val iv_details2 = R.id.iv_details2
        const val llLabel = R.id.llLabel
        const val tv_label = R.id.tv_label
        const val iv_delete = R.id.iv_delete
        const val iv_dot = R.id.iv_dot
        const val tv_sub_details1 = R.id.tv_sub_details1
        // the course overview and its sheets' rows
        const val btn_bottom = R.id.btn_bottom
        const val couponRecyclerView = R.id.couponRecyclerView
        const val iv_check = R.id.iv_check
        const val llCouponAssigned = R.id.llCouponAssigned
        const val llLikeCourse = R.id.llLikeCourse
        const val llStudentPriceDetails = R.id.llStudentPriceDetails
        const val llTutorPriceDetails = R.id.llTutorPriceDetails
        const val ll_container = R.id.ll_container
        const val ll_price_details = R.id.ll_price_details
        const val ll_promo_code = R.id.ll_promo_code
        const val rv_coupon_display = R.id.rv_coupon_display
        const val rv_faculties = R.id.rv_faculties
        const val rv_footer = R.id.rv_footer
        const val rv_upcoming_live = R.id.rv_upcoming_live
        const val shimmer_view_container = R.id.shimmer_view_container
        const val tvAnotherCoupon = R.id.tvAnotherCoupon
        const val tvCouponAction = R.id.tvCouponAction
        const val tvCouponCode = R.id.tvCouponCode
        const val tvCouponText = R.id.tvCouponText
        const val tvLikeCourse = R.id.tvLikeCourse
        const val tvStudentAmountPayable = R.id.tvStudentAmountPayable
        const val tvStudentAmountPayableAmount = R.id.tvStudentAmountPayableAmount
        const val tv_content_desc = R.id.tv_content_desc
        const val tv_content_position = R.id.tv_content_position
        const val tv_view_all_faculties = R.id.tv_view_all_faculties
        const val tv_view_more_upcoming = R.id.tv_view_more_upcoming
    }
}
