/*
 * Routes every activity's default view-model factory through the component's vmFactory, which
 * receives the platform's default factory to build on; getComponent needs the application to be a
 * ValmeraApplication.
 */
package co.valmera.app.ui.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication

/** Base of the app's activities; the view models kept by one (a sheet's over it) are made by the app's component. */
abstract class BaseActivity : AppCompatActivity() {
    fun getComponent() = (application as ValmeraApplication).component

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        getComponent().vmFactory(super.getDefaultViewModelProviderFactory())
}
