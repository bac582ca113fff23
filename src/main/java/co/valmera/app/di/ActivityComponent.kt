package co.valmera.app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.tutor.batchdetails.attendance.AttendanceFragment
import co.valmera.app.ui.tutor.batchdetails.attendance.AttendancePresenterImpl
import co.valmera.app.ui.tutor.createtest.practice.PracticeTestFragment
import co.valmera.app.ui.tutor.createtest.practice.PracticeTestViewModel
import co.valmera.app.ui.common.videostore.VideoStoreFragment
import co.valmera.app.ui.common.videostore.VideoStorePresenter
import co.valmera.app.ui.common.videostore.courses.CoursePresenter
import co.valmera.app.ui.common.videostore.courses.CoursesTabFragment
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListViewModel
import co.valmera.app.ui.common.userprofile.batch.BatchProgressFragment
import co.valmera.app.ui.common.userprofile.batch.BatchProgressPresenter
import co.valmera.app.ui.common.userprofile.course.StudentCoursesFragment
import co.valmera.app.ui.common.userprofile.course.StudentCoursesMvpPresenter
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsPresenter
import co.valmera.app.ui.common.userprofile.section.StudentInfoFragment
import co.valmera.app.ui.common.userprofile.section.StudentInfoPresenter
import co.valmera.app.utils.rx.AppSchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/** The app's dependency graph, written by hand: hands each screen what it injects. */
class ActivityComponent(private val dataManager: DataManager) {

    private val schedulerProvider = AppSchedulerProvider()

    private val vmFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            BatchesListViewModel::class.java -> BatchesListViewModel(dataManager)
            PracticeTestViewModel::class.java -> PracticeTestViewModel()
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }

    fun inject(fragment: BatchesListFragment) {
        fragment.vmFactory = vmFactory
    }

    fun inject(fragment: AttendanceFragment) {
        fragment.presenter = AttendancePresenterImpl(dataManager, schedulerProvider, CompositeDisposable())
    }

    fun inject(fragment: PracticeTestFragment) {
        fragment.vmFactory = vmFactory
    }

    fun inject(fragment: VideoStoreFragment) {
        fragment.presenter = VideoStorePresenter(dataManager)
    }

    fun inject(fragment: CoursesTabFragment) {
        fragment.presenter = CoursePresenter(dataManager)
    }

    fun inject(fragment: StudentInfoFragment) {
        fragment.presenter = StudentInfoPresenter(dataManager)
    }

    fun inject(fragment: PaymentsFragment) {
        fragment.presenter = PaymentsPresenter(dataManager)
    }

    fun inject(fragment: StudentCoursesFragment) {
        fragment.presenter = StudentCoursesMvpPresenter(dataManager)
    }

    fun inject(fragment: BatchProgressFragment) {
        fragment.presenter = BatchProgressPresenter(dataManager)
    }
}
