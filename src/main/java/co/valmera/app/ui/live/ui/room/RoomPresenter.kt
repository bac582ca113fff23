/*
 * Hands out profile requests. The caller subscribes and picks the threads, since none are set
 * here.
 */
package co.valmera.app.ui.live.ui.room

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.MemberProfileModel
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.Observable

/** The live room's data: a member's name and picture from the backend. */
class RoomPresenter<V : RoomView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    fun attachView(view: V) = onAttach(view)

    /**
     * Reads the token anew on each call and turns the Single into an Observable.
     */
    fun getStudentProfile(id: Int): Observable<MemberProfileModel> =
        dataManager.getMemberProfile(dataManager.getToken(), id).toObservable()
}
