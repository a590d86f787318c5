package com.app.postermaker.downloader

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Runs synchronously on the calling thread. Local types report their file as it is; network types
 * are fetched with the app's OkHttp client into the stored file.
 */
class MediaContentDownloader private constructor() {

    interface Callback {
        fun onProgressChanged(progress: Int)
        fun onDownloadComplete(file: File)
        fun onError(error: String)
    }

    private var fileName: String? = null
    private var outputFile: File? = null
    private var callback: Callback? = null

    fun withFileName(fileName: String) = apply { this.fileName = fileName }

    fun storeAt(file: File) = apply { outputFile = file }

    /**
     * The extension is appended unless the file name already ends with it.
     */
    fun storeAt(file: File, extension: String) =
        storeAt(if (file.name.endsWith(extension)) file else File(file.path + extension))

    fun callback(callback: Callback) = apply { this.callback = callback }

    fun download(content: MediaContent) {
        when (content.type) {
            MediaType.FONT, MediaType.PHOTO -> callback?.onDownloadComplete(File(content.path))
            MediaType.NETWORK_FONT, MediaType.NETWORK_PHOTO -> downloadFromNetwork(content.path)
        }
    }

    private fun downloadFromNetwork(url: String) {
        val file = outputFile ?: File(fileName ?: url.substringAfterLast('/'))
        try {
            okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    callback?.onError("Download failed (HTTP ${response.code()}): $url")
                    return
                }
                file.parentFile?.mkdirs()
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        var count = input.read(buffer)
                        while (count != -1) {
                            output.write(buffer, 0, count)
                            read += count
                            if (total > 0) callback?.onProgressChanged((read * 100 / total).toInt())
                            count = input.read(buffer)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A partial file would be taken as stored on the next open.
            file.delete()
            callback?.onError("Download failed: ${e.message} $url")
            return
        }
        callback?.onDownloadComplete(file)
    }

    companion object {
        /**
         * The application's client, set once in PosterMakerApplication.onCreate.
         */
        lateinit var okHttpClient: OkHttpClient

        fun get() = MediaContentDownloader()
    }
}
