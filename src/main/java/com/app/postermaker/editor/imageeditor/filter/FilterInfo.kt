package com.app.postermaker.editor.imageeditor.filter

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * id must equal the position in the list handed to ImageFilterView.setFilters. bitmap holds the
 * image rendered with the filter once its card is tapped.
 */
data class FilterInfo(val id: Int, val filter: GPUImageFilter) {
    var bitmap: Bitmap? = null
}
