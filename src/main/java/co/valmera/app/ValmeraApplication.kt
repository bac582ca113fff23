package co.valmera.app

import android.app.Application
import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.di.ActivityComponent
import co.valmera.app.utils.rx.RxBus
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

class ValmeraApplication : Application() {
    private val rxBus = RxBus()
    lateinit var dataManager: DataManager
        private set
    lateinit var component: ActivityComponent
        private set

    override fun onCreate() {
        super.onCreate()
        context = this
        dataManager = DataManager(this)
        component = ActivityComponent(dataManager)
    }

    fun getRxBus(): RxBus = rxBus

    companion object {
        /** The survey prepared for SMSurveyActivity (null when there is none). */
        var surveyFragment: SMFeedbackFragment? = null

        /** The application, for code that has no context of its own (the live class's view model). */
        lateinit var context: Context
            private set
    }
}
