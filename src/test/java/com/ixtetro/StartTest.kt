/*
 * Opens MainActivity on a television-shaped landscape screen, as a user would. It lets delayed
 * main-thread work run, collects the text of every visible TextView and saves a PNG of the window
 * to target/screen.png. Finally it checks that the four row titles are on screen.
 */
package com.ixtetro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtetro.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The app's start: MainActivity as a user opens it; prints the screen's text and writes a PNG of it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
class StartTest {
    @Test
    fun mainActivityShowsTheFourRows() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Advancing the paused main looper by three seconds runs posts delayed up to that long,
        // such as row loading, before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val root = activity.window.decorView
        val texts = shownTexts(root)
        println("Screen text: $texts")
        // The bitmap is sized to the decor view after setup has laid it out, so it holds the whole
        // window.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        val png = File("target/screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
        // The collected list is the failure message, so a missing title shows what was on screen
        // instead.
        assertTrue(texts.toString(), texts.containsAll(listOf("VPN", "Proxy groups", "Profiles", "App")))
    }

    /**
     * The walk is depth-first. A hidden view hides its whole subtree, TextViews with empty text
     * are dropped, and views that are neither TextView nor ViewGroup add nothing.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
