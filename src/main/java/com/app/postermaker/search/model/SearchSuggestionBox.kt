/*
 * Row type that lets one list mix template rows with section header rows.
 */
package com.app.postermaker.search.model

sealed class SearchSuggestionBox {

    data class SearchItem(val template: Template) : SearchSuggestionBox()
    data class HeaderItem(val title: String) : SearchSuggestionBox()

    companion object {
        /**
         * Wraps each template in order, so an empty list gives an empty list.
         */
        fun createContent(list: List<Template>): List<SearchItem> {
            return list.map {
                SearchItem(it)
            }
        }

        fun createHeader(title: String): HeaderItem {
            return HeaderItem(title)
        }
    }
}
