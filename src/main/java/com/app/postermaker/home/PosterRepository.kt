/*
 * Supplies category data in two ways: a fixed list of six categories built in memory, and calls
 * passed straight through to the two injected web services, which return RxJava Single or
 * Observable streams. The repository keeps no state between calls, and each getCategories call
 * builds a new list.
 */
package com.app.postermaker.home

import android.graphics.Color
import com.app.postermaker.R
import com.app.postermaker.enumeration.Category
import com.app.postermaker.home.model.CategoryInfo
import com.app.postermaker.home.model.CategoryResponse
import com.app.postermaker.network.WebService
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Url

/**
 * Category requests go through jsonWebService; only fetchArtAndGraphics uses stringWebService.
 */
class PosterRepository(var jsonWebService: WebService, var stringWebService: WebService) {

    /**
     * Builds the entries in a fixed order, and POSTERS is the only one created with isSelected
     * true.
     */
    fun getCategories(): Observable<List<CategoryInfo>> {

        val categoryLists = mutableListOf<CategoryInfo>()

        categoryLists.add(
            CategoryInfo(
                Category.POSTERS,
                R.drawable.ic_poster,
                Color.rgb(255, 90, 211),
                true
            )
        )
        categoryLists.add(
            CategoryInfo(
                Category.QUOTE,
                R.drawable.ic_qoute,
                Color.rgb(2, 198, 251),
                false
            )
        )
        categoryLists.add(
            CategoryInfo(
                Category.INVITATION,
                R.drawable.ic_invitation,
                Color.rgb(244, 75, 197),
                false
            )
        )
        // The last three entries use the CategoryInfo default of isSelected false.
        categoryLists.add(
            CategoryInfo(
                Category.STORIES,
                R.drawable.ic_stories, Color.rgb(172, 114, 255)
            )
        )
        categoryLists.add(
            CategoryInfo(
                Category.LOGOS,
                R.drawable.ic_logos, Color.rgb(255, 90, 211)
            )
        )
        categoryLists.add(
            CategoryInfo(
                Category.INSTAPOSTS,
                R.drawable.ic_instapost, Color.rgb(2, 198, 251)
            )
        )
        // With a single argument, fromArray emits the whole list as one item and then completes;
        // it does not emit one item per category.
        return Observable.fromArray(categoryLists)
    }

    /**
     * Each fetch*Categories method returns the service's Single unchanged, so subscription,
     * threading and error handling fall to the caller.
     */
    fun fetchPosterCategories(): Single<CategoryResponse> {
        return jsonWebService.fetchPosterCategories()
    }

    fun fetchQuoteCategories(): Single<CategoryResponse> {
        return jsonWebService.fetchQuoteCategories()
    }

    fun fetchStoryCategories(): Single<CategoryResponse> {
        return jsonWebService.fetchStoryCategories()
    }

    fun fetchInvitationCategories(): Single<CategoryResponse> {
        return jsonWebService.fetchInvitationCategories()
    }

    fun fetchInstapostCategories(): Single<CategoryResponse> {
        return jsonWebService.fetchInstapostCategories()
    }

    fun fetchLogoCategories(): Single<CategoryResponse> {
        return jsonWebService.fetchLogoCategories()
    }

    /**
     * Emits the response for the given URL as a String rather than as a parsed CategoryResponse.
     */
    fun fetchArtAndGraphics(@Url url: String): Observable<String> {
        return stringWebService.fetchArtAndGraphics(url)
    }
}
