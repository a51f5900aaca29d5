/*
 * Creates ImageSearchViewModel from the context, repo, action sink and showcase flag it was given,
 * so a ViewModelProvider can build the model and keep it across configuration changes.
 */
package com.talletra.ai.image_search.data

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talletra.ai._legacy.ui.utils.XMPPAction
import com.talletra.ai.data.repo.SidekickRepo

class ImageSearchViewModelFactory(
    private val context: Context,
    private val repository: SidekickRepo,
    private val addXMPPAction: (XMPPAction) -> Unit,
    private val withInitialShowcase : Boolean = true
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that ImageSearchViewModel can be assigned to is accepted. Every other class
        // ends in IllegalArgumentException.
        if (modelClass.isAssignableFrom(ImageSearchViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ImageSearchViewModel(context, repository, addXMPPAction, withInitialShowcase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
