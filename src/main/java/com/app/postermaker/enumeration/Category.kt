/*
 * Lists the seven poster categories and checks whether a string matches one of them in the
 * capitalized form of its name.
 */
package com.app.postermaker.enumeration

import com.app.postermaker.extension.general.capitalize

enum class Category {
    POSTERS,
    QUOTE,
    INSTAPOSTS,
    INVITATION,
    STORIES,
    TEMPLATES,
    LOGOS;

    val capitalizeName: String
        get() = name.capitalize()

    companion object {
        // Compares the input by exact string equality against each constant's capitalizeName, so
        // matching depends on what capitalize returns; any unmatched string returns false.
        fun contains(categoryName: String): Boolean {
            return when (categoryName) {
                POSTERS.capitalizeName -> true
                QUOTE.capitalizeName -> true
                INVITATION.capitalizeName -> true
                STORIES.capitalizeName -> true
                LOGOS.capitalizeName -> true
                INSTAPOSTS.capitalizeName -> true
                TEMPLATES.capitalizeName -> true
                else -> false
            }
        }
    }
}
