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
    }
}
