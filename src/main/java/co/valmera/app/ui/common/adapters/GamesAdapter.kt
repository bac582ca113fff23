/*
 * Shows a non-null list of games as image-only cards from item_game_card. Each bind loads the
 * game's icon into the card's image view through ViewUtils.loadImage, passing
 * R.drawable.ic_dummy_bkg as the third argument where EnquiryCardAdapter passes null.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class GamesAdapter(
    private val mContext: Context,
    private val games: ArrayList<GamesModel.GamesData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var title: String? = null
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createGameViewHolder(parent, viewType)
    }

    fun createGameViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val v: View = inflater.inflate(R.layout.item_game_card, parent, false)
        return GameViewHolder(v)
    }


    override fun getItemCount(): Int {
        return games.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as GameViewHolder, position)
    }

    fun bindItem(holder: GameViewHolder, position: Int) {
        // The local val shadows the games list field, and this.games is what reads the list.
        val games = this.games[position]
        ViewUtils.loadImage(holder.getIconView(), games.icon, R.drawable.ic_dummy_bkg)

    }

    /**
     * Nested, not inner, so it holds no reference to the adapter; it finds its image view through
     * AppIds.ViewIds.iv_icon rather than an R.id value.
     */
    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(AppIds.ViewIds.iv_icon)
        fun getIconView():ImageView{
            return iconView
        }
    }
}
