/*
 * Holds which colour sub-view is shown as LiveData the UI can observe. Colour, gradient and
 * pattern requests pass straight to a ColorRepository built from the application.
 */
package com.app.postermaker.editor.texteditor.color.viewmodel

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.postermaker.PosterMakerApplication
import com.app.postermaker.editor.texteditor.color.repository.ColorRepository

class ColorViewModel(application: PosterMakerApplication) : ViewModel() {

    private val colorRepository = ColorRepository(application)

    /**
     * Only this class writes the value. showView uses setValue, so it must be called on the main
     * thread.
     */
    private val _shownView = MutableLiveData<Int>()
    val shownView: LiveData<Int> = _shownView

    fun showView(view: Int) {
        _shownView.value = view
    }

    fun fetchColors(): List<String> = colorRepository.fetchColors()

    fun fetchGradients(): List<String> = colorRepository.fetchGradients()

    fun fetchPatterns(): List<Drawable> = colorRepository.fetchPatterns()
}
