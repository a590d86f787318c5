/*
 * Context helpers: one shows a short-duration toast, the other resolves a color resource id to a
 * color int through ContextCompat.
 */
package com.app.postermaker.extension.context

import android.content.Context
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.showToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.getColorRes(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}
