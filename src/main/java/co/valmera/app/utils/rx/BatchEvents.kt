package co.valmera.app.utils.rx

/** A batch's classes changed: its attendance tab reloads when next shown. archived: of the archived batches' list. */
class BatchChangeEvent(val archived: Boolean = false) : AppEvent()

/** A batch's details changed: its attendance tab rebuilds its day strip when next shown. */
class BatchUpdateEvent : AppEvent()

/** A student joined or left batches, or changed state in one: the batch lists reload. */
class BatchRefreshEvent : AppEvent()
