package com.app.postermaker.editor.imageeditor.resize.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.postermaker.R
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.google.android.material.slider.Slider

class ResizeFragment : Fragment() {

    private var sliderResize: Slider? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_resize, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        sliderResize = view.findViewById(R.id.slider_resize)

        // Updates fire only when a touch starts and ends, not while dragging, so the image is
        // resized at press and at release.
        sliderResize?.addOnSliderTouchListener(object :Slider.OnSliderTouchListener{
            override fun onStartTrackingTouch(slider: Slider) {

                // The value is cut to a whole number: a TextEditorFragment parent takes it as the
                // text size, and any other parent is cast to ImageEditorFragment and takes it
                // divided by 100 as a scale, e.g. 150.7 becomes 150 and then a scale of 1.5.
                parentFragment?.let { fragment->
                    if (fragment is TextEditorFragment) fragment.setTextSize(slider.value.toInt()) else (fragment as ImageEditorFragment).setImageSize(slider.value.toInt() / 100f)
                }

            }

            override fun onStopTrackingTouch(slider: Slider) {
                parentFragment?.let { fragment->
                    if (fragment is TextEditorFragment) fragment.setTextSize(slider.value.toInt()) else (fragment as ImageEditorFragment).setImageSize(slider.value.toInt() / 100f)
                }
            }

        })
    }


    companion object {
        fun newInstance() = ResizeFragment()
        const val TAG = "TAG_RESIZE_FRAGMENT"
    }
}
