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
 * launcher from the intent a phone sends (with an optional deeplink screen, -Dapp.screen), lets
 * the main looper run, optionally taps a view of the launcher and follows to the screen it opens
 * (-Dapp.tap: a view id such as bt_profile), prints the texts on screen and saves a PNG of the
 * window (-Dapp.png, default target/start/home.png). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = TestBackend.start(System.getProperty("app.user", "tutor").ifEmpty { null },
            System.getProperty("app.data", TestBackend.DATA_FILE))
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        System.getProperty("app.screen")?.let { intent.putExtra(HomeActivity.EXTRA_SCREEN, it) }
        var activity: Activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        idle()
        // -Dapp.tap: the user taps the launcher's view with this id and the screen it opens comes up
        System.getProperty("app.tap")?.let { name ->
            activity.requireViewById<View>(activity.resources.getIdentifier(name, "id", activity.packageName)).performClick()
            shadowOf(activity).nextStartedActivity?.let { next ->
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                idle()
            }
        }
        val root = activity.window.decorView
        println("== screen: ${activity.javaClass.simpleName}")
        printTexts(root)
        val png = File(System.getProperty("app.png", "target/start/home.png")).absoluteFile
        png.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $png")
        backend.stop()
    }

    /** Answers arrive from the backend's thread: lets the main looper run for a while. */
    private fun idle() = repeat(100) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(15)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
