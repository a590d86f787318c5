/*
 * Serializable set of text style and flip flags passed through fragment arguments.
 */
package com.app.postermaker.editor.texteditor

import java.io.Serializable

data class TextProperty(var isBold: Boolean,
                        var isItalic: Boolean,
                        var isUnderline: Boolean,
                        var isFlipX: Boolean,
                        var isFlipY: Boolean) : Serializable
