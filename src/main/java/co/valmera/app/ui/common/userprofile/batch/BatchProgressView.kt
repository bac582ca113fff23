/*
 * The calls BatchProgressPresenter makes on the batches tab, including the country code it reads
 * when adding a student by number.
 */
package co.valmera.app.ui.common.userprofile.batch

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.common.userprofile.base.ProfileView

/** The batches tab, as its presenter reaches it. */
interface BatchProgressView : ProfileView {
    fun loadBatches()
    /**
     * The presenter only calls this with a non-empty list.
     */
    fun showBatchProgress(batches: ArrayList<BatchProgressModel>)
    /**
     * Called when the batch list came back null or empty.
     */
    fun showEmptyView()
    fun showRefreshing()
    fun hideRefreshing()
    fun onRetry()

    /** The student joined or left a batch. */
    fun onDataChanged()

    /** The student's state in a batch changed. */
    fun onDataRefreshed()

    /** The tutor's batches to add the student to. */
    fun showBatchSelection(batchesList: ArrayList<BatchBaseModel>)

    /** The phone's country dialling code, for a mobile number given without one. */
    fun getCountryZipCode(): String
}
