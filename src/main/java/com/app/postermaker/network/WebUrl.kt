/*
 * Holds the backend's endpoint paths and asset locations as compile-time constants. The category
 * and search paths are relative and join a base URL. The list-of-all-categories endpoint and the
 * asset prefixes are absolute. Poster, invitation, background and template assets share one
 * folder.
 */
package com.app.postermaker.network

object WebUrl {
    const val BASE_URL = "http://203.0.113.10/"

    const val POSTER_URL = "PosterMaker/templatescategoryjsondataJPGNew.php"
    const val INSTA_POST_URL = "PosterMaker/instagrampostjsondataJPGNew.php"
    const val STORY_URL = "PosterMaker/storiesTabApi.php"
    const val INVITATION_URL = "PosterMaker/invitationcategoryjsondataJPGNew.php"
    const val LOGO_URL = "PosterMaker/PosterMakerTemplatesLogos/templatescategoryjsondataLogosNew.php"
    const val QUOTE_URL = "PosterMaker/quoteTabApi.php"
    const val SEARCH_URL = "PosterMaker/fetchDataNew.php"
    const val ALL_CATEGORIES_URL = "http://203.0.113.10/PosterMaker/listOfAllCategories.php"

    /**
     * Each prefix ends in "/", so a file name can be appended directly to form the full thumbnail
     * address.
     */
    const val POSTER_THUMBNAIL_URL = "http://203.0.113.10/PosterMaker/poastermakertemplates/"
    const val INSTA_POST_THUMBNAIL_URL = "http://203.0.113.10/PosterMaker/postermakerinstagrampost/"
    const val STORY_THUMBNAIL_URL = "http://203.0.113.10/PosterMaker/storiesTabImages/"
    const val INVITATION_THUMBNAIL_URL ="http://203.0.113.10/PosterMaker/poastermakertemplates/"
    const val LOGO_THUMBNAIL_URL = "http://203.0.113.10/PosterMaker/PosterMakerTemplatesLogos/"
    const val QUOTE_THUMBNAIL_URL = "http://203.0.113.10/PosterMaker/quoteTabImages/"

    const val BG_IMAGE_URL = "http://203.0.113.10/PosterMaker/poastermakertemplates/"
    /**
     * Font files are addressed by appending their name to this folder prefix.
     */
    const val FONT_URL = "http://203.0.113.10/PosterMaker/PosterMakerFonts/"

    const val INSTAGRAM_URL = "https://www.instagram.com/exampleaccount/"
    const val TEMPLATES_THUMBNAIL_URL = "http://203.0.113.10/PosterMaker/poastermakertemplates/"
}
