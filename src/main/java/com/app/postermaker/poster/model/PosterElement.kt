/*
 * Models poster layers as a sealed pair, text or image, each with an id, an optional replacement
 * resource and a visibility flag. The companion's overloaded element factories pick the subtype
 * from the body's type.
 */
package com.app.postermaker.poster.model

import java.io.Serializable

sealed class PosterElement(open val id: Int, open var newResource: String?, open var isVisible: Boolean = true) : Serializable {

    data class Text(
        override val id : Int,
        override var newResource: String? = null,
        override var isVisible: Boolean,
        val body: TextElement
    ): PosterElement(id, newResource, isVisible)

    /**
     * Parameter order differs from Text, with isVisible before newResource, so positional calls
     * must follow it.
     */
    data class Image(
        override val id: Int,
        override var isVisible: Boolean,
        override var newResource: String? = null,
        val body: ImageElement,
        var isBackground: Boolean = false
    ): PosterElement(id, newResource, isVisible)

    companion object {
        /**
         * Passing an ImageElement body selects this overload. isBackground has no default here, so
         * callers must state it.
         */
        fun element(
            id: Int,
            resource: String? = null,
            visibility: Boolean = true,
            body: ImageElement,
            isBackground: Boolean
        ): Image {
            return Image(id, visibility, resource, body, isBackground)
        }
        /**
         * A TextElement body selects this overload, which has no background flag.
         */
        fun element(
            id: Int,
            resource: String? = null,
            isVisible: Boolean = true,
            body: TextElement
        ): Text {
            return Text(id, resource, isVisible, body)
        }
    }


}
