package com.app.postermaker.downloader

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Builds output files under one root folder: the app's own files or the public Pictures folder.
 */
class OutputTargetGenerator private constructor(private val rootDirectory: File) {

    lateinit var outputFile: File
        private set

    /**
     * Without a file name a fresh one is made from the current time. With useExtension the
     * extension is appended unless the name already ends with it.
     */
    fun setDefaultOutputDestination(
        _childFolderName: String,
        _fileName: String? = null,
        extension: String = ".png",
        useExtension: Boolean = true,
        createFile: Boolean = true,
        createDirs: Boolean = true,
        overwrite: Boolean = false
    ): OutputTargetGenerator {
        val directory = File(rootDirectory, _childFolderName)
        var name = _fileName ?: "poster_${System.currentTimeMillis()}"
        if (useExtension && !name.endsWith(extension)) name += extension
        outputFile = File(directory, name)
        if (createDirs) directory.mkdirs()
        if (overwrite && outputFile.exists()) outputFile.delete()
        if (createFile) outputFile.createNewFile()
        return this
    }

    fun existsInRootDirectory(file: File): Boolean {
        return file.absolutePath.startsWith(rootDirectory.absolutePath) && file.isFile && file.length() > 0
    }

    companion object {
        fun fromAppDirectory(context: Context) = OutputTargetGenerator(context.filesDir)

        fun savePosterDirectory() = OutputTargetGenerator(
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                OutputTarget.FOLDER_OUTPUT
            )
        )
    }
}
