/*
 * Loads a batch by its code in the background and, back on the main thread, fills the toolbar,
 * sets up the FAB and builds the two tabs. The tabs read the batch back through getBatch and
 * canMarkAttendance, so they see it only once the load has finished. The subscription is disposed
 * in onDestroy.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.binding.BatchDetailsBinding
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.tutor.batchdetails.attendance.AttendanceFragment
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A batch's details, opened with its code (PARAM_BATCH_CODE), through BatchDetailsBinding: the
 * toolbar with the batch's name, class and subject, its Attendance and Students tabs in the pager,
 * and the FAB that opens the batch's practice-test paper.
 */
class BatchDetailsActivity : BaseActivity(), AttendanceFragment.BatchListener, StudentsFragment.OnFragmentInteractionListener {
    /**
     * null until the load succeeds, and it stays null if the response carries no batch.
     */
    private var batch: BatchList? = null
    private var loading: Disposable? = null
    private lateinit var binding: BatchDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BatchDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        binding.tabLayoutBatchDetails.setupWithViewPager(binding.viewPagerBatchDetails)
        val dataManager = (application as ValmeraApplication).dataManager
        // A missing code is sent as the empty string; the request runs on the io scheduler and its
        // result comes back on the main thread.
        loading = dataManager.getBatchDetails(dataManager.getToken(), intent.getStringExtra("PARAM_BATCH_CODE").orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                batch = response.data?.batch
                // Called even with a null batch, which blanks the fields and hides the separator.
                showToolbar(batch)
                // The FAB is made visible only when a batch came back, and its click captures that
                // batch.
                batch?.let { b -> binding.fabBatchDetails.apply {
                    visibility = View.VISIBLE
                    setOnClickListener { UpdateTestActivity.start(this@BatchDetailsActivity, BatchBaseModel(b.batchId, b.batchCode.orEmpty(), b.name, null)) }
                } }
                // A response without settings gets a default BatchCoownerSettings, so the tab
                // always has one.
                val attendance = AttendanceFragment.newInstance(response.data?.coownerSettings ?: BatchCoownerSettings())
                // the tab loads its classes when it is shown: once the pager has added it (on its next layout);
                // one restored with the screen already has its view
                supportFragmentManager.fragments.filterIsInstance<AttendanceFragment>().firstOrNull { it.view != null }?.refreshEvents()
                // Registered on each successful load; false means only fragments of this
                // activity's own manager are reported, not their child fragments.
                supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                        if (f is AttendanceFragment) f.refreshEvents()
                    }
                }, false)
                // The adapter is set after batch is assigned, so the students tab finds the batch
                // code when its view is created.
                binding.viewPagerBatchDetails.adapter = TabPagerAdapter(supportFragmentManager).apply {
                    addFragment(attendance, getString(R.string.attendance))
                    addFragment(StudentsFragment(), getString(R.string.students))
                }
            }, { binding.tvToolbarBatchName.text = (it as? RetrofitException)?.errorMessage })
    }

    /** The batch's name, then its class and subject with the separator between them where both are known. */
    private fun showToolbar(batch: BatchList?) {
        binding.tvToolbarBatchName.text = batch?.name
        binding.tvToolbarClass.text = batch?.courseName
        binding.tvToolbarSubject.text = batch?.subjects
        // For example, a course of "Class 10" with no subjects hides the separator; with both set
        // it shows.
        binding.tvToolbarSeparator.visibility = if (batch?.courseName.isNullOrEmpty() || batch?.subjects.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    override fun getBatch(): BatchList? = batch

    /**
     * Attendance can be marked only once the batch has loaded.
     */
    override fun canMarkAttendance(): Boolean = batch != null

    /** Adding students is the students tab's job. */
    override fun onAddStudentsRequested() {
        // 1 is the students tab, the second fragment added to the pager.
        binding.viewPagerBatchDetails.currentItem = STUDENTS_TAB
    }

    companion object {
        const val STUDENTS_TAB = 1
    }
}
