/*
 * Three ways to show mature content, each paired with a lowercase string key.
 */
package com.talletra.ai.utils

enum class MatureDisplayVariant(val key: String) {
    Blur("blur"),
    Show("show"),
    Hide("hide")
}
