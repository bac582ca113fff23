/*
 * Runs one live session's chat and presence traffic over a Socket.IO connection. connectSocket
 * builds the socket, registers the tutor or student listener set, and connects. Each connect then
 * starts a 15-second ping loop on the main looper and sends join_session. Incoming events are
 * parsed with Gson, filtered to this sessionId, and turned into entries in alChats, participant
 * updates, LiveData posts, or calls to the static MainViewModel.chatCallback with a numeric code.
 * Tutors keep sessionManager.alRoomParticipants and students keep a local id set; both write its
 * participantCount. disconnectSocket stops the ping loop and, if the socket was assigned,
 * disconnects it and removes the listeners.
 */
package co.valmera.app.ui.openvidu.ui.session.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.openvidu.ClassEnded
import co.valmera.app.data.model.openvidu.ClassStarted
import co.valmera.app.data.model.openvidu.EndClass
import co.valmera.app.data.model.openvidu.Events
import co.valmera.app.data.model.openvidu.GetSessionDetails
import co.valmera.app.data.model.openvidu.JoinRoom
import co.valmera.app.data.model.openvidu.JoinSession
import co.valmera.app.data.model.openvidu.Messages
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.valmera.app.data.model.openvidu.SendNewMessage
import co.valmera.app.data.model.openvidu.SessionDetails
import co.valmera.app.data.model.openvidu.SessionID
import co.valmera.app.data.model.openvidu.StartClass
import co.valmera.app.data.model.openvidu.User
import co.valmera.app.ui.openvidu.audio.TimestampUtil
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.manager.SessionManager
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.davos.yqrfk.R
import com.google.gson.Gson
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ThreadLocalRandom

/**
 * sessionId filters every incoming event. uniqueID is compared with event ids to skip this user's
 * own events, and connectListener parses it with toInt. orgId is used only in the tutor's
 * session-details request.
 */
class ChatManager(
    private val sessionId: String,
    private val uniqueID: String,
    private val streamKey: String,
    private val sessionManager: SessionManager,
    private val orgId: String
) {
    /**
     * Assigned only in connectSocket. The send methods use it without checking, so they need
     * connectSocket to have run first; disconnectSocket checks isInitialized instead.
     */
    private lateinit var socket: Socket
    /**
     * Raised for each chat or raise-hand entry that comes from the socket and passed to
     * chatCallback with code 101. sendMessage does not raise it.
     */
    var messageCount = 0
    var participantCount = 0
    /**
     * Makes the one-time get_students or get_session_details request run on the first connect
     * only. Later connect events re-send join_session and nothing else.
     */
    var joined = false
    /**
     * Created lazily on the main looper by connectListener to drive the ping loop;
     * disconnectSocket clears its callbacks.
     */
    var handler: Handler? = null

    private val name = "Tutor"
    /**
     * Replaced in connectSocket by a random number in [1000000000000, 10000000000000), so it
     * always has 13 digits. It is sent with joins, messages and events, and compared against
     * incoming events to tell this connection's own events apart.
     */
    var connectionID = "-412312412312"
        private set
    /**
     * Keeps the starting value of connectionID after connectSocket replaces it.
     * studentEventsListener sends events that carry this value down a branch of their own.
     */
    private var defaultConnectionID = "-412312412312"
    val gson = Gson()
    /**
     * getMessages returns the current list instance. clearMessages empties that instance and then
     * swaps in a new one, so a caller holding the old reference sees an empty list that no longer
     * receives messages.
     */
    var alChats = ArrayList<Messages>()
    /**
     * addMessage posts true and notifyMessageRemoved posts false. postValue is used because socket
     * listeners run off the main thread.
     */
    val chatUpdateLiveData = MutableLiveData<Boolean>()
    /**
     * Posted by class_started when chat is disabled, and by event type 98 on students, with the
     * inverse of isAllowed.
     */
    val chatDisabled = MutableLiveData<Boolean>()
    val classStarted = MutableLiveData<Boolean>()

    /**
     * Both are set from class_started. liveStreamKey is later sent by startClass and endClass and
     * stays empty until a class_started arrives.
     */
    var cdnUrl = ""
    var liveStreamKey = ""
    private var viewerCount = 2

    /**
     * This is the same object as sessionManager, so sessionManager.alRoomParticipants and
     * participantManager.alRoomParticipants are one list.
     */
    private var participantManager = sessionManager

    /**
     * Student-side set of other participants' ids, whose size is reported as the count. The
     * HashSet counts a repeated join once. Ids are parsed with toInt, so a non-numeric id throws
     * NumberFormatException inside the listener.
     */
    private val participantIds = HashSet<Int>()
    fun getMessages() = alChats
    fun clearMessages() {
        alChats.clear()
        alChats = ArrayList()
    }

    /**
     * Order matters: a new connectionID first, then the socket, then the listeners, then connect.
     * Registering before connect keeps the first connect event from being missed.
     */
    fun connectSocket() {
        connectionID = ThreadLocalRandom.current().nextLong(1000000000000, 10000000000000)
            .toString()
        try {
            // secure is set and only the websocket transport is allowed, so there is no polling
            // fallback.
            val options: IO.Options = IO.Options()
            options.secure = true
            options.transports = arrayOf("websocket")
            socket =
                IO.socket((ValmeraApplication.context as ValmeraApplication).dataManager.getChatUrl(), options)
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure a diagnostics bundle tagged "try_catch" goes to
            // MainViewModel.bundleCallback. Its URL field holds the media URL, not the chat URL.
            val mapped = Bundle()
            mapped.putString("liveSessionID", sessionId)
            mapped.putString("methodName", "initSocketConnection()")
            mapped.putString("URL", (ValmeraApplication.context as ValmeraApplication).dataManager.getMediaUrl())
            mapped.putString("userType", LiveSessionActivity.userType.toString())
            e.printStackTrace()
            mapped.putString("error", Unit.toString())
            MainViewModel.bundleCallback?.invoke("try_catch", mapped)
            Log.d("fail", "Failed to connect")
        }

        // Only tutors get session_details. Only students get class_started and class_ended.
        if (LiveSessionActivity.isTutor) {
            registerTutorListeners()
        } else {
            registerStudentListeners()
        }
        socket.connect()
    }

    private fun registerTutorListeners() {
        socket.on("connect", connectListener)
        socket.on("connect_error", connectErrorListener)
        socket.on("update_chat", updateChatListener)

        socket.on("student_events", studentEventsListener)
        socket.on("student_joined", studentJoinedListener)
        socket.on("session_students", sessionStudentsListener)
        socket.on("session_details", sessionDetailsListener)
        socket.on("chat_msgs", chatMsgsListener)
    }

    private fun registerStudentListeners() {
        socket.on("connect", connectListener)
        socket.on("connect_error", connectErrorListener)
        socket.on("update_chat", updateChatListener)
        socket.on("class_started", classStartedListener)
        socket.on("class_ended", classEndedListener)
        socket.on("student_events", studentEventsListener)
        socket.on("student_joined", studentJoinedListener)
        socket.on("session_students", sessionStudentsListener)
        socket.on("chat_msgs", chatMsgsListener)
    }

    /**
     * Runs on every connect event, including repeated ones on the same socket.
     */
    private val connectListener = Emitter.Listener { args ->

        handler = handler ?: Handler(Looper.getMainLooper())
        // Clearing pending callbacks first stops a second connect from stacking a second ping
        // loop.
        handler?.removeCallbacksAndMessages(null)
        // The runnable reschedules itself, so the first ping goes out 15000 ms after connect and
        // one follows every 15000 ms until disconnectSocket clears the handler.
        handler?.postDelayed(object : Runnable {
            override fun run() {
                // Send your ping message
                socket.emit("ping", "Pong")
                // Schedule the next execution after 15 seconds
                handler?.postDelayed(this, 15000)
            }
        }, 15000)

        // Sent before the one-time requests so the server knows this connection on every connect.
        sendJoinSession()

        if (!joined) {
            if (!LiveSessionActivity.isTutor) {
                val id = SessionID(sessionId)
                var jsonData = gson.toJson(id)
                val jsonObject = JSONObject(jsonData)
                socket.emit("get_students", jsonObject, Ack { args ->
                    Log.e("log", args[0].toString())
                })
                // Seeds the set with a fixed id and the user's own id, so the first count sent
                // with code 114 is 2, or 1 when uniqueID equals that fixed id.
                participantIds.add(221112)
                participantIds.add(uniqueID.toInt())
                MainViewModel.chatCallback?.invoke(participantIds.size, 114, "", false)

            } else {
                // The reply arrives as session_details and is handled by sessionDetailsListener.
                val getSessionDetails = GetSessionDetails(
                    LiveSessionActivity.userName,
                    orgId,
                    sessionId,
                    LiveSessionActivity.batchName,
                    "android"
                )
                var jsonData = gson.toJson(getSessionDetails)
                val jsonObject = JSONObject(jsonData)
                socket.emit("get_session_details", jsonObject, Ack { args ->
                    Log.e("log", args[0].toString())
                })
            }
            // Set in both branches, so neither request is sent again on a later connect.
            joined = true
        }
    }

    /**
     * Carries the tutor flag, the user id and name, the current epoch millis as a string,
     * "mobile", and connectionID. Peers read these back in studentJoinedListener.
     */
    private fun sendJoinSession() {
        val joinSession = JoinSession(
            sessionId,
            LiveSessionActivity.isTutor,
            uniqueID,
            LiveSessionActivity.userName,
            "",
            System.currentTimeMillis()
                .toString(),
            "mobile",
            connectionID
        )
        var jsonData = gson.toJson(joinSession)
        val jsonObject = JSONObject(jsonData)
        socket.emit("join_session", jsonObject, Ack { args ->
            Log.e("log", args[0].toString())
        })
    }

    /**
     * Emits join_room with only the session id. The ack just logs its first argument.
     */
    fun sendJoinRoom() {
        val joinRoom = JoinRoom(sessionId)
        var jsonData = gson.toJson(joinRoom)
        val jsonObject = JSONObject(jsonData)
        socket.emit("join_room", jsonObject, Ack { args ->
            Log.e("log", args[0].toString())
        })

    }

    /**
     * Registered for tutors only. On a matching session it sends code 184 with streamKey,
     * serverUrl and bitrate joined by commas, in that order, for the receiver to split.
     */
    private val sessionDetailsListener = Emitter.Listener { args ->
        val sessionDetails = gson.fromJson(args[0].toString(), SessionDetails::class.java)
        if (sessionDetails.sessionId == sessionId) {
            MainViewModel.chatCallback?.invoke(
                0,
                184,
                "${sessionDetails.streamKey},${sessionDetails.serverUrl},${sessionDetails.bitrate}",
                false
            )
        }
    }

    /**
     * Expects a JSON array of objects, each with userId, name and sessionId. getString throws if a
     * field is missing.
     */
    private val sessionStudentsListener = Emitter.Listener { args ->
        val jsonArray = JSONArray(args[0].toString())
        if (LiveSessionActivity.isTutor) {
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val userId = jsonObject.getString("userId")
                val name = jsonObject.getString("name")
                val sessionId = jsonObject.getString("sessionId")
                // Only the id set is filtered by session and self. The tutor branch below adds
                // every entry to alRoomParticipants whatever its sessionId.
                if (this.sessionId == sessionId && userId != this.uniqueID) {
                    participantIds.add(userId.toInt())
                }
                val partici = RoomParticipants(
                    name, "",
                    R.drawable.fake_user_icon,
                    true, false, 153, 1, userId.toInt(), false
                )
                // Linear search on the id as a string, then remove and re-add, so each userId
                // appears once and moves to the end. Example: ids [5, 7] and userId 5 arriving
                // gives [7, 5], size 2.
                var index = -1
                for ((i, item) in participantManager.alRoomParticipants.withIndex()) {
                    if (item.uniqueID.toString() == userId) {
                        index = i
                        break
                    }
                }
                if (index != -1) {
                    participantManager.alRoomParticipants.removeAt(index)
                }
                participantManager.alRoomParticipants.add(partici)
                // The callback and participantCount are updated inside the loop, once per array
                // entry, not once per array.
                MainViewModel.chatCallback?.invoke(sessionManager.alRoomParticipants.size, 114, "", false)
                participantManager.participantCount = participantManager.alRoomParticipants.size
            }
        } else {
            // Students keep ids only. The callback fires per entry, even for entries from other
            // sessions or for the user itself.
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val userId = jsonObject.getString("userId")
                val sessionId = jsonObject.getString("sessionId")
                if (this.sessionId == sessionId && userId != this.uniqueID) {
                    participantIds.add(userId.toInt())
                }
                MainViewModel.chatCallback?.invoke(participantIds.size, 114, "", false)
                participantManager.participantCount = participantIds.size

            }
        }
    }

    /**
     * Replays a batch of messages. For this session, messages from other users get type 91 and the
     * user's own get type 92. Messages for other sessions are dropped, and each kept one raises
     * messageCount and sends code 101 with its type as a string.
     */
    private val chatMsgsListener = Emitter.Listener { args ->
        val jsonArray = JSONArray(args[0].toString())
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val newMessage =
                gson.fromJson(jsonObject.toString(), SendNewMessage::class.java)
            if (newMessage.sessionId == sessionId && newMessage.user.id != LiveSessionActivity.userId) {
                addMessage(
                    Messages(
                        newMessage.user.name,
                        newMessage.message,
                        newMessage.sent_at,
                        91,
                        LiveSessionActivity.userId.toString(),
                        false
                    )
                )
                messageCount++
                MainViewModel.chatCallback?.invoke(messageCount, 101, "91", false)

            } else if (newMessage.sessionId == sessionId && newMessage.user.id == LiveSessionActivity.userId) {
                addMessage(
                    Messages(
                        newMessage.user.name,
                        newMessage.message,
                        newMessage.sent_at,
                        92,
                        LiveSessionActivity.userId.toString(),
                        false
                    )
                )
                messageCount++
                MainViewModel.chatCallback?.invoke(messageCount, 101, "92", false)

            }
        }
    }

    /**
     * Ignores joins for other sessions and the user's own join, matched by uid against uniqueID.
     */
    private val studentJoinedListener = Emitter.Listener { args ->

        Log.e("onParticipantJoin", args.size.toString())
        val joinSession = gson.fromJson(args[0].toString(), JoinSession::class.java)
        if (joinSession.sessionId == sessionId && joinSession.uid != uniqueID) {
            if (LiveSessionActivity.isTutor) {
                // The role field is 0 for a joining tutor and 1 otherwise. The entry's
                // connectionID comes from the join payload. Duplicates are replaced the same way
                // as in sessionStudentsListener.
                val partici = RoomParticipants(
                    joinSession.name, joinSession.connectionID,
                    R.drawable.fake_user_icon,
                    true, false, 153, if (joinSession.isTutor) 0 else 1, joinSession.uid.toInt(), false
                )
                var index = -1
                for ((i, item) in participantManager.alRoomParticipants.withIndex()) {
                    if (item.uniqueID.toString() == joinSession.uid) {
                        index = i
                        break
                    }
                }
                if (index != -1) {
                    participantManager.alRoomParticipants.removeAt(index)
                }
                participantManager.alRoomParticipants.add(partici)
                MainViewModel.chatCallback?.invoke(sessionManager.alRoomParticipants.size, 114, "", false)
                participantManager.participantCount = participantManager.alRoomParticipants.size
            } else {
                // The set absorbs a repeated join, so the count reported with code 114 does not
                // grow twice for the same user.
                participantIds.add(joinSession.uid.toInt())
                viewerCount++
                MainViewModel.chatCallback?.invoke(participantIds.size, 114, "", false)
                participantManager.participantCount = participantIds.size
            }
        }
    }

    /**
     * Registered for students only. It reads the per-session media and chat settings sent when the
     * class starts.
     */
    private val classStartedListener = Emitter.Listener { args ->
        val classStarted = gson.fromJson(args[0].toString(), ClassStarted::class.java)
        // Set before the session check, so a class_started for another session also overwrites
        // liveStreamKey.
        liveStreamKey = classStarted.streamKey
        if (classStarted.sessionId == sessionId) {
            // Codes 106, 108 and the chat LiveData fire only when their flag is true. A false flag
            // leaves the current state unchanged.
            if (classStarted.isVideoDisabled) {
                MainViewModel.chatCallback?.invoke(
                    0,
                    106,
                    "",
                    classStarted.isVideoDisabled
                )
            }
            if (classStarted.isAudioDisabled) {
                MainViewModel.chatCallback?.invoke(
                    0,
                    108,
                    "",
                    classStarted.isAudioDisabled
                )
            }
            if (classStarted.isChatDisabled) {
                chatDisabled.postValue(classStarted.isChatDisabled)
            }
            cdnUrl = classStarted.cdnUrl
            // The qualifier is needed because the local val classStarted shadows the property of
            // the same name.
            this@ChatManager.classStarted.postValue(true)
        }
    }


    /**
     * Both outcomes send code -3 for this session. An expected end adds "tutor_exit" and true; an
     * unexpected one sends an empty string and false.
     */
    private val classEndedListener = Emitter.Listener { args ->

        val classEnded = gson.fromJson(args[0].toString(), ClassEnded::class.java)
        if (classEnded.sessionId == sessionId && classEnded.expected) {
            MainViewModel.chatCallback?.invoke(0, -3, "tutor_exit", true)
        } else if (classEnded.sessionId == sessionId && !classEnded.expected) {
            MainViewModel.chatCallback?.invoke(0, -3, "", false)

        }
    }


    /**
     * Branches are tried in order and the first match wins, so an event is handled at most once.
     * Every branch requires a matching sessionId.
     */
    private val studentEventsListener =
        Emitter.Listener { args ->
            val formatTime: String = TimestampUtil.getCurrentTimestampStringFormat().toString().split(" ")[1]
            val event = gson.fromJson(args[0].toString(), Events::class.java)
            // Tutor only: an event of type 154 from another connection is forwarded as code 181
            // with its text and flag.
            if (event.sessionId == sessionId && event.connectionID != connectionID && event.eventType == 154 && LiveSessionActivity.isTutor) {
                MainViewModel.chatCallback?.invoke(0, 181, event.event, event.isAllowed)

            } else if (event.sessionId == sessionId && event.userId != uniqueID && event.eventType == 155) {
                if (LiveSessionActivity.isTutor) {
                    // Matches on the Int uniqueID. If none is found, nothing is removed, but the
                    // count is still re-sent along with the user id.
                    var index = -1
                    for ((i, p) in participantManager.alRoomParticipants.withIndex()) {
                        if (p.uniqueID == event.userId.toInt()) {
                            index = i
                            break
                        }
                    }
                    if (index >= 0) {
                        participantManager.alRoomParticipants.removeAt(index)
                    }
                    MainViewModel.chatCallback?.invoke(
                        participantManager.alRoomParticipants.size,
                        114,
                        event.userId,
                        false
                    )
                    participantManager.participantCount = participantManager.alRoomParticipants.size
                } else {
                    // Removes from the id set. Removing an absent id leaves the count unchanged.
                    viewerCount--
                    participantIds.remove(event.userId.toInt())
                    MainViewModel.chatCallback?.invoke(participantIds.size, 114, "", false)
                    participantManager.participantCount = participantIds.size
                }
            } else if (event.sessionId == sessionId && event.connectionID == defaultConnectionID) {
                if (event.eventType == 102 && event.connectionID == connectionID && event.userType == 0) {
                    MainViewModel.chatCallback?.invoke(0, 115, event.event, event.isAllowed)

                }
            } else if (event.sessionId == sessionId) {
                // The remaining types are matched on eventType together with either the local
                // userType or the sender's userType.
                if (event.eventType == 108 && LiveSessionActivity.userType == 1) {
                    MainViewModel.chatCallback?.invoke(0, 108, "", event.isAllowed)

                } else if (event.eventType == 106 && event.userType == 0) {
                    MainViewModel.chatCallback?.invoke(0, 106, "", event.isAllowed)
                } else if (event.eventType == 93 && LiveSessionActivity.userType == 0) {
                    // Raise-hand events are handled only where the local userType is 0.
                    val newMessage = Messages(
                        event.name,
                        " raised hand",
                        "",
                        93,
                        event.connectionID,
                        false
                    )
                    // The entry is added only when allowed, but the index is stored and
                    // messageCount raised either way. Example: with 4 chats, an allowed raise
                    // stores 5 and a withdrawn one stores 4.
                    if (event.isAllowed) {
                        addMessage(newMessage)
                    }
                    // Remember the chat size for this raised hand
                    raisedHandIndexes[event.connectionID] = alChats.size
                    messageCount++
                    MainViewModel.chatCallback?.invoke(
                        messageCount,
                        101,
                        "93,${event.connectionID}",
                        event.isAllowed
                    )
                } else if (event.eventType == 102 && event.connectionID == connectionID && event.userType == 0) {
                    // Type 102 aimed at this connection sends code 102. Aimed at another
                    // connection, it sends code 109 with that connectionID and the inverse of
                    // isAllowed.
                    MainViewModel.chatCallback?.invoke(0, 102, event.event, event.isAllowed)
                } else if (event.eventType == 102 && event.connectionID != connectionID && event.userType == 0) {
                    MainViewModel.chatCallback?.invoke(0, 109, event.connectionID, !event.isAllowed)

                } else if (event.eventType == 98 && LiveSessionActivity.userType == 1) {
                    // Students get type 98 as a chat toggle. chatDisabled takes the inverse of
                    // isAllowed and a notice entry is added with the local time.
                    chatDisabled.postValue(!event.isAllowed)
                    val newMessage = if (!event.isAllowed) {
                        "Tutor disabled chat"
                    } else {
                        "Tutor enabled chat"
                    }
                    addMessage(Messages("", newMessage, formatTime, 98, "", event.isAllowed))
                }
            }
        }

    /**
     * Only posts false for observers. The index is not read and alChats is not changed.
     */
    fun notifyMessageRemoved(index: Int) = chatUpdateLiveData.postValue(false)

    /**
     * Every message path, incoming or local, ends here, so the list and the true post always
     * change together.
     */
    fun addMessage(newMessage: Messages) {
        alChats.add(newMessage)
        chatUpdateLiveData.postValue(true)
    }


    /**
     * Reports socket connect errors as a bundle tagged "ChatManager_socket", with the first
     * argument as the error text.
     */
    private val connectErrorListener = Emitter.Listener { args ->
        val mapped = Bundle()
        mapped.putString("liveSessionID", sessionId)
        mapped.putString("methodName", "onError()")
        mapped.putString("URL", (ValmeraApplication.context as ValmeraApplication).dataManager.getMediaUrl())
        mapped.putString("userType", LiveSessionActivity.userType.toString())
        mapped.putString("error", args[0].toString())
        MainViewModel.bundleCallback?.invoke("ChatManager_socket", mapped)
        Log.e("log", args[0].toString())
    }

    /**
     * Live messages. Only other users' messages are added here, because sendMessage has already
     * added the user's own copy locally.
     */
    private val updateChatListener =
        Emitter.Listener { args ->
            val newMessage =
                gson.fromJson(args[0].toString(), SendNewMessage::class.java)
            if (newMessage.sessionId == sessionId && newMessage.user.id != LiveSessionActivity.userId) {
                addMessage(
                    Messages(
                        newMessage.user.name,
                        newMessage.message,
                        newMessage.sent_at,
                        91,
                        LiveSessionActivity.userId.toString(),
                        false
                    )
                )
                messageCount++
                MainViewModel.chatCallback?.invoke(messageCount, 101, "91", false)
            }
        }

    /**
     * Emits send_msg, then adds the message locally with type 92 and this connectionID, without
     * waiting for the ack. messageCount and chatCallback are not touched.
     */
    fun sendMessage(message: String) {
        val formatTime: String = TimestampUtil.getCurrentTimestampStringFormat().toString().split(" ")[1]
        val sendNewMessage =
            SendNewMessage(
                uniqueID,
                sessionId,
                message,
                User(LiveSessionActivity.userId, LiveSessionActivity.userName, ""),
                formatTime,
                connectionID
            )
        var jsonData = gson.toJson(sendNewMessage)
        val jsonObject = JSONObject(jsonData)
        socket.emit("send_msg", jsonObject, Ack { args ->
            Log.e("log", args[0].toString())
        })
        addMessage(
            Messages(
                LiveSessionActivity.userName,
                message,
                formatTime,
                92,
                connectionID,
                false
            )
        )
    }

    /**
     * The connectionID parameter shadows the property and names the target participant. The event
     * type is always 102, and the caller's eventType is sent as the event text. Receivers then
     * answer with code 102 or 109 depending on whether the target is themselves.
     */
    fun sendUserEvent(connectionID: String, isAllow: Boolean, eventType: Int) {
        val formatTime: String = TimestampUtil.getCurrentTimestampStringFormat().toString().split(" ")[1]
        val events =
            Events(
                uniqueID,
                sessionId,
                eventType.toString(),
                102,
                isAllow,
                LiveSessionActivity.userType,
                LiveSessionActivity.userName,
                connectionID
            )
        var jsonData = gson.toJson(events)
        val jsonObject = JSONObject(jsonData)
        socket.emit("student_events", jsonObject)
    }

    /**
     * Emits type 93 with an empty text for the connectionID passed in. Receivers with userType 0
     * record it in raisedHandIndexes.
     */
    fun sendRaiseHand(connectionID: String, isAllow: Boolean) {
        val events =
            Events(
                uniqueID,
                sessionId,
                "",
                93,
                isAllow,
                LiveSessionActivity.userType,
                LiveSessionActivity.userName,
                connectionID
            )
        var jsonData = gson.toJson(events)
        val jsonObject = JSONObject(jsonData)
        socket.emit("student_events", jsonObject)
    }

    /**
     * Unlike sendUserEvent, this uses this manager's own connectionID and the caller's eventType
     * as given.
     */
    fun sendParticipantEvent(isAllow: Boolean, eventType: Int, participantMessage: String) {
        val events =
            Events(
                uniqueID,
                sessionId,
                participantMessage,
                eventType,
                isAllow,
                LiveSessionActivity.userType,
                LiveSessionActivity.userName,
                connectionID
            )
        var jsonData = gson.toJson(events)
        val jsonObject = JSONObject(jsonData)
        socket.emit("student_events", jsonObject)
    }

    /**
     * Sends the current liveStreamKey, which is empty unless a class_started has set it.
     */
    fun startClass() {
        val start = StartClass(sessionId, liveStreamKey)
        var jsonData = gson.toJson(start)
        val jsonObject = JSONObject(jsonData)
        socket.emit("start_class", jsonObject)
    }

    fun endClass() {
        val end = EndClass(sessionId, liveStreamKey)
        var jsonData = gson.toJson(end)
        val jsonObject = JSONObject(jsonData)
        socket.emit("end_class", jsonObject)
    }

    /**
     * Emits type 155 with isAllowed false. Other clients' studentEventsListener then removes this
     * user from their lists or counts.
     */
    fun sendDisconnected() {
        val events =
            Events(
                uniqueID,
                sessionId,
                "DISCONNECTED",
                155,
                false,
                LiveSessionActivity.userType,
                LiveSessionActivity.userName,
                connectionID
            )
        var jsonData = gson.toJson(events)
        val jsonObject = JSONObject(jsonData)
        socket.emit("student_events", jsonObject)
    }

    /**
     * Stops the ping loop before anything else, so no ping is posted to a disconnected socket. The
     * class_started and class_ended listeners are removed only for students, matching where they
     * were registered.
     */
    fun disconnectSocket() {
        handler?.removeCallbacksAndMessages(null)
        if (::socket.isInitialized) {
            socket.disconnect()
            socket.off("connect", connectListener)
            socket.off("connect_error", connectErrorListener)
            socket.off("update_chat", updateChatListener)
            if (!LiveSessionActivity.isTutor) {
                socket.off("class_started", classStartedListener)
                socket.off("class_ended", classEndedListener)
            }
            socket.off("student_joined", studentJoinedListener)
            socket.off("session_students", sessionStudentsListener)
            socket.off("chat_msgs", chatMsgsListener)
            socket.off("session_details", sessionDetailsListener)
            socket.off("student_events", studentEventsListener)
        }
    }

    companion object {
        /**
         * Maps each raise-hand connectionID to a chat size. It sits in the companion, so every
         * ChatManager shares it and it outlives any one session. A repeated raise overwrites the
         * value but keeps the key's first insertion position.
         */
        val raisedHandIndexes = LinkedHashMap<String, Int>()
    }
}
