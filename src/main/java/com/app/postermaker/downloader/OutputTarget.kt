/*
 * Folder names the app uses for output, watermarks, saved templates, images, cache, fonts and
 * logs.
 */
package com.app.postermaker.downloader

object OutputTarget {
    const val FOLDER_OUTPUT = "PosterMaker"
    const val FOLDER_WATERMARKS = ".watermarks"
    const val FOLDER_SAVED_TEMPLATES = "templates"
    const val FOLDER_IMAGES = "Images"
    const val FOLDER_CACHE = "cache"
    const val FOLDER_FONTS = "Fonts/"
    const val FOLDER_LOGS = "logs"
}
