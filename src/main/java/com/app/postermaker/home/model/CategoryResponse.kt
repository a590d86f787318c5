/*
 * Gson model of a category reply: a subcategory list under data and an integer success field.
 */
package com.app.postermaker.home.model

import com.google.gson.annotations.SerializedName

data class CategoryResponse(

    @SerializedName("data") val data: List<SubCategoryInfo>,

    @SerializedName("success") val success: Int

)
