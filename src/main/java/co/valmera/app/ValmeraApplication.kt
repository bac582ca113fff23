/*
 * Builds the app's process-wide objects once, in onCreate. It first publishes itself as the static
 * context, then builds the DataManager and passes it to the ActivityComponent; the RxBus already
 * exists from construction. The OfflineManager is built lazily on the first getOfflineManager
 * call, so that call must come after onCreate.
 */
package co.valmera.app

import android.app.Application
import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.utils.rx.RxBus
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

open class ValmeraApplication : Application() {
    private val rxBus = RxBus()
    lateinit var dataManager: DataManager
        private set
    lateinit var component: ActivityComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // This is set before DataManager is built, so code that reads ValmeraApplication.context
        // during that construction already finds it.
        context = this
        dataManager = DataManager(this)
        component = ActivityComponent(dataManager)
    }

    fun getRxBus(): RxBus = rxBus

    /**
     * Reading dataManager here throws UninitializedPropertyAccessException if the first access
     * comes before onCreate.
     */
    private val offlineVideos by lazy { OfflineManager(this, dataManager, rxBus) }

    /** Whether the video being played or downloaded is a secured one (1), and its key. */
    private var securedDownloads = -1
    private var videoKey = ""

    fun getOfflineManager(): OfflineManager = offlineVideos

    /** The players' renderers; extension renderers first where preferred. */
    fun buildRenderersFactory(preferExtensionRenderer: Boolean): RenderersFactory = DefaultRenderersFactory(this)
        .setExtensionRendererMode(
            if (preferExtensionRenderer) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
        )

    fun setSecuredDownloads(securedDownloads: Int) {
        this.securedDownloads = securedDownloads
    }

    fun setVideoKey(videoKey: String) {
        this.videoKey = videoKey
    }

    companion object {
        /** The survey prepared for SMSurveyActivity (null when there is none). */
        var surveyFragment: SMFeedbackFragment? = null

        /** The application, for code that has no context of its own (the live class's view model). */
        lateinit var context: Context
            /**
             * Only onCreate writes it, and any read before then throws.
             */
            private set
    }
}
