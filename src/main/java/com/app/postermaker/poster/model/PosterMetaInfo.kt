/*
 * Describes one poster template: Gson fills the image and text element lists from the JSON keys
 * "Poster" and "text", while the mutable fields carry position, category ids, output paths and a
 * watermark flag that defaults to true.
 */
package com.app.postermaker.poster.model

import com.app.postermaker.enumeration.Category
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PosterMetaInfo(
    @field:SerializedName("Poster")
    val poster: List<ImageElement>,
    @field:SerializedName("text")
    val text: List<TextElement>,
    var position: Int,
    var subCategoryId: String,
    var categoryId: Category,
    var outputPath: String?,
    var withWatermarkPath: String?,
    var isWaterMarkRequred: Boolean = true,
) : Serializable
