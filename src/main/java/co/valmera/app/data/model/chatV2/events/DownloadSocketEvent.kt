package co.valmera.app.data.model.chatV2.events

/** An offline download (id: its Uri) moved on: queued, downloading, done or failed. */
class DownloadSocketEvent(val id: String?) : BaseSocketEvent()

/** An offline download was removed (isDeleted) or its state changed otherwise. */
class DownloadUpdateSocketEvent(val isDeleted: Boolean) : BaseSocketEvent()

/** An event the app's bus carries about downloads and sockets. */
open class BaseSocketEvent
