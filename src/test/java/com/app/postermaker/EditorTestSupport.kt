package com.app.postermaker

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.app.postermaker.enumeration.Category
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.poster.view.PosterCreatorActivity
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// What the editor tests share: the first birthday template from the content server's data, opened
// in the editor as the home screen opens it, and a user's waits, taps and slider drags.

fun birthdayTemplate(): PosterMetaInfo {
    val json = File("stubs/contentserver/data/PosterMaker/poastermakertemplates/birthdaytemplates/birthday.json").readText()
    val posters: List<PosterMetaInfo> = Gson().fromJson(json, object : TypeToken<List<PosterMetaInfo>>() {}.type)
    // set as the home screen sets them
    return posters[0].apply { subCategoryId = "birthday"; categoryId = Category.POSTERS; isWaterMarkRequred = true }
}

fun openEditor(poster: PosterMetaInfo = birthdayTemplate()): PosterCreatorActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), PosterCreatorActivity::class.java)
        .putExtra(PosterCreatorActivity.KEY_POSTER_META_INFO, poster)
    return Robolectric.buildActivity(PosterCreatorActivity::class.java, intent).setup().get()
}

fun idle() {
    shadowOf(Looper.getMainLooper()).idle()
}

fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        idle(); Thread.sleep(50)
    }
    assertTrue("condition not met in time", condition())
}

fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

fun layout(root: View) {
    root.measure(
        View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
    )
    root.layout(0, 0, root.width, root.height)
}

/** A single tap, then a pause, so that the next tap is not taken for a double tap. */
fun tap(view: View) {
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
    SystemClock.sleep(1000)
    idle()
}

/** Presses the slider at the given fraction of its width and lets go; returns the new value. */
fun drag(slider: Slider, fraction: Float): Float {
    layout(slider.rootView)
    val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) * fraction
    val y = slider.height / 2f
    val time = SystemClock.uptimeMillis()
    slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
    idle()
    return slider.value
}
