/*
 * Provides a panel of red, green and blue sliders that tints the image at the path it was created
 * with. When a touch ends on any slider, applyChannels decodes that file again and scales its
 * channels through a colour matrix. It saves the result as a new file in the app's Images folder
 * and passes the path to the parent ImageEditorFragment. Every apply starts from the file given at
 * creation, so successive changes do not stack on one another.
 */
package com.app.postermaker.editor.imageeditor.brush.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.postermaker.R
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.extra.FileConvertor
import com.google.android.material.slider.Slider

class BrushFragment : Fragment() {

    /**
     * These are set in onViewCreated. applyChannels dereferences them with !!, so it may only run
     * once the view exists.
     */
    private var sliderRed: Slider? = null
    private var sliderGreen: Slider? = null
    private var sliderBlue: Slider? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_brush, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sliderRed = view.findViewById(R.id.slider_red)
        sliderGreen = view.findViewById(R.id.slider_green)
        sliderBlue = view.findViewById(R.id.slider_blue)

        // Applied once a touch ends on any of the three sliders.
        val touchListener = object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}

            override fun onStopTrackingTouch(slider: Slider) {
                applyChannels()
            }
        }
        sliderRed?.addOnSliderTouchListener(touchListener)
        sliderGreen?.addOnSliderTouchListener(touchListener)
        sliderBlue?.addOnSliderTouchListener(touchListener)
    }

    /**
     * Scales each colour channel of the original image by its slider (100 keeps it as it is),
     * drawing into a copy, and hands the saved copy to the parent editor.
     */
    private fun applyChannels() {
        // If the file cannot be decoded, nothing is applied and the parent is not called.
        val source = BitmapFactory.decodeFile(arguments?.getString(KEY_PATH)) ?: return
        val colorMatrix = ColorMatrix().apply {
            // The slider value divided by 100 gives the factor: 50 halves a channel (200 becomes
            // 100) and 100 keeps it. Alpha is always scaled by 1.
            setScale(sliderRed!!.value / 100f, sliderGreen!!.value / 100f, sliderBlue!!.value / 100f, 1f)
        }
        // Bitmaps decoded this way are immutable by default, so the filtered image is drawn into a
        // new mutable bitmap of the same size.
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        Canvas(output).drawBitmap(source, 0f, 0f, Paint().apply {
            colorFilter = ColorMatrixColorFilter(colorMatrix)
        })
        val file = FileConvertor.getFileFromBitmap(
            output, ImageEditorFragment.newImageFile(requireContext(), "rgb")
        )
        parentFragment?.let { fragment ->
            (fragment as ImageEditorFragment).setRgbFilter(file.absolutePath)
        }
    }

    companion object {
        private const val KEY_PATH = "path"

        fun newInstance(path: String): BrushFragment {
            val fragment = BrushFragment()
            fragment.arguments = Bundle().apply { putString(KEY_PATH, path) }
            return fragment
        }
    }
}
