package co.valmera.app.ui.common.chat.chatwindow

import co.valmera.app.ui.base.PlainActivity

/** A chat with a participant (Participant_Parcel: a DbParticipant). */
class ChatWindowActivity : PlainActivity("Chat", "Participant_Parcel")
