/*
 * Pairs a start color and an end color as packed color ints, in that order.
 */
package com.app.postermaker.editor.texteditor.background.view

data class BackgroundGradient(val startColor: Int, val endColor: Int)
