/*
 * Wraps the batch list under data and then responseData, both nullable.
 */
package co.valmera.app.data.model.studentprofile.batch

/** The batches tab: the student's batches. */
class BatchProgressResponse(val data: Data?) {
    class Data(val responseData: ArrayList<BatchProgressModel>?)
}
