package com.app.postermaker.editor.texteditor

import android.content.Intent
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.ContentServer
import com.app.postermaker.R
import com.app.postermaker.enumeration.Category
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.poster.view.PosterCreatorActivity
import com.app.postermaker.stickerview.StickerTextView
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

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
        assertFalse(toolLabel(R.id.cl_color).isSelected)

        clickItem(colorPanel.v(R.id.rv_color), 3)
        assertEquals(Color.parseColor("#616161"), tv.currentTextColor)

        colorPanel.v<View>(R.id.btn_gradient).performClick(); idle()
        clickItem(colorPanel.v(R.id.rv_color), 0)
        assertTrue(tv.paint.shader is LinearGradient)

        colorPanel.v<View>(R.id.btn_pattern).performClick(); idle()
        clickItem(colorPanel.v(R.id.rv_color), 0)
        assertTrue(tv.paint.shader is BitmapShader)

        colorPanel.v<View>(R.id.btn_platter).performClick(); idle()
        assertEquals(View.GONE, colorPanel.v<View>(R.id.rv_color).visibility)
        colorPanel.v<SeekBar>(R.id.sb_hue).progress = 50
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
        val rvFont = panel().v<RecyclerView>(R.id.rv_font)
        assertEquals(2, rvFont.adapter!!.itemCount)
        val fontItem = holder(rvFont, 0) as TextView
        assertEquals("SansMono-Oblique", fontItem.text)
        fontItem.performClick(); idle()
        assertSame(fontItem.typeface, tv.typeface)

        clickTool(R.id.cl_shadow)
        val shadow = panel()
        shadow.v<Slider>(R.id.slider_shadow_dx).value = 6f
        clickItem(shadow.v(R.id.rv_shadow_color), 3)
        assertEquals(5f, tv.paint.shadowLayerRadius)
        assertEquals(6f, tv.paint.shadowLayerDx)
        assertEquals(Color.parseColor("#616161"), tv.paint.shadowLayerColor)

        clickTool(R.id.cl_touch_up)
        val touchUp = panel()
        val bold = touchUp.v<TextView>(R.id.tv_bold)
        assertFalse(bold.isSelected)
        bold.performClick()
        assertTrue(bold.isSelected)
        assertTrue(tv.typeface.isBold)
        touchUp.v<View>(R.id.tv_italic).performClick()
        assertTrue(tv.typeface.isBold && tv.typeface.isItalic)
        touchUp.v<View>(R.id.tv_underline).performClick()
        assertTrue(tv.paint.isUnderlineText)
        val words = tv.text.toString()
        touchUp.v<View>(R.id.tv_camel_case).performClick()
        assertEquals(words.lowercase(), tv.text.toString())
        touchUp.v<View>(R.id.btn_align_end).performClick()
        assertEquals(Gravity.END, tv.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        touchUp.v<Slider>(R.id.slider_line_spacing).value = 40f
        assertEquals(40f, tv.lineSpacingExtra)
        touchUp.v<Slider>(R.id.slider_letter_spacing).value = 0.2f
        assertEquals(0.2f, tv.letterSpacing)
    }

    @Test
    fun rotateFlipResizeAndBackgroundChangeTheSelectedText() {
        val sticker = openPosterWithTextSelected()
        val tv = sticker.mainView as TextView

        clickTool(R.id.cl_rotate)
        val rotation = panel()
        val angle = drag(rotation.v(R.id.slider_rotation), 0.25f)
        assertEquals(angle.toInt().toFloat(), sticker.rotation)
        assertNotEquals(0f, sticker.rotation)
        rotation.v<View>(R.id.btn_flip).performClick(); idle()
        rotation.v<View>(R.id.iv_flip_x).performClick()
        assertEquals(180f, tv.rotationY)
        rotation.v<View>(R.id.iv_flip_y).performClick()
        assertEquals(180f, tv.rotationX)
        rotation.v<View>(R.id.iv_flip_x).performClick()
        assertEquals(0f, tv.rotationY)

        clickTool(R.id.cl_resize)
        val size = drag(panel().v(R.id.slider_resize), 0.5f)
        assertEquals(size.toInt().toFloat(), tv.textSize)

        clickTool(R.id.cl_background)
        val background = panel()
        clickItem(background.v(R.id.rv_color), 3)
        assertEquals(Color.parseColor("#616161"), (tv.background as ColorDrawable).color)
        background.v<View>(R.id.btn_gradient).performClick(); idle()
        clickItem(background.v(R.id.rv_color), 0)
        assertTrue(tv.background is GradientDrawable)
        background.v<View>(R.id.btn_pattern).performClick(); idle()
        clickItem(background.v(R.id.rv_color), 0)
        assertTrue(sticker.background is BitmapDrawable)
        background.v<View>(R.id.btn_platter).performClick(); idle()
        background.v<SeekBar>(R.id.sb_hue).progress = 50
        assertEquals(Color.CYAN, (tv.background as ColorDrawable).color)
    }

    @Test
    fun selectingAnotherTextShowsItsOwnStylesInTouchUp() {
        val first = openPosterWithTextSelected()
        clickTool(R.id.cl_touch_up)
        panel().v<View>(R.id.tv_bold).performClick()
        assertTrue((first.mainView as TextView).typeface.isBold)

        val second = texts()[1]
        tap(second)
        // The editor stays open and switches to the touch-up panel of the new selection.
        assertFalse(panel().v<View>(R.id.tv_bold).isSelected)
        panel().v<View>(R.id.tv_italic).performClick()
        assertTrue((second.mainView as TextView).typeface.isItalic)
        assertFalse((first.mainView as TextView).typeface.isItalic)

        tap(first)
        assertTrue(panel().v<View>(R.id.tv_bold).isSelected)
        assertFalse(panel().v<View>(R.id.tv_italic).isSelected)
    }

    private fun openPosterWithTextSelected(): StickerTextView {
        val json = File("stubs/contentserver/data/PosterMaker/poastermakertemplates/birthdaytemplates/birthday.json").readText()
        val posters: List<PosterMetaInfo> = Gson().fromJson(json, object : TypeToken<List<PosterMetaInfo>>() {}.type)
        val poster = posters[0].apply { subCategoryId = "birthday"; categoryId = Category.POSTERS }
        val intent = Intent(RuntimeEnvironment.getApplication(), PosterCreatorActivity::class.java)
            .putExtra(PosterCreatorActivity.KEY_POSTER_META_INFO, poster)
        activity = Robolectric.buildActivity(PosterCreatorActivity::class.java, intent).setup().get()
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
        fun walk(v: View) {
            if (v is StickerTextView) found.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(activity.findViewById<View>(R.id.poster_view)!!)
        return found
    }

    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun editor(): View =
        (activity.supportFragmentManager.findFragmentByTag(TextEditorFragment.TAG) as TextEditorFragment).requireView()

    /** The panel the text editor currently shows in its container. */
    private fun panel(): View {
        idle()
        return (editor().v<ViewGroup>(R.id.fl_container)).getChildAt(0)
    }

    private fun clickTool(id: Int) {
        editor().v<View>(id).performClick()
        idle()
    }

    private fun toolLabel(id: Int): TextView = editor().v<View>(id).v(R.id.tv_tool)

    private fun layout() {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.width, root.height)
    }

    private fun holder(rv: RecyclerView, position: Int): View {
        idle(); layout()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickItem(rv: RecyclerView, position: Int) {
        holder(rv, position).performClick()
        idle()
    }

    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        SystemClock.sleep(1000)
        idle()
    }

    /** Presses the slider at the given fraction of its width and lets go; returns the new value. */
    private fun drag(slider: Slider, fraction: Float): Float {
        layout()
        val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) * fraction
        val y = slider.height / 2f
        val time = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        idle()
        return slider.value
    }
}
