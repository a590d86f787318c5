/*
 * Shows six GPUImage filter previews for the image at the given path and applies the chosen one.
 * Each filter is wrapped in a FilterInfo whose id is its list index. When a card is tapped, the
 * bitmap rendered into that FilterInfo is saved as a new file in the Images folder. Its path then
 * goes to the parent ImageEditorFragment's setFilter.
 */
package com.app.postermaker.editor.imageeditor.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.postermaker.R
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.extra.FileConvertor
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter

class FilterFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filterView = view.findViewById<ImageFilterView>(R.id.filter_view)!!
        // The path must be set before setFilters, which reads it for each card.
        filterView.setPathOfFile(arguments?.getString(KEY_PATH) ?: "")
        // A tap before the card's bitmap is rendered does nothing. Every other tap writes a new
        // file, so tapping one card twice stores two copies.
        filterView.setOnFilterOnClickListener { filterInfo ->
            val bitmap = filterInfo.bitmap ?: return@setOnFilterOnClickListener
            val file = FileConvertor.getFileFromBitmap(
                bitmap, ImageEditorFragment.newImageFile(requireContext(), "filter")
            )
            // The parent must be an ImageEditorFragment, or this cast throws.
            parentFragment?.let { fragment ->
                (fragment as ImageEditorFragment).setFilter(file.absolutePath)
            }
        }
        // Each id is the filter's index in this list, as ImageFilterView reads it back.
        filterView.setFilters(
            listOf(
                GPUImageFilter(),
                GPUImageGrayscaleFilter(),
                GPUImageSepiaToneFilter(),
                GPUImageContrastFilter(2f),
                GPUImageColorInvertFilter(),
                GPUImageVignetteFilter()
            ).mapIndexed { index, filter -> FilterInfo(index, filter) }
        )
    }

    companion object {
        private const val KEY_PATH = "path"

        fun newInstance(path: String): FilterFragment {
            val fragment = FilterFragment()
            fragment.arguments = Bundle().apply { putString(KEY_PATH, path) }
            return fragment
        }
    }
}
