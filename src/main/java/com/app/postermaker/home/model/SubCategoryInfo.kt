/*
 * Gson model that maps the category and json keys; isSelected is @Transient, so Gson neither reads
 * nor writes it.
 */
package com.app.postermaker.home.model

import com.google.gson.annotations.SerializedName

data class SubCategoryInfo(
    @SerializedName("category") val categoryId: String,

    @SerializedName("json") val categoryUrl: String,

    @Transient
    var isSelected: Boolean = false,
)
