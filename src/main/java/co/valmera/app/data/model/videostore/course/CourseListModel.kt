/*
 * Wraps one page of a store tab's courses. data carries the page's courses, a totalCount and the
 * tab's GenericFilter list.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.ui.common.videostore.genericfilters.GenericFilter

/** A page of a store tab's courses, as the backend sends it, with the tab's generic filters. */
class CourseListModel(val data: CourseList?) {

    /**
     * courses and filters are nullable, while totalCount is a non-null Int.
     */
    class CourseList(val courses: ArrayList<CourseBaseModel>?, val totalCount: Int, val filters: ArrayList<GenericFilter>?)
}
