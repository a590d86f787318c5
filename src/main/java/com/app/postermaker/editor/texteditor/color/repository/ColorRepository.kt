/*
 * Supplies the raw choices for the text background editor: a fixed list of hex color strings, a
 * fixed list of two-color gradient strings, and drawables decoded from PNG files in the app's
 * assets. The string lists match the formats that ColorAdapter and GradientAdapter parse with
 * Color.parseColor, and fetchPatterns produces the Drawable list that PatternAdapter shows. Only
 * fetchPatterns uses the Application, to reach its AssetManager, and it does its file reads and
 * decoding on whatever thread calls it.
 */
package com.app.postermaker.editor.texteditor.color.repository

import android.app.Application
import android.graphics.drawable.Drawable

/**
 * The application is used only for its assets; no other state is kept between calls.
 */
class ColorRepository(var application: Application) {

    companion object {
        /**
         * Asset folder that fetchPatterns scans; every file in it must end with fileExtension or
         * the load fails.
         */
        private val directoryPath = "images/patterns"
        private val fileExtension = ".png"
    }

    /**
     * Each entry is "#" plus six hex digits, upper or lower case, which Color.parseColor accepts;
     * some codes repeat, so the same swatch can appear more than once when all of them are added
     * to ColorAdapter.
     */
    fun fetchColors(): List<String> {
        return listOf(
            "#ffffff",
            "#eeeeee",
            "#9e9e9e",
            "#616161",
            "#bdcbd6",
            "#97a5b0",
            "#717f8a",
            "#4a5660",
            "#3a434d",
            "#eee3e7",
            "#ead5dc",
            "#eec9d2",
            "#f4b6c2",
            "#f6abb6",
            "#fcc3c7",
            "#f9a1a7",
            "#ff8c94",
            "#f76f79",
            "#f24f5b",
            "#db7295",
            "#d05a81",
            "#c13865",
            "#5272b4",
            "#aa204d",
            "#8a2546",
            "#f1dfa7",
            "#b9abcc",
            "#efd27a",
            "#675085",
            "#f5ca48",
            "#f1dfa7",
            "#f4be19",
            "#f5ca48",
            "#f0b500",
            "#f0b500",
            "#fad9c1",
            "#f9a1a7",
            "#f8ad76",
            "#faa160",
            "#fa8630",
            "#b3cde0",
            "#6497b1",
            "#517e95",
            "#3e6579",
            "#2a4b5c",
            "#d6f6ea",
            "#bcecd9",
            "#99e3c6",
            "#73e1b4",
            "#4ed9a1",
            "#30f468",
            "#12d44a",
            "#0db03c",
            "#058a2b",
            "#047123",
            "#dfe3ee",
            "#c1cae3",
            "#8199ca",
            "#5272b4",
            "#365493",
            "#b7f7f6",
            "#98e9e7",
            "#76d9d7",
            "#5bc0be",
            "#3fa09e",
            "#e4dcf1",
            "#b9abcc",
            "#8c78a6",
            "#675085",
            "#564075",
            "#fbbdc8",
            "#f9b3bf",
            "#f56681",
            "#f31a41",
            "#dd032b",
            "#fac2ff",
            "#f899ff",
            "#ea6ff3",
            "#f40fff",
            "#cd09d6",
            "#ed8bdd",
            "#cb76bd",
            "#a5609a",
            "#844b7b",
            "#583052",
            "#f1fbf1",
            "#e7f5e7",
            "#d5ecd5",
            "#bee1be",
            "#acddac",
            "#ffdbac",
            "#f1c27d",
            "#e0ac69",
            "#c68642",
            "#995e2b",
            "#d5ccc8",
            "#9d8980",
            "#73564a",
            "#594138",
            "#3b2824",
            "#ff971d",
            "#35477d",
            "#90303d",
            "#9aceff",
            "#ffd369",
            "#f67280",
            "#d3f4ff",
            "#b2dffb",
            "#e7a4e4",
            "#297ca0",
            "#cd4dcc",
            "#46b3e6",
            "#4d80e4",
            "#2e279d",
            "#c2b0c9",
            "#9656a1",
            "#e78fb3",
            "#594a4e",
            "#ffc0ad",
            "#e25822",
            "#560d0d",
            "#76a21e",
            "#c6cf65",
            "#f3ff93",
            "#d2f3e0",
            "#FA8072",
            "#808000",
            "#008080",
            "#800080",
            "#CD5C5C",
            "#FA8072",
            "#BDB76B",
            "#00FA9A",
            "#66CDAA",
            "#7B68EE",
            "#9370DB",
            "#000000",
        )


    }


    // Each entry is a start color followed by an end color
    fun fetchGradients(): List<String> {
        // Each string is two codes back to back with no separator, for example "#ff9a9e#fad0c4";
        // GradientAdapter splits on "#" and reads parts 1 and 2, so an entry with fewer than two
        // codes throws there and any third code is ignored.
        return listOf(
            "#ff9a9e#fad0c4",
            "#fad0c4#f8c6f8",
            "#a18cd1#fbc2eb",
            "#a48ed2#f28aac",
            "#f0a0bd#f5576c",
            "#f5576c#f8e492",
            "#c15ebd#f8dc90",
            "#8e85ee#c15ebd",
            "#bff9cc#887deb",
            "#bcf9ca#95edf2",
            "#ce7dd6#95edf2",
            "#aa87f2#cc81d7",
            "#c957a6#aa87f2",
            "#efa68d#c858a8",
            "#cd4363#efa68d",
            "#9ebaf3#ec6f8b",
            "#9ebaf3#353a5f",
            "#353a5f#de7eb2",
            "#de7eb2#fd6d43",
            "#fd6d45#a54ce9",

            )


    }

    /**
     * Builds a new list on each call, decoding every asset in the folder in listing order; nothing
     * is cached, so each call repeats all the reads.
     */
    fun fetchPatterns(): MutableList<Drawable> {
       val list= mutableListOf<Drawable>()
        // If the listing is null nothing is added and an empty list is returned; index counts
        // every listed name, not only the PNGs.
        application.assets.list(directoryPath)?.forEachIndexed { index, fileName ->
            if (fileName.endsWith(fileExtension)) {
                val inputStream = application.assets.open("${directoryPath}/$fileName")
               // createFromStream returns null when the bytes can't be decoded, and the !! then
               // throws, ending the whole load.
               list.add(Drawable.createFromStream(inputStream, null)!!)
                inputStream.close()
            } else {
                // A single non-PNG name anywhere in the folder aborts the call, and any drawables
                // already decoded are lost with the local list.
                throw RuntimeException("Wrong file format ! Required png at index ${index}")
            }
        }
       return list
    }


}
