package co.valmera.app.data.model.videostore.overview.faculty

/** A faculty of a course; id ADD_FACULTY (-11) is the owner's "add faculty" entry. */
class FacultiesInfoModel(val id: Int, val name: String?, val imageUrl: String?)
