/*
 * Keeps an image's ratio, two paths, width, height and type together in one record that Java
 * serialization can write.
 */
package com.app.postermaker.editor.imageeditor.core

import java.io.Serializable

/**
 * All fields are var, so equals and hashCode change whenever a holder edits one.
 */
data class ImageProperty(var ratio: Float,
                         var path: String,
                         var secondPath: String,
                         var width: Int,
                         var height: Int,
                         var imageType: ImageType) : Serializable
