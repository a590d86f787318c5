/*
 * Holds one text layer of a poster as Gson reads it from JSON; every value except the color stays
 * a raw string, so callers must parse frame, center, size and spacing themselves.
 */
package com.app.postermaker.poster.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextElement(
    @field:SerializedName("center")
    val center: String,
    @field:SerializedName("fontName")
    val fontName: String,
    @field:SerializedName("fontSize")
    val fontSize: String,
    @field:SerializedName("frame")
    val frame: String,
    @field:SerializedName("is_transform")
    val isTransform: String,
    @field:SerializedName("spacing")
    val spacing: String,
    @field:SerializedName("string")
    val string: String,
    @field:SerializedName("textAlign")
    val textAlign: String,
    @field:SerializedName("textColor")
    val textColor: TextColor,
    @field:SerializedName("texttransform")
    val texttransform: String,
    @field:SerializedName("texttype")
    val texttype: String,
) : Serializable {
    /**
     * Color channels come from the capitalized keys "Red", "Green" and "Blue" as doubles, and
     * nothing here checks their range.
     */
    data class TextColor(
        @field:SerializedName("Blue")
        val blue: Double,
        @field:SerializedName("Green")
        val green: Double,
        @field:SerializedName("Red")
        val red: Double,
    ) : Serializable
}
