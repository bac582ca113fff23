package co.valmera.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Button
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment
import co.valmera.app.utils.DeeplinkNavigator

/** The launcher: the app's home, which hosts the top-level screens for the signed-in user. */
class HomeActivity : BaseActivity(), BatchesListFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val dataManager = (application as ValmeraApplication).dataManager
        if (savedInstanceState == null && (dataManager.isTutor() || dataManager.isGuest())) {
            supportFragmentManager.beginTransaction()
                .add(R.id.home_container, BatchesListFragment.newInstanceForApiWork(null, null, true), TAG_BATCHES)
                .commitNow()
        }
        findViewById<Button>(R.id.bt_add_batch).apply {
            visibility = if (dataManager.isTutor()) View.VISIBLE else View.GONE
            setOnClickListener {
                (supportFragmentManager.findFragmentByTag(TAG_BATCHES) as BatchesListFragment).onAddBatchClick()
            }
        }
        intent.getStringExtra(EXTRA_SCREEN)?.let { screen ->
            DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply { this.screen = screen })
        }
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
        const val TAG_BATCHES = "batches"
    }
}
