// Stand-in for the Unleash Android SDK (io.getunleash:unleash-android), which no registry here serves.
package io.getunleash.android

class UnleashConfig private constructor(
    val environment: String,
    val proxyUrl: String,
    val clientKey: String,
    val pollingIntervalMs: Long,
    val metricsIntervalMs: Long,
    val delayedInitialization: Boolean,
) {
    class Builder(private val environment: String) {
        private var proxyUrl = ""
        private var clientKey = ""
        private var delayedInitialization = true
        val pollingStrategy = Interval()
        val metricsStrategy = Interval()

        inner class Interval(var ms: Long = 60_000L) {
            fun interval(ms: Long): Builder { this.ms = ms; return this@Builder }
        }

        fun proxyUrl(url: String) = apply { proxyUrl = url }
        fun clientKey(key: String) = apply { clientKey = key }
        /** false: the client starts as soon as it is made; true: only on start(). */
        fun delayedInitialization(delayed: Boolean) = apply { delayedInitialization = delayed }
        fun build() = UnleashConfig(environment, proxyUrl, clientKey, pollingStrategy.ms, metricsStrategy.ms, delayedInitialization)
    }

    companion object {
        fun newBuilder(environment: String) = Builder(environment)
    }
}
