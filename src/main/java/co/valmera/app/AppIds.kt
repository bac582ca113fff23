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
        const val empty_view = R.id.empty_view
        const val rv_payements = R.id.rv_payements
        const val swipe_refresh_layout = R.id.swipe_refresh_layout
    }
}
