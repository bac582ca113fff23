package co.valmera.app.data.model.videostore.content

/** The items of a course's folder (folder -1: the course's top level), as the backend sends them. */
class CourseContentModel(val data: ArrayList<ContentBaseModel>?)
