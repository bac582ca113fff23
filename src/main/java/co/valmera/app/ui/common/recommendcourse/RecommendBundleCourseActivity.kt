/*
 * onCreate sets up the list and passes this activity as the adapter's context, so the adapter can
 * report selections back. It then loads the bundle for the course on an io thread and hands it to
 * the adapter on the main thread. The adapter calls onSelectionChanged on each toggle, and the
 * load is disposed in onDestroy.
 */
package co.valmera.app.ui.common.recommendcourse

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.recommendcourse.adapter.RecommendBundleAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A course's bundle recommendation, opened with the course (PARAM_COURSE_ID): the header, the key
 * courses, the section and the value courses the backend recommends, each added or removed in the
 * list; the selection the list reports is kept and counted under it.
 */
class RecommendBundleCourseActivity : BaseActivity(), RecommendBundleAdapter.SelectionListener {
    /**
     * Kept so onDestroy can dispose it, and a late response then does not reach views that are
     * gone.
     */
    private var loading: Disposable? = null

    /** The ids of the courses picked, as the list last reported them. */
    var selectedIds: Set<Int> = emptySet()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_bundle_course)
        // The adapter casts its context to this activity, so it must be given this activity
        // itself; the course model is left null.
        val adapter = RecommendBundleAdapter(this, null)
        findViewById<RecyclerView>(R.id.rv_bundle).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val dataManager = (application as ValmeraApplication).dataManager
        // A missing course id sends -1. An error that is not a RetrofitException puts null into
        // the selection text, which leaves it empty.
        loading = dataManager.getBundleRecommendation(dataManager.getToken(), intent.getIntExtra("PARAM_COURSE_ID", -1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.setBundle(it) }, { findViewById<TextView>(R.id.tv_bundle_selection).text = (it as? RetrofitException)?.errorMessage })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    override fun onSelectionChanged(selectedIds: HashSet<Int>) {
        // Copied because the adapter passes its own live set, which later toggles change.
        this.selectedIds = HashSet(selectedIds)
        // The count shown is the size of the set just reported.
        findViewById<TextView>(R.id.tv_bundle_selection).text = getString(R.string.bundle_selected, selectedIds.size)
    }
}
