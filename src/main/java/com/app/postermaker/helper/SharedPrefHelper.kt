/*
 * Keeps one helper per application over an app-private preferences file named after the package.
 * Reads go straight to the preferences, while writes go through a chained editor: openEditor(),
 * then write() calls, then closeEditor(). Keys for the device id, access token and last session
 * time are defined on the companion.
 */
package com.app.postermaker.helper

import android.content.Context
import android.content.SharedPreferences
import com.app.postermaker.PosterMakerApplication
import com.app.postermaker.extra.SingletonHolder

class SharedPrefHelper private constructor(
    var application: PosterMakerApplication
) {
    companion object : SingletonHolder<SharedPrefHelper, PosterMakerApplication>(::SharedPrefHelper) {

        const val KEY_DEVICE_ID = "key_device_id"
        const val KEY_ACCESS_TOKEN = "key_access_token"
        const val KEY_LAST_SESSION_TIMESTAMP = "key_last_session"

    }

    private var sharedPref: SharedPreferences = application.getSharedPreferences(
        application.packageName, Context.MODE_PRIVATE
    )

    fun read(key: String?, defValue: String?): String? {
        return sharedPref.getString(key, defValue)
    }

    // Writes are buffered in the editor opened by openEditor() and committed by closeEditor()
    private var prefsEditor: SharedPreferences.Editor? = null
    fun write(key: String, value: String): SharedPrefHelper {
        // Before openEditor() the editor is null and the value is discarded; returning this allows
        // chaining.
        prefsEditor?.putString(key, value)
        return this
    }

    fun openEditor(): SharedPrefHelper {
        // Each call replaces the editor, so unapplied writes on the previous one are lost.
        this.prefsEditor = this.sharedPref.edit()
        return this
    }

    fun read(key: String, defValue: Boolean): Boolean {
        return sharedPref.getBoolean(key, defValue)
    }

    fun write(key: String, value: Boolean): SharedPrefHelper {
        prefsEditor?.putBoolean(key, value)
        return this
    }

    fun read(key: String?, defValue: Long): Long {
        return sharedPref.getLong(key, defValue)
    }

    fun write(key: String?, value: Long): SharedPrefHelper {
        prefsEditor?.putLong(key, value)
        return this
    }

    fun clear() {
        // Uses its own editor and applies at once, independent of openEditor().
        val editor = sharedPref.edit()
        editor.clear()
        editor.apply()
    }

    fun closeEditor() {
        prefsEditor?.apply()
    }

}
