package co.valmera.app.data.model.liveClasses

/** The backend's answer to ending a live class. */
class EndLiveClassResponseModel(val status: String, val message: String?)
