/*
 * Runs one live class screen: onCreate fills the shared companion fields, builds MainViewModel and
 * its binding, wires the controls and observers, and on a first start asks the backend for the
 * class. A created or found class goes to join, which hands its ids to the view model and starts
 * its managers, clock and network test. From then on the view model reaches the screen through the
 * static eventCallback, which onSessionEvent turns into view changes. onDestroy drops the callback
 * and, when the screen is really closing, ends the session.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.binding.VideoSessionBindingBase
import co.valmera.app.data.model.openvidu.OVLiveSession
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel

/**
 * The live class screen. The tutor starts the class (EXTRA_LIVE_SESSION_ID, a class on the
 * backend) or creates one for an entity (EXTRA_ENTITY_ID, EXTRA_ENTITY_TYPE, EXTRA_TITLE), through
 * MainViewModel and the backend; a student joins a started class. Both then meet on the chat
 * server through MainViewModel's ChatManager. The screen shows the header (class, clock,
 * participants, network, Go Live) and the controls, opens the session menu (chat, room, settings)
 * and reacts to the events the view model sends through eventCallback.
 */
class LiveSessionActivity : BaseActivity() {
    lateinit var vmFactory: ViewModelProvider.Factory
    private lateinit var binding: VideoSessionBindingBase
    private lateinit var viewModel: MainViewModel
    /**
     * 0 until the intent or the joined class gives an id; join overwrites it with the backend's
     * id, which Go Live and ending the class then use.
     */
    private var liveSessionId = 0
    private var handRaised = false
    /**
     * Also set from the chat when event 108 arrives, so the next press flips the value the server
     * last sent.
     */
    private var muted = false
    /**
     * Starts true; each tutor long press on chat flips it and passes the new value to
     * MainViewModel.chatCallback.
     */
    private var studentChatEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataManager = (application as ValmeraApplication).dataManager
        // These static companion fields are filled before the view model is made, and they stay
        // set after the screen closes.
        isTutor = dataManager.isTutor()
        userType = if (isTutor) 0 else 1
        userName = dataManager.getSession()?.name.orEmpty()
        Companion.userId = dataManager.getTutorId().toString()
        batchName = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        liveSessionId = intent.getIntExtra(EXTRA_LIVE_SESSION_ID, 0)
        getComponent().inject(this)
        viewModel = ViewModelProvider(this, vmFactory)[MainViewModel::class.java]
        binding = DataBindingUtil.setContentView(this, R.layout.video_session)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        viewModel.setName(userName)
        viewModel.setupCallbacks()
        // Wrapping in runOnUiThread lets onSessionEvent change views whatever thread raised the
        // event.
        eventCallback = { code, payload -> runOnUiThread { onSessionEvent(code, payload) } }
        setupControls()
        observeSession()
        // Only on a fresh start: after a rotation the view model survives, so the class is not
        // started or looked up a second time.
        if (savedInstanceState == null) start()
    }

    /** The tutor starts (or creates) the class on the backend; a student looks it up to join. */
    private fun start() {
        // startLiveSession gets entityId > 0 as a flag, so a missing or zero extra sends false.
        val entityId = intent.getIntExtra(EXTRA_ENTITY_ID, 0)
        if (isTutor) {
            viewModel.initRecording()
            viewModel.startLiveSession(
                liveSessionId, entityId > 0, intent.getStringExtra(EXTRA_IS_EXISTING), entityId,
                intent.getIntExtra(EXTRA_ENTITY_TYPE, 0), batchName
            )
        } else {
            viewModel.fetchExistingSession(liveSessionId)
        }
    }

    private fun observeSession() {
        viewModel.createSessionLiveData.observe(this) { response -> response.data?.let(::join) }
        viewModel.existingSessionLiveData.observe(this) { response ->
            val session = response.existingData
            // A student joins only a class that has a room id and has not ended; otherwise the
            // message replaces the loading view.
            if (session.sessionId == null || session.status == "ended") showMessage(getString(R.string.class_not_started))
            else join(session)
        }
        viewModel.errorLiveData.observe(this) { showMessage(it.orEmpty()) }
        viewModel.statusLiveData.observe(this) { binding.topMenuBinding.tvGoLive.text = it.uppercase() }
        // The count observed here drives the chat button's badge: hidden at 0 or below, otherwise
        // shown with the number.
        viewModel.participantCountLiveData.observe(this) { unread ->
            binding.bottomMenuBinding.tvNewMessageCount.visibility = if (unread > 0) View.VISIBLE else View.GONE
            binding.bottomMenuBinding.tvNewMessageCount.text = unread.toString()
        }
        viewModel.endClassLiveData.observe(this) { ended ->
            if (ended == null) {
                Toast.makeText(this, R.string.end_class_failed, Toast.LENGTH_SHORT).show()
            } else {
                MainViewModel.chatManager?.endClass()
                viewModel.endSession()
            }
        }
    }

    /** Enters the class's room on the chat server and starts the clock and the network test. */
    private fun join(session: OVLiveSession) {
        liveSessionId = session.liveSessionId
        batchName = session.title
        binding.topMenuBinding.tvLiveClassName.text = session.title
        binding.llLoadingParent.visibility = View.GONE
        // The room id and stream key are handed over before initManagers runs; a missing room id
        // becomes the empty string.
        viewModel.setRoomSessionId(session.sessionId.orEmpty())
        session.streamKey?.let { viewModel.streamKey = it }
        viewModel.initManagers()
        viewModel.resetStartTime()
        viewModel.scheduleClock()
        viewModel.initGeoLookup()
    }

    private fun setupControls() {
        val header = binding.topMenuBinding
        val controls = binding.bottomMenuBinding
        header.ivBackButton.setOnClickListener { onBackPressed() }
        // Go Live, the tutor's control group, the hand-raise button and the end label all depend
        // on isTutor, which onCreate sets before this runs.
        header.tvGoLive.visibility = if (isTutor) View.VISIBLE else View.GONE
        header.tvGoLive.setOnClickListener {
            MainViewModel.chatManager?.startClass()
            viewModel.updateSessionStatus(liveSessionId, intent.getStringExtra(EXTRA_IS_EXISTING).orEmpty())
        }
        controls.groupTutorView.visibility = if (isTutor) View.VISIBLE else View.GONE
        controls.ivHandRaise.visibility = if (isTutor) View.GONE else View.VISIBLE
        controls.tvHandRaise.visibility = controls.ivHandRaise.visibility
        controls.ivChat.setOnClickListener { openMenu(0) }
        controls.ivSettings.setOnClickListener { openMenu(2) }
        // the tutor turns the students' chat off and on with a long press on chat
        controls.ivChat.setOnLongClickListener {
            if (isTutor) {
                studentChatEnabled = !studentChatEnabled
                MainViewModel.chatCallback?.invoke(0, 98, "", studentChatEnabled)
            }
            // The long press is consumed only for the tutor; for a student it falls through to the
            // view's normal handling.
            isTutor
        }
        controls.ivMuteStatus.setOnClickListener {
            muted = !muted
            viewModel.sendMuteStatus(muted)
            // The label names the next action, so while muted it shows the unmute text.
            controls.tvMuteStatus.setText(if (muted) R.string.unmute else R.string.mute)
        }
        controls.ivHandRaise.setOnClickListener {
            handRaised = !handRaised
            viewModel.sendRaiseHand(handRaised)
            controls.tvHandRaise.setText(if (handRaised) R.string.lower_hand else R.string.raise_hand)
        }
        controls.tvEndCall.setText(if (isTutor) R.string.end_class else R.string.leave_class)
        // The tutor must pick a reason before ending the class; a student just leaves this screen.
        controls.ivEndCall.setOnClickListener { if (isTutor) askEndReason() else finish() }
    }

    /** The session menu, at its chat (0) or settings (2) tab. */
    private fun openMenu(position: Int) {
        // Does nothing while MainViewModel.chatManager is null, so the menu opens only once it
        // exists.
        if (MainViewModel.chatManager != null) viewModel.showFragment(supportFragmentManager, R.id.fragmentContainer, 11, position)
    }

    /** The tutor ends the class with a reason (its place in the list, from 1). */
    private fun askEndReason() {
        AlertDialog.Builder(this)
            .setTitle(R.string.end_class_reason)
            .setItems(R.array.end_class_reasons) { _, which -> viewModel.endLiveClass(liveSessionId, which + 1) }
            .show()
    }

    private fun onSessionEvent(code: Int, payload: String) {
        val header = binding.topMenuBinding
        // Codes not listed are ignored; for 108 only a payload of "true", in any letter case,
        // means muted.
        when (code) {
            -4 -> finish()
            -3 -> {
                Toast.makeText(this, R.string.class_ended, Toast.LENGTH_LONG).show()
                viewModel.endSession()
            }
            108 -> {
                muted = payload.toBoolean()
                binding.bottomMenuBinding.tvMuteStatus.setText(if (muted) R.string.unmute else R.string.mute)
            }
            113 -> header.tvTimeElapsed.text = payload
            114 -> header.tvTotalParticipantCount.text = payload
            131, 132 -> header.tvNetworkStrength.setText(R.string.network_testing)
            // The tutor sees the upload quality, a student the download quality.
            133 -> header.tvNetworkStrength.text = if (isTutor) viewModel.uploadQuality else viewModel.downloadQuality
            191 -> showMessage(payload)
        }
    }

    private fun showMessage(message: String) {
        // Any message ends the loading state, whether it is an error, a class not started or a
        // payload from event 191.
        binding.llLoadingParent.visibility = View.GONE
        binding.tvVideoMessage.visibility = View.VISIBLE
        binding.tvVideoMessage.text = message
    }

    override fun onDestroy() {
        // Cleared first so that events arriving while or after the screen goes away are dropped
        // instead of reaching a dead activity.
        eventCallback = null
        // The session ends only on a real close, not on a rotation, and resetSession runs only
        // when a session manager exists.
        if (isFinishing) {
            viewModel.endSession()
            if (viewModel.sessionManager != null) viewModel.resetSession()
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_LIVE_SESSION_ID = "EXTRA_LIVE_SESSION_ID"
        const val EXTRA_ENTITY_ID = "EXTRA_ENTITY_ID"
        const val EXTRA_ENTITY_TYPE = "EXTRA_ENTITY_TYPE"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_IS_EXISTING = "EXTRA_IS_EXISTING"

        /** Who is in the class: userType 0 the tutor, 1 a student. */
        var userType = 0
        var isTutor = false
        var userName = ""
        var userId = ""
        var batchName = ""

        /** Where the session's view model and chat send their events (code, payload), on any thread. */
        var eventCallback: ((Int, String) -> Unit)? = null
    }
}
