/*
 * The kinds of media content: the NETWORK_ ones are downloaded, and the others are read from local
 * paths.
 */
package com.app.postermaker.downloader

enum class MediaType {
    FONT, NETWORK_FONT, PHOTO, NETWORK_PHOTO
}
