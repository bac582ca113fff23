/*
 * Backs the batches tab: loads the student's batches and sends joins, additions, status changes
 * and removals, each followed by the view call its change needs.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.os.Parcelable
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.common.userprofile.base.ProfilePresenter
import co.valmera.app.utils.AppConstants.UserType
import co.valmera.app.utils.AppConstants.YesNoFlag

/** The student's batches with their attendance; joining by code, and a tutor adding, (de)activating and removing them. */
class BatchProgressPresenter<V : BatchProgressView>(dataManager: DataManager) : ProfilePresenter<V>(dataManager) {

    /** A tutor on a student's profile. */
    fun canAddToBatch() = isTutor() && view?.metaData?.type == UserType.STUDENT.value

    fun fetchBatches(userId: Int, tabCategory: Int) {
        view?.showRefreshing()
        // hideRefreshing runs first on either outcome; a null or empty list shows the empty view.
        request(dataManager.getProfileBatches(token(), userId, tabCategory), { view?.hideRefreshing() }) {
            val batches = it.data?.responseData
            if (batches.isNullOrEmpty()) view?.showEmptyView() else view?.showBatchProgress(batches)
        }
    }

    /** Offers the tutor's own batches. */
    fun addToBatch() = request(dataManager.getBatches(token(), "", "batchName", 0, 0, MAX_BATCHES)) { answer ->
        view?.showBatchSelection(ArrayList(answer.data?.batchList.orEmpty().map { BatchBaseModel(it.batchId, it.batchCode, it.name, null) }))
    }

    fun addToBatches(name: String, mobile: String, batches: ArrayList<Parcelable>) {
        // A number without a leading plus gets the view's country code: "12345" with code "91"
        // becomes "+9112345", while "+4412345" is sent as it is.
        val number = if (mobile.startsWith("+")) mobile else "+${view?.getCountryZipCode()}$mobile"
        // Only BatchBaseModel items count; other Parcelables in the list are skipped, and only
        // their codes are sent.
        val codes = batches.filterIsInstance<BatchBaseModel>().map { it.batchCode }
        request(dataManager.addStudentToBatches(token(), name, number, codes)) { view?.onDataChanged() }
    }

    /** status: the student's state now; they get the other one. */
    fun changeBatchStatus(studentId: Int?, batchCode: String, status: Int) {
        // YES becomes NO, and any other status, NO included, becomes YES.
        val newStatus = if (status == YesNoFlag.YES.value) YesNoFlag.NO.value else YesNoFlag.YES.value
        // A missing student id is sent as -1, as in removal and joining below.
        request(dataManager.setBatchStudentStatus(token(), batchCode, studentId ?: -1, newStatus)) { view?.onDataRefreshed() }
    }

    fun removeFromBatch(studentId: Int?, batchCode: String) =
        request(dataManager.removeBatchStudent(token(), batchCode, studentId ?: -1)) { view?.onDataChanged() }

    fun joinBatch(code: String, studentId: Int?) = request(dataManager.joinBatch(token(), code, studentId ?: -1)) { view?.onDataChanged() }

    companion object {
        /**
         * Upper bound on the tutor's batches requested, and so offered for selection.
         */
        private const val MAX_BATCHES = 500
    }
}
