/*
 * A font's display name and the file path its typeface is loaded from.
 */
package com.app.postermaker.editor.texteditor.font.model

data class FontInfo(val name: String, val path: String)
