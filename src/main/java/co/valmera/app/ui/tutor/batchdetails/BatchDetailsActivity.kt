package co.valmera.app.ui.tutor.batchdetails

import android.os.Bundle
import android.view.View
import android.widget.TextView
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.attendance.AttendanceFragment
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A batch's details, opened with its code (PARAM_BATCH_CODE): loads the batch from the backend and
 * shows its attendance tab, and opens the batch's practice-test paper and its students tab.
 */
class BatchDetailsActivity : BaseActivity(), AttendanceFragment.BatchListener, StudentsFragment.OnFragmentInteractionListener {
    private var batch: BatchList? = null
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_details)
        val title = findViewById<TextView>(R.id.tv_batch_details_title)
        findViewById<View>(R.id.bt_students).setOnClickListener { onAddStudentsRequested() }
        val dataManager = (application as ValmeraApplication).dataManager
        loading = dataManager.getBatchDetails(dataManager.getToken(), intent.getStringExtra("PARAM_BATCH_CODE").orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                batch = response.data?.batch
                title.text = batch?.name
                batch?.let { b -> findViewById<View>(R.id.bt_practice_test).apply {
                    visibility = View.VISIBLE
                    setOnClickListener { UpdateTestActivity.start(this@BatchDetailsActivity, BatchBaseModel(b.batchId, b.batchCode.orEmpty(), b.name, null)) }
                } }
                val attendance = AttendanceFragment.newInstance(response.data?.coownerSettings ?: BatchCoownerSettings())
                supportFragmentManager.beginTransaction().replace(R.id.batch_details_container, attendance, TAG_ATTENDANCE).commitNow()
                // the tab loads its classes when it is shown
                attendance.refreshEvents()
            }, { title.text = (it as? RetrofitException)?.errorMessage })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    override fun getBatch(): BatchList? = batch

    override fun canMarkAttendance(): Boolean = batch != null

    /** Adding students is the students tab's job. */
    override fun onAddStudentsRequested() {
        supportFragmentManager.beginTransaction().replace(R.id.batch_details_container, StudentsFragment(), StudentsFragment.TAG)
            .addToBackStack(null).commit()
    }

    companion object {
        const val TAG_ATTENDANCE = "attendance"
    }
}
