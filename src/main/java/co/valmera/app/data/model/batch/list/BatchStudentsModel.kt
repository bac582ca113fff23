/*
 * A response wrapper: data and its student list may each be null, so callers check both.
 */
package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.base.StudentBaseModel

/** A batch's students (id: the student's user). */
class BatchStudentsModel(val data: Data?) {
    class Data(val students: ArrayList<StudentBaseModel>?)
}
