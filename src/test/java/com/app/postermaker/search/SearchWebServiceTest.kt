/*
 * Checks the app's JSON web service against the content server: which templates a search word
 * returns, in what order and with which thumbnail, and what the all-categories listing holds, each
 * read synchronously with blockingFirst().
 */
package com.app.postermaker.search

import com.app.postermaker.ContentServer
import com.app.postermaker.PosterMakerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchWebServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            ContentServer.start()
        }
    }

    private val webService =
        (RuntimeEnvironment.getApplication() as PosterMakerApplication).jsonWebService

    @Test
    fun searchFindsTemplatesByCategoryOrSubcategory() {
        // Two inspiringquote templates come before the one motivationalquote template, so index 1
        // is the second inspiringquote template and its thumbnail carries index 1.
        val quote = webService.fetchSearchedTemplates("quote").blockingFirst().template
        assertEquals(
            listOf("inspiringquote", "inspiringquote", "motivationalquote"),
            quote.map { it.subCategory }
        )
        assertTrue(quote[1].image.endsWith("/inspiringquote/inspiringquotetemplates1_thumb"))

        // "rsvp" matches through its category name only.
        val invitation = webService.fetchSearchedTemplates("Invitation").blockingFirst().template
        assertEquals(listOf("rsvp", "dinnerinvitation"), invitation.map { it.subCategory })
        assertEquals(setOf("Invitation"), invitation.map { it.category }.toSet())

        // A word that matches nothing gives an empty list, not an error.
        assertEquals(10, webService.fetchSearchedTemplates("birth").blockingFirst().template.size)
        assertEquals(0, webService.fetchSearchedTemplates("zebra").blockingFirst().template.size)
    }

    @Test
    fun allCategoriesListsEachSubcategoryThatHasTemplates() {
        val all = webService.fetchAllCategories().blockingFirst()
        assertEquals(1, all.success)
        assertEquals(10, all.template.size)
        assertEquals(
            setOf("Posters", "Quote", "Invitation", "Stories", "Logos", "Instaposts"),
            all.template.map { it.category }.toSet()
        )
        // The youtube subcategory is left out, so a subcategory that exists but has no templates
        // must not appear.
        assertTrue(all.template.none { it.subCategory == "youtube" })
    }
}
