/*
 * Drives the app from its splash activity to whichever activity the splash starts. Each of the two
 * screens is rendered at a fixed 1080 by 2340 pixel size into a PNG, and its visible, non-blank
 * texts are printed. The content server is started once for the class before the test runs. The
 * test then keeps idling the main looper between short real sleeps, so that work finishing on
 * other threads can post back to the main thread.
 */
package com.app.postermaker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.postermaker.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command of README: starts the content server from stubs/, launches the app from its
 * launcher activity through to the home screen, writes a PNG of each screen into target/ and
 * prints that screen's visible texts. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Returns at once with the recorded URL if another class in this JVM already started
            // the server.
            ContentServer.start()
        }
    }

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show("splash", splash)
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds. If no activity is started in that time, next stays null and
        // the !! below fails the test.
        while (next == null && System.currentTimeMillis() < deadline) {
            settle(50)
            next = shadowOf(splash).nextStartedActivity
        }
        // The class is loaded by name from the intent, so whatever activity the splash chose is
        // built with the splash's own intent.
        val home = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next)
            .setup().get()
        // Sixty rounds of 50 ms give the home screen about three seconds of real time to load its
        // content.
        repeat(60) { settle(50) }
        show("home", home)
    }

    private fun settle(ms: Long) {
        // Idling both before and after the sleep runs the tasks that other threads post while the
        // thread sleeps.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(name: String, activity: Activity) {
        val root = activity.window.decorView
        // The decor view is measured and laid out at the bitmap's exact size, so the drawing fills
        // the PNG whatever size the window had.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 2340)
        val bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target", "screen-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${activity.javaClass.simpleName}) -> ${file.path}")
        texts(root).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // subtree adds no texts.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
