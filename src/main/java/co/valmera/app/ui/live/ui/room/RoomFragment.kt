/*
 * Lists the people in the live session's room. It subscribes to the session's room events. On a
 * participants event, it turns every participant id other than the current user's into a RoomItem,
 * using cached or presenter-fetched student profiles. It then puts the current user first, marked
 * as admin, and hands the list to RoomListAdapter. Join, leave, mute and room-update events only
 * redraw the rows, which re-read session state. Refresh events and the swipe gesture call
 * fetchRooms again. Every subscription sits in one CompositeDisposable that is disposed in
 * onDestroy.
 */
package co.valmera.app.ui.live.ui.room

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.AppIds
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.live.LiveManager
import co.valmera.app.ui.live.events.JoinEvent
import co.valmera.app.ui.live.events.LeaveEvent
import co.valmera.app.ui.live.events.LiveEvent
import co.valmera.app.ui.live.events.MuteEvent
import co.valmera.app.ui.live.events.ParticipantsEvent
import co.valmera.app.ui.live.events.RefreshEvent
import co.valmera.app.ui.live.events.RoomUpdateEvent
import co.valmera.app.ui.live.model.RoomItem
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RoomFragment : BaseFragment(), RoomView {

    @Inject
    lateinit var presenter: RoomPresenter<RoomView>
    /**
     * Readable from outside but set only here. It stays null until onViewCreated, which is why the
     * handlers use ?.
     */
    var roomAdapter: RoomListAdapter? = null
        private set
    /**
     * Holds the room-event subscription plus one entry for each participant load.
     */
    private val disposables = CompositeDisposable()

    companion object {
        fun newInstance(bundle: Bundle?): Fragment {
            val fragment = RoomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_room, container, false)
    }

    /**
     * Injection must come before attachView and subscribeToRooms. Subscribing before the
     * fetchRooms call at the end means the handler is already listening when the fetch is made.
     * Events are delivered through the main-thread scheduler, so a handler cannot run in the
     * middle of this method.
     */
    override fun onViewCreated(view: View) {
        getComponent().inject(this)
        presenter.attachView(this)
        subscribeToRooms()
        // The list starts empty and is filled only through setRooms.
        val mRoomList = ArrayList<RoomItem>()
        roomAdapter = RoomListAdapter(mRoomList).apply {
            setListener(RoomFragmentActionListener())
        }
        view.findViewById<RecyclerView>(AppIds.ViewIds.room_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(AppIds.ViewIds.room_list).adapter = roomAdapter

        requireView().findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeRefreshLayout).setOnRefreshListener {
            refreshRooms()
        }
        // The spinner shows from the first load until showRooms or showError clears it.
        requireView().findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeRefreshLayout).isRefreshing = true
        LiveManager.instance.liveSession.fetchRooms()
    }

    private fun refreshRooms() {
        LiveManager.instance.liveSession.fetchRooms()
    }

    private fun subscribeToRooms() {
        // Work is subscribed on the io scheduler and results are observed on the main thread, so
        // adapter calls run on the UI thread. In RxJava an error ends the stream, so after
        // handleRoomError no further room events arrive.
        disposables.add(LiveManager.instance.liveSession.roomEvents
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { this.handleRoomEvent(it) },
                { this.handleRoomError(it) }
            )
        )
    }

    /**
     * Used as a statement with no else branch, so any other LiveEvent type is ignored.
     */
    private fun handleRoomEvent(event: LiveEvent) {
        when (event) {
            is ParticipantsEvent -> {
                loadParticipants(event.participants)
            }
            is JoinEvent, is LeaveEvent, is MuteEvent -> {
                roomAdapter?.notifyDataSetChanged()
            }
            is RefreshEvent -> {
                LiveManager.instance.liveSession.fetchRooms()
            }
            is RoomUpdateEvent -> {
                roomAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun handleRoomError(e: Throwable) {
        // Only the message is carried into a new Exception; the original throwable's stack trace
        // is not passed on.
        ErrorLogger.logException(Exception(e.message))
    }

    private fun loadParticipants(participants: List<String>) {
        // The steps are: drop self, resolve each id to a student, map each student to a RoomItem,
        // then collect everything into one list. flatMap does not keep order, so network-fetched
        // entries may come back in a different order than participants. If any single fetch still
        // fails after its retries, the whole list fails and goes to showError.
        disposables.add(
            Observable.fromIterable(participants)
                .subscribeOn(Schedulers.io())
                .filter { isNotSelf(it) }
                .flatMap { fetchStudent(it) }
                .flatMap { toRoomItem(it) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { showRooms(it) },
                    { showError(it) }
                )
        )
    }


    private fun isNotSelf(participant: String): Boolean {
        // Compares as strings; for example, userId 42 matches the participant "42".
        return LiveManager.instance.liveSession.userId.toString() != participant
    }

    private fun fetchStudent(participant: String): Observable<StudentBaseModel> {
        // The session-wide map means a participant whose profile was fetched once is not fetched
        // again. It is written from the io thread.
        val studentCache = LiveManager.instance.liveSession.studentsMap
        return if (studentCache.containsKey(participant)) {
            Observable.just(studentCache[participant])
        } else {
            // A non-numeric id makes toInt throw; the exception reaches showError. retry(3)
            // resubscribes up to three more times, so there are at most four attempts.
            presenter.getStudentProfile(participant.toInt())
                .flatMap {
                    val student = StudentBaseModel(
                        participant.toInt(),
                        it.data.metaData.name,
                        it.data.metaData.imageUrl
                    )
                    studentCache[participant] = student
                    Observable.just(student)
                }
                .retry(3)
        }
    }

    /**
     * The numeric id becomes a string, for example 42 becomes "42". isAdmin is left at its
     * default.
     */
    private fun toRoomItem(it: StudentBaseModel): Observable<RoomItem> {
        val participant = RoomItem()
        participant.id = it.id.toString()
        participant.name = it.name
        participant.imageUrl = it.imageUrl
        return Observable.just(participant)
    }

    private fun showRooms(participants: MutableList<RoomItem>) {
        // The current user is built from session fields and is the only entry marked admin, which
        // shows the admin label.
        val me = RoomItem().apply {
            id = LiveManager.instance.liveSession.userId.toString()
            name = LiveManager.instance.liveSession.userName
            imageUrl = LiveManager.instance.liveSession.userAvatar
            isAdmin = true
        }
        // Index 0 keeps the current user as the first row.
        participants.add(0, me)
        // setRooms clears the adapter's list before copying, so it is given a separate list.
        roomAdapter?.setRooms(ArrayList(participants))
        // view?. covers results that arrive after the view is gone.
        view?.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeRefreshLayout)?.isRefreshing = false
    }

    private fun showError(e: Throwable) {
        view?.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeRefreshLayout)?.isRefreshing = false
        Log.d("ROOM_FRAGMENT", e.message ?: "Error")
    }

    /**
     * Disposing here stops any pending profile loads and the event subscription.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }
}
