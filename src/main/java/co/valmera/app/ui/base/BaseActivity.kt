package co.valmera.app.ui.base

import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication

/** Base of the app's activities. */
abstract class BaseActivity : AppCompatActivity() {
    fun getComponent() = (application as ValmeraApplication).component
}
