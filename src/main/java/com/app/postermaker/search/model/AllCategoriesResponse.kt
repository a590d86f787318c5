/*
 * Gson model of a category listing reply: a success code and a list of entries.
 */
package com.app.postermaker.search.model

import com.google.gson.annotations.SerializedName

data class AllCategoriesResponse(
    @SerializedName("data")
    var data: List<Data>,
    @SerializedName("success")
    var success: Int
) {
    /**
     * JSON key category fills subCategory and key path fills category, so go by the annotations,
     * not the property names.
     */
    data class Data(
        @SerializedName("category")
        val subCategory: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("json")
        val categoryUrl: String,
        @SerializedName("path")
        val category: String

    )
}
