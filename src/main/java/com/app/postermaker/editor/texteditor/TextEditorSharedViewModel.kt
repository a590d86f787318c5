/*
 * Holds the current TextProperty in LiveData so observers sharing this ViewModel get each update.
 */
package com.app.postermaker.editor.texteditor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TextEditorSharedViewModel: ViewModel(){
    private val _textProperty: MutableLiveData<TextProperty> = MutableLiveData<TextProperty>()
    fun onTextPropertyChange(): LiveData<TextProperty> = _textProperty


    fun updateTextProperty(textProperty: TextProperty) {
        // Assigning value must happen on the main thread.
        _textProperty.value = textProperty
    }
}
