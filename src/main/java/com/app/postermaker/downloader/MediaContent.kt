package com.app.postermaker.downloader

/**
 * path is a local file path for FONT and PHOTO, and a URL for the network types.
 */
data class MediaContent(val type: MediaType, val path: String)
