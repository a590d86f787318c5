/*
 * Reports a download as loading with a progress value, failed with an exception, or finished with
 * a file name and its data.
 */
package com.app.postermaker.helper

sealed class DownloadResult<out R> {
    data class Success<out T>(val fileName: String, val data: T) : DownloadResult<T>()
    data class Error(val exception: Exception) : DownloadResult<Nothing>()
    data class Loading(val progress: Int) : DownloadResult<Nothing>()

    val DownloadResult<*>.succeeded
        get() = this is DownloadResult.Success && data != null

    fun <T> DownloadResult<T>.successOr(fallback: T): T {
        return (this as? DownloadResult.Success<T>)?.data ?: fallback
    }
}
