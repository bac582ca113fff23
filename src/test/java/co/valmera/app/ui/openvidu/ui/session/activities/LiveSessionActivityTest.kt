/*
 * Robolectric tests of the live class screen, each with a fresh backend and chat server. open
 * signs a user in, launches HomeActivity on the live-class deeplink, shows the LiveSessionActivity
 * it started, and returns once the chat server sees someone in the room. show can also start the
 * screen from a hand-built intent. Peers are extra clients in a room that send events and record
 * what they hear, so tests check both the screen and what other devices received. stopAll leaves
 * the activity, closes every peer, then stops the chat server and the backend, in that order.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.ValmeraApplication
import co.valmera.app.binding.ParticipantItemBindingBase
import co.valmera.app.data.model.openvidu.ClassEnded
import co.valmera.app.data.model.openvidu.ClassStarted
import co.valmera.app.data.model.openvidu.Events
import co.valmera.app.data.model.openvidu.SendNewMessage
import co.valmera.app.data.model.openvidu.User
import co.valmera.app.data.model.user.SessionUser
import co.valmera.app.signin.SignIn
import co.valmera.app.stubs.BackendStub
import co.valmera.app.stubs.ChatServerStub
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.openvidu.network.UploadSpeedTest
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.rx.AppSchedulerProvider
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The live class from the launcher, with the chat server stand-in and another device (a peer) on it. */
@RunWith(RobolectricTestRunner::class)
class LiveSessionActivityTest {
    private lateinit var backend: BackendStub
    private lateinit var chat: ChatServerStub
    /**
     * Kept so leave can drive the activity through pause, stop and destroy; null when none is
     * open.
     */
    private var controller: ActivityController<LiveSessionActivity>? = null
    /**
     * Every peer made by peer() is kept here, so stopAll closes them even when a test fails.
     */
    private val peers = ArrayList<LiveClassPeer>()
    private lateinit var activity: LiveSessionActivity

    @Before
    fun startServers() {
        // No user is signed in yet; each test signs in its own user.
        backend = TestBackend.start(null)
        chat = TestBackend.startChat()
    }

    @After
    fun stopAll() {
        // Leaves first, so the activity disconnects before its servers go away.
        leave()
        peers.forEach { it.close() }
        chat.stop()
        TestBackend.stop(backend)
    }

    /** Signs the user in and opens the live class from the launcher's deeplink; waits until it is in its room. */
    private fun open(user: String, liveSessionId: Int, room: String) {
        signIn(user)
        // The live session id travels as a string in EXTRA_PARAM_ONE.
        val launch = Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SCREEN, DeeplinkNavigator.SCREEN_LIVE_CLASS)
            .putExtra(HomeActivity.EXTRA_PARAM_ONE, "$liveSessionId")
        val home = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        // HomeActivity only asks for the live screen. Robolectric does not launch it, so the
        // started intent is taken from the shadow and shown here.
        show(shadowOf(home).nextStartedActivity)
        // Anyone in the room is enough: the screen just opened.
        TestBackend.idleUntil { chat.people(room) > 0 }
    }

    private fun signIn(user: String) =
        SignIn.signIn(RuntimeEnvironment.getApplication(), Gson().fromJson(backend.user(user), SessionUser::class.java))

    private fun show(intent: Intent) {
        controller = Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup()
        activity = controller!!.get()
    }

    private fun liveClass() = Intent(RuntimeEnvironment.getApplication(), LiveSessionActivity::class.java)

    private fun leave() {
        // Skipped when the activity is already destroyed. Otherwise it is finished, then paused,
        // stopped and destroyed.
        controller?.takeIf { !it.get().isDestroyed }?.apply { get().finish(); pause().stop().destroy() }
        controller = null
    }

    /**
     * tutor marks the peer as the tutor's device, for tests where the screen belongs to a student.
     */
    private fun peer(room: String, uid: Int, name: String, tutor: Boolean = false) =
        LiveClassPeer(chatUrl(), room, uid, name, tutor).also { peers.add(it) }

    /**
     * Read from the app's data manager, so peers connect to the same chat url as the screen.
     */
    private fun chatUrl() = (RuntimeEnvironment.getApplication() as ValmeraApplication).dataManager.getChatUrl()

    /**
     * Reads the backend's session by id as it stands now, so fields written by the app can be
     * checked.
     */
    private fun session(id: Int) = backend.data.getAsJsonArray("liveSessions").map { it.asJsonObject }.first { it.get("liveSessionId").asInt == id }

    private fun text(id: Int) = activity.requireViewById<TextView>(id).text.toString()

    private fun openMenu(controlId: Int) {
        activity.requireViewById<View>(controlId).performClick()
        TestBackend.idleUntil { activity.findViewById<View>(R.id.tabLayout) != null }
    }

    private fun tabs() = activity.requireViewById<TabLayout>(R.id.tabLayout)

    /** The texts shown in a list's rows. */
    private fun rows(listId: Int): List<String> = activity.requireViewById<RecyclerView>(listId).let { list ->
        (0 until list.childCount).map { shown(list.getChildAt(it)).joinToString(" ") }
    }

    /**
     * Only shown views count and blank texts are dropped, so a row's text is its visible non-empty
     * labels joined by spaces.
     */
    private fun shown(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun tutorStartsTheClassAndItsSessionIsCreatedOnTheBackendThenGoesLive() {
        open("tutor", 7001, "ses_7001_1")
        // Opening already creates the session on the backend; going live is a later step.
        assertEquals("created", session(7001).get("status").asString)
        assertEquals("Mechanics: live doubt class", text(R.id.tvLiveClassName))
        val student = peer("ses_7001_1", 501, "Aarav Shah")

        activity.requireViewById<View>(R.id.tvGoLive).performClick()
        // Waits for both the button text and the peer's class_started, since they arrive
        // separately.
        TestBackend.idleUntil { text(R.id.tvGoLive) == "LIVE" && student.heard("class_started", ClassStarted::class.java).isNotEmpty() }
        assertEquals("live_7001", session(7001).get("streamKey").asString)
        // Chat is not disabled when the class starts.
        assertFalse(student.heard("class_started", ClassStarted::class.java).single().isChatDisabled)
    }

    @Test
    fun tutorGoingLiveForACourseCreatesANewClassAndEntersItsRoom() {
        signIn("tutor")
        // With no live session id, the entity id and type and the title make the screen create a
        // new session, which this backend numbers 7003 with room ses_7003_1.
        show(liveClass().putExtra(LiveSessionActivity.EXTRA_ENTITY_ID, 2001).putExtra(LiveSessionActivity.EXTRA_ENTITY_TYPE, 1)
            .putExtra(LiveSessionActivity.EXTRA_TITLE, "Mechanics: revision"))
        // Exactly one person in the room: the tutor.
        TestBackend.idleUntil { chat.people("ses_7003_1") == 1 }
        assertEquals("Mechanics: revision", session(7003).get("title").asString)
        assertEquals("Mechanics: revision", text(R.id.tvLiveClassName))
    }

    @Test
    fun studentJoinsAndTheTutorsRoomTabListsThemWithTheCountUntilTheyLeave() {
        open("tutor", 7001, "ses_7001_1")
        val student = peer("ses_7001_1", 501, "Aarav Shah")
        // The count updates before any menu is opened.
        TestBackend.idleUntil { text(R.id.tvTotalParticipantCount) == "1" }

        openMenu(R.id.ivChat)
        tabs().getTabAt(1)!!.select()
        TestBackend.idleUntil { rows(R.id.rvParticipants) == listOf("Aarav Shah") }
        // The tab title carries the same count.
        assertEquals("Room (1)", (tabs().getTabAt(1)!!.customView as TextView).text.toString())
        // a hand raised while the tab is open shows at once, under the name
        student.sendEvent(93, true)
        TestBackend.idleUntil { rows(R.id.rvParticipants) == listOf("Aarav Shah is requesting to speak") }
        // The row's binding is read to reach its buttons and status text.
        val row = DataBindingUtil.getBinding<ParticipantItemBindingBase>(activity.requireViewById<RecyclerView>(R.id.rvParticipants).getChildAt(0))!!
        assertEquals(View.VISIBLE, row.acceptButton.visibility)
        // The status sits below the name, not beside it.
        assertTrue(row.statusText.top >= row.tvName.bottom)

        // Closing the peer removes its row and brings the count back to 0.
        student.close()
        TestBackend.idleUntil { rows(R.id.rvParticipants).isEmpty() && text(R.id.tvTotalParticipantCount) == "0" }
    }

    @Test
    fun aMessageSentByOneShowsInTheOthersChatWithTheUnreadCount() {
        open("tutor", 7001, "ses_7001_1")
        val student = peer("ses_7001_1", 501, "Aarav Shah")
        // Sent straight on the chat socket with the peer's own connection id.
        student.send("send_msg", SendNewMessage("501", "ses_7001_1", "Is this in the test?", User("501", "Aarav Shah", ""), "10:05", student.connectionID))
        // The unread count rises while the chat panel is closed.
        TestBackend.idleUntil { text(R.id.tvNewMessageCount) == "1" }

        openMenu(R.id.ivChat)
        TestBackend.idleUntil { rows(R.id.rvChat) == listOf("Aarav Shah Is this in the test? 10:05") }
        // Opening the chat hides the count.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.tvNewMessageCount).visibility)

        activity.requireViewById<TextView>(R.id.etInputMessage).text = "Yes, all of it"
        activity.requireViewById<View>(R.id.ibSend).performClick()
        TestBackend.idleUntil { student.heard("update_chat", SendNewMessage::class.java).any { it.message == "Yes, all of it" } }
        // The tutor's own message shows last, followed by its time.
        TestBackend.idleUntil { rows(R.id.rvChat).last().startsWith("Yes, all of it ") }
    }

    @Test
    fun tutorDisablesChatAndTheStudentsInputIsLockedWithItsToast() {
        open("tutor", 7001, "ses_7001_1")
        val student = peer("ses_7001_1", 501, "Aarav Shah")
        // A long press on the chat icon sends the peer an event of type 98 with isAllowed false.
        activity.requireViewById<View>(R.id.ivChat).performLongClick()
        TestBackend.idleUntil { student.heard("student_events", Events::class.java).any { it.eventType == 98 } }
        val chatOff = student.heard("student_events", Events::class.java).single { it.eventType == 98 }
        assertFalse(chatOff.isAllowed)
        // The tutor's screen is closed before the student's opens in the same test.
        leave()

        open("student", 7002, "ses_7002_1")
        // The event captured from the tutor's screen is replayed by a tutor peer into the
        // student's room, so the student gets the same payload.
        peer("ses_7002_1", 101, "Anita Verma", tutor = true).sendEvent(98, false, chatOff.event)
        openMenu(R.id.ivChat)
        TestBackend.idleUntil { rows(R.id.rvChat).any { it.startsWith("Tutor disabled chat") } }
        // Send is disabled, and tapping the input shows a toast instead.
        assertFalse(activity.requireViewById<View>(R.id.ibSend).isEnabled)
        activity.requireViewById<View>(R.id.etInputMessage).performClick()
        assertEquals("Chat is disabled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun studentRaisesAHandTheTutorAcceptsRefusesASecondSpeakerAndDismisses() {
        open("tutor", 7001, "ses_7001_1")
        val aarav = peer("ses_7001_1", 501, "Aarav Shah")
        val meera = peer("ses_7001_1", 502, "Meera Iyer")
        TestBackend.idleUntil { text(R.id.tvTotalParticipantCount) == "2" }
        aarav.sendEvent(93, true)
        meera.sendEvent(93, true)
        // Both requests raise the badge to 2 while the panel is closed.
        TestBackend.idleUntil { text(R.id.tvNewMessageCount) == "2" }

        openMenu(R.id.ivChat)
        tabs().getTabAt(1)!!.select()
        TestBackend.idleUntil { rows(R.id.rvParticipants) == listOf("Aarav Shah is requesting to speak", "Meera Iyer is requesting to speak") }
        val list = activity.requireViewById<RecyclerView>(R.id.rvParticipants)
        fun row(i: Int) = DataBindingUtil.getBinding<ParticipantItemBindingBase>(list.getChildAt(i))!!

        // Accept is checked on both sides: the first peer hears the reply and its row changes.
        row(0).acceptButton.performClick()
        TestBackend.idleUntil { aarav.heard("student_events", Events::class.java).any { it.eventType == 102 && it.event == "-1" } }
        assertEquals("is speaking", row(0).statusText.text.toString())

        // A second accept while one participant is speaking is refused with a toast at once, with
        // no idle. No event carrying the second peer's connection id reaches it.
        row(1).acceptButton.performClick()
        assertEquals("Call already in progress. Only one participant is allowed at a time", ShadowToast.getTextOfLatestToast())
        assertTrue(meera.heard("student_events", Events::class.java).none { it.connectionID == meera.connectionID })

        // Cancelling the speaker sends a different reply and makes the status INVISIBLE, which
        // keeps its space.
        row(0).cancelButton.performClick()
        TestBackend.idleUntil { aarav.heard("student_events", Events::class.java).any { it.eventType == 102 && it.event == "97" } }
        assertEquals(View.INVISIBLE, row(0).statusText.visibility)
    }

    @Test
    fun settingsSwitchesChangeTheHandRaiseAndChatSoundsOnly() {
        open("tutor", 7001, "ses_7001_1")
        val student = peer("ses_7001_1", 501, "Aarav Shah")
        openMenu(R.id.ivSettings)
        TestBackend.idleUntil { activity.findViewById<View>(R.id.switchRepliesChat) != null }
        // Each switch is flipped, the panel closed and reopened, and the state read back, so the
        // value must last across the panel.
        activity.requireViewById<View>(R.id.switchRepliesChat).performClick()

        activity.onBackPressed()
        openMenu(R.id.ivSettings)
        TestBackend.idleUntil { activity.findViewById<View>(R.id.switchRepliesChat) != null }
        assertFalse(activity.requireViewById<CompoundButton>(R.id.switchRepliesChat).isChecked)
        assertTrue(activity.requireViewById<CompoundButton>(R.id.switchHandRaise).isChecked)
        activity.requireViewById<View>(R.id.switchHandRaise).performClick()

        activity.onBackPressed()
        openMenu(R.id.ivSettings)
        TestBackend.idleUntil { activity.findViewById<View>(R.id.switchHandRaise) != null }
        assertFalse(activity.requireViewById<CompoundButton>(R.id.switchHandRaise).isChecked)
        // the students' chat stays on: no event reached them
        peer("ses_7001_1", 502, "Meera Iyer")
        assertTrue(student.heard("student_events", Events::class.java).isEmpty())
    }

    @Test
    fun theClockTicks() {
        open("tutor", 7001, "ses_7001_1")
        // Starts at zero and must reach one second; the format keeps its own spacing.
        TestBackend.idleUntil { text(R.id.tvTimeElapsed) == "00 : 00: 00" }
        TestBackend.idleUntil { text(R.id.tvTimeElapsed) == "00 : 00: 01" }
    }

    @Test
    fun tutorEndsTheClassWithAReasonAndTheStudentsScreenIsTold() {
        open("tutor", 7001, "ses_7001_1")
        val student = peer("ses_7001_1", 501, "Aarav Shah")
        activity.requireViewById<View>(R.id.ivEndCall).performClick()
        val reasons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picks the second reason in the list; the backend then holds endReason 2.
        reasons.performItemClick(reasons, 1, 1)
        TestBackend.idleUntil { activity.isFinishing && student.heard("class_ended", ClassEnded::class.java).isNotEmpty() }
        assertEquals("ended", session(7001).get("status").asString)
        assertEquals(2, session(7001).get("endReason").asInt)
        // expected is true for an end the tutor chose.
        assertTrue(student.heard("class_ended", ClassEnded::class.java).single().expected)
        leave()

        open("student", 7002, "ses_7002_1")
        // An end_class from a tutor peer closes the student's screen with a toast.
        peer("ses_7002_1", 101, "Anita Verma", tutor = true).send("end_class", mapOf("sessionId" to "ses_7002_1", "streamKey" to ""))
        TestBackend.idleUntil { activity.isFinishing }
        assertEquals("The tutor has ended the class", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUploadTestStartedLaterSilencesAnEarlierOne() {
        signIn("tutor")
        val app = RuntimeEnvironment.getApplication() as ValmeraApplication
        val viewModel = MainViewModel(app, app.dataManager, CompositeDisposable(), AppSchedulerProvider())
        // The single media server url the backend returns for the city.
        val url = app.dataManager.getMediaServers(app.dataManager.getToken(), "Bengaluru").blockingGet().keys.single()
        // Both tests are created, but only the earlier one's run() is called, on this thread.
        // Because currentTest is shared and points at the later one, the earlier reports nothing
        // and the live data stays null.
        val earlier = UploadSpeedTest(url, viewModel).apply { currentTest = this }
        UploadSpeedTest(url, viewModel).apply { currentTest = this }
        earlier.run()
        ShadowLooper.idleMainLooper()
        assertNull(viewModel.uploadSpeedLiveData.value)
    }

    @Test
    fun studentSeesOnlyTheChatTab() {
        open("student", 7002, "ses_7002_1")
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.tvGoLive).visibility)
        openMenu(R.id.ivChat)
        // A student gets one tab only.
        assertEquals(1, tabs().tabCount)
        assertEquals("Chat", (tabs().getTabAt(0)!!.customView as TextView).text.toString())
    }

    @Test
    fun studentIsToldWhenTheClassHasNotStarted() {
        signIn("student")
        // Session 7001 has not started for the student, so the screen shows the message and never
        // joins the room.
        show(liveClass().putExtra(LiveSessionActivity.EXTRA_LIVE_SESSION_ID, 7001))
        TestBackend.idleUntil { text(R.id.tvVideoMessage) == "The class has not started yet" }
        assertEquals(0, chat.people("ses_7001_1"))
    }
}
