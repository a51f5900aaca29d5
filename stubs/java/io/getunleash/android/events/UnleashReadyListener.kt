// Stand-in for the Unleash Android SDK (io.getunleash:unleash-android), which no registry here serves.
package io.getunleash.android.events

/** Told once, when the first toggles have been fetched. */
interface UnleashReadyListener {
    fun onReady()
}
