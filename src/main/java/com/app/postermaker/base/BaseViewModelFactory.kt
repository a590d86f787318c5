/*
 * Lets a ViewModelProvider build view models through a lambda, so they can take constructor
 * arguments; the requested class is never checked.
 */
package com.app.postermaker.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<VM : ViewModel>(private val creator: () -> VM) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
}
