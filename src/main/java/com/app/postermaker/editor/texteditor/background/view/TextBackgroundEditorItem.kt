/*
 * Holds one text background option; every field is nullable and defaults to null, so a caller sets
 * just the fields it needs.
 */
package com.app.postermaker.editor.texteditor.background.view

import android.graphics.drawable.Drawable

data class TextBackgroundEditorItem(
    val color: Int? = null,
    val gradient: BackgroundGradient? = null,
    val pattern: Drawable? = null,
    val platter: Int? = null
)
