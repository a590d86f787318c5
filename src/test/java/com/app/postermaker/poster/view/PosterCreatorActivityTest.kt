/*
 * Robolectric tests that open PosterCreatorActivity on templates served by ContentServer and
 * exercise the editor. open() starts the editor through the shared openEditor helper and polls
 * until a condition holds, by default until the five stickers of the birthday template are on the
 * poster. The tests then click menu items, send touches, answer dialogs and feed back activity
 * results. Each checks the sticker views, the activity's PosterCreatorViewModel, the files written
 * under filesDir or Pictures, and the server's request log. Native graphics and a fixed screen
 * qualifier make drawing and layout real and repeatable.
 */
package com.app.postermaker.poster.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.ContentServer
import com.app.postermaker.R
import com.app.postermaker.birthdayTemplate
import com.app.postermaker.openEditor
import com.app.postermaker.waitFor
import com.app.postermaker.dialog.AlertDialogFragment
import com.app.postermaker.dialog.ExitScreenDialogFragment
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.app.postermaker.poster.model.ImageElement
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.poster.view.layers.LayersAdapter
import com.app.postermaker.poster.view.layers.PosterLayerActivity
import com.app.postermaker.poster.viewmodel.PosterCreatorViewModel
import com.app.postermaker.stickerview.StickerImageView
import com.app.postermaker.stickerview.StickerTextView
import com.app.postermaker.stickerview.StickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Jobs 5, 6, 9, 10, 11 and 12: the editor opens a template from the stub server and works on it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PosterCreatorActivityTest {

    /**
     * Runs once before the class's tests, so every test shares one server and its request log.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            ContentServer.start()
        }
    }

    /**
     * Unlike a plain assertion, this returns the activity even when the condition never held
     * within 10 s, so callers state what they expect afterwards. Pass a different predicate when a
     * template yields fewer than five stickers or fails to load.
     */
    private fun open(poster: PosterMetaInfo = birthdayTemplate(), until: (PosterCreatorActivity) -> Boolean = { stickers(it).size == 5 }): PosterCreatorActivity {
        val activity = openEditor(poster)
        val deadline = System.currentTimeMillis() + 10_000
        while (!until(activity) && System.currentTimeMillis() < deadline) {
            idle(); Thread.sleep(50)
        }
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun posterView(activity: Activity) = activity.findViewById<PosterView>(R.id.poster_view)!!

    /**
     * Keeps only StickerView children, in child order. The tests treat that order as the poster's
     * layer order and compare it with the view model's element ids.
     */
    private fun stickers(activity: Activity): List<StickerView> {
        val poster = posterView(activity)
        return (0 until poster.childCount).map { poster.getChildAt(it) }.filterIsInstance<StickerView>()
    }

    /**
     * ViewModelProvider scoped to the activity returns the instance the activity itself holds, so
     * tests read the editor's live element list and poster info.
     */
    private fun viewModel(activity: PosterCreatorActivity) =
        ViewModelProvider(activity).get(PosterCreatorViewModel::class.java)

    /**
     * A down and an up 10 ms apart at (5, 5) in the view's own coordinates; calling it twice in a
     * row gives the double tap used to edit text.
     */
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
    }

    /**
     * Idles first so a just-shown dialog fragment is committed. The casts throw if no fragment has
     * that tag or its dialog is not an AlertDialog.
     */
    private fun dialog(activity: PosterCreatorActivity, tag: String): AlertDialog {
        idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    @Test
    fun openingATemplateFetchesItsFontsAndImagesOnceAndBuildsThePoster() {
        // Counting requests first means only this test's downloads are compared, even though the
        // server log is shared.
        val before = ContentServer.requests.size
        val first = open()
        val files = first.filesDir
        assertEquals(listOf("SansMono-Oblique.ttf", "SerifCondensed-Bold.ttf"), File(files, "Fonts").list()!!.sorted())
        assertEquals(listOf("birthday_bg.png", "birthday_frame.png", "birthday_photo.png"), File(files, "Images").list()!!.sorted())
        // Sticker ids follow element ids 1 to 5, and the fourth sticker is a text that shows its
        // words in capitals.
        assertEquals(listOf(1, 2, 3, 4, 5), stickers(first).map { it.id })
        assertEquals("HAPPY BIRTHDAY 1", (stickers(first)[3] as StickerTextView).text)
        assertEquals(View.GONE, first.findViewById<ProgressBar>(R.id.pb_loading)!!.visibility)
        Thread.sleep(300) // the server logs each request from its own process
        val served = ContentServer.requests.drop(before)
        // The five fetches are the two fonts and three images, each served with a 200; the log
        // itself is the failure message.
        assertEquals(served.toString(), 5, served.count { it.startsWith("200 ") && ("birthday_" in it || "PosterMakerFonts" in it) })

        val second = open()
        assertEquals(5, stickers(second).size)
        Thread.sleep(300)
        // The second open adds no requests, so the fonts and images saved by the first open are
        // reused.
        assertEquals(served, ContentServer.requests.drop(before))
    }

    @Test
    fun doubleTapOnATextEditsItsWords() {
        val activity = open()
        val text = stickers(activity)[4] as StickerTextView
        // Sticker 5 is a text; two taps in a row open an AlertDialog holding its words in an
        // EditText.
        tap(text); tap(text)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val edit = findEditText(dialog.window!!.decorView)
        assertEquals("Made With Poster Maker", edit.text.toString())
        edit.setText("See you there")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("See you there", text.text)
        // Confirming updates both the sticker's text and newResource of element 5 in the view
        // model.
        assertEquals("See you there", viewModel(activity).getPosterElementsList().first { it.id == 5 }.newResource)
    }

    /**
     * Searches depth first. runCatching turns a branch with no EditText into null so the search
     * goes on, and firstNotNullOf throws if no child holds one.
     */
    private fun findEditText(view: View): EditText = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { findEditText(view.getChildAt(it)) }.getOrNull() }
        else -> error("no EditText")
    }

    @Test
    fun layersReorderAndHideOnThePoster() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.action_layers)
        // Robolectric only records the start, so the layer screen is built from the recorded
        // intent and its result is later passed back by hand.
        val started = shadowOf(activity).nextStartedActivityForResult
        val layers = Robolectric.buildActivity(PosterLayerActivity::class.java, started.intent).setup().get()
        val rv = layers.findViewById<RecyclerView>(R.id.rv_layer)!!
        idle()
        // Throws unless that row has been laid out; all five rows fit on the fixed screen.
        fun row(position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

        fun title(position: Int) = row(position).findViewById<TextView>(R.id.tv_title)!!.text.toString()

        // hide the photo, then drag the top text below the other text, then hide the dragged text
        row(1).findViewById<View>(R.id.iv_eye)!!.performClick()
        idle()
        // Row position p shows element p + 1. Dragging row 4 onto row 3 moves element 5 above
        // element 4, which gives the order 1, 2, 3, 5, 4 checked below.
        drag(rv, row(4), row(3))
        assertEquals(listOf("made with poster maker", "Happy Birthday 1"), listOf(title(3), title(4)))
        row(3).findViewById<View>(R.id.iv_eye)!!.performClick()
        idle()
        // Hiding a row changes only its eye and leaves the titles in place.
        assertEquals(listOf("made with poster maker", "Happy Birthday 1"), listOf(title(3), title(4)))

        // the background's eye shows its state like the others
        fun eye(position: Int) = (row(position).findViewById<ImageView>(R.id.iv_eye)!!.drawable as BitmapDrawable).bitmap
        row(0).findViewById<View>(R.id.iv_eye)!!.performClick()
        idle()
        assertTrue(eye(0).sameAs(eye(1)))
        row(0).findViewById<View>(R.id.iv_eye)!!.performClick()
        idle()
        assertTrue(eye(0).sameAs(eye(2)))

        // a holder bound again to another row shows only that row's title and image
        val adapter = rv.adapter as LayersAdapter
        val holders = (0..4).map { rv.findViewHolderForAdapterPosition(it) as LayersAdapter.LayerItemViewHolder }
        fun image(holder: RecyclerView.ViewHolder) = holder.itemView.findViewById<ImageView>(R.id.iv_element)!!.drawable
        // Layer images load after binding, so the wait makes sure row 2 had an image before it is
        // rebound to a text row and must lose it.
        waitFor { image(holders[2]) != null }
        adapter.bindViewHolder(holders[2], 4)
        assertNull(image(holders[2]))
        adapter.bindViewHolder(holders[3], 2)
        // Rebinding the holder that showed a text to image row 2 must clear the title, not keep
        // the old words.
        assertEquals("", holders[3].itemView.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        layers.onBackPressed()
        idle()

        // Hands the layer screen's result code and intent to the editor as Robolectric's
        // onActivityResult.
        shadowOf(activity).receiveResult(started.intent, shadowOf(layers).resultCode, shadowOf(layers).resultIntent)
        idle()
        assertEquals(listOf(1, 2, 3, 5, 4), stickers(activity).map { it.id })
        // Elements 2 and 5, the hidden photo and the hidden dragged text, are the invisible ones,
        // and the view model keeps the same order as the views.
        assertEquals(listOf(true, false, true, false, true), stickers(activity).map { it.visibility == View.VISIBLE })
        assertEquals(listOf(1, 2, 3, 5, 4), viewModel(activity).getPosterElementsList().map { it.id })

        // a photo of side 0 and a text with no center are left out, and the layers still apply
        val skipping = birthdayTemplate().let { t ->
            t.copy(poster = t.poster.mapIndexed { i, img -> if (i == 1) img.copy(side = "0") else img },
                text = t.text.mapIndexed { i, text -> if (i == 0) text.copy(center = "{}") else text })
        }
        // With one image and one text left out, only three stickers are built, so the default
        // five-sticker wait is replaced.
        val partial = open(skipping) { stickers(it).size == 3 }
        assertEquals(listOf(1, 3, 5), stickers(partial).map { it.id })
        shadowOf(partial).clickMenuItem(R.id.action_layers)
        val request = shadowOf(partial).nextStartedActivityForResult
        // The request intent is sent back unchanged as an OK result; applying it must neither fail
        // nor bring back the skipped elements 2 and 4.
        shadowOf(partial).receiveResult(request.intent, Activity.RESULT_OK, request.intent)
        idle()
        assertEquals(listOf(1, 3, 5), stickers(partial).map { it.id })
    }

    @Test
    fun deleteClosesTheDeletedElementsEditorButTheBackgroundKeepsIts() {
        val activity = open()
        // Returns the editor fragment in the editor container, or null when none is shown.
        fun editor() = activity.supportFragmentManager.findFragmentById(R.id.fl_editor_container)
        fun delete() { shadowOf(activity).clickMenuItem(R.id.action_delete); idle() }
        val images = stickers(activity).filterIsInstance<StickerImageView>()
        // The only image that is neither the background nor a mask view is the photo.
        val photo = images.single { !it.isBackground && !it.isMaskView }
        val texts = stickers(activity).filterIsInstance<StickerTextView>()

        tap(photo)
        assertTrue(editor() is ImageEditorFragment)
        delete()
        assertNull(photo.parent)
        // Deleting the selected photo detaches its sticker and removes its image editor. The same
        // holds for the text below.
        assertNull(editor())

        tap(texts[0])
        assertTrue(editor() is TextEditorFragment)
        delete()
        assertNull(texts[0].parent)
        assertNull(editor())

        tap(images.single { it.isBackground })
        delete()
        // With the background selected, delete leaves it in place, and its image editor stays
        // open.
        assertTrue(editor() is ImageEditorFragment)
        tap(texts[1])
        assertTrue(editor() is TextEditorFragment)
    }

    /** A long press on [from] picks the row up; moving it most of the way past [to] drops it there. */
    private fun drag(rv: RecyclerView, from: View, to: View) {
        // Points are in the list's coordinates. The press starts at the middle of the source row
        // and ends 90% of the way down the target row; for a 100 px target whose top is at 300,
        // the drop is at y 390.
        val x = from.width / 2f
        val start = from.top + from.height / 2f
        val end = to.top + to.height * 0.9f
        val down = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, start, 0))
        // A full second of looper time passes with the finger down, enough for the long press that
        // starts a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        for (step in 1..10) {
            // Ten moves split the path evenly; step 5 is halfway between start and end.
            val y = start + (end - start) * step / 10
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
            idle()
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    }

    @Test
    fun saveWritesTheWatermarkedPosterToPicturesWithAToast() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.action_save)
        idle()
        assertEquals("Poster saved successfully", ShadowToast.getTextOfLatestToast())
        // The saved poster goes to a PosterMaker folder under the public Pictures directory, and
        // the test expects exactly one PNG there.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PosterMaker")
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".png"))
        val info = viewModel(activity).posterInfo
        // The saved file matches the watermarked render byte for byte and differs from the output
        // without the watermark.
        assertArrayEquals(File(info.withWatermarkPath!!).readBytes(), saved.readBytes())
        assertFalse(File(info.outputPath!!).readBytes().contentEquals(saved.readBytes()))
    }

    @Test
    fun backAsksBeforeLeavingAndAMissingImageSaysWhyAndCloses() {
        val activity = open()
        activity.onBackPressed()
        // The negative button keeps the editor open; the positive one, pressed next, finishes it.
        dialog(activity, ExitScreenDialogFragment.TAG).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        dialog(activity, ExitScreenDialogFragment.TAG).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)

        val broken = birthdayTemplate().let { t ->
            t.copy(poster = t.poster.mapIndexed { i, img: ImageElement -> if (i == 1) img.copy(posterImage = "birthday_gone.png") else img })
        }
        // The wait is for the error dialog, not for stickers.
        val failed = open(broken) { it.supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) != null }
        val alert = dialog(failed, AlertDialogFragment.TAG)
        val message = alert.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, "404" in message && "birthday_gone.png" in message)
        // The message names the status and the missing file, and no file for the failed image is
        // left under Images.
        assertTrue(File(failed.filesDir, "Images").list().orEmpty().none { "gone" in it })
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(failed.isFinishing)
    }
}
