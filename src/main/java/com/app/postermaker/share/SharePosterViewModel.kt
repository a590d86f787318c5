/*
 * Copies a finished poster into the save directory and reports the result through toastInfo.
 * setPosterInfo must be called before save, because save does nothing while posterMetaInfo is
 * null. Errors thrown while copying go to exceptionHandler, which turns them into a toast message.
 */
package com.app.postermaker.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.postermaker.downloader.OutputTargetGenerator
import com.app.postermaker.extra.MediaScannerUtility
import com.app.postermaker.poster.model.PosterMetaInfo

import java.io.File

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SharePosterViewModel(
    var mediaScannerUtility: MediaScannerUtility
) : ViewModel() {

    var toastInfo: MutableLiveData<String> = MutableLiveData()
    var posterMetaInfo: PosterMetaInfo? = null

    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // A blank cause gives only the first sentence, while a message "disk full" adds "\n\n
            // RootCause: disk full".
            val message =
                "Unable to save poster." + if (exception.message.isNullOrBlank()) ""
                else  "\n\n RootCause: ${exception.message}"
            toastInfo.value = message
        }
    }

    fun setPosterInfo(posterMetaInfo: PosterMetaInfo) {
        this.posterMetaInfo = posterMetaInfo
    }

    fun save() {
        // the second parameter keeps its default value
        val outputFile = OutputTargetGenerator.savePosterDirectory()
            .setDefaultOutputDestination("/", extension = ".png", createDirs = true, overwrite = true).outputFile

        viewModelScope.launch(exceptionHandler) {
            // The watermarked path is picked only when isWaterMarkRequred is true. If the picked
            // path is null, the coroutine ends without any message.
            val source = if (posterMetaInfo?.isWaterMarkRequred == true) {
                posterMetaInfo?.withWatermarkPath ?: return@launch
            } else {
                posterMetaInfo?.outputPath ?: return@launch
            }
            // With overwrite true, an older poster at the target is replaced. A missing source
            // throws, which reaches exceptionHandler.
            val file = File(source).copyTo(outputFile, true)
            if (file.exists()) {
                toastInfo.value = "Poster saved successfully"
                mediaScannerUtility.scan(file)
            }
        }
    }


}
