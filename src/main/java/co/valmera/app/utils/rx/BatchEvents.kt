package co.valmera.app.utils.rx

/** A batch's classes changed: its attendance tab reloads when next shown. */
class BatchChangeEvent : AppEvent()

/** A batch's details changed: its attendance tab rebuilds its day strip when next shown. */
class BatchUpdateEvent : AppEvent()
