package co.valmera.app.utils.events

/** Posted on the app's bus when the screens' data is to be loaded again. */
class RefreshEvent
