/*
 * Asks the Android media scanner to index one existing file so it appears in media collections; a
 * null or missing file is ignored.
 */
package com.app.postermaker.extra

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

class MediaScannerUtility(private val context: Context) {
    fun scan(file: File?) {
        if (file != null) {
            if (!file.exists()) return
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath),
                null,
                MediaScannerConnection.OnScanCompletedListener { _: String?, _: Uri? -> })
        }
    }
}
