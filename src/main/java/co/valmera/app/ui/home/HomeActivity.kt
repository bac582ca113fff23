package co.valmera.app.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.davos.yqrfk.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.DeeplinkNavigator

/** The launcher: the app's home, which hosts the top-level screens. */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        intent.getStringExtra(EXTRA_SCREEN)?.let { screen ->
            DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply { this.screen = screen })
        }
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
    }
}
