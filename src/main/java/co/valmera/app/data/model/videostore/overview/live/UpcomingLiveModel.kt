/*
 * Models a course's upcoming live classes. Each entry carries its time in epoch milliseconds, the
 * courses it belongs to, an edit flag and the LiveCard shared with batch details. Page wraps a
 * list in the shape that getUpcomingLiveClasses returns.
 */
package co.valmera.app.data.model.videostore.overview.live

import co.valmera.app.data.model.batch.overview.BatchDetailsModel

/** An upcoming live class of a course: scheduleTime in epoch milliseconds. */
class UpcomingLiveModel(
    val id: Int, val title: String?, val scheduleTime: Long?, val coursesList: ArrayList<String>?, val metadata: MetaDataModel?,
    val liveCard: BatchDetailsModel.LiveCard?
) {
    /** A page of upcoming live classes as the backend wraps it. */
    class Page(val data: ArrayList<UpcomingLiveModel>?)
}

/**
 * canEdit is a plain non-null Int.
 */
class MetaDataModel(val canEdit: Int)
