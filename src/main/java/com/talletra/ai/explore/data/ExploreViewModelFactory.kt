/*
 * Creates an ExploreViewModel from the repository, XMPP action callback, explore mode and context
 * held by the factory. A request for any other ViewModel class throws IllegalArgumentException.
 */
package com.talletra.ai.explore.data

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talletra.ai._legacy.ui.utils.XMPPAction
import com.talletra.ai.explore.ExploreMode

class ExploreViewModelFactory(
    private val repository: ExploreRepository,
    private val addXMPPAction: (XMPPAction) -> Unit,
    private val exploreMode: ExploreMode = ExploreMode.ALL,
    private val context: Context
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts ExploreViewModel or any of its supertypes, so the cast to T
        // holds.
        if (modelClass.isAssignableFrom(ExploreViewModel::class.java)) {
            return ExploreViewModel(repository, addXMPPAction, exploreMode, context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
