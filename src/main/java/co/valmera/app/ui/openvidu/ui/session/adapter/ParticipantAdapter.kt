/*
 * Lists room participants with name, image, a badge for userType 0, and accept/cancel controls for
 * hand-raise requests. onBindViewHolder sets the controls from isHandRaiseRequested and
 * requestStatus (152). The click handlers change the views directly, update the participant, and
 * report through MainViewModel.participantCallback as (accepted flag, connection ID, position,
 * action). One callInProgress flag per adapter allows only one accepted speaker at a time.
 */
package co.valmera.app.ui.openvidu.ui.session.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.binding.ParticipantItemBindingBase
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.davos.yqrfk.R

class ParticipantAdapter(private val alRoomParticipants:ArrayList<RoomParticipants>) : RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder and stays null until the first holder exists;
     * the toast in onRequestSpeakClicked uses it.
     */
    var context: Context? = null
        private set
    /**
     * Set when a row is accepted or an already accepted row is bound; cleared only when an
     * accepted speaker is dismissed.
     */
    private var callInProgress = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val participantItemBinding = DataBindingUtil.inflate<ParticipantItemBindingBase>(layoutInflater, R.layout.rv_room_layout, parent, false)
        context = parent.context

        return ParticipantViewHolder(participantItemBinding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: ParticipantViewHolder,
        position: Int
    ) {
        val participants = alRoomParticipants[position]
        holder.bind(alRoomParticipants[position])
        if (participants.userType == 0) {
            holder.binding.userTypeBadge.visibility = View.VISIBLE
        } else {
            holder.binding.userTypeBadge.visibility = View.GONE
        }
        if (participants.isHandRaiseRequested()) {
            // 152: request accepted
            if (participants.requestStatus == 152) {
                callInProgress = true
                holder.binding.acceptButton.visibility = View.GONE
                holder.binding.cancelButton.visibility = View.VISIBLE
                holder.binding.statusText.visibility = View.VISIBLE
                holder.binding.setStatus(holder.binding.root.context.resources.getString(R.string.is_speaking))
            } else {
                holder.binding.acceptButton.visibility = View.VISIBLE
                holder.binding.cancelButton.visibility = View.VISIBLE
                holder.binding.statusText.visibility = View.VISIBLE
                holder.binding.setStatus(holder.binding.root.context.resources.getString(R.string.requesting_to_speak))
            }
        } else {
            holder.binding.acceptButton.visibility = View.GONE
            holder.binding.cancelButton.visibility = View.GONE
            holder.binding.statusText.visibility = View.INVISIBLE
        }

        // Both listeners capture the position and participant from this bind and are replaced on
        // each rebind.
        holder.binding.acceptButton.setOnClickListener  { onRequestSpeakClicked(holder, position, participants) }

        holder.binding.cancelButton.setOnClickListener {
            onCancelRequestClicked(
                holder,
                participants,
                this,
                position,
                it
            )
        }
        }

    /**
     * While a call is in progress this only shows a toast and changes nothing. Otherwise it marks
     * the row as speaking, sets status 152, unmutes the participant and reports (true, id,
     * position, -1). If the connection ID is null, the local changes still happen but no callback
     * fires.
     */
    private fun onRequestSpeakClicked(holder: ParticipantViewHolder, position: Int, participants: RoomParticipants) {
        if (callInProgress == true) {
            Toast.makeText(
                context,
                "Call already in progress. Only one participant is allowed at a time",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        callInProgress = true
        holder.binding.acceptButton.visibility = View.GONE
        holder.binding.cancelButton.visibility = View.VISIBLE
        holder.binding.statusText.visibility = View.VISIBLE
        holder.binding.setStatus(holder.binding.root.context.resources.getString(R.string.is_speaking))
        // Same object as participants, which was taken from this index at bind time.
        alRoomParticipants[position].setRequestStatus(152)
        alRoomParticipants[position].muted = false
        participants.getConnectionID()
            ?.let { MainViewModel.participantCallback?.invoke(true, it, position,-1) }
    }

    private fun onCancelRequestClicked(holder: ParticipantViewHolder, participants: RoomParticipants, adapter: ParticipantAdapter, position: Int, view: View) {
        // The accept button's visibility tells pending from accepted. For example, an accepted row
        // has the button GONE, so action is 97 and callInProgress is cleared; declining a pending
        // request gives 96 and leaves the flag as it was.
        val action = if (holder.binding.acceptButton.getVisibility() == View.VISIBLE) {
            96 //if request not accepted
        } else {
            97 //dismissed
        }
        holder.binding.acceptButton.visibility = View.GONE
        holder.binding.cancelButton.visibility = View.GONE
        holder.binding.statusText.visibility = View.INVISIBLE
        participants.getConnectionID()
            ?.let { MainViewModel.participantCallback?.invoke(false, it, position, action) }
        if (action == 97) {
            callInProgress = false
        }
    }
        override fun getItemCount(): Int {
            return alRoomParticipants.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    /**
     * The binding is public so the adapter can set button and status visibility directly; bind
     * itself fills only the name and image.
     */
    class ParticipantViewHolder(participantView: ParticipantItemBindingBase) : RecyclerView.ViewHolder(participantView.root) {
        val binding=participantView
        fun bind(participants: RoomParticipants) {
            binding.setName(participants.name)
            binding.setImage(participants.participantImage)
        }
    }
}
