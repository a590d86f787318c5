/*
 * Sealed list-item type that mixes poster entries with one shared request-more marker;
 * createPoster wraps each PosterMetaInfo in order, and createRequestMore always returns the same
 * RequestMoreItem object.
 */
package com.app.postermaker.home.model

import com.app.postermaker.poster.model.PosterMetaInfo

sealed class PosterBox {

    companion object {

        fun createPoster(list: List<PosterMetaInfo>): List<PosterItem> {
            val posterItems = mutableListOf<PosterItem>()
            list.forEach { poster -> posterItems.add(PosterItem(poster)) }
            return posterItems
        }

        fun createRequestMore(): RequestMoreItem {
            return RequestMoreItem
        }
    }

    data class PosterItem(val postInfo: PosterMetaInfo) : PosterBox()

    object RequestMoreItem : PosterBox()
}
