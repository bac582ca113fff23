/*
 * Gives tab presenters role checks based on the session, plus one request helper that subscribes
 * on io, answers on the ui scheduler and keeps the subscription in disposables.
 */
package co.valmera.app.ui.common.userprofile.base

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants.UserType
import io.reactivex.Completable
import io.reactivex.Single
import runtime.permission.PermissionRequest

/**
 * Base of the profile tabs' presenters: the viewer's role, whether the profile is their own, and
 * requests whose answer reaches the tab while it is attached (a failure shows the backend's message).
 */
open class ProfilePresenter<V : ProfileView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {
    private val userType get() = dataManager.getSession()?.userType

    fun isTutor() = dataManager.isTutor()

    fun isStudent() = userType == UserType.STUDENT.value

    fun isParent() = userType == UserType.PARENT.value

    fun isFaculty() = userType == UserType.FACULTY.value

    /**
     * Compares the profile's userId with the signed-in user's id from getTutorId().
     */
    fun isOwnProfile() = view?.metaData?.userId == dataManager.getTutorId()

    fun getPermissionRequests(permission: String) = arrayOf(PermissionRequest(permission))

    protected fun token() = dataManager.getToken()

    /** always runs first on either outcome. */
    protected fun <T : Any> request(single: Single<T>, always: () -> Unit = {}, onAnswer: (T) -> Unit) {
        disposables.add(single.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
            // Answers that arrive after the view detached are dropped entirely, the always step
            // included.
            if (isViewAttached) {
                always()
                onAnswer(it)
            }
        }, {
            if (isViewAttached) {
                always()
                // The backend's message from a RetrofitException, otherwise the base presenter's
                // errorMessage.
                view?.showToast((it as? RetrofitException)?.errorMessage ?: errorMessage(it))
            }
        }))
    }

    /**
     * toSingleDefault(Unit) turns completion into a Unit answer, so completables get the same
     * attachment check and error toast.
     */
    protected fun request(completable: Completable, onDone: () -> Unit) = request(completable.toSingleDefault(Unit)) { onDone() }
}
