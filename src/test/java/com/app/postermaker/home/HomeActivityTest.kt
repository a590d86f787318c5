/*
 * Robolectric tests that drive HomeActivity against the ContentServer stub, which is started once
 * for the whole class. Each test builds the activity with start(). Waits go through waitUntil,
 * which runs main-looper tasks and sleeps in real time until server responses have reached the
 * lists. The tests then read category and subcategory titles from the attached RecyclerView
 * children, check which row is selected, and inspect the intents, toasts and finishing state that
 * Robolectric records.
 */
package com.app.postermaker.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.ContentServer
import com.app.postermaker.R
import com.app.postermaker.enumeration.Category
import com.app.postermaker.home.view.HomeActivity
import com.app.postermaker.network.WebUrl
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.poster.view.PosterCreatorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            ContentServer.start()
        }
    }

    /**
     * Set only by start(), so each test must call start() before list(), titles() or any other
     * helper that reads it, or lateinit access throws.
     */
    private lateinit var home: HomeActivity

    private fun start() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Advances the main looper by 20 ms of simulated time, running the posted tasks that apply
     * adapter updates and view state.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Polls for up to 10 s of wall-clock time. The real 50 ms sleep lets responses from the server
     * thread arrive, and settle() then runs their main-thread callbacks. A final settle and assert
     * make a timeout fail loudly rather than return quietly.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            settle()
            Thread.sleep(50)
        }
        settle()
        assertTrue(condition())
    }

    private fun list(id: Int): RecyclerView = home.findViewById(id)!!

    /**
     * Reads only children that are currently attached, not every adapter item, so rows scrolled
     * out of view are missing from the result.
     */
    private fun titles(id: Int, textId: Int): List<String> = list(id).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(textId)!!.text.toString() }
    }

    /**
     * The index is a child index, which matches the adapter position only while the category list
     * is unscrolled.
     */
    private fun categoryTitle(index: Int): TextView =
        list(R.id.rv_category).getChildAt(index).findViewById(R.id.tv_category_title)!!

    private fun subCategories() = titles(R.id.rv_sub_category, R.id.tv_sub_category_title)

    @Test
    fun categoriesShowPostersSelectedAndATapLoadsItsSubcategories() {
        start()
        assertEquals(
            listOf("Posters", "Quote", "Invitation", "Stories", "Logos", "Instaposts"),
            titles(R.id.rv_category, R.id.tv_category_title)
        )
        assertTrue(categoryTitle(0).isSelected)
        // Once the server responds, the first category, selected by default, loads two
        // subcategories, and the first of them comes up selected.
        waitUntil { subCategories() == listOf("Birthday", "Sale") }
        assertTrue(list(R.id.rv_sub_category).getChildAt(0).isSelected)

        list(R.id.rv_category).getChildAt(1).performClick()
        waitUntil { subCategories() == listOf("Inspiring Quote", "Motivational Quote") }
        // The extra settle lets the selection change run before both category rows are checked.
        settle()
        assertTrue(categoryTitle(1).isSelected)
        assertFalse(categoryTitle(0).isSelected)

        // A key CategoryKeyFactory lacks shows as itself.
        list(R.id.rv_category).getChildAt(3).performClick()
        waitUntil { subCategories() == listOf("Summer", "nightlife") }
    }

    @Test
    fun templatesShowThumbnailsOpenTheEditorAndRequestMore() {
        start()
        val grid = list(R.id.rv_art_and_graphics)
        // The wait is for 11 adapter items. Position 10, reached further down, is the one that
        // opens the Instagram link rather than the editor.
        waitUntil { grid.adapter!!.itemCount == 11 && grid.childCount > 0 }
        val thumb = "/PosterMaker/poastermakertemplates/birthdaytemplates/birthdaytemplates0_thumb"
        // Request log entries are the status followed by the path, so this confirms the first
        // thumbnail was served with a 200.
        waitUntil { ContentServer.requests.contains("200 $thumb") }

        grid.getChildAt(0).performClick()
        // nextStartedActivity removes the recorded intent from the queue, so the later call
        // returns the Instagram intent rather than this one.
        val editor = shadowOf(home).nextStartedActivity
        assertEquals(PosterCreatorActivity::class.java.name, editor.component!!.className)
        val poster = editor.getSerializableExtra(PosterCreatorActivity.KEY_POSTER_META_INFO) as PosterMetaInfo
        assertEquals(listOf(0, "birthday", Category.POSTERS), listOf(poster.position, poster.subCategoryId, poster.categoryId))
        assertEquals("Happy Birthday 1", poster.text[0].string)

        grid.scrollToPosition(10)
        // scrollToPosition only asks for a layout, and the holder stays null until the looper has
        // run it, hence the wait.
        waitUntil { grid.findViewHolderForAdapterPosition(10) != null }
        grid.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        val instagram = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, instagram.action)
        assertEquals(WebUrl.INSTAGRAM_URL, instagram.dataString)
    }

    @Test
    fun subcategoryWithFewTemplatesHasNoRequestMoreAndAFailedCallSaysWhy() {
        start()
        waitUntil { subCategories().size == 2 }
        // The second subcategory has only two templates, so its grid holds exactly two items and
        // no extra request-more item.
        list(R.id.rv_sub_category).getChildAt(1).performClick()
        val grid = list(R.id.rv_art_and_graphics)
        waitUntil { grid.adapter!!.itemCount == 2 }
        assertTrue(list(R.id.rv_sub_category).getChildAt(1).isSelected)

        // Instaposts lists "youtube", whose template file the server lacks.
        val posters = subCategories()
        list(R.id.rv_category).getChildAt(5).performClick()
        // The old subcategory list stays on screen until Instaposts' response arrives, so the wait
        // also requires a list that differs from the Posters one.
        waitUntil { subCategories().size == 2 && subCategories() != posters }
        list(R.id.rv_sub_category).getChildAt(1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("404") == true }
        // After the 404 the grid is empty, and the activity stays open.
        assertEquals(0, grid.adapter!!.itemCount)
        assertFalse(home.isFinishing)
    }

    @Test
    fun offlineShowsAToastAndLoadsNothing() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network before start() makes the activity see no connection while it
        // is being created.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start()
        settle()
        assertEquals(home.getString(R.string.alert_no_internet), ShadowToast.getTextOfLatestToast())
        // The six categories still appear without the network, but no subcategories are loaded.
        assertEquals(6, list(R.id.rv_category).adapter!!.itemCount)
        assertEquals(0, list(R.id.rv_sub_category).adapter!!.itemCount)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeavesHome() {
        start()
        home.onBackPressed()
        assertEquals(home.getString(R.string.alert_back_press), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun backAfterTwoSecondsAsksAgain() {
        start()
        home.onBackPressed()
        // Thread.sleep lets 2.3 s of wall-clock time pass, beyond the two-second window in the
        // test name. The second press then asks again, which gives two toasts and no finish.
        Thread.sleep(2300)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
