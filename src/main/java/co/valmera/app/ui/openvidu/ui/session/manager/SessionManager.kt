/*
 * participantsLiveData merges two inputs: the participantCount setter posts each new count, and
 * every raisedHandLiveData change sends the current count again.
 */
package co.valmera.app.ui.openvidu.ui.session.manager

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.openvidu.RoomParticipants

/**
 * The people of one live session: the tutor's participant list, their count (also posted to
 * participantsLiveData for the room tab and its label, again when a hand is raised or lowered), the
 * index of the last raised hand and whether this user's audio is muted.
 */
class SessionManager {
    var alRoomParticipants = ArrayList<RoomParticipants>()
    val raisedHandLiveData = MutableLiveData<Int>()
    /**
     * The source feeds the mediator only while participantsLiveData has an active observer, which
     * is how MediatorLiveData works.
     */
    val participantsLiveData = MediatorLiveData<Int>().apply { addSource(raisedHandLiveData) { value = participantCount } }
    var participantCount = 0
        set(value) {
            field = value
            // postValue allows setting the count from any thread; several sets before the main
            // thread runs deliver only the last one.
            participantsLiveData.postValue(value)
        }
    private var audioMuted = false

    fun setAudioMuted(muted: Boolean) {
        audioMuted = muted
    }
}
