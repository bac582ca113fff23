/*
 * Draws each RoomItem as a row with an avatar, a name, an admin label and accept/reject buttons.
 * Button visibility comes from the session's invitation for that id and from whether the id
 * appears among the session's participants. Both are read on every bind, so notifyDataSetChanged
 * refreshes the buttons. Taps go to RoomActionListener: accept passes the invitation on, and
 * reject either rejects it or joins by id. setRooms swaps the backing list wholesale.
 */
package co.valmera.app.ui.live.ui.room

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.ui.live.LiveManager
import co.valmera.app.ui.live.model.RoomItem
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import com.github.siyamed.shapeimageview.CircularImageView
import io.agora.rtm.RemoteInvitation

class RoomListAdapter(private val roomList: ArrayList<RoomItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null, because setListener has not been called, taps do nothing.
     */
    private var listener: RoomActionListener? = null
    /**
     * Set in onCreateViewHolder; reading it before the first row is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    fun setListener(listener: RoomActionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_room_fragment, parent, false)
        return RoomViewHolder(view)
    }

    override fun getItemCount(): Int = roomList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RoomViewHolder) {
            val roomData = roomList[position]
            // Looked up by item id; null means there is no invitation for this row.
            val invitation = LiveManager.instance.liveSession.invitations[roomData.id]
            if (roomData.isAdmin == true) {
                holder.adminView.visibility = View.VISIBLE
            } else {
                holder.adminView.visibility = View.GONE
            }
            ViewUtils.loadImageWithName(holder.avatar, roomData.imageUrl, roomData.name)
            holder.nameView.text = roomData.name

            // The item counts as a broadcaster if any participant's uid equals its id. The loop
            // runs through the whole list even after a match.
            var isBroadcaster = false
            for (broadcaster in LiveManager.instance.liveSession.participants) {
                if (roomData.id == broadcaster.uid) {
                    isBroadcaster = true
                }
            }

            // With no invitation, a non-broadcaster has both buttons hidden. A broadcaster shows
            // only the reject button, which joins.
            if (invitation == null) {
                holder.acceptRejectLayout.visibility = View.GONE
                if (isBroadcaster) {
                    holder.acceptRejectLayout.visibility = View.VISIBLE
                    holder.acceptView.visibility = View.GONE
                }
            } else {
                holder.acceptRejectLayout.visibility = View.VISIBLE
                // raw Agora RTM invitation state codes
                when (invitation.state) {
                    // With codes 4 and 2 the layout stays visible with only reject showing.
                    4, 2 -> {
                        holder.acceptView.visibility = View.GONE
                    }
                    // Codes 5, 6 and 3 hide both buttons.
                    5, 6, 3 -> {
                        holder.acceptRejectLayout.visibility = View.GONE
                    }
                    else -> {
                        // Set explicitly because a recycled holder may have had accept hidden by
                        // an earlier bind.
                        holder.acceptView.visibility = View.VISIBLE
                    }
                }
            }

            // Listeners are reassigned on every bind and capture this row's invitation at bind
            // time. With no invitation, accept does nothing.
            holder.acceptView.setOnClickListener {
                invitation?.let { it1 -> listener?.onAccept(it1) }
            }
            // The reject button also joins: for a broadcaster without an invitation it joins
            // roomData.id. An invitation, accepted (state 4) or not, is rejected.
            holder.rejectView.setOnClickListener {
                // A non-broadcaster without an invitation does nothing here, but its buttons are
                // hidden anyway.
                if (invitation == null) {
                    if (isBroadcaster) {
                        roomData.id?.let { listener?.onJoin(it) }
                    }
                } else {
                    listener?.onReject(invitation)
                }
            }
        }
    }

    /**
     * The list is cleared before addAll, so passing the adapter's own list would leave it empty.
     */
    fun setRooms(rooms: ArrayList<RoomItem>) {
        roomList.clear()
        roomList.addAll(rooms)
        notifyDataSetChanged()
    }

    class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircularImageView = itemView.findViewById(AppIds.ViewIds.ivImage)
        val nameView: TextView = itemView.findViewById(AppIds.ViewIds.tvName)
        val adminView: TextView = itemView.findViewById(AppIds.ViewIds.tvAdmin)
        val acceptRejectLayout: LinearLayout = itemView.findViewById(AppIds.ViewIds.llAcceptReject)
        val acceptView: ImageView = itemView.findViewById(AppIds.ViewIds.ivAccept)
        val rejectView: ImageView = itemView.findViewById(AppIds.ViewIds.ivReject)
        private val micView: ImageView = itemView.findViewById(AppIds.ViewIds.ivMic)
    }

    /**
     * Receives row taps. RoomFragment supplies the implementation through setListener.
     */
    interface RoomActionListener {
        fun onAccept(invitation: RemoteInvitation)
        fun onReject(invitation: RemoteInvitation)
        fun onJoin(userId: String)
    }
}
