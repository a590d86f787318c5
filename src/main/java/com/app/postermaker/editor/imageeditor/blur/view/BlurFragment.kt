/*
 * Provides a panel with one slider that sends a blur radius to the parent image editor. It
 * inflates its layout and waits for a drag on the slider to end. It then passes the slider value,
 * as an Int, to ImageEditorFragment.setBlurness, which forwards it to the host activity.
 */
package com.app.postermaker.editor.imageeditor.blur.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.postermaker.R
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.google.android.material.slider.Slider

class BlurFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_blur, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The radius (0 to 25, BlurTransformation's range) is applied once the touch ends, so the
        // image is not reloaded on every step of a drag.
        view.findViewById<Slider>(R.id.slider_blur)?.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}

            override fun onStopTrackingTouch(slider: Slider) {
                // toInt drops the fraction, so 12.7 becomes 12. The parent must be an
                // ImageEditorFragment, or the cast throws ClassCastException.
                parentFragment?.let { fragment ->
                    (fragment as ImageEditorFragment).setBlurness(slider.value.toInt())
                }
            }
        })
    }

    companion object {
        fun newInstance() = BlurFragment()
    }
}
