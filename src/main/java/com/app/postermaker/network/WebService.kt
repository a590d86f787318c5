/*
 * Declares the Retrofit GET endpoints of the poster backend, with paths taken from WebUrl. The six
 * category calls return a Single, so each emits one parsed CategoryResponse or an error. Art and
 * graphics are fetched from a caller-supplied URL as a raw String. Search and the full category
 * list return Observables of SearchTemplateResponse.
 */
package com.app.postermaker.network

import com.app.postermaker.home.model.CategoryResponse
import com.app.postermaker.search.model.SearchTemplateResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface WebService {
    @GET(WebUrl.POSTER_URL)
    fun fetchPosterCategories(): Single<CategoryResponse>

    @GET(WebUrl.INSTA_POST_URL)
    fun fetchInstapostCategories(): Single<CategoryResponse>

    @GET(WebUrl.STORY_URL)
    fun fetchStoryCategories(): Single<CategoryResponse>

    @GET(WebUrl.INVITATION_URL)
    fun fetchInvitationCategories(): Single<CategoryResponse>

    @GET(WebUrl.LOGO_URL)
    fun fetchLogoCategories(): Single<CategoryResponse>

    @GET(WebUrl.QUOTE_URL)
    fun fetchQuoteCategories(): Single<CategoryResponse>

    @GET
    fun fetchArtAndGraphics(@Url url: String): Observable<String>

    /**
     * The keyword goes out as the "text" query parameter, which Retrofit URL-encodes.
     */
    @GET(WebUrl.SEARCH_URL)
    fun fetchSearchedTemplates(
        @Query(value = "text") keyword: String,
    ): Observable<SearchTemplateResponse>

    /**
     * This path is absolute, so the request goes to that host and ignores the base URL.
     */
    @GET(WebUrl.ALL_CATEGORIES_URL)
    fun fetchAllCategories(): Observable<SearchTemplateResponse>
}
