/*
 * Gives each layout view id a second name inside co.valmera.app, so code in this package can name
 * ids without importing R from co.davos.yqrfk. Every entry is a const val copied from the R.id
 * field of the same name, so the two always hold the same int and can be mixed freely. ViewIds
 * holds the ids for most screens, grouped under the screens that use them, while Id keeps one
 * card's ids apart. Nothing here has state or behaviour, so adding a view only means adding its
 * R.id line under the matching name.
 */
package co.valmera.app

import co.davos.yqrfk.R

/** View ids under the names the screens look them up by (the same ids as R.id). */
object AppIds {
    /**
     * Because these are const val, each R.id field must be a compile-time constant or this object
     * will not compile. Each value is also copied into every caller when that caller is compiled.
     */
    object ViewIds {
        /**
         * Each name matches its R.id name letter for letter, with underscores and case kept. A
         * search for an android:id from the XML therefore finds the same name here.
         */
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
        /**
         * tv_title and tvTitle further down are two separate R.id fields, so they are two
         * different ids. The same holds for search_view and searchView, swipe_refresh_layout and
         * swipeRefreshLayout, and tv_name and tvName, so such pairs must not be merged.
         */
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
        // the sign-up sheet (SignUpSheet) and the share-card sheet (AppSharingSheet)
        const val tv_subtitle1 = R.id.tv_subtitle1
        const val tv_subtitle2 = R.id.tv_subtitle2
        const val bt_done = R.id.bt_done
        const val et_mobile = R.id.et_mobile
        const val iv_close = R.id.iv_close
        /**
         * closeButton and iv_close sit side by side but are distinct ids. A lookup of one will not
         * find a view that carries the other.
         */
        const val closeButton = R.id.closeButton
        const val tvOrgName = R.id.tvOrgName
        const val tvAppNameSubtitle = R.id.tvAppNameSubtitle
        const val ivMainContentImage = R.id.ivMainContentImage
        const val tvTitle = R.id.tvTitle
        const val tvDescription = R.id.tvDescription
        const val cta1 = R.id.cta1
        const val tvWhatsAppShare = R.id.tvWhatsAppShare
        const val ivWhatsAppIcon = R.id.ivWhatsAppIcon
        const val cta2 = R.id.cta2
        const val tvDownload = R.id.tvDownload
        const val ivDownloadIcon = R.id.ivDownloadIcon
        const val cta3 = R.id.cta3
        const val ivShare = R.id.ivShare
        const val tvShare = R.id.tvShare
        const val cvContent = R.id.cvContent
        /**
         * These are the three template containers of the share card. Views in the first carry no
         * suffix (bgImage, tvTitle1, ivLogo), while those in the second and third end in Type2 and
         * Type3, so a role such as the logo has its own id in each template.
         */
        const val clTemplateType1 = R.id.clTemplateType1
        const val clTemplateType2 = R.id.clTemplateType2
        const val clTemplateType3 = R.id.clTemplateType3
        const val bgImage = R.id.bgImage
        const val frontImage = R.id.frontImage
        const val tvTitle1 = R.id.tvTitle1
        const val tvTitle2 = R.id.tvTitle2
        const val ivLogo = R.id.ivLogo
        const val bgImageType2 = R.id.bgImageType2
        const val frontImageType2 = R.id.frontImageType2
        const val tvTitle1Type2 = R.id.tvTitle1Type2
        const val tvTitle2Type2 = R.id.tvTitle2Type2
        const val tvOrgNameType2 = R.id.tvOrgNameType2
        const val tvAppNameSubtitleType2 = R.id.tvAppNameSubtitleType2
        const val ivLogoType2 = R.id.ivLogoType2
        const val bgImageType3 = R.id.bgImageType3
        const val tvTitle1Type3 = R.id.tvTitle1Type3
        const val tvTitle2Type3 = R.id.tvTitle2Type3
        const val tvTitle3Type3 = R.id.tvTitle3Type3
        const val tvTitle4Type3 = R.id.tvTitle4Type3
        const val tvTitle5Type3 = R.id.tvTitle5Type3
        const val tvTitle6Type3 = R.id.tvTitle6Type3
        const val tvMaxMarks = R.id.tvMaxMarks
        const val tvOrgNameType3 = R.id.tvOrgNameType3
        const val tvAppNameSubtitleType3 = R.id.tvAppNameSubtitleType3
        const val ivLogoType3 = R.id.ivLogoType3
        const val searchView = R.id.searchView
        const val searchOverlayButton = R.id.searchOverlayButton
        const val et_search = R.id.et_search
        const val recyclerView = R.id.recyclerView
        const val swipe_refresh_layout = R.id.swipe_refresh_layout
        const val ll_footer = R.id.ll_footer
        const val tv_heading_text = R.id.tv_heading_text
        const val tv_emblem = R.id.tv_emblem
        const val img_footer = R.id.img_footer
        const val fixed_content = R.id.fixed_content
        const val ivCrossIcon = R.id.ivCrossIcon
        const val iv_icon = R.id.iv_icon
        const val empty_view = R.id.empty_view
        const val rv_payements = R.id.rv_payements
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
        // the live room
        const val room_list = R.id.room_list
        /**
         * This is a different id from swipe_refresh_layout above, despite the similar name.
         */
        const val swipeRefreshLayout = R.id.swipeRefreshLayout
        const val ivImage = R.id.ivImage
        const val tvName = R.id.tvName
        const val tvAdmin = R.id.tvAdmin
        const val llAcceptReject = R.id.llAcceptReject
        const val ivAccept = R.id.ivAccept
        const val ivReject = R.id.ivReject
        const val ivMic = R.id.ivMic
        // a recipient chip (RecipientChipAdapter)
        const val tv_name = R.id.tv_name
    }

    /** An EzCredit scheme card's views (SchemeAdapter). */
    object Id {
        /**
         * These names live in their own object, so callers reach them as AppIds.Id.tvScheme rather
         * than through ViewIds. Moving an entry between the two objects changes every caller's
         * qualified name.
         */
        const val tvInstallmentName = R.id.tvInstallmentName
        const val tvScheme = R.id.tvScheme
        const val tvEffectiveTenure = R.id.tvEffectiveTenure
        const val tvMinPrice = R.id.tvMinPrice
        const val tvMaxPrice = R.id.tvMaxPrice
        const val tvTotalEmi = R.id.tvTotalEmi
        const val tvDownpayment = R.id.tvDownpayment
        const val tvProcessingFee = R.id.tvProcessingFee
        const val tvSubventionCharges = R.id.tvSubventionCharges
    }
}
