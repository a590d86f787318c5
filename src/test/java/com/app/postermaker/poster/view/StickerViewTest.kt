/*
 * Robolectric tests for PosterView and its stickers without the editor screen. poster() places a
 * PosterView in a bare activity at a 1 : 1.5 width-based ratio. It then gives it generated PNGs
 * and a font from the stub server's data, registers listeners that record text clicks and removed
 * ids, and creates a background, a picture and a text element. Tests send synthetic touch
 * sequences in poster coordinates, then check sticker positions, sizes, drag flags, drawn pixels
 * and the recorded lists. A last test checks Painter's masking directly on generated bitmaps.
 */
package com.app.postermaker.poster.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.postermaker.R
import com.app.postermaker.editor.imageeditor.core.ImageProperty
import com.app.postermaker.editor.texteditor.TextProperty
import com.app.postermaker.extra.Painter
import com.app.postermaker.poster.model.ImageElement
import com.app.postermaker.poster.model.PosterElement
import com.app.postermaker.poster.model.TextElement
import com.app.postermaker.stickerview.StickerView
import com.app.postermaker.widget.RatioFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Job 9: move, scale, select and delete stickers on a poster built as the editor builds it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerViewTest {

    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards, so the generated
     * PNGs never collide.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Filled by the listeners set in poster(); JUnit makes a new test instance per test, so both
     * lists start empty.
     */
    private val removed = mutableListOf<Int>()
    private val textClicks = mutableListOf<String>()

    /**
     * Draws into an ARGB bitmap and writes it as PNG; PNG is lossless, so quality 100 changes
     * nothing. The returned path is what setResourcePath maps a key to.
     */
    private fun png(name: String, w: Int, h: Int, draw: (Canvas) -> Unit): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        val file = File(tmp.root, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * The key must be one of the keys given to setResourcePath; background elements also get "1.5"
     * where others get "1".
     */
    private fun image(id: Int, center: String, key: String, mask: String? = null, bg: Boolean = false) =
        PosterElement.element(id, body = ImageElement(ImageElement.BgColor(0.0, 0.0, 0.0), center, key, if (bg) "1.5" else "1", "", mask), isBackground = bg)

    private fun poster(): PosterView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val root = ConstraintLayout(activity)
        activity.setContentView(root)
        val poster = PosterView(activity)
        root.addView(poster, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A width datum with 1 : 1.5 makes the height one and a half times the width; for a width
        // of 400 px the height is 600 px.
        poster.setRatio(RatioFrameLayout.RatioDatumMode.DATUM_WIDTH, 1f, 1.5f)
        // Layout runs before the elements are created, so the poster already has its size when
        // they are placed.
        settle()
        poster.setResourcePath(hashMapOf(
            "bg" to png("bg", 200, 300) { it.drawColor(Color.YELLOW) },
            "pic" to png("pic", 100, 100) { it.drawColor(Color.BLUE) },
            "font" to File("stubs/contentserver/data/PosterMaker/PosterMakerFonts/SerifCondensed-Bold.ttf").absolutePath,
        ))
        poster.setOnItemClickListener(object : PosterView.OnItemPosterClickListener {
            override fun onTextClick(text: String) { textClicks.add(text) }
            override fun hideTextEditor() {}
            override fun showTextEditor(textProperty: TextProperty) {}
            override fun showImageEditor(imageProperty: ImageProperty, textProperty: TextProperty) {}
            override fun hideImageEditor() {}
        })
        poster.setPosterItemChangedListener(object : PosterView.PosterElementChangedListener {
            override fun onElementResourceChange(id: Int, resourcePath: String) {}
            override fun onElementRemove(id: Int) { removed.add(id) }
        })
        val text = TextElement("{0.5,0.2}", "font", "0.08", "", "NO", "0", "Hello", "1",
            TextElement.TextColor(0.0, 0.0, 0.0), "", "2")
        poster.createPosterElements(listOf(
            image(1, "{0.5,0.5}", "bg", bg = true),
            image(2, "{0.5,0.75}", "pic"),
            PosterElement.element(3, body = text),
        ))
        settle()
        return poster
    }

    /**
     * The first point becomes DOWN, the last UP and the rest MOVE. Four points give DOWN, MOVE,
     * MOVE, UP, and two points give a tap. Every event shares one timestamp, and each is recycled
     * once dispatched.
     */
    private fun touch(poster: PosterView, vararg points: Pair<Float, Float>) {
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            poster.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    private fun tap(poster: PosterView, x: Float, y: Float) = touch(poster, x to y, x to y)

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Renders the whole poster into a bitmap and reads one pixel, truncating the coordinates to
     * whole pixels.
     */
    private fun pixel(poster: PosterView, x: Float, y: Float) =
        poster.createBitmap(poster.width, poster.height).getPixel(x.toInt(), y.toInt())

    @Test
    fun dragTapSelectAndDeleteStickers() {
        val poster = poster()
        assertEquals(poster.width * 3 / 2, poster.height)
        val bg = poster.findViewById<StickerView>(1)!!
        val pic = poster.findViewById<StickerView>(2)!!
        val text = poster.findViewById<StickerView>(3)!!
        val purple = poster.context.getColor(R.color.purple_600)

        // the picture is dragged 40 px right and 30 px down; the background stays put
        val (px, py) = pic.x to pic.y
        // The press starts at (20, 20) inside the picture and ends at (60, 50), a net move of 40
        // right and 30 down.
        touch(poster, px + 20 to py + 20, px + 40 to py + 35, px + 60 to py + 50, px + 60 to py + 50)
        assertEquals(px + 40, pic.x, 0.5f)
        assertEquals(py + 30, pic.y, 0.5f)
        assertTrue(pic.isViewDragged)
        // A drag from (5, 5) to (60, 40) on the background leaves it at x 0 and unmarked as
        // dragged.
        touch(poster, 5f to 5f, 60f to 40f, 60f to 40f)
        assertEquals(0f, bg.x, 0.5f)
        assertFalse(bg.isViewDragged)

        // a tap selects the picture: its border shows, the text's does not
        tap(poster, pic.x + 50, pic.y + 50)
        // The selected picture's border is drawn in purple_600 one pixel in from its left edge,
        // while the unselected text has none there.
        assertEquals(purple, pixel(poster, pic.x + 1, pic.y + pic.height / 2))
        assertNotEquals(purple, pixel(poster, text.x + 1, text.y + text.height / 2))

        // the corner handle scales it up
        val w = pic.width
        // The press starts 5 px inside the bottom-right corner and pulls 30 px outward each way.
        val (hx, hy) = pic.x + pic.width - 5 to pic.y + pic.height - 5
        touch(poster, hx to hy, hx + 30 to hy + 30, hx + 30 to hy + 30)
        assertTrue(pic.width > w)

        // delete never takes the background off, but takes the selected text
        tap(poster, 5f, poster.height - 5f)
        poster.removeElement()
        assertNotNull(bg.parent)
        tap(poster, text.x + text.width / 2, text.y + text.height / 2)
        tap(poster, text.x + text.width / 2, text.y + text.height / 2)
        // The first tap selects the text; the second, on the now active text, produces the single
        // onTextClick recorded.
        assertEquals(listOf("Hello"), textClicks)
        poster.removeElement()
        assertNull(text.parent)
        // Only id 3 was reported, so the earlier delete with the background selected sent no
        // removal.
        assertEquals(listOf(3), removed)
    }

    @Test
    fun flipMirrorsTheActiveStickersMainView() {
        val poster = poster()
        val text = poster.findViewById<StickerView>(3)!!
        // Per the checks, "X" drives the main view's rotationY and "Y" its rotationX. A true
        // second argument sets 180 degrees and false sets 0, whatever the third.
        poster.flipView("X", true, false)
        assertEquals(180f, text.mainView.rotationY)
        assertEquals(0f, text.mainView.rotationX)
        poster.flipView("Y", true, true)
        assertEquals(180f, text.mainView.rotationX)
        poster.flipView("X", false, true)
        assertEquals(0f, text.mainView.rotationY)
    }

    @Test
    fun maskBitmapKeepsOnlyTheMaskShape() {
        val image = png("image", 100, 100) { it.drawColor(Color.RED) }
        // The mask is 40 × 20 with only its left 20 × 20 painted black, because drawColor fills
        // just the clip; the right half stays transparent.
        val mask = png("mask", 40, 20) { it.clipRect(0, 0, 20, 20); it.drawColor(Color.BLACK) }
        val result = Painter.getMaskImageBitmap(image, mask)
        assertEquals(40 to 20, result.width to result.height)
        assertEquals(Color.RED, result.getPixel(5, 10))
        // The result takes the mask's size, keeps the image's red where the mask is painted and is
        // fully transparent elsewhere.
        assertEquals(0, Color.alpha(result.getPixel(35, 10)))
    }
}
