package com.talletra.ai.explore

import java.lang.ref.WeakReference

/**
 * Factory class for creating and managing ExploreFragment instances.
 * This class follows the Factory pattern to centralize fragment creation logic
 * and provides a clean API for getting ExploreFragment instances.
 */
object ExploreFragmentFactory {

    /**
     * Cache of ExploreFragment instances by mode.
     * Using WeakReference to avoid memory leaks.
     */
    @Volatile
    private var cachedFragments: MutableMap<ExploreMode, WeakReference<ExploreFragment>> = LinkedHashMap()

    /**
     * Lock object for thread safety when accessing the cache.
     */
    private val lock = Any()

    /**
     * Gets an existing ExploreFragment for the specified mode or creates a new one if none exists.
     * This ensures we reuse fragments when possible.
     *
     * @param mode The ExploreMode for the fragment.
     * @return The ExploreFragment instance.
     */
    fun createExploreFragment(mode: ExploreMode = ExploreMode.ALL): ExploreFragment {
        // Lookup and insert run under one lock, so two concurrent callers asking for the same mode
        // get the same instance.
        synchronized(lock) {
            val cachedRef = cachedFragments[mode]
            // get() returns null once the fragment has been garbage collected, so a collected
            // entry counts as missing and is replaced.
            val cachedFragment = cachedRef?.get()

            return if (cachedFragment != null) {
                // Return the existing fragment
                cachedFragment
            } else {
                // Create a new fragment and cache it
                val newFragment = ExploreFragment.newInstance(mode)
                // The cache never keeps a fragment alive; one no longer held elsewhere is rebuilt
                // on the next call.
                cachedFragments[mode] = WeakReference(newFragment)
                newFragment
            }
        }
    }

    /**
     * Clears the cached fragments, forcing new instances to be created for future requests.
     */
    fun invalidateCache() {
        synchronized(lock) {
            // Fragments already handed out stay with their holders; only later calls get new
            // instances.
            cachedFragments.clear()
        }
    }
}
