package co.valmera.app.ui.common.chat.chatwindow

import co.valmera.app.ui.base.PlainActivity

/** A chat with one person (Participant_Parcel) from a source (CONVERSATION_SOURCE, its id), in its plainest form. */
class ChatWindowActivity : PlainActivity("Chat", "Participant_Parcel", "CONVERSATION_SOURCE", "CONVERSATION_SOURCE_ID")
