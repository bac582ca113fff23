/*
 * Requests the store's tab list and reports to DynamicStoreView either the tabs or an offer to
 * retry. A failed request packs its query into a Bundle with the API_STORE_TABS tag, and passing
 * both to retryApiCall replays the request. The Context given at construction is used only for the
 * connectivity check.
 */
package co.valmera.app.ui.common.dynamicstore

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.ui.base.BasePresenter

/**
 * showTabs gets the response's data, which may be null. showRetry gets the Bundle and tag that
 * retryApiCall expects back.
 */
interface DynamicStoreView {
    fun showTabs(list: ArrayList<DynamicStoreTabsModel>?)
    fun showRetry(bundle: Bundle, apiTag: String)
}

/** The dynamic store's tabs; a failed request offers to retry it. */
class DynamicStorePresenter<V : DynamicStoreView>(dataManager: DataManager, private val context: Context) : BasePresenter<V>(dataManager) {

    fun fetchStoreTabs(query: String) {
        disposables.add(dataManager.getDynamicStoreTabs(dataManager.getToken(), query)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.showTabs(it.data) }, { view?.showRetry(Bundle().apply { putString(ARG_QUERY, query) }, API_STORE_TABS) }))
    }

    /**
     * Returns false when there is no active network, as well as when the active one is not
     * connected.
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** Repeats the request that apiTag names, with the arguments it had. */
    fun retryApiCall(bundle: Bundle, apiTag: String) {
        // Other tags, and a Bundle without a query, are ignored.
        if (apiTag == API_STORE_TABS) bundle.getString(ARG_QUERY)?.let { fetchStoreTabs(it) }
    }

    companion object {
        const val API_STORE_TABS = "STORE_TABS"
        private const val ARG_QUERY = "query"
    }
}
