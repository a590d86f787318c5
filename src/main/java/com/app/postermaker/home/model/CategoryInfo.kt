/*
 * Holds one category's display data; only the name is required, and isSelected is the only mutable
 * field.
 */
package com.app.postermaker.home.model

import com.app.postermaker.enumeration.Category

data class CategoryInfo(
    val categoryName: Category,
    val categoryUrl: Int? = null,
    val categorySelectionColor: Int? = null,
    var isSelected: Boolean = false,
    val categoryInfo: List<SubCategoryInfo>? = null,
)
