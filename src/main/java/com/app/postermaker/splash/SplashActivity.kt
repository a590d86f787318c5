package com.app.postermaker.splash

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.postermaker.PosterMakerApplication
import com.app.postermaker.R
import com.app.postermaker.helper.SharedPrefHelper
import com.app.postermaker.home.view.HomeActivity
import com.bumptech.glide.Glide
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {

    companion object {
        const val DELAY_INTERVAL = 3000L
    }

    private var openHomeJob: Job? = null

    private val appUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    //this is for Update Checking
    private fun checkUpdate() {
        // Navigation is scheduled here, once, before the update result arrives, so the home screen
        // opens after DELAY_INTERVAL whatever the check finds.
        openHomeActivity()
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask!!.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                // to check if an update is allowed (FLEXIBLE/IMMEDIATE).
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                // Request the update.
                try {
                    // Request code 1101 must match the check in onActivityResult, or a declined
                    // update goes unnoticed.
                    appUpdateManager?.startUpdateFlowForResult(
                        // Pass the info that is returned by 'getAppUpdateInfo()'.
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        // the result is delivered to onActivityResult().
                        1101
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK for the update request ends the process, so an immediate update
        // cannot be skipped by cancelling it.
        if (requestCode == 1101
            && resultCode != AppCompatActivity.RESULT_OK
        ) {
            System.exit(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // An immediate update that was started earlier is resumed when the screen returns to the
        // foreground.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { result: AppUpdateInfo ->
            if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    Toast.makeText(this, "update  " + result.updateAvailability(), Toast.LENGTH_SHORT)
                        .show()
                    appUpdateManager.startUpdateFlowForResult(result,AppUpdateType.IMMEDIATE,this,1101)
                    // If an in-app update is already running, resume the update.
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }
    @Throws(IntentSender.SendIntentException::class)
    private fun requestForUpdate(appUpdateInfo: AppUpdateInfo) {
        appUpdateManager?.startUpdateFlowForResult(
            // Pass the info that is returned by 'getAppUpdateInfo()'.
            appUpdateInfo,
            AppUpdateType.IMMEDIATE,
            this,
            // the result is delivered to onActivityResult().
            1101
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        checkUpdate()

    }

    override fun onDestroy() {
        openHomeJob?.cancel()
        super.onDestroy()
    }

    private fun openHomeActivity() {
        val application = application as PosterMakerApplication
        val sharedPrefHelper = application.sharedPrefInstance
        val presentTime = System.currentTimeMillis()


        // 0L means no session has been stored yet, so the gap is computed only for a returning
        // user.
        val lastSessionTime = sharedPrefHelper.read(SharedPrefHelper.KEY_LAST_SESSION_TIMESTAMP, 0L)

        if (lastSessionTime != 0L) {
            val difference = Math.abs(presentTime - lastSessionTime)

            // For example, a gap of 86,400,000 ms gives 1 day. toDays truncates, so 86,399,999 ms
            // gives 0.
            val differenceInDays = TimeUnit.MILLISECONDS.toDays(difference)
        }

        // The time is written only after the delay, so it marks when the home screen is opened,
        // not when the splash appeared.
        // The scope is not tied to the activity lifecycle, so the pending launch is cancelled in
        // onDestroy.
        openHomeJob = CoroutineScope(Dispatchers.Default).launch {
            delay(DELAY_INTERVAL)
            sharedPrefHelper.openEditor().write(
                SharedPrefHelper.KEY_LAST_SESSION_TIMESTAMP,
                presentTime
            ).closeEditor()
            val myIntent = Intent(this@SplashActivity, HomeActivity::class.java)
            startActivity(myIntent)
            finish()
        }
    }


    private fun clearGlideCache() {
        CoroutineScope(Dispatchers.Default).launch {
            // Glide's clearDiskCache must not run on the main thread.
            withContext(Dispatchers.IO) {
                Glide.get(applicationContext).clearDiskCache()
                Glide.get(applicationContext).clearMemory()
            }
        }
    }
}
