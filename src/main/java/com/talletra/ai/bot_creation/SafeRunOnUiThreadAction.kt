/*
 * Runs action on the main thread in lifecycleScope, skipped once the fragment's lifecycle is
 * destroyed.
 */
package com.talletra.ai.bot_creation

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun BotCreationFragment.safeRunOnUiThread(action: () -> Unit) {
    lifecycleScope.launch(Dispatchers.Main) {
        action()
    }
}
