package com.app.postermaker.extra

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object Painter {

    /**
     * An oval filled with fill and ringed by a ringWidth px stroke of ring.
     */
    fun drawCircle(fill: Int, ring: Int, ringWidth: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(fill)
            setStroke(ringWidth, ring)
        }
    }

    /**
     * The image scaled to the mask's size and kept only where the mask is opaque.
     */
    fun getMaskImageBitmap(imagePath: String, maskPath: String): Bitmap {
        val mask = BitmapFactory.decodeFile(maskPath)
        val image = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imagePath), mask.width, mask.height, true)
        val result = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(image, 0f, 0f, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        canvas.drawBitmap(mask, 0f, 0f, paint)
        return result
    }
}
