package com.app.postermaker.extension.general

import android.content.res.Resources
import java.util.Locale

/**
 * "POSTERS" becomes "Posters": the first letter upper case, the rest lower case.
 */
fun String.capitalize(): String {
    return lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
}

fun getPx(dp: Int): Int {
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}
