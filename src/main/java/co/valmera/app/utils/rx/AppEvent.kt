package co.valmera.app.utils.rx

/** An app-wide change (a batch added, data refreshed...) that reloading screens react to. */
open class AppEvent
