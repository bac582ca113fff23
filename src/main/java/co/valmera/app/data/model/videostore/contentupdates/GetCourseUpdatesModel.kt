/*
 * Holds the JSON shape of a course's pending updates. The outer data wraps one
 * CourseUpdateBaseModel, whose metaData summarizes the changes and whose contentUpdates lists each
 * added or deleted item. Only contentUpdates is declared non-null.
 */
package co.valmera.app.data.model.videostore.contentupdates

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** A course's pending updates, as the backend sends them. */
class GetCourseUpdatesModel(val data: CourseUpdateBaseModel?) {

    /** The items added or deleted (actionType ADD / DELETE) since the course was last accepted. */
    class CourseUpdateBaseModel(val metaData: MetaData?, val contentUpdates: ArrayList<ContentBaseModel>)

    /** lastModified: when the latest update was made (yyyy-MM-dd'T'HH:mm:ss'Z'); resources: what the updates hold. */
    class MetaData(val lastModified: String?, val resources: Resources?)

    /**
     * Counts of videos, files and tests among the updates; each is nullable, so callers must
     * handle a missing count.
     */
    class Resources(val videos: Int?, val files: Int?, val tests: Int?)
}
