/*
 * Gson model of a template search reply; JSON key data fills template.
 */
package com.app.postermaker.search.model

import com.google.gson.annotations.SerializedName

data class SearchTemplateResponse(
    @SerializedName("data") val template: List<Template>,
    @SerializedName("success")
    val success: Int
)
