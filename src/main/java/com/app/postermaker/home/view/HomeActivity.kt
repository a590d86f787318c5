/*
 * Hosts HomeFragment in fl_container and requires two back presses to leave. The first press shows
 * a toast and sets a flag, and a coroutine clears that flag after a delay.
 */
package com.app.postermaker.home.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.postermaker.R
import com.app.postermaker.extension.context.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity() {
    var doubleBackPressJob: Job? = null
    /**
     * The flag is volatile because the coroutine resets it on a Default-dispatcher thread while
     * back presses read it on the main thread.
     */
    @Volatile
    var backPressedTwice = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, HomeFragment.newInstance())
            .commit()
    }

    override fun onBackPressed() {
        onBackPressDoubleClick()
    }

    override fun onDestroy() {
        // This cancels a pending reset, because the coroutine scope is not tied to the activity
        // lifecycle and would otherwise run after destruction.
        doubleBackPressJob?.cancel()
        super.onDestroy()
    }

    private fun onBackPressDoubleClick() {
        if (backPressedTwice) {
            // A second press inside the window falls through to the default back handling.
            super.onBackPressed()
        } else {
            backPressedTwice = true
            showToast(getString(R.string.alert_back_press))

            // A second back press within two seconds leaves the activity
            doubleBackPressJob =
                CoroutineScope(Dispatchers.Default).launch {
                    delay(2000L)
                    backPressedTwice = false
                }
        }
    }
}
