package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.base.NameId

/** A footer card of a course's overview: a title, the choices (e.g. categories) and the courses of the chosen one. */
class CourseFooterModel(val title: String?, val items: ArrayList<NameId>?, var courses: ArrayList<CourseBaseModel>?)
