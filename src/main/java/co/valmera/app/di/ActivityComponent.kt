package co.valmera.app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.uxcam.UxCamTracker
import co.valmera.app.ui.common.livestream.LiveStreamFragment
import co.valmera.app.ui.common.livestream.LiveStreamPresenter
import co.valmera.app.ui.tutor.batchdetails.attendance.AttendanceFragment
import co.valmera.app.ui.tutor.batchdetails.attendance.AttendancePresenterImpl
import co.valmera.app.ui.tutor.createtest.practice.PracticeTestFragment
import co.valmera.app.ui.tutor.createtest.practice.PracticeTestViewModel
import co.valmera.app.ui.common.videostore.VideoStoreFragment
import co.valmera.app.ui.common.videostore.VideoStorePresenter
import co.valmera.app.ui.common.videostore.batchdetail.ContentFragment
import co.valmera.app.ui.common.videostore.batchdetail.ContentPresenter
import co.valmera.app.ui.common.videostore.batchdetail.overview.BatchOverviewFragment
import co.valmera.app.ui.common.videostore.batchdetail.overview.BatchOverviewPresenter
import co.valmera.app.ui.common.videostore.batchdetail.updates.CourseUpdatesFragment
import co.valmera.app.ui.common.videostore.batchdetail.updates.CourseUpdatesPresenter
import co.valmera.app.ui.common.videostore.courses.CoursePresenter
import co.valmera.app.ui.common.videostore.courses.CoursesTabFragment
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListViewModel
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

    fun inject(fragment: ContentFragment) {
        fragment.presenter = ContentPresenter(dataManager)
    }

    fun inject(fragment: CourseUpdatesFragment) {
        fragment.presenter = CourseUpdatesPresenter(dataManager)
    }

    fun inject(fragment: LiveStreamFragment) {
        fragment.presenter = LiveStreamPresenter(dataManager)
        fragment.uxCamSingleton = UxCamTracker()
    }

    fun inject(fragment: BatchOverviewFragment) {
        fragment.presenter = BatchOverviewPresenter(dataManager)
        fragment.dataManager = dataManager
        fragment.uxCamSingleton = UxCamTracker()
    }
}
