/*
 * Shows one inline video player per content item and pauses the other players when one becomes
 * active. Each holder that is created adds its player to playerViews and registers the adapter as
 * that player's active-player listener. This lets onPlayerAttached pause the other players and
 * report the changes to the JwPlayerHelper. Lifecycle calls reach the players either directly or
 * through application bus events; the subscription starts during construction and is disposed when
 * the adapter is detached or a type 4 event arrives. Item widths depend on whether the list holds
 * one item or several.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.jwplayer.CustomJWPlayerView
import co.valmera.app.ui.common.jwplayer.JwPlayerHelper
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.rxbus.BusEvent
import co.davos.yqrfk.R
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.g.am
import com.longtailvideo.jwplayer.g.an
import com.longtailvideo.jwplayer.g.b.d
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class InlineVideoAdapter constructor(
    private val mContext: Context,
    contentList: ArrayList<ContentBaseModel>?,
    private var autoPlay: Int?,
    private var listener: JwPlayerHelper?
) : RecyclerView.Adapter<InlineVideoAdapter.InlineVideoViewHolder>(), CustomJWPlayerView.ActivePlayerListener {
    private var title: String? = null
    private val inflater: LayoutInflater
    /**
     * Holds every player created by onCreateViewHolder, so onPause, onStop and onPlayerAttached
     * walk all players made so far, including any not currently bound to a visible item.
     */
    private var playerViews: ArrayList<CustomJWPlayerView>
    /**
     * Kept as given and may be null; getItemCount then reports 0, so no item is ever bound.
     */
    private val contentList: ArrayList<ContentBaseModel>?
    private var activePlayer: JWPlayerView? = null
    /**
     * Holds the bus subscription from subscribeToUpdates and stays null if subscribing threw.
     */
    private var subscription: Disposable? = null

    fun onResume() {}

    /**
     * Stops every player whatever its state, while onPause only touches players that are PLAYING.
     */
    fun onStop() {
        for (playerView in playerViews) {
            playerView.stop()
        }
    }

    /**
     * Does nothing when subscription is null; once disposed, no later bus events reach this
     * adapter.
     */
    fun onDestroy() {
        subscription?.dispose()
    }

    // The card makes a new adapter on each bind, so one taken off its list is not used again.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = onDestroy()

    init {
        this.contentList = contentList
        subscribeToUpdates()
        inflater = LayoutInflater.from(mContext)
        playerViews = ArrayList()
    }

    /**
     * Only players in the PLAYING state are paused; idle, paused or stopped players are left as
     * they are.
     */
    fun onPause() {
        for (playerView in playerViews) {
            if (playerView.getState() === PlayerState.PLAYING) {
                playerView.pause()
            }
        }
    }

    /**
     * The listener hears of the new active player first, then of each other player that was
     * PLAYING and has just been paused. The active player is never paused here, even if it is
     * playing. A null player is stored as given, and then every playing player is paused.
     */
    override fun onPlayerAttached(player: JWPlayerView?) {
        activePlayer = player
        listener?.onActivePlayerChanged(player)
        for (playerView in playerViews) {
            if (playerView.getState() === PlayerState.PLAYING && playerView != activePlayer) {
                playerView.pause()
                listener?.onPlayerPaused(playerView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): InlineVideoViewHolder {
        val view = inflater.inflate(R.layout.item_inline_video, parent, false)
        val holder = InlineVideoViewHolder(view)
        // The listener is registered once per holder, so a recycled holder keeps it across all
        // later binds.
        holder.player.setActivePlayerListener(this)
        playerViews.add(holder.player)
        return holder
    }

    override fun onBindViewHolder(holder: InlineVideoViewHolder, position: Int) {
        // Only reached with a non-null list, because getItemCount returns 0 for a null one.
        val model = contentList?.get(position)
        holder.player.a(d.u { e -> onPlayerEvent(e) })
        holder.player.a(d.t { e -> onMediaEvent(e) })

        // A new fullscreen handler is made on each bind so it refers to this item's model and
        // holder.
        holder.player.setFullscreenHandler(VideoFullscreenHandler(holder, model, this))
        // The playlist entry is built from the item's url, vidKey, name and thumbnailUrl.
        val videoUri = com.longtailvideo.jwplayer.media.playlists.PlaylistItem.Builder()
            .file(model?.url)
            .mediaId(model?.vidKey)
            .title(model?.name)
            .image(model?.thumbnailUrl)
            .build()

        holder.player.load(videoUri)
        // Autoplay happens at most once per adapter, and only when autoPlay is 1, the position is
        // 0 and the player is not already PLAYING. For example, with autoPlay = 1 the first bind
        // of item 0 plays it and sets autoPlayed, so binding item 0 again later does not restart
        // it. With autoPlay null or 0, nothing plays.
        if (!autoPlayed) {
            if (autoPlay == 1 && position == 0 && holder.player.state !== PlayerState.PLAYING) {
                holder.player.play()
                autoPlayed = true
            }
        }
    }

    override fun getItemCount(): Int {
        return contentList?.size ?: 0
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class InlineVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val player: CustomJWPlayerView = itemView.findViewById(R.id.custom_player)

        /**
         * A lone item takes the screen width less ViewUtils.dpToPx(16F); with several items each
         * takes 80% of the screen width, truncated to an Int. For example, a 1000 px wide screen
         * gives 800 px items. The height always wraps content.
         */
        init {
            val displayMetrics = mContext.resources.displayMetrics
            var size = displayMetrics.widthPixels
            if (contentList != null && contentList.size == 1) {
                size = displayMetrics.widthPixels - ViewUtils.dpToPx(16F)
                itemView.layoutParams = RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                itemView.layoutParams = RecyclerView.LayoutParams((size * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Set after the first autoplay and never reset, so only a new adapter can autoplay again.
     */
    private var autoPlayed = false

    private fun subscribeToUpdates() {
        try {
            subscription = CompositeDisposable()
            // If the application context is not a ValmeraApplication, the cast throws and the
            // exception is only logged. The adapter then receives no bus events.
            subscription = (mContext.applicationContext as ValmeraApplication).getRxBus().toObservable().subscribe { handleBusEvent(this, it) }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

    }

    companion object {

        private fun onMediaEvent(e: am) {
        }

        private fun onPlayerEvent(e: an) {
        }

        // Forwards lifecycle events posted on the app bus to the players
        private fun handleBusEvent(adapter: InlineVideoAdapter, event: Any?) {
            if (event is BusEvent) {
                println("UPDATE")
                // Types 1 and 5 both pause, 3 reaches an empty handler and changes nothing, and 4
                // ends the bus subscription. Other types and non-BusEvent values are ignored.
                when (event.type) {
                    1 -> {
                        adapter.onPause()
                        println("UPDATE 1")
                    }
                    2 -> {
                        adapter.onStop()
                        println("UPDATE 2")
                    }
                    3 -> {
                        adapter.onResume()
                        println("UPDATE 3")
                    }
                    // This disposes the very subscription that delivered the event, so no further
                    // bus events arrive.
                    4 -> {
                        adapter.onDestroy()
                        println("UPDATE 4")
                    }
                    5 -> {
                        adapter.onPause()
                        println("UPDATE 5")
                    }
                }
            }
        }
    }
}
