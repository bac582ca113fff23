/*
 * Drives the whole app in one Robolectric test with native graphics, so drawing the window
 * produces real pixels. The activity variable is the shared state. followStarted replaces it with
 * the activity the current one last started, so every tap and the final dump act on the screen in
 * front. Any step that can trigger network work is followed by letItRun, because answers come back
 * on other threads. The chat server and BackendStub are stopped only after the screenshot is
 * written.
 */
package co.valmera.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.ui.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start, playing the host's part and no more: it starts the backend stand-in with its
 * data file (-Dapp.data), signs the user in (-Dapp.user: a user key of that file), builds the
 * launcher from the intent a phone sends (with an optional deeplink screen, -Dapp.screen, and its
 * parameter, -Dapp.param), lets the main looper run, brings up the screen the deeplink opens, taps
 * the texts or view ids given (-Dapp.tap, comma-separated, in turn; a screen the app starts is started as the
 * phone would), prints the texts on screen and saves a PNG of the window (-Dapp.png, default
 * target/start/home.png). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // A blank app.user ("-Dapp.user=") becomes null, so nobody is signed in. When the property
        // is missing, "tutor" is used.
        val backend = TestBackend.start(System.getProperty("app.user", "tutor").ifEmpty { null },
            System.getProperty("app.data", TestBackend.DATA_FILE))
        val chat = TestBackend.startChat()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The extras are added only when their properties are set; otherwise HomeActivity gets a
        // plain launcher intent.
        System.getProperty("app.screen")?.let { intent.putExtra(HomeActivity.EXTRA_SCREEN, it) }
        System.getProperty("app.param")?.let { intent.putExtra(HomeActivity.EXTRA_PARAM_ONE, it) }
        // setup() takes the activity through create, start and resume and makes it visible before
        // the looper is pumped.
        var activity: Activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        letItRun()
        // a screen the app starts comes up, as the phone would show it
        fun followStarted() = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.let { next ->
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            letItRun()
        }
        // Follows at most one started activity per call. nextStartedActivity removes that intent
        // from the queue, and an intent with no component, such as a chooser, is dropped instead
        // of launched.
        followStarted()
        // Empty entries from input like "a,,b" are skipped. Each entry is trimmed and looked up
        // first as visible text, then as a view id name; if neither matches, the run fails.
        System.getProperty("app.tap").orEmpty().split(",").filter { it.isNotBlank() }.forEach { text ->
            val view = findText(activity.window.decorView, text.trim())
                ?: activity.findViewById(activity.resources.getIdentifier(text.trim(), "id", activity.packageName))
                ?: error("no \"$text\" on screen")
            // Walks up from the found view to the first clickable ancestor, or to the root. A
            // TextView inside a clickable row therefore clicks the row.
            generateSequence(view) { it.parent as? View }.first { it.isClickable || it.parent !is View }.performClick()
            letItRun()
            followStarted()
        }
        // Read only after every tap, so the dump and screenshot show the final screen.
        val root = activity.window.decorView
        println("== screen: ${activity.javaClass.simpleName}")
        printTexts(root)
        val png = File(System.getProperty("app.png", "target/start/home.png")).absoluteFile
        png.parentFile.mkdirs()
        // The bitmap takes the decor view's laid-out size; a width or height of 0 makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $png")
        chat.stop()
        backend.stop()
    }

    /** Answers arrive from the backend's thread: lets the main looper run for a while. */
    private fun letItRun() = repeat(100) {
        // 100 rounds of about 15 ms each, so roughly 1.5 s of real time. Each round runs whatever
        // has been posted to the main thread so far.
        ShadowLooper.idleMainLooper()
        Thread.sleep(15)
    }

    private fun findText(view: View, text: String): View? = when {
        // Hidden views and everything under them are skipped. The match is on the whole text,
        // depth-first, and the first hit wins.
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun printTexts(view: View) {
        // Follows the same visibility rule as findText and prints non-blank texts in tree order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
