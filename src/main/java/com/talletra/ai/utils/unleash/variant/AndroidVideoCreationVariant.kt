/*
 * Holds the AndroidVideoCreationFlow payload; every constructor parameter has a default, so a
 * payload without keys gives both buttons off and no prices or enhancements.
 */
package com.talletra.ai.utils.unleash.variant

/** Payload of the AndroidVideoCreationFlow variant (JSON, read with Gson). */
data class AndroidVideoCreationVariant(
    val energyPrice: Int? = null,
    val enableMakeVideoButton: Boolean = false,
    val enableInPhotoBrowser: Boolean = false,
    val enhancements: Enhancements? = null,
) {
    /**
     * Each enhancement is optional, and null means the payload left it out.
     */
    data class Enhancements(
        val upscaleVideo: Enhancement? = null,
        val interpolate: Enhancement? = null,
        val upscaleAndInterpolate: Enhancement? = null,
        val extend: Enhancement? = null,
    )

    /**
     * An enhancement stays off unless enabled is set, and its price may be absent.
     */
    data class Enhancement(val enabled: Boolean = false, val energyPrice: Int? = null)
}
