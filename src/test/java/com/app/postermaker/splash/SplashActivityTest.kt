/*
 * Checks that the splash screen starts HomeActivity only after at least DELAY_INTERVAL, finishes
 * itself and stores the session time in its private shared preferences.
 */
package com.app.postermaker.splash

import android.content.Context
import android.os.Looper
import com.app.postermaker.home.view.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun opensHomeAfterTheDelayAndStoresTheSession() {
        val before = System.currentTimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val prefs = splash.getSharedPreferences(splash.packageName, Context.MODE_PRIVATE)

        // Each idle() runs only the tasks already due, so the loop sleeps between passes and gives
        // up after 10 s rather than hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val started = shadowOf(splash).nextStartedActivity
        assertNotNull(started)
        assertTrue(System.currentTimeMillis() - before >= SplashActivity.DELAY_INTERVAL)
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        assertTrue(splash.isFinishing)
        // The range check proves the time was written during this run, because the 0 default falls
        // outside it.
        val stored = prefs.getLong("key_last_session", 0L)
        assertTrue(stored in before..System.currentTimeMillis())
    }
}
