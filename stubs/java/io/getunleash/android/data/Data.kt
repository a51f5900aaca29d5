// Stand-in for the Unleash Android SDK (io.getunleash:unleash-android), which no registry here serves.
package io.getunleash.android.data

data class Payload(val type: String, val value: String)

data class Variant(val name: String, val enabled: Boolean, val payload: Payload? = null)

data class Toggle(val name: String, val enabled: Boolean, val variant: Variant)

/** What the frontend API is told about this user: userId and free properties. */
data class UnleashContext(val userId: String? = null, val properties: Map<String, String> = emptyMap()) {
    class Builder {
        private var userId: String? = null
        private val properties = mutableMapOf<String, String>()
        fun userId(userId: String) = apply { this.userId = userId }
        fun addProperty(key: String, value: String) = apply { properties[key] = value }
        fun build() = UnleashContext(userId, properties.toMap())
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
