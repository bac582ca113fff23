/*
 * Empty view models for the menu screens, plus a marker interface that RoomViewModel implements so
 * it can be handed over where a ParticipantActionListener is expected.
 */
package co.valmera.app.ui.openvidu.ui.session.viewmodel

import androidx.lifecycle.ViewModel

/*
 * The session menu's screens bind these to their layouts; they hold no state of their own (the
 * session's state is in MainViewModel and the ChatManager).
 */

class ChatViewModel : ViewModel()

class ChatSettingsViewModel : ViewModel()

class SessionMenuViewModel : ViewModel()

/** What the participants list hands actions to (the room tab's view model). */
interface ParticipantActionListener

class RoomViewModel : ViewModel(), ParticipantActionListener
