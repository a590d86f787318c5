/*
 * Turns stored style codes into values for drawing text: case changes, a gravity constant, an x/y
 * pair parsed from a braced string, a random accent color and the pixel size that text will take.
 * The size comes either from measuring a live TextView capped at the display width or from a
 * StaticLayout wrapped at a given width, and the methods share no state.
 */
package com.app.postermaker.extra

import android.content.Context
import android.graphics.Point
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import java.util.Locale

object TextManipulation {

    fun getTextType(text: String, textType: String): String {
        var mText = text
        // "0" lowercases, "1" uppercases and "3" capitalizes each space-separated word; any other
        // code leaves the text unchanged.
        when (textType) {
            "2" -> mText = mText.split(' ').joinToString(separator = " ") {
                it
            }

            "3" -> {
                mText = mText.split(' ').joinToString(separator = " ") {
                    it.capitalize(Locale.ROOT)
                }.trimEnd()
            }

            "0" -> mText = mText.lowercase()

            "1" -> mText = mText.uppercase()
        }
        return mText
    }

    fun getTextAlignment(textAlign: String): Int {
        // Unknown codes fall back to centered.
        return when (textAlign) {
            "0" -> Gravity.START

            "1" -> Gravity.CENTER

            "2" -> Gravity.END

            else -> Gravity.CENTER
        }
    }

    /**
     * Expects "{x,y}", so "{12.5,40}" gives [12.5, 40.0]; fewer than two parts or a non-number
     * gives an empty array, which the callers skip.
     */
    fun getAxisXY(center: String): FloatArray {

        val axisXY = center.replace("{", "").replace("}", "").split(",")
        val x = axisXY[0].toFloatOrNull()
        val y = axisXY.getOrNull(1)?.toFloatOrNull()

        return if (x == null || y == null) floatArrayOf() else floatArrayOf(x, y)
    }

    fun getRandomColor(): String {
        val colorList = listOf("#3cba54", "#f4c20d", "#db3236", "#4885ed")
        return colorList[(0..3).random()]
    }

    fun getTextDimens(textView: TextView): IntArray {

        val window =
            textView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = window.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x

        // AT_MOST wraps text at the display width, and UNSPECIFIED height allows any number of
        // lines.
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView.measure(widthMeasureSpec, heightMeasureSpec)

        return intArrayOf(textView.measuredWidth, textView.measuredHeight)
    }

    fun getTextDimens(text: CharSequence, textSize: Float, deviceWidth: Int, padding: Int): IntArray {

        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize

        // The layout width equals deviceWidth, so only the height varies with the text; padding
        // becomes extra line spacing and turns on font padding only when it is nonzero.
        val staticLayout = StaticLayout(
            /* source = */ text,
            /* paint = */ textPaint,
            /* width = */ deviceWidth,
            /* align = */ Layout.Alignment.ALIGN_NORMAL,
            /* spacingmult = */ 1F,
            /* spacingadd = */ padding.toFloat(),
            /* includepad = */ padding != 0
        )

        return intArrayOf(staticLayout.width, staticLayout.height)
    }

}
