/*
 * Turns a font or image file name into a local file path and emits it through an RxJava
 * observable. A copy already under the app directory is read from there; otherwise the file is
 * fetched from a URL. Each method checks the name, asks OutputTargetGenerator for a target file,
 * and wires a MediaContentDownloader callback that passes completion on as DownloadResult.Success
 * and failure as an error. The work sits inside Observable.create, so nothing runs until
 * subscription, and each new subscription repeats the lookup. The code here ends with either
 * onNext or onError and does not call onComplete.
 */
package com.app.postermaker.poster.repository

import android.content.Context
import android.util.Log
import com.app.postermaker.downloader.MediaContent
import com.app.postermaker.downloader.MediaContentDownloader
import com.app.postermaker.downloader.MediaType
import com.app.postermaker.downloader.OutputTarget
import com.app.postermaker.downloader.OutputTargetGenerator
import com.app.postermaker.helper.DownloadResult
import com.app.postermaker.network.WebUrl
import io.reactivex.Observable
import java.io.File

class PosterRepository {

    /**
     * Rejects any name that carries a path part or is "." or "..", by checking that
     * File(name).name equals the input. For example, "fonts/a.ttf" has the name "a.ttf", which
     * differs, so require throws IllegalArgumentException; the catch blocks below pass that to
     * onError.
     */
    private fun requirePlainFileName(fileName: String) {
        require(File(fileName).name == fileName && fileName != "." && fileName != "..") {
            "Invalid file name: $fileName"
        }
    }

    fun fetchFontFileObservable(context: Context, fileName: String) =
        Observable.create<DownloadResult<*>> { emitter ->
            try {
                // Checked first, because the same name becomes both the local path and the tail of
                // the download URL.
                requirePlainFileName(fileName)
                val outputTargetGenerator = OutputTargetGenerator.fromAppDirectory(context)
                val outputFile = outputTargetGenerator
                    .setDefaultOutputDestination(
                        _childFolderName = OutputTarget.FOLDER_FONTS,
                        useExtension = false,
                        _fileName = fileName,
                        createFile = false
                    ).outputFile

                // Plain concatenation, so FONT_URL must already end with whatever separator the
                // server path needs.
                val fontUrl = WebUrl.FONT_URL + fileName
                val downloader = MediaContentDownloader
                    .get()
                    .withFileName(fileName)
                    .storeAt(outputFile)
                    .callback(object : MediaContentDownloader.Callback {
                        override fun onProgressChanged(progress: Int) {}
                        override fun onDownloadComplete(file: File) {
                            emitter.onNext(DownloadResult.Success(fileName, file.absolutePath))
                        }

                        override fun onError(error: String) {
                            // The file name is appended, so a subscriber loading several fonts can
                            // tell which one failed.
                            emitter.onError(java.lang.Exception("$error $fileName"))
                        }
                    })

                //prefer to get it from local source rather than network
                if (outputTargetGenerator.existsInRootDirectory(outputFile)) {
                    // A local hit is read as MediaType.FONT from the absolute path; a miss uses
                    // NETWORK_FONT with the URL built above.
                    downloader.download(MediaContent(MediaType.FONT, outputFile.absolutePath))
                } else {
                    downloader.download(MediaContent(MediaType.NETWORK_FONT, fontUrl))
                }
            } catch (err: Exception) {
                // Exceptions thrown while setting up, including the name check, reach the
                // subscriber as errors instead of escaping create.
                emitter.onError(err)
            }
        }

    fun fetchImageFileObservable(context: Context, fileName: String, categoryUrl: String) =
        Observable.create<DownloadResult<*>> { emitter ->
            try {
                requirePlainFileName(fileName)
                val outputTargetGenerator = OutputTargetGenerator.fromAppDirectory(context)
                val outputFile = outputTargetGenerator
                    .setDefaultOutputDestination(
                        _childFolderName = OutputTarget.FOLDER_IMAGES,
                        _fileName = fileName,
                        createFile = false
                    ).outputFile


                // No separator is added, so categoryUrl must end with one. For example, ".../cat/"
                // plus "a.png" gives ".../cat/a.png".
                val imageUrl = categoryUrl + fileName
                Log.e("URL:",imageUrl)
                val downloader = MediaContentDownloader
                    .get()
                    .withFileName(fileName)
                    .storeAt(outputFile, ".png")
                    .callback(object : MediaContentDownloader.Callback {
                        override fun onProgressChanged(progress: Int) {}

                        override fun onDownloadComplete(file: File) {
                            Log.i("image_resources",file.absolutePath)
                            emitter.onNext(DownloadResult.Success(fileName, file.absolutePath))
                        }

                        override fun onError(error: String) {
                            Log.i("image_resources",error)
                            // Unlike the font path, this error message does not include the file
                            // name.
                            emitter.onError(java.lang.Exception(error))
                        }
                    })


                // Same local-first choice as for fonts, using PHOTO for the file path and
                // NETWORK_PHOTO for the URL.
                if (outputTargetGenerator.existsInRootDirectory(outputFile)) {
                    Log.i("exist","file exist")
                    downloader.download(MediaContent(MediaType.PHOTO, outputFile.absolutePath))
                } else {
                    Log.i("exist","file not exist")
                    downloader.download(MediaContent(MediaType.NETWORK_PHOTO, imageUrl))
                }
            } catch (err: Exception) {
                emitter.onError(err)
            }
        }
}
