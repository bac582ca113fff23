package co.valmera.app.data.model.videostore.content

/** A content of a course (a video here): where it plays from and how it is shown. */
class ContentBaseModel {
    var name: String? = null
    var url: String? = null
    var vidKey: String? = null
    var thumbnailUrl: String? = null
}
