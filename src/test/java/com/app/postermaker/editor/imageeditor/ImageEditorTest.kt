/*
 * Exercises the image editor on the template opened in the editor. Each test waits for the
 * poster's three image stickers to get their drawables, selects one by tapping it and clicks a
 * tool in the editor fragment. It then reads the result from the sticker's drawn pixels, its view
 * properties, the files under the images folder, or the Glide request on its image view. The
 * replace picker is answered through Robolectric's record of activities started for a result. The
 * filter panel is driven by calling its listener directly with a bitmap that is already rendered.
 * Each test opens a fresh activity, while the content server is shared by the whole class.
 */
package com.app.postermaker.editor.imageeditor

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.postermaker.ContentServer
import com.app.postermaker.R
import com.app.postermaker.drag
import com.app.postermaker.find
import com.app.postermaker.idle
import com.app.postermaker.openEditor
import com.app.postermaker.tap
import com.app.postermaker.waitFor
import com.app.postermaker.downloader.OutputTarget
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.editor.imageeditor.filter.FilterInfo
import com.app.postermaker.editor.imageeditor.filter.ImageFilterView
import com.app.postermaker.poster.view.PosterCreatorActivity
import com.app.postermaker.stickerview.StickerImageView
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.SingleRequest
import com.google.android.material.slider.Slider
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
 * Job 8: on an opened template, select the background, the plain image and the mask, and edit them
 * through each tool of the image editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ImageEditorTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            ContentServer.start()
        }
    }

    /**
     * Set by open(). Every helper that reads the activity must run after it.
     */
    private lateinit var activity: PosterCreatorActivity

    @Test
    fun replaceShowsThePickedImageOnThePlainImageAndInsideTheMask() {
        open()
        val picked = pickedFile { it.drawColor(Color.GREEN) }

        tap(photo())
        replaceWith(Uri.fromFile(picked))
        // The picked image loads asynchronously, so the test polls the centre pixel rather than
        // checking it once.
        waitFor { pixelAt(photo(), 0.5f, 0.5f) == Color.GREEN }
        // The test expects the replace step to write exactly one replace_ file into the images
        // folder, with the same bytes as the picked file.
        val copies = imagesNamed("replace_")
        assertEquals(1, copies.size)
        assertTrue(copies[0].readBytes().contentEquals(picked.readBytes()))

        tap(mask())
        replaceWith(Uri.fromFile(picked))
        // The picked photo shows only inside the mask's own shape, a circle on a clear square.
        waitFor { pixelAt(mask(), 0.5f, 0.5f) == Color.GREEN }
        // Points at 3% and 97% along each side lie outside the circle, so their alpha must be
        // under 16 out of 255.
        for (corner in listOf(0.03f, 0.97f)) assertTrue(Color.alpha(pixelAt(mask(), corner, corner)) < 16)
    }

    @Test
    fun blurShadowBrushRotateFlipAndResizeEditThePlainImage() {
        open()
        // Left half red, right half clear, so blur and shadow show at the edge between them.
        tap(photo())
        // The bitmap is 400 by 400 pixels, and the clip limits the red fill to its left 200
        // pixels.
        replaceWith(Uri.fromFile(pickedFile { it.clipRect(0, 0, 200, 400); it.drawColor(Color.RED) }))
        waitFor { pixelAt(photo(), 0.25f, 0.5f) == Color.RED }
        assertEquals(Color.TRANSPARENT, pixelAt(photo(), 0.75f, 0.5f))

        clickTool(R.id.cl_blur)
        // Dragging to the right end of the slider is expected to give a blur value of 25.
        assertEquals(25f, drag(panel().find(R.id.slider_blur), 1f))
        // RenderScript does nothing under Robolectric, so the blur is read from the image request.
        waitFor { glideBitmapTransformation(photo()) == "BlurTransformation(radius=25, sampling=1)" }

        clickTool(R.id.cl_shadow)
        val shadow = panel()
        // Radius 0 keeps the shadow sharp, and dx 20 moves it right. A point 10 pixels past the
        // midpoint, in the clear half, must then show the black shadow. For example, a 600-pixel
        // view checks x = 310, a fraction of about 0.517.
        shadow.find<Slider>(R.id.slider_shadow_radius).value = 0f
        shadow.find<Slider>(R.id.slider_shadow_dx).value = 20f
        val edge = photo().mainView.width / 2 + 10
        assertEquals(Color.BLACK, pixelAt(photo(), edge.toFloat() / photo().mainView.width, 0.5f))

        clickTool(R.id.cl_brush)
        // Dragging the red slider to 0 is expected to turn the red half black and to save one rgb_
        // file.
        drag(panel().find(R.id.slider_red), 0f)
        waitFor { pixelAt(photo(), 0.25f, 0.5f) == Color.BLACK }
        assertEquals(1, imagesNamed("rgb_").size)

        clickTool(R.id.cl_rotate)
        val rotation = panel()
        // The sticker's rotation is expected to equal the slider value truncated to a whole
        // number, for example 47.8 becomes 47.
        val angle = drag(rotation.find(R.id.slider_rotation), 0.25f)
        assertNotEquals(0f, photo().rotation)
        assertEquals(angle.toInt().toFloat(), photo().rotation)
        // The flip button swaps the rotation panel to its flip controls. Idling lets that panel
        // appear before its buttons are looked up.
        rotation.find<View>(R.id.btn_flip).performClick(); idle()
        rotation.find<View>(R.id.iv_flip_x).performClick()
        // Flipping on X mirrors the image view by setting its rotationY to 180, and flipping on Y
        // sets its rotationX.
        assertEquals(180f, photo().mainView.rotationY)
        rotation.find<View>(R.id.iv_flip_y).performClick()
        assertEquals(180f, photo().mainView.rotationX)

        clickTool(R.id.cl_resize)
        val frameWidth = photo().frameWidth
        // The slider value is a percentage truncated to a whole number. For example, a value of
        // 87.6 becomes 87 and a factor of 0.87, so a frame width of 500 must give a layout width
        // of 435.
        val factor = drag(panel().find(R.id.slider_resize), 0.5f).toInt() / 100f
        assertNotEquals(1f, factor)
        assertEquals((frameWidth * factor).toInt(), photo().layoutParams.width)
    }

    @Test
    fun filterPanelShowsACardPerFilterAndARenderedFilterReplacesTheImage() {
        // Robolectric reports no OpenGL ES, and GPUImageView will not be built without 2.0.
        shadowOf(activityManager()).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        open()
        tap(photo())
        clickTool(R.id.cl_filter)
        // The panel's first child is the row of filter cards. The cards are added asynchronously,
        // so the test waits for all six.
        val filterView = panel() as ImageFilterView
        val row = filterView.getChildAt(0) as ViewGroup
        waitFor { row.childCount == 6 }
        // In each card, the GPUImageView is the first child of the card's own container.
        val cards = (0 until row.childCount).map { (row.getChildAt(it) as ViewGroup).getChildAt(0) as GPUImageView }
        // A tap reads the card's tag back as an index into the filter list.
        assertEquals((0 until 6).toList(), cards.map { it.tag })
        // Card 1 is expected to carry the grayscale filter.
        assertTrue(cards[1].filter is GPUImageGrayscaleFilter)

        // A real tap renders on the GL thread, which never draws here, so getBitmapWithFilterApplied
        // would wait forever: the rendered bitmap is handed on as the card's tap hands it.
        val listener = ImageFilterView::class.java.getDeclaredField("clickListener")
            .apply { isAccessible = true }.get(filterView) as ImageFilterView.ImageFilterOnClickListener
        // A 40 by 40 grey bitmap, passed with index 1, is handled as the rendered result of the
        // grayscale card. The photo's centre must turn grey, and one filter_ file must be saved.
        val rendered = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        listener.onClickFilter(FilterInfo(1, cards[1].filter).apply { bitmap = rendered })
        waitFor { pixelAt(photo(), 0.5f, 0.5f) == Color.GRAY }
        assertEquals(1, imagesNamed("filter_").size)
    }

    @Test
    fun backgroundHasNoShadowIgnoresResizeAndACancelledPickChangesNothing() {
        open()
        val bg = background()
        tap(bg)
        // While the background is selected, the shadow tool is hidden.
        assertEquals(View.GONE, editor().find<View>(R.id.cl_shadow).visibility)
        val before = pixelAt(bg, 0.5f, 0.5f)
        // A null uri is answered with RESULT_CANCELED and no data. The test then expects the pixel
        // to be unchanged and no replace_ file to be written.
        replaceWith(null)
        assertEquals(before, pixelAt(bg, 0.5f, 0.5f))
        // list()!! fails the test if the images folder does not exist.
        assertTrue(File(activity.filesDir, OutputTarget.FOLDER_IMAGES).list()!!.none { it.startsWith("replace_") })

        clickTool(R.id.cl_resize)
        val width = bg.layoutParams.width
        // The slider moves away from 100, yet the background's layout width must stay the same.
        assertNotEquals(100f, drag(panel().find(R.id.slider_resize), 0.9f))
        assertEquals(width, bg.layoutParams.width)

        tap(photo())
        // Selecting the plain image brings the shadow tool back, so the tool's visibility follows
        // the current selection.
        assertEquals(View.VISIBLE, editor().find<View>(R.id.cl_shadow).visibility)
    }

    private fun open() {
        activity = openEditor()
        // Waits up to ten seconds. The helpers below rely on this state: single() throws unless
        // exactly one background, one mask and one plain image exist.
        waitFor { images().size == 3 && images().all { (it.mainView as ImageView).drawable != null } }
    }

    private fun images(): List<StickerImageView> {
        val poster = activity.findViewById<ViewGroup>(R.id.poster_view)!!
        // Only direct children of the poster view are searched.
        return (0 until poster.childCount).map { poster.getChildAt(it) }.filterIsInstance<StickerImageView>()
    }

    private fun background() = images().single { it.isBackground }
    private fun photo() = images().single { !it.isBackground && !it.isMaskView }
    private fun mask() = images().single { it.isMaskView }

    private fun activityManager() =
        RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)

    /**
     * listFiles()!! fails the test if the images folder does not exist.
     */
    private fun imagesNamed(prefix: String) =
        File(activity.filesDir, OutputTarget.FOLDER_IMAGES).listFiles { f -> f.name.startsWith(prefix) }!!.toList()

    private fun pickedFile(draw: (Canvas) -> Unit): File {
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        // The file is written as a lossless PNG into the activity's cache folder, so replace reads
        // back exactly the drawn pixels.
        val file = File.createTempFile("picked", ".png", activity.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Taps replace and answers the picker it starts with the given image. */
    private fun replaceWith(uri: Uri?) {
        clickTool(R.id.cl_replace)
        // Before answering, the test checks that replace started a picker for content of any image
        // type.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        assertEquals("image/*", started.intent.type)
        // receiveResult sends the answer back to the activity against the intent it started.
        shadowOf(activity).receiveResult(started.intent, if (uri == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            uri?.let { Intent().setData(it) })
        idle()
    }

    /** The bitmap transformation of the image request Glide last completed on the sticker. */
    private fun glideBitmapTransformation(sticker: StickerImageView): String? {
        // Glide keeps its request as a tag on the view. The method returns null until a request
        // exists and has completed, so waitFor keeps polling.
        val request = sticker.mainView.getTag(R.id.glide_custom_view_target_tag) as? SingleRequest<*> ?: return null
        if (!request.isComplete) return null
        // requestOptions is private, so it is read through reflection.
        val options = SingleRequest::class.java.getDeclaredField("requestOptions")
            .apply { isAccessible = true }.get(request) as BaseRequestOptions<*>
        // Transformations are keyed by resource class. The Bitmap entry's toString form is what
        // the blur step compares.
        return options.transformations[Bitmap::class.java]?.toString()
    }

    /** The colour drawn at the given fraction of the sticker's image view. */
    private fun pixelAt(sticker: StickerImageView, fx: Float, fy: Float): Int {
        val view = sticker.mainView
        // Only the sticker's image view is drawn, so the sticker's own rotation and position do
        // not affect the result.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Fractions are truncated to pixels, for example 0.75 of 600 gives 450. A fraction of 1
        // would fall outside the bitmap.
        return bitmap.getPixel((view.width * fx).toInt(), (view.height * fy).toInt())
    }

    private fun editor(): View =
        (activity.supportFragmentManager.findFragmentByTag(ImageEditorFragment.TAG) as ImageEditorFragment).requireView()

    /** The panel the image editor currently shows in its container. */
    private fun panel(): View {
        // Idling first lets a pending switch of panel finish.
        idle()
        return editor().find<ViewGroup>(R.id.fl_image_editor_container).getChildAt(0)
    }

    private fun clickTool(id: Int) {
        editor().find<View>(id).performClick()
        idle()
    }

}
