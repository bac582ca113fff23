/*
 * Builds each screen's collaborators by hand from one DataManager. Each inject overload fills the
 * presenter, view model factory or tracker that a screen declares, and every presenter gets the
 * same DataManager. One AppSchedulerProvider is shared by every object that takes one, while each
 * of those gets its own CompositeDisposable. A screen must call its inject before it first reads
 * those fields. The shared vmFactory decides which view model classes are built with the
 * DataManager.
 */
package co.valmera.app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.uxcam.UxCamTracker
import co.valmera.app.ui.common.livestream.LiveStreamFragment
import co.valmera.app.ui.common.livestream.LiveStreamPresenter
import co.valmera.app.ui.base.BottomSheetViewModel
import co.valmera.app.ui.home.HomeActivity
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
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.dynamiccards.DynamicCardsPresenter
import co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment
import co.valmera.app.ui.common.dynamicstore.DynamicStorePresenter
import co.valmera.app.ui.common.userprofile.batch.BatchProgressFragment
import co.valmera.app.ui.common.userprofile.batch.BatchProgressPresenter
import co.valmera.app.ui.common.userprofile.adapters.AssignmentPresenter
import co.valmera.app.ui.common.userprofile.adapters.ProfileAssignmentFragment
import co.valmera.app.ui.common.userprofile.course.StudentCoursesFragment
import co.valmera.app.ui.common.userprofile.course.StudentCoursesMvpPresenter
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsPresenter
import co.valmera.app.ui.common.userprofile.filter.batch.PerformanceFragment
import co.valmera.app.ui.common.userprofile.filter.batch.PerformancePresenter
import co.valmera.app.ui.common.userprofile.section.StudentInfoFragment
import co.valmera.app.ui.common.userprofile.section.StudentInfoPresenter
import co.valmera.app.utils.rx.AppSchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.valmera.app.ui.live.ui.room.RoomFragment
import co.valmera.app.ui.live.ui.room.RoomPresenter

/** The app's dependency graph, written by hand: hands each screen what it injects. */
class ActivityComponent(private val dataManager: DataManager) {

    /**
     * Created once per component and handed to both AttendancePresenterImpl and MainViewModel.
     */
    private val schedulerProvider = AppSchedulerProvider()

    /** Makes the view models that take the app's data; any other as the fallback makes it. */
    fun vmFactory(fallback: ViewModelProvider.Factory) = object : ViewModelProvider.Factory {
        // The cast is unchecked, but each branch builds exactly the class it matched; any
        // unmatched class is delegated to fallback.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // Matching is by exact Class equality, so a subclass of a listed view model falls
            // through to fallback.
            BatchesListViewModel::class.java -> BatchesListViewModel(dataManager)
            // Built with no arguments, unlike its neighbours.
            PracticeTestViewModel::class.java -> PracticeTestViewModel()
            // HomeActivity's inject uses this same factory, so the instance it stores comes from
            // this branch.
            BottomSheetViewModel::class.java -> BottomSheetViewModel(dataManager)
            else -> fallback.create(modelClass)
        } as T
    }

    /**
     * NewInstanceFactory builds any other view model through its no-argument constructor and fails
     * for a class that has none.
     */
    private val vmFactory = vmFactory(ViewModelProvider.NewInstanceFactory())

    /**
     * The fragment gets the factory rather than a view model, so the fragment picks the
     * ViewModelStore it asks.
     */
    fun inject(fragment: BatchesListFragment) {
        fragment.vmFactory = vmFactory
    }

    /**
     * A new CompositeDisposable on every injection, so each presenter disposes only its own
     * subscriptions.
     */
    fun inject(fragment: AttendanceFragment) {
        fragment.presenter = AttendancePresenterImpl(dataManager, schedulerProvider, CompositeDisposable())
    }

    fun inject(fragment: PracticeTestFragment) {
        fragment.vmFactory = vmFactory
    }

    /**
     * A new presenter on every injection; nothing is reused between fragment instances.
     */
    fun inject(fragment: VideoStoreFragment) {
        fragment.presenter = VideoStorePresenter(dataManager)
    }

    /**
     * A new CoursePresenter per injection, built with only the DataManager.
     */
    fun inject(fragment: CoursesTabFragment) {
        fragment.presenter = CoursePresenter(dataManager)
    }

    /**
     * A new ContentPresenter per injection, built with only the DataManager.
     */
    fun inject(fragment: ContentFragment) {
        fragment.presenter = ContentPresenter(dataManager)
    }

    /**
     * A new CourseUpdatesPresenter per injection, built with only the DataManager.
     */
    fun inject(fragment: CourseUpdatesFragment) {
        fragment.presenter = CourseUpdatesPresenter(dataManager)
    }

    fun inject(fragment: LiveStreamFragment) {
        fragment.presenter = LiveStreamPresenter(dataManager)
        // A new UxCamTracker is constructed on each injection.
        fragment.uxCamSingleton = UxCamTracker()
    }

    /** Makes the sign-up sheet's view model in the activity's store, where the sheet then finds it. */
    fun inject(activity: HomeActivity) {
        // The returned instance is discarded. get alone stores it in the activity's
        // ViewModelStore, and a later get for the same class on that store returns it instead of
        // building a new one.
        ViewModelProvider(activity, vmFactory).get(BottomSheetViewModel::class.java)
    }

    /** The live class's view model, with the application, the data, its own disposables and the schedulers. */
    fun inject(activity: LiveSessionActivity) {
        // This factory ignores modelClass and always builds a MainViewModel, so it may only be
        // asked for that class.
        activity.vmFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MainViewModel(activity.application, dataManager, CompositeDisposable(), schedulerProvider) as T
        }
    }

    fun inject(fragment: DynamicStoreFragment) {
        // requireContext throws if the fragment is not attached, so this inject must run after
        // attachment. The presenter keeps the application context rather than the fragment's.
        fragment.presenter = DynamicStorePresenter(dataManager, fragment.requireContext().applicationContext)
    }

    fun inject(fragment: DynamicCardsFragment) {
        // Built with only the DataManager, like the other store presenters.
        fragment.presenter = DynamicCardsPresenter(dataManager)
    }

    fun inject(fragment: StudentInfoFragment) {
        // A new StudentInfoPresenter per injection.
        fragment.presenter = StudentInfoPresenter(dataManager)
    }

    fun inject(fragment: PaymentsFragment) {
        // A new PaymentsPresenter per injection.
        fragment.presenter = PaymentsPresenter(dataManager)
    }

    fun inject(fragment: StudentCoursesFragment) {
        // A new StudentCoursesMvpPresenter per injection.
        fragment.presenter = StudentCoursesMvpPresenter(dataManager)
    }

    fun inject(fragment: BatchProgressFragment) {
        // A new BatchProgressPresenter per injection.
        fragment.presenter = BatchProgressPresenter(dataManager)
    }

    fun inject(fragment: BatchOverviewFragment) {
        fragment.presenter = BatchOverviewPresenter(dataManager)
        // Besides its presenter, this fragment holds the DataManager itself and gets a new
        // tracker.
        fragment.dataManager = dataManager
        fragment.uxCamSingleton = UxCamTracker()
    }

    /** A page of the profile's performance tab. */
    fun inject(fragment: PerformanceFragment) {
        fragment.presenter = PerformancePresenter(dataManager)
    }

    fun inject(fragment: ProfileAssignmentFragment) {
        // A new AssignmentPresenter per injection, built with only the DataManager.
        fragment.presenter = AssignmentPresenter(dataManager)
    }

    fun inject(fragment: RoomFragment) {
        // A new RoomPresenter per injection, built with only the DataManager.
        fragment.presenter = RoomPresenter(dataManager)
    }
}
