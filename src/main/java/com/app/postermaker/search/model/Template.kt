/*
 * Gson model of one template; key category fills subCategory and key path fills category.
 */
package com.app.postermaker.search.model

import com.google.gson.annotations.SerializedName

data class Template(
    @SerializedName("category")
    val subCategory: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("json")
    val categoryUrl: String,
    @SerializedName("path")
    val category: String
)
