/*
 * Helpers shared by the Robolectric tests. start points the application's dataManager at a
 * BackendStub's address and can sign in a user from the data file, and startChat does the same for
 * the chat server. stop and idleUntil pump the main looper because answers arrive on the servers'
 * threads. pullToRefresh fires a SwipeRefreshLayout's listener directly.
 */
package co.valmera.app

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.model.user.SessionUser
import co.valmera.app.signin.SignIn
import co.valmera.app.stubs.BackendStub
import co.valmera.app.stubs.ChatServerStub
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Starts the backend stand-in with the data file, points the app at it and signs the user in. */
object TestBackend {
    const val DATA_FILE = "stubs/backend-data.json"

    fun start(userKey: String?, dataFile: String = DATA_FILE): BackendStub {
        // The data file path is resolved against the working directory of the test run.
        val backend = BackendStub(File(dataFile))
        val app = RuntimeEnvironment.getApplication() as ValmeraApplication
        // The address that backend.start() returns becomes the API base URL, so the app's requests
        // go to this BackendStub.
        app.dataManager.setApiBaseUrl(backend.start())
        // A null key skips sign-in. Otherwise the user's JSON from the data file is mapped to a
        // SessionUser by Gson and signed in.
        userKey?.let { SignIn.signIn(app, Gson().fromJson(backend.user(it), SessionUser::class.java)) }
        return backend
    }

    /** Starts the live class chat server stand-in and points the app's chat setting at it. */
    fun startChat(): ChatServerStub {
        val dataManager = (RuntimeEnvironment.getApplication() as ValmeraApplication).dataManager
        val chat = ChatServerStub(dataManager.getMediaUrl())
        // Only the live URL is replaced with the chat server's; the media URL is passed back
        // unchanged.
        dataManager.setLiveUrls(chat.start(), dataManager.getMediaUrl())
        return chat
    }

    /**
     * Stops the backend stand-in, then lets the main looper run a little: answers still on their
     * way (or their failures) reach this test's screens, not the next test's start.
     */
    fun stop(backend: BackendStub) {
        backend.stop()
        // 20 rounds of about 10 ms, roughly 200 ms of real time.
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's thread). */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        // The condition is checked after each idle, so one that already holds returns after a
        // single idle with no sleep. With the default 5000 ms that allows about 500 rounds. When
        // time runs out, check throws IllegalStateException with "timed out waiting".
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** The user's pull on a list: the spinner shows and the list's refresh listener runs. */
    fun pullToRefresh(swipe: SwipeRefreshLayout) {
        // Setting isRefreshing alone does not call the listener, so the private mListener field is
        // read by reflection and invoked. This depends on the library keeping that field name.
        swipe.isRefreshing = true
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
    }
}
