package co.valmera.app.data.model.jwplayer

/** A help video offered at a placement of a screen (type), under a button text. */
data class HelpVideoData(val type: String?, val buttonText: String?, val videoUrl: String?)
