/*
 * Runs the tutor's live room end to end. Tapping the course's live card records a go-live intent,
 * and the test launches that intent itself. Students are extra RTM clients that log in and join
 * the room's channel. In each tutor test, goLive must run first, since it sets launch and rooms,
 * which join and the row helpers read. After each test, peers are logged out, the activity is torn
 * down and the backend is stopped. Rows are found by their name text because the members after the
 * tutor come in no fixed order.
 */
package co.valmera.app.ui.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.openCourse
import co.valmera.app.ui.common.videostore.batchdetail.showTab
import co.valmera.app.ui.live.events.ParticipantsEvent
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The live room from the launcher: a tutor's course, its live class's go live; students are other clients of the signalling stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class GoLiveActivityTest {
    private lateinit var backend: BackendStub
    /**
     * Stays null until goLive builds the activity, so teardown closes a screen only when the test
     * went live.
     */
    private var live: ActivityController<GoLiveActivity>? = null
    /**
     * Every client made by join is kept here, so teardown can log each one out.
     */
    private val peers = ArrayList<RtmClient>()
    /**
     * The intent the course screen started. Its extras hold the app id and channel name that join
     * needs.
     */
    private lateinit var launch: Intent
    private lateinit var rooms: RecyclerView

    @After
    fun stop() {
        peers.forEach { it.logout(null) }
        live?.pause()?.stop()?.destroy()
        TestBackend.stop(backend)
    }

    /** The user's course at this position of the store, its overview loaded, and its live card's button tapped. */
    private fun tapLiveCard(user: String, position: Int): OnlineBatchDetailActivity {
        // The backend is started as the given user before the course opens, since openCourse reads
        // from it.
        backend = TestBackend.start(user)
        val course = openCourse(position)
        val overview = course.showTab(0).requireView()
        // The live card appears only after the overview has loaded, so the test waits for it
        // before tapping.
        TestBackend.idleUntil { overview.findViewById<View>(R.id.ll_live_stream).visibility == View.VISIBLE }
        overview.findViewById<View>(R.id.ll_live_stream).findViewById<View>(R.id.tv_go_live).performClick()
        return course
    }

    /** The tutor goes live in their course's next live class; waits for the room list to show the tutor. */
    private fun goLive() {
        val course = tapLiveCard("tutor", 0)
        // Robolectric records started activities instead of launching them. peek waits without
        // taking the intent, then nextStartedActivity takes it.
        TestBackend.idleUntil { shadowOf(course).peekNextStartedActivity() != null }
        launch = shadowOf(course).nextStartedActivity
        // The recorded intent is launched by hand, and setup takes the activity through create,
        // start and resume.
        live = Robolectric.buildActivity(GoLiveActivity::class.java, launch).setup()
        rooms = live!!.get().findViewById(R.id.room_list)
        // One row means the tutor is alone in the room.
        waitForRows(1)
    }

    /** A student's client on the signalling stand-in, in the room's channel. */
    private fun join(userId: String): RtmClient = RtmClient.createInstance(launch.getStringExtra("EXTRA_APP_ID")!!).also { peer ->
        peers += peer
        // The user id logged in with is the uid the room looks up on the backend, as the
        // studentsMap check below shows.
        peer.login(null, userId, null)
        // The channel callbacks do nothing here. Only the room screen's reaction to the join is
        // asserted.
        peer.createChannel(launch.getStringExtra("EXTRA_CHANNEL_NAME")!!, object : RtmChannelListener {
            override fun onMemberJoined(member: RtmChannelMember) {}
            override fun onMemberLeft(member: RtmChannelMember) {}
        }).join(null)
    }

    /**
     * All three conditions must hold: the adapter's count, the laid-out children, and no pending
     * layout. Otherwise the rows may still show stale data.
     */
    private fun waitForRows(count: Int) = TestBackend.idleUntil { rooms.adapter?.itemCount == count && rooms.childCount == count && !rooms.isLayoutRequested }

    /**
     * Finds the row whose shown name matches and throws if there is none.
     */
    private fun row(name: String): View = (0 until rooms.childCount).map { rooms.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tvName).text == name }

    private fun names() = (0 until rooms.childCount).map { rooms.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }

    /**
     * isShown is false if the view or any ancestor is hidden, so a hidden container hides its
     * buttons as well.
     */
    private fun shows(row: View, id: Int) = row.findViewById<View>(id).isShown

    @Test
    fun theRoomListsTheTutorFirstAsAdminThenTheMembersWithTheirNamesAndPicturesFromTheBackend() {
        goLive()
        // The title comes from the next live class the backend lists for course 0.
        assertEquals("Mechanics live class 1", live!!.get().findViewById<TextView>(R.id.tv_live_title).text)
        join("601")
        join("602")
        waitForRows(3)
        assertEquals("Anita Verma", names()[0])
        // The two members are compared as a set because their order is not fixed.
        assertEquals(setOf("Ishaan Gupta", "Kavya Reddy"), names().drop(1).toSet())
        assertTrue(shows(rooms.getChildAt(0), R.id.tvAdmin))
        // A member shows neither the admin label nor the accept and reject controls until they ask
        // to speak.
        assertTrue(!shows(row("Ishaan Gupta"), R.id.tvAdmin) && !shows(row("Ishaan Gupta"), R.id.llAcceptReject))
        // The member's picture address is fetched from the backend into the session's students
        // map, keyed by uid.
        assertEquals("https://images.invalid/students/601.png", LiveManager.instance.liveSession.studentsMap["601"]!!.imageUrl)
    }

    @Test
    fun aMemberWhoLeavesDisappears() {
        goLive()
        val leaving = join("601")
        join("602")
        waitForRows(3)
        // Logging the client out takes it out of the channel, which the room handles as a member
        // leaving.
        leaving.logout(null)
        // Two rows remain: the tutor and the member who stayed.
        waitForRows(2)
        assertEquals(listOf("Anita Verma", "Kavya Reddy"), names())
    }

    @Test
    fun anInvitationToSpeakShowsAcceptAndRejectWhichChangeItsState() {
        goLive()
        val speaker = join("601")
        val other = join("602")
        waitForRows(3)
        // The member invites uid 101, the tutor's id in the test data. The local invitation is
        // kept so the state the room answers with can be read from it.
        val asked = speaker.rtmCallManager.createLocalInvitation("101").also { speaker.rtmCallManager.sendLocalInvitation(it, null) }
        // Both buttons show once the room receives the invitation.
        TestBackend.idleUntil { shows(row("Ishaan Gupta"), R.id.ivAccept) && shows(row("Ishaan Gupta"), R.id.ivReject) }
        row("Ishaan Gupta").findViewById<View>(R.id.ivAccept).performClick()
        // After an accept, only the reject button stays on the row.
        TestBackend.idleUntil { !shows(row("Ishaan Gupta"), R.id.ivAccept) && shows(row("Ishaan Gupta"), R.id.ivReject) }
        val session = LiveManager.instance.liveSession
        // The room's record of the invitation and the sender's own copy end with different state
        // numbers, and both are checked.
        assertEquals(4, session.invitations["601"]!!.state)
        assertEquals(3, asked.state)
        // The accepted member becomes the session's only participant.
        assertEquals(listOf("601"), session.participants.map { it.uid })
        // the reject button of an accepted invitation ends it: the member no longer speaks
        row("Ishaan Gupta").findViewById<View>(R.id.ivReject).performClick()
        TestBackend.idleUntil { !shows(row("Ishaan Gupta"), R.id.llAcceptReject) }
        // After the reject, the two state numbers are swapped compared with just after the accept:
        // the room's goes from 4 to 3 and the sender's from 3 to 4.
        assertEquals(3, session.invitations["601"]!!.state)
        assertEquals(4, asked.state)
        assertTrue(session.participants.isEmpty())
        // one its caller cancels leaves no buttons
        val canceled: LocalInvitation = other.rtmCallManager.createLocalInvitation("101").also { other.rtmCallManager.sendLocalInvitation(it, null) }
        // The test waits for the invitation to arrive, so the cancel is for an invitation the room
        // already knows.
        TestBackend.idleUntil { shows(row("Kavya Reddy"), R.id.ivAccept) }
        other.rtmCallManager.cancelLocalInvitation(canceled, null)
        TestBackend.idleUntil { !shows(row("Kavya Reddy"), R.id.llAcceptReject) }
        // A cancelled invitation stays in the map under its caller's uid, with its own state
        // number.
        assertEquals(5, session.invitations["602"]!!.state)
    }

    @Test
    fun pullToRefreshFetchesTheMembersAgainAndKeepsTheSpinnerUntilTheyAreShown() {
        goLive()
        join("601")
        waitForRows(2)
        // Records the session's room events from here on. Counting against a baseline isolates the
        // fetch that the refresh causes.
        val events = LiveManager.instance.liveSession.roomEvents.test()
        val fetched = { events.values().count { it is ParticipantsEvent } }
        val before = fetched()
        val swipe = live!!.get().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Right after the pull, the spinner must already be on.
        TestBackend.pullToRefresh(swipe)
        assertTrue(swipe.isRefreshing)
        // The spinner stays on until the fetched members are shown, so its turning off marks
        // completion.
        TestBackend.idleUntil { !swipe.isRefreshing }
        // Exactly one more participants event means the refresh fetched once.
        assertEquals(before + 1, fetched())
        assertEquals(listOf("Anita Verma", "Ishaan Gupta"), names())
    }

    @Test
    fun aStudentsJoinOnTheLiveCardIsRefusedByTheBackend() {
        // Position 1 is one of the student's courses. Tapping its live card asks the backend,
        // which refuses.
        val course = tapLiveCard("student", 1)
        TestBackend.idleUntil { ShadowToast.showedToast("Only the course's tutor goes live in its classes") }
        // After the refusal, no activity was started.
        assertNull(shadowOf(course).nextStartedActivity)
    }
}
