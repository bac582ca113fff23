/*
 * Saves the row's width when fullscreen starts and puts it back on exit, so the two calls must
 * come in pairs.
 */
package co.valmera.app.ui.common.adapters

import android.view.ViewGroup
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler

/**
 * An inline video's row going fullscreen: the row takes the list's whole width and its player
 * becomes the one playing; back from fullscreen, the row has its width again.
 */
class VideoFullscreenHandler(
    private val holder: InlineVideoAdapter.InlineVideoViewHolder,
    private val model: ContentBaseModel?,
    private val adapter: InlineVideoAdapter
) : FullscreenHandler {
    private var inlineWidth = holder.itemView.layoutParams.width

    override fun onFullscreenRequested() {
        // Read again at each request, so the width restored is the one the row had just before,
        // not the one it had at construction.
        inlineWidth = holder.itemView.layoutParams.width
        // The params are set back on the view, not only changed, so the row is laid out again.
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        if (model != null) adapter.onPlayerAttached(holder.player)
    }

    override fun onFullscreenExitRequested() {
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = inlineWidth }
    }
}
