/*
 * Exercises the text editor on the template opened in the editor. Each test waits for the text
 * editor fragment, which opens for the first text sticker. It switches tools through the editor's
 * tool buttons and acts on the panel shown in the editor's container. It then reads the result
 * from the sticker's TextView: paint, typeface, text, gravity, spacing, rotation, size and
 * background. List items are clicked through their view holders, after idling and a layout pass of
 * the window. The last test moves the selection between two texts and checks that the touch-up
 * panel shows each text's own styles.
 */
package com.app.postermaker.editor.texteditor

import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.ContentServer
import com.app.postermaker.R
import com.app.postermaker.drag
import com.app.postermaker.extra.TextManipulation
import com.app.postermaker.find
import com.app.postermaker.idle
import com.app.postermaker.layout
import com.app.postermaker.openEditor
import com.app.postermaker.tap
import com.app.postermaker.poster.view.PosterCreatorActivity
import com.app.postermaker.stickerview.StickerTextView
import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 7: on an opened template, select a text and style it through each tool of the text editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TextEditorTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            ContentServer.start()
        }
    }

    private lateinit var activity: PosterCreatorActivity

    @Test
    fun colourGradientPatternAndPaletteChangeTheSelectedText() {
        val sticker = openPosterWithTextSelected()
        val tv = sticker.mainView as TextView
        val colorPanel = panel()
        // The colour panel is shown first, yet its tool label is expected to be unselected.
        assertFalse(toolLabel(R.id.cl_color).isSelected)

        // Item 3 of the plain colour list is expected to set the text colour directly.
        clickItem(colorPanel.find(R.id.rv_color), 3)
        assertEquals(Color.parseColor("#616161"), tv.currentTextColor)

        // In gradient mode, item 0 sets a LinearGradient shader on the paint instead of a colour.
        colorPanel.find<View>(R.id.btn_gradient).performClick(); idle()
        clickItem(colorPanel.find(R.id.rv_color), 0)
        assertTrue(tv.paint.shader is LinearGradient)

        // In pattern mode, item 0 sets a BitmapShader.
        colorPanel.find<View>(R.id.btn_pattern).performClick(); idle()
        clickItem(colorPanel.find(R.id.rv_color), 0)
        assertTrue(tv.paint.shader is BitmapShader)

        // Palette mode hides the colour list. A hue of 50 is expected to clear the shader and give
        // cyan text.
        colorPanel.find<View>(R.id.btn_platter).performClick(); idle()
        assertEquals(View.GONE, colorPanel.find<View>(R.id.rv_color).visibility)
        colorPanel.find<SeekBar>(R.id.sb_hue).progress = 50
        assertEquals(null, tv.paint.shader)
        assertEquals(Color.CYAN, tv.currentTextColor)
    }

    @Test
    fun fontShadowAndTouchUpChangeTheSelectedText() {
        val sticker = openPosterWithTextSelected()
        val tv = sticker.mainView as TextView

        clickTool(R.id.cl_font)
        assertTrue(toolLabel(R.id.cl_font).isSelected)
        assertFalse(toolLabel(R.id.cl_color).isSelected)
        val rvFont = panel().find<RecyclerView>(R.id.rv_font)
        // The font list is expected to have two entries, the first named SansMono-Oblique.
        assertEquals(2, rvFont.adapter!!.itemCount)
        val fontItem = holder(rvFont, 0) as TextView
        assertEquals("SansMono-Oblique", fontItem.text)
        fontItem.performClick(); idle()
        // Picking a font is expected to give the text the exact Typeface instance the list item
        // uses.
        assertSame(fontItem.typeface, tv.typeface)

        clickTool(R.id.cl_shadow)
        val shadow = panel()
        // Setting the slider value directly is enough to change dx, and the colour click applies
        // the shadow. The radius is expected to be 5 even though the test never sets it.
        shadow.find<Slider>(R.id.slider_shadow_dx).value = 6f
        clickItem(shadow.find(R.id.rv_shadow_color), 3)
        assertEquals(5f, tv.paint.shadowLayerRadius)
        assertEquals(6f, tv.paint.shadowLayerDx)
        assertEquals(Color.parseColor("#616161"), tv.paint.shadowLayerColor)

        clickTool(R.id.cl_touch_up)
        val touchUp = panel()
        val bold = touchUp.find<TextView>(R.id.tv_bold)
        assertFalse(bold.isSelected)
        bold.performClick()
        assertTrue(bold.isSelected)
        assertTrue(tv.typeface.isBold)
        touchUp.find<View>(R.id.tv_italic).performClick()
        assertTrue(tv.typeface.isBold && tv.typeface.isItalic)
        touchUp.find<View>(R.id.tv_underline).performClick()
        assertTrue(tv.paint.isUnderlineText)
        val words = tv.text.toString()
        // Camel case is expected to lowercase the whole text. The sticker's width must then match
        // the first value TextManipulation.getTextDimens gives for the text view.
        touchUp.find<View>(R.id.tv_camel_case).performClick()
        assertEquals(words.lowercase(), tv.text.toString())
        assertEquals(TextManipulation.getTextDimens(tv)[0], sticker.layoutParams.width)
        touchUp.find<View>(R.id.btn_align_end).performClick()
        // The mask keeps only the horizontal relative bits of the gravity, so vertical gravity
        // does not affect the comparison.
        assertEquals(Gravity.END, tv.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        touchUp.find<Slider>(R.id.slider_line_spacing).value = 40f
        assertEquals(40f, tv.lineSpacingExtra)
        touchUp.find<Slider>(R.id.slider_letter_spacing).value = 0.2f
        assertEquals(0.2f, tv.letterSpacing)
    }

    @Test
    fun rotateFlipResizeAndBackgroundChangeTheSelectedText() {
        val sticker = openPosterWithTextSelected()
        val tv = sticker.mainView as TextView

        clickTool(R.id.cl_rotate)
        val rotation = panel()
        // The text editor rotates the whole sticker, while the flips below act on its inner text
        // view.
        val angle = drag(rotation.find(R.id.slider_rotation), 0.25f)
        assertEquals(angle.toInt().toFloat(), sticker.rotation)
        assertNotEquals(0f, sticker.rotation)
        rotation.find<View>(R.id.btn_flip).performClick(); idle()
        rotation.find<View>(R.id.iv_flip_x).performClick()
        assertEquals(180f, tv.rotationY)
        rotation.find<View>(R.id.iv_flip_y).performClick()
        assertEquals(180f, tv.rotationX)
        // A second flip on X sets rotationY back to 0, so each flip button toggles.
        rotation.find<View>(R.id.iv_flip_x).performClick()
        assertEquals(0f, tv.rotationY)

        clickTool(R.id.cl_resize)
        // The text size is expected to equal the slider value truncated to a whole number.
        val size = drag(panel().find(R.id.slider_resize), 0.5f)
        assertEquals(size.toInt().toFloat(), tv.textSize)

        clickTool(R.id.cl_background)
        val background = panel()
        // Background item 3 is expected to give the text view a ColorDrawable, and gradient mode a
        // GradientDrawable.
        clickItem(background.find(R.id.rv_color), 3)
        assertEquals(Color.parseColor("#616161"), (tv.background as ColorDrawable).color)
        background.find<View>(R.id.btn_gradient).performClick(); idle()
        clickItem(background.find(R.id.rv_color), 0)
        assertTrue(tv.background is GradientDrawable)
        // A pattern background is expected on the sticker itself, not on its text view.
        background.find<View>(R.id.btn_pattern).performClick(); idle()
        clickItem(background.find(R.id.rv_color), 0)
        assertTrue(sticker.background is BitmapDrawable)
        // In palette mode, a hue of 50 is expected to give a cyan ColorDrawable background.
        background.find<View>(R.id.btn_platter).performClick(); idle()
        background.find<SeekBar>(R.id.sb_hue).progress = 50
        assertEquals(Color.CYAN, (tv.background as ColorDrawable).color)
    }

    @Test
    fun selectingAnotherTextShowsItsOwnStylesInTouchUp() {
        val first = openPosterWithTextSelected()
        clickTool(R.id.cl_touch_up)
        panel().find<View>(R.id.tv_bold).performClick()
        assertTrue((first.mainView as TextView).typeface.isBold)

        val second = texts()[1]
        // tap() pauses for a second afterwards, so this tap and later ones are not read as a
        // double tap.
        tap(second)
        // The editor stays open and switches to the touch-up panel of the new selection.
        assertFalse(panel().find<View>(R.id.tv_bold).isSelected)
        // Italic must reach only the second text.
        panel().find<View>(R.id.tv_italic).performClick()
        assertTrue((second.mainView as TextView).typeface.isItalic)
        assertFalse((first.mainView as TextView).typeface.isItalic)

        // Selecting the first text again shows its bold style and no italic.
        tap(first)
        assertTrue(panel().find<View>(R.id.tv_bold).isSelected)
        assertFalse(panel().find<View>(R.id.tv_italic).isSelected)
    }

    private fun openPosterWithTextSelected(): StickerTextView {
        activity = openEditor()
        // Polls like waitFor but does not fail. If the fragment never appears, the later lookups
        // fail instead.
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentByTag(TextEditorFragment.TAG) == null &&
            System.currentTimeMillis() < deadline
        ) {
            idle(); Thread.sleep(50)
        }
        // The poster selects its first text when it is built, and the text editor opens for it.
        return texts().first()
    }

    private fun texts(): List<StickerTextView> {
        val found = mutableListOf<StickerTextView>()
        // The walk is depth-first in child order, so first() is the earliest text in the poster's
        // tree.
        fun walk(v: View) {
            if (v is StickerTextView) found.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(activity.findViewById<View>(R.id.poster_view)!!)
        return found
    }

    private fun editor(): View =
        (activity.supportFragmentManager.findFragmentByTag(TextEditorFragment.TAG) as TextEditorFragment).requireView()

    /** The panel the text editor currently shows in its container. */
    private fun panel(): View {
        idle()
        // The container's first child is the panel currently shown.
        return (editor().find<ViewGroup>(R.id.fl_container)).getChildAt(0)
    }

    private fun clickTool(id: Int) {
        editor().find<View>(id).performClick()
        idle()
    }

    /**
     * Each tool button holds a tv_tool label, and the label's selected state marks the active
     * tool.
     */
    private fun toolLabel(id: Int): TextView = editor().find<View>(id).find(R.id.tv_tool)

    private fun holder(rv: RecyclerView, position: Int): View {
        // Idling and then laying out the window lets the RecyclerView bind its holders. Without a
        // holder at that position, the !! below fails.
        idle(); layout(activity.window.decorView)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickItem(rv: RecyclerView, position: Int) {
        holder(rv, position).performClick()
        idle()
    }

}
