/*
 * Every execute starts a new thread that blocks on one backend call and passes the result to the
 * view model from that thread, not the main one.
 */
package co.valmera.app.ui.openvidu.network

import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import io.reactivex.Single
import kotlin.concurrent.thread

/**
 * The network test's look-ups, each on a thread of its own, through the backend: 121 where this
 * device is (latitude and longitude, to the view model's onLocationReceived), 122 the media servers
 * for a city (their test addresses, to onUrlsReceived). A failed look-up reports nothing.
 */
class GeoLookupTask {

    fun execute(request: Int, viewModel: MainViewModel, city: String?) {
        val dataManager = (ValmeraApplication.context as ValmeraApplication).dataManager
        // The token is read on the calling thread, before the new thread starts.
        val token = dataManager.getToken()
        thread(name = "GeoLookupTask") {
            // Any other request code does nothing.
            when (request) {
                121 -> fetch { dataManager.getGeoLocation(token) }?.let(viewModel::onLocationReceived)
                122 -> fetch { dataManager.getMediaServers(token, city) }?.let(viewModel::onUrlsReceived)
            }
        }
    }

    private fun <T : Any> fetch(call: () -> Single<T>): T? = try {
        // blockingGet rethrows failures as RuntimeException, so every error gives null and no
        // callback is made.
        call().blockingGet()
    } catch (e: RuntimeException) {
        null
    }
}
