/*
 * Holds either a successful value or a failure message string.
 */
package com.app.postermaker.helper

sealed class GeneralResponse<out T> {
    data class Success<out T>(val data: T) : GeneralResponse<T>()
    data class Failure(val exception: String) : GeneralResponse<Nothing>()
}
