/*
 * Config kinds are parsed in two ways: Gson uses the @SerializedName strings, while fromString
 * matches ignoring case.
 */
package com.talletra.ai.bot_creation.data_items

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

/**
 * All potential values for SidekickConfig.type.
 * fromString maps any unrecognized value to UNKNOWN.
 */
enum class SidekickConfigType {
    @SerializedName("character")
    CHARACTER,

    @SerializedName("face_swap")
    FACE_SWAP,

    @SerializedName("image")
    IMAGE,

    @SerializedName("unknown")
    UNKNOWN,
    ;

    companion object {
        /**
         * lowercase() does not depend on locale, so "Face_Swap" becomes "face_swap" and returns
         * FACE_SWAP; a string that does not match goes to the else branch and returns UNKNOWN.
         */
        @JvmStatic
        fun fromString(value: String) = when (value.lowercase()) {
            "character" -> CHARACTER
            "face_swap" -> FACE_SWAP
            "image" -> IMAGE
            else -> UNKNOWN
        }
    }
}
