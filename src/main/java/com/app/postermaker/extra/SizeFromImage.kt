/*
 * Reads an image file's pixel dimensions lazily from its header on first request and caches them
 * for later calls.
 */
package com.app.postermaker.extra

import android.graphics.BitmapFactory

class SizeFromImage(private val path: String) {
    private var width = -1
    private var height = -1

    fun width(): Int {
        if (width == -1) {
            init()
        }
        return width
    }

    fun height(): Int {
        if (height == -1) {
            init()
        }
        return height
    }

    private fun init() {
        val options = BitmapFactory.Options().apply {
            // Decodes only the bounds and allocates no pixels. An unreadable file leaves -1 in
            // both sizes, so every later call retries the decode.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)
        width = options.outWidth
        height = options.outHeight
    }
}
