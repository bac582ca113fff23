/*
 * Fetches a course's pending updates and sends the tutor's acceptance to the backend. Both calls
 * run on the io scheduler and deliver to the attached view on the main thread. Each subscription
 * is kept in disposables, so it ends with the presenter.
 */
package co.valmera.app.ui.common.videostore.batchdetail.updates

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel.CourseUpdateBaseModel
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface CourseUpdatesView {
    fun onUpdatesLoaded(courseUpdates: CourseUpdateBaseModel?)
    fun onAcceptUpdates()
    fun showError(message: String)
}

/** A course's pending updates (items added to or deleted from its content); a tutor accepts them into the course. */
class CourseUpdatesPresenter<V : CourseUpdatesView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    /**
     * Acceptance is open only to tutors, as the data manager reports them.
     */
    fun isUpdatesAcceptable(): Boolean = dataManager.isTutor()

    /** A failed load answers null (and its message). */
    fun loadUpdates(courseId: Int) {
        disposables.add(dataManager.getCourseUpdates(dataManager.getToken(), courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onUpdatesLoaded(it.data) }, {
                // On failure the view still gets onUpdatesLoaded, with null, and only then the
                // message.
                view?.onUpdatesLoaded(null)
                view?.showError(errorMessage(it))
            }))
    }

    fun acceptUpdates(courseId: Int) {
        // Success only calls onAcceptUpdates; the updates are not reloaded here.
        disposables.add(dataManager.acceptCourseUpdates(dataManager.getToken(), courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onAcceptUpdates() }, { view?.showError(errorMessage(it)) }))
    }
}
