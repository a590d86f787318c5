/*
 * Describes one image layer of a poster as parsed by Gson from snake_case JSON keys. It implements
 * Serializable so it can be Java-serialized.
 */
package com.app.postermaker.poster.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageElement(
    @SerializedName("bg_color")
    val bgColor: BgColor,
    @SerializedName("center")
    val center: String,
    @SerializedName("poster_image")
    val posterImage: String,
    @SerializedName("side")
    val side: String,
    @SerializedName("thumb_image")
    val thumbImage: String,
    @SerializedName("mask_image")
    val maskImage: String?,
    @SerializedName("is_editable")
    val isEditable: String? = null
    ) : Serializable {

    /**
     * BgColor must also be Serializable. Otherwise serializing an ImageElement fails on this
     * field.
     */
    data class BgColor(
        @SerializedName("Blue")
        val blue: Double,
        @SerializedName("Green")
        val green: Double,
        @SerializedName("Red")
        val red: Double
    ): Serializable
}
