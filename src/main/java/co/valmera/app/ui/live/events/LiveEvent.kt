package co.valmera.app.ui.live.events

/** What changed in the live room (LiveRoomSession.roomEvents). */
sealed class LiveEvent

/** The room channel's members, by user id: the answer to fetchRooms. */
class ParticipantsEvent(val participants: List<String>) : LiveEvent()

/** A member began speaking (their invitation to speak accepted). */
class JoinEvent : LiveEvent()

/** A speaker stopped (their invitation ended, or they left the room). */
class LeaveEvent : LiveEvent()

/** A speaker's microphone was muted or unmuted. The room carries no audio here (RTC is a device), so none is sent. */
class MuteEvent : LiveEvent()

/** Members joined or left the room channel: its members are to be fetched again. */
class RefreshEvent : LiveEvent()

/** An invitation to speak arrived or changed state. */
class RoomUpdateEvent : LiveEvent()
