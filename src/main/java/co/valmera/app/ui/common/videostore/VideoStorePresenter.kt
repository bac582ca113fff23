/*
 * The two network calls run on the io scheduler and report to the attached view on the main
 * thread, and each subscription is added to disposables. The other methods read the session, the
 * stored user or the organisation details straight from DataManager, with no network call.
 */
package co.valmera.app.ui.common.videostore

import android.app.Activity
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.user.OrganizationDetails
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Receives the presenter's results: tabs or a failure message from fetchTabs, and a hash from
 * fetchSurveyHash. The presenter never calls showSurvey itself.
 */
interface VideoStoreView {
    fun showTabs(tabs: ArrayList<TabModel>?)
    fun showNoConnection(message: String)
    fun onSurveyHash(surveyHash: String)
    fun showSurvey()
}

/** The store screen's data: its tabs, the survey to offer on it and the user's help videos. */
class VideoStorePresenter<V : VideoStoreView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    /**
     * False when there is no session, as well as when its list is null or empty.
     */
    fun isHelpContentEnabled(): Boolean = !dataManager.getSession()?.helpVideos.isNullOrEmpty()

    fun getHelpVideos(): Iterable<HelpVideoData?>? = dataManager.getSession()?.helpVideos

    /**
     * A failure reaches the view as showNoConnection with the error's message; on success, data is
     * passed as it is, null included.
     */
    fun fetchTabs() {
        disposables.add(dataManager.getStoreTabs(dataManager.getToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showTabs(it.data) }, { view?.showNoConnection(errorMessage(it)) }))
    }

    /** A failed request offers no survey. */
    fun fetchSurveyHash(activity: Activity?) {
        // A response without a hash still reaches the view, as an empty string, while an error is
        // dropped.
        disposables.add(dataManager.getSurveyHash(dataManager.getToken(), SURVEY_SCREEN)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onSurveyHash(it.data?.surveyHash.orEmpty()) }, {}))
    }

    /** A survey is offered once. */
    fun shouldShowSurvey(surveyHash: String): Boolean = dataManager.markSurveyShown(surveyHash)

    /** The signed-in user; type 1 for a student, 0 for a tutor. */
    fun getCurrentValmeraUser(): UserBaseModel? = dataManager.getCurrentUser()

    fun getOrganizationDetails(): OrganizationDetails? = dataManager.getOrganizationDetails()

    /**
     * False when there is no session or no flag.
     */
    fun isTutorPremium(): Boolean = dataManager.getSession()?.isTutorPremium == true

    companion object {
        /**
         * Sent as the screen key of the survey request.
         */
        const val SURVEY_SCREEN = "COURSE"
    }
}
