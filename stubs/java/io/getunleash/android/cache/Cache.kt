// Stand-in for the Unleash Android SDK (io.getunleash:unleash-android), which no registry here serves.
package io.getunleash.android.cache

import io.getunleash.android.data.Toggle
import java.util.concurrent.CopyOnWriteArrayList

/** The last fetched toggles by name; each fetch replaces them all. */
class InMemoryToggleCache {
    @Volatile private var internalCache: Map<String, Toggle> = emptyMap()
    fun get(name: String): Toggle? = internalCache[name]
    fun write(toggles: Map<String, Toggle>) { internalCache = toggles }
}

/** A toggle cache that tells its observers about each write. */
class ObservableCache(private val cache: InMemoryToggleCache) {
    private val observers = CopyOnWriteArrayList<(Map<String, Toggle>) -> Unit>()
    fun subscribe(observer: (Map<String, Toggle>) -> Unit) { observers += observer }
    fun get(name: String): Toggle? = cache.get(name)
    fun write(toggles: Map<String, Toggle>) {
        cache.write(toggles)
        observers.forEach { it(toggles) }
    }
}
