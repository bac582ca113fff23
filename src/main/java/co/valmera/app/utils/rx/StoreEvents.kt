package co.valmera.app.utils.rx

/** The screens' data is to be loaded again (after a change elsewhere in the app). */
class ReloadEvent : AppEvent()

/** The screens' data is to be refreshed. */
class RefreshEvent : AppEvent()

/** The network came back: screens load what they could not. */
class ConnectivityEvent : AppEvent()
