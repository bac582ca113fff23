/*
 * Backs the live class screen. It starts, resumes, updates and ends a live session through
 * DataManager's Rx calls, runs the speed tests and location lookup, and turns socket chat and
 * participant events into LiveData posts and LiveSessionActivity.eventCallback codes.
 * SessionManager and ChatManager are built together by initManagers and dropped together by
 * resetSession. ChatManager and all four callbacks sit in the companion object, so they are shared
 * across instances, and each callback keeps a reference to the view model that last ran
 * setupCallbacks. The expected order is: set room id, stream key and name, call setupCallbacks and
 * initManagers, let the socket drive the callbacks, then call endSession.
 */
package co.valmera.app.ui.openvidu.ui.session.viewmodel

import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.openvidu.Messages
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.valmera.app.data.model.openvidu.URLInfo
import co.valmera.app.data.model.openvidu.VideoQuality
import co.valmera.app.data.model.openvidu.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.openvidu.models.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.openvidu.audio.MessageSoundPlayer
import co.valmera.app.ui.openvidu.audio.ScreenRecorder
import co.valmera.app.ui.openvidu.audio.TimestampUtil
import co.valmera.app.ui.openvidu.network.DownloadSpeedTest
import co.valmera.app.ui.openvidu.network.GeoLookupTask
import co.valmera.app.ui.openvidu.network.UploadSpeedTest
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.chat.ChatManager
import co.valmera.app.ui.openvidu.ui.session.fragment.ChatFragment
import co.valmera.app.ui.openvidu.ui.session.fragment.RoomFragment
import co.valmera.app.ui.openvidu.ui.session.fragment.SessionMenuFragment
import co.valmera.app.ui.openvidu.ui.session.fragment.SettingsFragment
import co.valmera.app.ui.openvidu.ui.session.manager.SessionManager
import co.valmera.app.utils.rx.SchedulerProvider
import co.davos.yqrfk.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * Holds session state for the screen; the Rx requests it starts are tracked in the injected
 * compositeDisposable and run on the schedulerProvider io and ui schedulers.
 */
class MainViewModel(
    application: Application,
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : AndroidViewModel(application) {

    /**
     * Start point for elapsedTime; stays 0 until resetStartTime runs.
     */
    private var startTimeMillis: Long = 0
    /**
     * Set by endSession and checked by the clock task after each tick so the timer stops itself.
     */
    private var sessionEnded: Boolean = false
    var isScreenRecording: Boolean = false
    var isChatBLocked: Boolean = false
    private var uploadTest: UploadSpeedTest? = null
    private var geoLookupTask: GeoLookupTask? = null
    private var downloadTest: DownloadSpeedTest? = null
    private var screenRecorder: ScreenRecorder? = null
    /**
     * Only readable from outside; the shown code never assigns it, so it stays null unless set
     * through this class.
     */
    var speechRecognizer: SpeechRecognizer? = null
        private set
    private var mediaUrl: String? = null
    /**
     * Last download result rounded to an Int, for example "7.6" becomes 8.
     */
    private var downloadSpeed: Int = 0
    /**
     * Running total of the length values passed to onDownloadSpeedResult; it is never reset.
     */
    private var bytesReceived: Int = 0
    /**
     * Filled with the existing session's title when a non-stream session is fetched in
     * startLiveSession.
     */
    var sessionId: String = ""
    /**
     * Read by createManagers and buildStreamKeyBody, so it must be set before either runs.
     */
    var streamKey: String = ""
    var isScreenSharing: Boolean = false
        private set
    var isAudioMuted: Boolean = false
    /**
     * Holds the integer parsed from str when chatCallback gets messageType 102.
     */
    var statusCode: Int = 0
    private var city: String? = null
    var audioMutedLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
        private set
    private var name: String = ""
    /**
     * Public and never read or changed by the shown methods.
     */
    var pageIndex: Int = 1
    var participantCountLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
        private set
    var chatEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
        private set
    private var mHMLocationInfo: MutableLiveData<HashMap<String, String>>
    private var mHMURLInfo: MutableLiveData<HashMap<String, URLInfo>>
    var downloadSpeedLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
        private set
    var uploadSpeedLiveData: MutableLiveData<String> = MutableLiveData<String>()
        private set
    var downloadQuality: String = ""
        private set
    var uploadQuality: String = ""
        private set
    /**
     * Plays the incoming message sound; its soundEnabled and playbackEnabled flags are set by
     * chatCallback and passed to SettingsFragment.
     */
    private var soundHelper = MessageSoundPlayer(getApplication<Application>().applicationContext)
    /**
     * Passed to ChatManager when it is built; set it through setRoomSessionId before initManagers.
     */
    private var roomSessionId: String = ""
    /**
     * One Timer for the whole view model. Once endSession cancels it, java.util.Timer rejects new
     * tasks, so scheduleClock cannot be used again on this instance.
     */
    private val timer = Timer()
    private val createResponseLiveData: MutableLiveData<CreateOVLiveSessionResponseModel> =
        MutableLiveData<CreateOVLiveSessionResponseModel>()
    val existingSessionLiveData: MutableLiveData<GetExistingSessionResponseModel> =
        MutableLiveData<GetExistingSessionResponseModel>()
    val createSessionLiveData: MutableLiveData<CreateOVLiveSessionResponseModel> =
        MutableLiveData<CreateOVLiveSessionResponseModel>()
    val errorLiveData: MutableLiveData<String> = MutableLiveData<String>()
    val endClassLiveData: MutableLiveData<EndLiveClassResponseModel> = MutableLiveData<EndLiveClassResponseModel>()
    var sessionManager: SessionManager? = null
        private set
    val statusLiveData: MutableLiveData<String> = MutableLiveData<String>()
    val statusMessageLiveData: MutableLiveData<String> = MutableLiveData<String>()
    val roomCountLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    private val videoQualities: ArrayList<VideoQuality> = ArrayList<VideoQuality>()


    /**
     * The two private LiveData maps are created here and then fed by onLocationReceived and
     * onUrlsReceived.
     */
    init {
        this.mHMLocationInfo = MutableLiveData<HashMap<String, String>>()
        this.mHMURLInfo = MutableLiveData<HashMap<String, URLInfo>>()
    }

    fun getScreenRecorder(): ScreenRecorder? {
        return this.screenRecorder
    }

    /**
     * Must run before getScreenRecorder returns anything; the recorder is created on every API
     * level but only prepared on API 21 and above.
     */
    fun initRecording() {
        this.screenRecorder = ScreenRecorder()
        if (Build.VERSION.SDK_INT >= 21) {
            screenRecorder?.prepare(getApplication<Application>().applicationContext)
        }
        // Loads the message sound so that later playSound calls in chatCallback have something to
        // play.
        soundHelper.loadSound()
    }


    fun initManagers() {
        createManagers()
    }


    /**
     * SessionManager has to exist before ChatManager, because ChatManager takes it as a non-null
     * argument. The room id, tutor id and stream key are read now, so later changes do not reach
     * this ChatManager.
     */
    private fun createManagers() {
        sessionManager = SessionManager()
        chatManager = ChatManager(
            roomSessionId,
            dataManager.getTutorId().toString(),
            streamKey,
            this.sessionManager!!,
            getApplication<Application>().applicationContext.resources.getString(R.string.valmera_org_id)
        )
        // Opens the chat socket; the events it receives come back through the companion callbacks.
        chatManager?.connectSocket()
    }

    /**
     * Needs a live sessionManager because of the !!. It clears participants and chat state,
     * disconnects the socket, and then nulls both managers, so initManagers has to run again
     * before the next session.
     */
    fun resetSession() {
        this.sessionManager!!.alRoomParticipants = ArrayList()
        this.sessionManager?.participantsLiveData?.postValue(0)
        chatManager?.joined = false
        chatManager?.alChats = ArrayList<Messages>()
        chatManager?.messageCount = 0
        chatManager?.disconnectSocket()
        this.sessionManager = null
        chatManager = null
    }

    /**
     * Releases only the sound player; the timer, socket and recorder are stopped by endSession.
     */
    override fun onCleared() {
        Log.e("MainViewModel", "OnCleared mainViewModel")
        soundHelper.release()
        super.onCleared()
    }

    /**
     * Installs the static callbacks used by socket and UI code. Each lambda captures this
     * instance, and both participantCallback and chatCallback expect initManagers to have run
     * because they dereference the managers with !!.
     */
    fun setupCallbacks() {
        // Forwards an event name and its bundle to logEvent2, which adds user fields before
        // sending.
        bundleCallback = { eventKey: String, bundle: Bundle ->
            logEvent2(
                ValmeraApplication.context,
                eventKey,
                bundle
            )
        }
        // Applies the mute to SessionManager and also publishes it through audioMutedLiveData.
        audioToggleCallback = { isMuted: Boolean ->
            this.sessionManager?.setAudioMuted(isMuted)
            this.postAudioMuted(isMuted)
        }
        // Handles one participant's request. When allowed, it marks chat active, unmutes the
        // matching participant with status 152, and flags that connection's type-93 messages as
        // allowed. When denied, it mutes the participant, clears the hand, sets status 153, fires
        // event 182, and tells the socket.
        participantCallback =
            { isAllowed: Boolean, currentConnectionId: String, requestStatus: Int, messageType: Int ->
                if (isAllowed) {
                    chatActive = true
                    chatManager?.sendUserEvent(currentConnectionId, false, messageType)
                    // Only the first participant with a matching connection id is updated.
                    for (i in sessionManager!!.alRoomParticipants.indices) {
                        val participant: RoomParticipants = sessionManager!!.alRoomParticipants[i]
                        if (participant.getConnectionID() == currentConnectionId) {
                            sessionManager!!.alRoomParticipants[i].setMuted(false)
                            sessionManager!!.alRoomParticipants[i].setRequestStatus(152)
                            break
                        }
                    }
                    // There is no break here, so every type-93 message from this connection is
                    // marked allowed.
                    for (i in 0 until chatManager?.alChats?.size!!) {
                        val message: Messages? = chatManager?.alChats?.get(i)
                        if (message != null) {
                            if (message.getConnectionID() == currentConnectionId) {
                                if (message.getMessageType() == 93) {
                                    message.setAllowed(true)
                                    // Removing and re-adding at the same index swaps in the
                                    // updated message and leaves the list size and order unchanged
                                    // while the loop runs.
                                    chatManager?.alChats?.removeAt(i)
                                    chatManager?.alChats?.add(i, message)
                                    chatManager?.chatUpdateLiveData?.postValue(true)
                                }
                            }
                        }
                    }
                } else {
                    // For type 96, only the first type-93 message from this connection that is not
                    // yet allowed is removed. Every other type clears chatActive instead.
                    if (messageType == 96) {
                        for (i in 0 until chatManager?.alChats?.size!!) {
                            val message: Messages = chatManager?.alChats?.get(i)!!
                            if (message.getConnectionID() == currentConnectionId) {
                                if (message.getMessageType() == 93) {
                                    if (!message.isAllowed()) {
                                        chatManager?.alChats?.removeAt(i)
                                        chatManager?.notifyMessageRemoved(i)
                                        chatManager?.chatUpdateLiveData?.postValue(false)
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        // chatActive lives in the companion, so this change is seen by all code
                        // that reads MainViewModel.chatActive.
                        chatActive = false
                    }
                    for (i in 0 until sessionManager?.alRoomParticipants?.size!!) {
                        val participant: RoomParticipants = sessionManager!!.alRoomParticipants[i]
                        if (participant.getConnectionID() == currentConnectionId) {
                            sessionManager!!.alRoomParticipants[i].setMuted(true)
                            sessionManager!!.alRoomParticipants[i].setHandRaiseRequested(false)
                            sessionManager!!.alRoomParticipants[i].setRequestStatus(153)
                            break
                        }
                    }
                    LiveSessionActivity.eventCallback?.invoke(182, "")
                    chatManager?.sendUserEvent(currentConnectionId, true, messageType)
                }
            }
        // Routes socket events by messageType. ordinal carries a count or number, str carries an
        // id, code or label, and boolMsg carries a flag; which one is used depends on the type.
        // Types not listed here are ignored.
        chatCallback =
            { ordinal: Int, messageType: Int, str: String, boolMsg: Boolean ->
                when (messageType) {
                    // Stores whether chat is blocked and tells the activity through event 106.
                    106 -> {
                        isChatBLocked = boolMsg
                        LiveSessionActivity.eventCallback?.invoke(106, "")
                    }

                    108 -> {
                        // Stores the mute flag and passes it to the activity as a string, for
                        // example "true".
                        isAudioMuted = boolMsg
                        LiveSessionActivity.eventCallback?.invoke(108, boolMsg.toString())
                    }

                    101 -> {
                        // str is a comma-separated pair whose first field is a number. For
                        // example, "93,abc" takes this branch with tempId "abc". In the else
                        // branch str must be a plain integer, since str.toInt throws on "93,abc".
                        if (str.split(",")[0].split(",")[0].toInt() == 93) {
                            val tempId = str.split(",")[1]
                            var index = 0
                            while (index < sessionManager!!.alRoomParticipants.size) {
                                val participant: RoomParticipants =
                                    sessionManager!!.alRoomParticipants[index]
                                if (participant.getConnectionID() == tempId) {
                                    sessionManager!!.alRoomParticipants[index].setHandRaiseRequested(boolMsg)
                                    sessionManager!!.alRoomParticipants[index].setRequestStatus(153)
                                    break
                                }
                                index++
                            }
                            // posts the matched participant index, or the list size when none matched
                            sessionManager?.raisedHandLiveData?.postValue(index)
                            // When the hand is lowered, that connection's unallowed type-93
                            // messages are removed and the count drops by one. When it is raised,
                            // the count becomes ordinal and the sound plays.
                            if (!boolMsg) {
                                var i = 0
                                while (i < chatManager?.alChats?.size!!) {
                                    val message: Messages? = chatManager?.alChats?.get(i)
                                    if (message != null) {
                                        if (message.getConnectionID() == tempId) {
                                            if (message.getMessageType() == 93) {
                                                if (!message.isAllowed()) {
                                                    chatManager?.alChats?.removeAt(i)
                                                    chatManager?.notifyMessageRemoved(i)
                                                    chatManager?.chatUpdateLiveData?.postValue(false)
                                                }
                                            }
                                        }
                                    }
                                    i++
                                }
                                // Reads the current value with !!, so the count must already have
                                // been posted once.
                                participantCountLiveData.postValue(participantCountLiveData.value!! - 1)
                            } else {
                                participantCountLiveData.postValue(ordinal)
                                soundHelper.playSound()
                            }
                        } else {
                            if (str.toInt() == 91) {
                                participantCountLiveData.postValue(ordinal)
                            }
                        }
                    }

                    102 -> {
                        // str must parse as an Int here.
                        statusCode = str.toInt()
                        chatEnabledLiveData.postValue(boolMsg)
                    }

                    // These two types only change the sound player flags that SettingsFragment
                    // later shows.
                    103 -> soundHelper.playbackEnabled = boolMsg
                    104 -> soundHelper.soundEnabled = boolMsg
                    // Adds a local chat notice from this user (this.name) saying chat was enabled
                    // or disabled, then sends the matching label to the others. The local variable
                    // name is that label and shadows the field.
                    98 -> {
                        var message: Messages? = null
                        soundHelper.soundEnabled = boolMsg
                        // Uses the second space-separated part of the timestamp, that is, the text
                        // after the first space.
                        val timeStamp: String =
                            TimestampUtil.getCurrentTimestampStringFormat().toString().split(" ")[1]
                        var userMessage: String
                        var name: String
                        if (!boolMsg) {
                            userMessage =
                                getApplication<Application>().applicationContext.resources
                                    .getString(R.string.you_disabled_chat)
                            name = getApplication<Application>().applicationContext.resources
                                .getString(R.string.chat_disabled)
                        } else {
                            userMessage =
                                getApplication<Application>().applicationContext.resources
                                    .getString(R.string.you_enabled_chat)
                            name = getApplication<Application>().applicationContext.resources
                                .getString(R.string.chat_enabled)
                        }
                        // The local notice needs a connection id, so it is skipped until the
                        // socket has one; the participant event below is sent either way.
                        val connectionId = chatManager?.connectionID
                        if (connectionId != null) {
                            message = Messages(
                                this.name,
                                userMessage,
                                timeStamp,
                                98,
                                connectionId,
                                boolMsg
                            )
                        }
                        if (message != null) {
                            chatManager?.addMessage(message)
                        }
                        chatManager?.sendParticipantEvent(boolMsg, 98, name)
                    }

                    // 114 forwards ordinal as event 114, resets raised hands to 0, and drops the
                    // first type-93 message from connection str if it is not allowed. 111, 184 and
                    // 181 are forwarded to the activity, 115 posts chat enabled, and 125 ends the
                    // session only while screen sharing.
                    111, 184, 181, 114, 115, 125 -> if (messageType == 114) {
                        LiveSessionActivity.eventCallback?.invoke(114, ordinal.toString())
                        sessionManager?.raisedHandLiveData?.postValue(0)
                        Log.e(
                            "Size of participantss: ",
                            "" + sessionManager?.alRoomParticipants?.size
                        )
                        for (i in 0 until chatManager?.alChats?.size!!) {
                            val message: Messages? = chatManager?.alChats?.get(i)
                            if (message != null) {
                                if (message.getConnectionID() == str) {
                                    if (message.getMessageType() == 93) {
                                        if (!message.isAllowed()) {
                                            chatManager?.alChats?.removeAt(i)
                                            chatManager?.notifyMessageRemoved(i)
                                            chatManager?.chatUpdateLiveData?.postValue(false)
                                        }
                                        // Stops at the first type-93 message from this connection,
                                        // whether or not it was removed.
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        if (messageType == 111) {
                            LiveSessionActivity.eventCallback?.invoke(111, "")
                        } else {
                            if (messageType == 184) {
                                LiveSessionActivity.eventCallback?.invoke(184, str)
                            } else {
                                if (messageType == 181) {
                                    LiveSessionActivity.eventCallback?.invoke(181, str)
                                } else {
                                    if (messageType != 115) {
                                        if (messageType == 125) {
                                            if (isScreenSharing) {
                                                this.endSession()
                                                screenRecorder?.stop()
                                            }
                                        }
                                    } else {
                                        chatEnabledLiveData.postValue(boolMsg)
                                    }
                                }
                            }
                        }
                    }

                    -3 -> if (boolMsg) {
                        LiveSessionActivity.eventCallback?.invoke(-3, str)
                    } else {
                        // When the flag is false, the activity gets event 191 with the localized
                        // connectivity message in place of str.
                        val m1 = LiveSessionActivity.eventCallback
                        if (m1 != null) {
                            val connectionErrorLabel: String =
                                getApplication<Application>().applicationContext.resources.getString(R.string.tutor_facing_connectivity_issues)
                            m1.invoke(191, connectionErrorLabel)
                        }
                    }
                }
            }
    }

    fun setName(s: String) {
        name = s
    }

    fun setRoomSessionId(s: String) {
        roomSessionId = s
    }

    fun onLocationReceived(hmData: HashMap<String, String>) {
        this.mHMLocationInfo.postValue(hmData)
        // Geocoder.getFromLocation does blocking I/O and is asked for at most one result; an
        // IOException leaves addresses null, so city becomes null.
        val gcd =
            Geocoder(getApplication<Application>().applicationContext, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            addresses = gcd.getFromLocation(
                hmData.get("lat")!!.toDouble(),
                hmData.get("lon")!!.toDouble(),
                1
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        city = addresses?.firstOrNull()?.locality
        // Needs geoLookupTask from initGeoLookup; the city found here, which may be null, is
        // handed to that task.
        this.startGeoLookup()
    }

    /**
     * Chooses the speed test from the first URL key. Listeners get the map, the first key becomes
     * mediaUrl, and its last path segment is removed to make the download base URL. An empty map
     * makes next throw.
     */
    fun onUrlsReceived(mHMURLInfo: HashMap<String, URLInfo>) {
        this.mHMURLInfo.postValue(mHMURLInfo)
        // HashMap iteration order is not defined, so with several entries any of them may come
        // first.
        val key: String? = mHMURLInfo.entries.iterator().next().key
        mediaUrl = key
        val splitURL = key!!.replace("http://", "http://")
        val streamName: String =
            mediaUrl!!.split("/".toRegex()).toTypedArray()[mediaUrl!!.split("/".toRegex())
                .toTypedArray().size - 1]
        val baseUrl = splitURL.replace(streamName, "")
        // userType 1 runs the download test on the base URL; any other value runs the upload test
        // on the full mediaUrl.
        if (LiveSessionActivity.userType == 1) {
            this.startDownloadTest(baseUrl)
        } else {
            this.startUploadTest()
        }
    }

    /**
     * The test gets this view model and reports back through onDownloadSpeedResult.
     */
    private fun startDownloadTest(mediaUrl: String) {
        downloadTest = DownloadSpeedTest(mediaUrl, this, 1)
        downloadTest!!.start()
        // Fire Download Test is Starting Event
        LiveSessionActivity.eventCallback?.invoke(131, "")
    }

    /**
     * Called with the measured speed as a decimal string. result must parse as a Double. The
     * running test is interrupted, the rounded speed is graded as a download (141) and posted, and
     * event 133 is fired.
     */
    fun onDownloadSpeedResult(result: String, length: Int) {
        downloadSpeed = result.toDouble().roundToInt()
        bytesReceived += length
        Log.e("downloadtest :", "$result,$bytesReceived")
        if (downloadTest != null) {
            downloadTest!!.interrupt()
        }
        this.updateNetworkQuality(141, downloadSpeed)
        downloadSpeedLiveData.postValue(downloadSpeed)
        // Fire download Test Completed Event
        LiveSessionActivity.eventCallback?.invoke(133, "")
    }

    /**
     * Loads an existing session and posts it to existingSessionLiveData. Errors post the
     * RetrofitException message, or null for any other error type.
     */
    fun fetchExistingSession(sessionId: Int) {
        compositeDisposable.add(
            dataManager.getExistingLiveSession(
                this.dataManager.getToken(),
                sessionId
            )
                .subscribeOn(
                    schedulerProvider.io()
                )
                .observeOn(
                    schedulerProvider.ui()
                )
                .subscribe({
                    existingSessionLiveData.postValue(
                        it
                    )
                }) {
                    errorLiveData.postValue((it as? RetrofitException)?.errorMessage)
                })
    }

    /**
     * Sends an empty JSON body to the update endpoint. It is reached only after the fetch in
     * startLiveSession succeeds, and its result goes to createSessionLiveData.
     */
    private fun createLiveSession(sessionId: Int) {
        compositeDisposable.add(
            dataManager.updateLiveSession(
                this.dataManager.getToken(),
                sessionId, JsonObject()
            )
                .subscribeOn(
                    schedulerProvider.io()
                )
                .observeOn(
                    schedulerProvider.ui()
                )
                .subscribe({
                    createSessionLiveData.postValue(
                        it
                    )
                }) {
                    errorLiveData.postValue((it as? RetrofitException)?.errorMessage)
                })
    }

    /**
     * Chooses one of three request paths from isStream and entityId. All outcomes end in
     * existingSessionLiveData, createSessionLiveData or errorLiveData.
     */
    fun startLiveSession(
        liveSessionId: Int,
        isStream: Boolean,
        isExisting: String?,
        entityId: Int,
        type: Int,
        title: String
    ) {

        // Streams with entityId -1 or 0 load the existing session; other entity ids create a new
        // session from buildCreateSessionBody.
        if (isStream) {
            if (entityId == -1 || entityId == 0) {
                fetchExistingSession(liveSessionId)
            } else {
                compositeDisposable.add(
                    dataManager.createLiveSession(
                        this.dataManager.getToken(),
                        buildCreateSessionBody(
                            entityId,
                            type,
                            title,
                            isExisting
                        )
                    )
                        .subscribeOn(
                            schedulerProvider.io()
                        )
                        .observeOn(
                            schedulerProvider.ui()
                        )
                        .subscribe({
                            createSessionLiveData.postValue(
                                it
                            )
                        }) {
                            errorLiveData.postValue((it as? RetrofitException)?.errorMessage)
                        })


            }
        } else {
            // Non-stream sessions make two requests in sequence. The fetch stores title and stream
            // key, then createLiveSession sends the update. The stream key must be non-null
            // because of the !!.
            compositeDisposable.add(
                dataManager.fetchLiveSession(
                    this.dataManager.getToken(),
                    buildExistingSessionBody(
                        liveSessionId,
                        isExisting
                    )
                )
                    .subscribeOn(
                        schedulerProvider.io()
                    )
                    .observeOn(
                        schedulerProvider.ui()
                    )
                    .subscribe({
                        this.sessionId = it.existingData.title
                        this.streamKey = it.existingData.streamKey!!
                        createLiveSession(liveSessionId)
                    }) {
                        errorLiveData.postValue((it as? RetrofitException)?.errorMessage)
                    })
        }
    }

    /**
     * Sends the current streamKey, plus isExisting when it is exactly "1", and posts only the
     * status field of the reply.
     */
    fun updateSessionStatus(id: Int, isExisting: String) {
        compositeDisposable.add(
            dataManager.updateLiveSession(
                this.dataManager.getToken(),
                id, buildStreamKeyBody(isExisting)
            )
                .subscribeOn(
                    schedulerProvider.io()
                )
                .observeOn(
                    schedulerProvider.ui()
                )
                .subscribe({
                    statusLiveData.postValue(it.status)
                }) {
                    errorLiveData.postValue((it as? RetrofitException)?.errorMessage)
                })
    }

    /**
     * Ends the class with an optional reason. Any error posts null, so observers of
     * endClassLiveData must treat null as failure.
     */
    fun endLiveClass(liveSessionId: Int, reason: Int?) {
        compositeDisposable.add(
            dataManager.endLiveClass(
                this.dataManager.getToken(),
                liveSessionId, reason
            )
                .subscribeOn(
                    schedulerProvider.io()
                )
                .observeOn(
                    schedulerProvider.ui()
                )
                .subscribe({
                    endClassLiveData.postValue(
                        it
                    )
                }) {
                    endClassLiveData.postValue(null)
                })
    }

    /**
     * Needs mediaUrl from onUrlsReceived. The test is given a reference to itself through
     * currentTest and reports back through onUploadSpeedResult.
     */
    private fun startUploadTest() {
        val uploadUrl = mediaUrl!!.replace("http://", "http://")
        uploadTest = UploadSpeedTest(uploadUrl, this)
        uploadTest!!.currentTest = uploadTest
        uploadTest!!.start()
        // Fire Upload Test Started Event
        LiveSessionActivity.eventCallback?.invoke(132, "")
    }

    /**
     * result must parse as a Double. uploadTest must still be set, so this cannot follow
     * endSession, which nulls it. Both tests fire 133 when done.
     */
    fun onUploadSpeedResult(result: String) {
        this.updateNetworkQuality(142, result.toDouble().roundToInt())
        uploadSpeedLiveData.postValue(result)
        uploadTest!!.interrupt()
        // Fire upload Test Completed Event
        LiveSessionActivity.eventCallback?.invoke(133, "")
    }

    /**
     * Turns a speed into a label with thresholds 2, 3, 8 and 15. 141 writes downloadQuality; any
     * other testType writes uploadQuality. For example, 5 maps to 8 and gives "Good", and 20 maps
     * to 15 and gives "Excellent".
     */
    private fun updateNetworkQuality(testType: Int, speed: Int) {
        when (checkNbr(speed.toDouble(), 2, 3, 8, 15)) {
            0 -> {}
            2 -> if (testType == 141) {
                downloadQuality = "Poor"
            } else {
                uploadQuality = "Poor"
            }

            3 -> if (testType == 141) {
                downloadQuality = "Average"
            } else {
                uploadQuality = "Average"
            }

            8 -> if (testType == 141) {
                downloadQuality = "Good"
            } else {
                uploadQuality = "Good"
            }

            15 -> if (testType == 141) {
                downloadQuality = "Excellent"
            } else {
                uploadQuality = "Excellent"
            }
        }
    }

    /**
     * Returns the first threshold that nbr does not exceed, checked in the order a, b, c, d.
     * Example with 2, 3, 8, 15: 2.5 gives 3.
     */
    private fun checkNbr(nbr: Double, a: Int, b: Int, c: Int, d: Int): Int {

        if (nbr <= a) {
            return a
        }

        if (nbr <= b) {
            return b
        }

        if (nbr <= c) {
            return c
        }

        // Any value above c falls through to d.
        if (nbr <= d || nbr > d) {
            return d
        }

        return 0
    }

    /**
     * Builds the create-session request. Only type, entityId and title vary; the duration, student
     * count, schedule, SMS and web flags are fixed numbers.
     */
    private fun buildCreateSessionBody(
        entityId: Int,
        type: Int,
        title: String,
        isExisting: String?
    ): JsonObject {
        val body = JsonObject()
        body.addProperty("type", type)
        body.addProperty("entityId", entityId)
        body.addProperty("title", title)
        body.addProperty("expectedDuration", 7200)
        body.addProperty("expectedStudents", 1)
        body.addProperty("isSchedule", 0)
        body.addProperty("sendSms", 1)
        body.addProperty("isWeb", 1)
        body.addProperty("showVideoOnWeb", 1)
        // Any non-empty value starting with "1" adds the flag, for example "1" or "10"; null, ""
        // or "0" leave it out.
        if (!TextUtils.isEmpty(isExisting) && isExisting!!.startsWith("1")) {
            body.addProperty("isExistingSession", 1)
        }

        return body
    }

    private fun buildExistingSessionBody(liveSessionId: Int, isExisting: String?): JsonObject {
        val body = JsonObject()
        body.addProperty("liveSessionId", liveSessionId)
        // The same startsWith("1") rule applies.
        if (!TextUtils.isEmpty(isExisting) && isExisting!!.startsWith("1")) {
            body.addProperty("isExistingSession", 1)
        }
        return body
    }

    private fun buildStreamKeyBody(isExisting: String): JsonObject {
        val body = JsonObject()
        // Unlike the builders above, this one needs the value to be exactly "1" and sends it as
        // the string property isExisting.
        if (!TextUtils.isEmpty(isExisting) && isExisting == "1") {
            body.addProperty("isExisting", isExisting)
        }
        body.addProperty("streamKey", this.streamKey)
        return body
    }

    /**
     * Sends this user's mute state to the other participants as event 108.
     */
    fun sendMuteStatus(isMuted: Boolean) {
        chatManager?.sendParticipantEvent(isMuted, 108, "")
    }

    /**
     * Sends a hand raise for this user's own connection id; it does nothing without a ChatManager.
     */
    fun sendRaiseHand(raiseHand: Boolean) {
        if (chatManager != null) {
            chatManager!!.sendRaiseHand(chatManager!!.connectionID, raiseHand)
        }
    }

    /**
     * Second lookup step, code 122, with the geocoded city. It needs initGeoLookup to have created
     * the task.
     */
    private fun startGeoLookup() {
        geoLookupTask!!.execute(122, this, city)
    }

    /**
     * Creates the lookup task and starts the first step with code 121 and an empty city.
     */
    fun initGeoLookup() {
        geoLookupTask = GeoLookupTask()
        geoLookupTask!!.execute(121, this, "")
    }

    private fun postAudioMuted(isMuted: Boolean) {
        audioMutedLiveData.postValue(isMuted)
    }

    /**
     * Call this before scheduleClock. Otherwise elapsed time is measured from 0, hours exceed two
     * digits, and elapsedTime returns "".
     */
    fun resetStartTime() {
        startTimeMillis = System.currentTimeMillis()
    }

    /**
     * Every second, with no initial delay, sends the formatted elapsed time to the activity as
     * event 113. This runs on the Timer thread, not the main thread, and one more tick can fire
     * after sessionEnded is set.
     */
    fun scheduleClock() {
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                LiveSessionActivity.eventCallback?.invoke(113, elapsedTime)
                if (this@MainViewModel.sessionEnded) {
                    timer.cancel()
                    timer.purge()
                }
            }
        }, 0, 1000)
    }

    /**
     * Formats the time since startTimeMillis as "HH : MM: SS". Example: 3,725,000 ms gives hours
     * 1, minutes 125,000 / 60,000 = 2, and seconds 5,000 / 1,000 = 5, so "01 : 02: 05".
     */
    val elapsedTime: String
        get() {
            val elapsedMillis = System.currentTimeMillis() - startTimeMillis

            val hours = (elapsedMillis / (1000 * 60 * 60)).toInt()
            // Returns an empty string from 100 hours on, because the hour count then has more than
            // two digits.
            if (hours.toString().length > 2) {
                return ""
            }
            val minutes =
                ((elapsedMillis - (1000 * 60 * 60.toLong() * hours)).toInt() / (1000 * 60))

            val seconds =
                ((elapsedMillis - (1000 * 60 * 60.toLong() * hours) - minutes * 1000 * 60).toInt() / 1000)
            // Pads single-digit values to two digits, for example 5 becomes "05".
            val formatter: NumberFormat = DecimalFormat("00")

            var seconds_s = seconds.toString()
            var minutes_s = minutes.toString()
            var hours_s = hours.toString()

            if (seconds.toString().length == 1) {
                seconds_s = formatter.format(seconds.toLong())
            }
            if (minutes.toString().length == 1) {
                minutes_s = formatter.format(minutes.toLong())
            }
            if (hours.toString().length == 1) {
                hours_s = formatter.format(hours.toLong())
            }

            return "$hours_s : $minutes_s: $seconds_s"
        }

    /**
     * Synchronized on this instance so that overlapping calls, such as the socket's type 125 and
     * the UI, run one at a time.
     */
    @Synchronized
    fun endSession() {
        // The flag is set before cancelling so that a tick already running also cancels the timer.
        this.sessionEnded = true
        this.timer.cancel()
        this.timer.purge()
        downloadTest?.interrupt()
        downloadTest = null
        uploadTest?.interrupt()
        uploadTest = null

        chatManager?.disconnectSocket()
        this.screenRecorder?.stop()
        LiveSessionActivity.eventCallback?.invoke(-4, "")
    }


    /**
     * Needs a live SessionManager and returns its own list, so changes made by the caller show up
     * in the session.
     */
    fun getParticipants(): ArrayList<RoomParticipants> {
        return this.sessionManager?.alRoomParticipants!!
    }

    fun getChatMessages(): ArrayList<Messages> {
        return chatManager!!.getMessages()
    }

    /**
     * Replaces the fragment in container id. fragmentID must be 0 (chat), 1 (room), 2 (settings)
     * or 11 (menu at position); any other id leaves fragment null and the !! throws.
     */
    fun showFragment(
        fragmentManager: FragmentManager,
        id: Int,
        fragmentID: Int,
        position: Int
    ) {
        var fragment: Fragment? = null
        when (fragmentID) {
            0 -> {
                fragment = ChatFragment.newInstance()
                // Opening chat resets the manager's message count and posts 0 to
                // participantCountLiveData.
                chatManager?.messageCount = 0
                participantCountLiveData.postValue(0)
            }

            1 -> fragment = RoomFragment.newInstance()
            2 -> fragment =
                SettingsFragment.newInstance(soundHelper.soundEnabled, soundHelper.playbackEnabled)

            11 -> fragment = SessionMenuFragment.newInstance(position)
        }

        val transaction = fragmentManager.beginTransaction()

        transaction.setCustomAnimations(
            R.anim.anim_enter_from_right,
            R.anim.anim_exit_to_left,
            R.anim.anim_enter_from_left,
            R.anim.anim_exit_to_right
        )

        // The fragment is tagged with its id as text, for example "11", so it can be found again
        // with findFragmentByTag.
        transaction.replace(id, fragment!!, fragmentID.toString())


        // Only the menu goes on the back stack, so Back returns from the menu but not from the
        // chat, room or settings screens.
        if (fragmentID == 11) transaction.addToBackStack(null)

        transaction.commit()
    }

    companion object {
        /**
         * Read and written from both the companion and participantCallback; it is true after a
         * request is allowed and false after a non-96 denial.
         */
        var chatActive: Boolean = false
        /**
         * Static, so it outlives a single view model until resetSession clears it; chatCallback
         * and participantCallback reach it through here.
         */
        var chatManager: ChatManager? = null
            private set
        private var audioToggleCallback: Function1<Boolean, Unit>? = null
        var participantCallback: Function4<Boolean, String, Int, Int, Unit>? = null
            private set
        var chatCallback: Function4<Int, Int, String, Boolean, Unit>? = null
            private set
        var bundleCallback: Function2<String, Bundle, Unit>? = null
            private set
    }


    /**
     * Adds user_id and phone to the caller's bundle, changing that bundle. It then copies every
     * bundle entry into Crashlytics custom keys and logs "liveSessionActivity_" plus eventKey to
     * Crashlytics and Analytics.
     */
    fun logEvent2(context: Context, eventKey: String, bundle: Bundle) {

        bundle.putString("user_id", this.dataManager.getTutorId().toString())
        bundle.putString("phone", this.dataManager.getPhone().toString())

        FirebaseCrashlytics.getInstance().sendUnsentReports()
        // Each value is stored as its toString form, so a null value is stored as "null".
        for (key in bundle.keySet()) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey(key, bundle[key].toString())
        }
        FirebaseCrashlytics.getInstance()
            .log("liveSessionActivity_$eventKey")

        // Analytics receives the same bundle, including the two user fields added above.
        FirebaseAnalytics.getInstance(context).logEvent(
            "liveSessionActivity_$eventKey",
            bundle
        )
    }
}
