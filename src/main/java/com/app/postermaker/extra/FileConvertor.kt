/*
 * Converts bitmaps to PNG files on disk and resizes bitmaps by drawing them through a scaling
 * matrix. Both writers return the target file even when writing fails, so the return value alone
 * does not show success.
 */
package com.app.postermaker.extra

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileConvertor {
    companion object {
        /**
         * Encodes the whole image into memory first, then writes the bytes in one go. Any
         * exception is only printed, which leaves the file absent, empty or partial.
         */
        fun getFileFromBitmap(bitmap: Bitmap, outputFile: File): File {
            try {
                val bos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                val bitmapFile = bos.toByteArray()
                FileOutputStream(outputFile).use { fos ->
                    fos.write(bitmapFile)
                    fos.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return outputFile
        }

        fun saveImageToGallery(file: File, bmp: Bitmap?): File? {
            if (bmp == null) {
                return null
            }
            try {
                FileOutputStream(file).use { fileOutputStream ->
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
                // The bitmap is recycled after a successful write and also on IOException, so the
                // caller must not draw or reuse bmp afterwards.
                bmp.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
                bmp.recycle()
            }
            return file
        }

        fun scaleBitmap(bitmap: Bitmap, wantedWidth: Int, wantedHeight: Int): Bitmap {
            val output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888)
            val m = Matrix()
            // Scale factors stretch the source onto the target without keeping aspect ratio; for
            // example, 200x100 into 100x100 gives factors 0.5 and 1.0.
            m.setScale(
                wantedWidth.toFloat() / bitmap.width,
                wantedHeight.toFloat() / bitmap.height
            )
            val canvas = Canvas(output)
            canvas.drawBitmap(bitmap, m, Paint())
            return output
        }
    }
}
