/*
 * The kinds of image element; BG marks a background, for which the editor hides the shadow tool.
 */
package com.app.postermaker.editor.imageeditor.core

enum class ImageType {
    MASK, BG, SIMPLE
}
