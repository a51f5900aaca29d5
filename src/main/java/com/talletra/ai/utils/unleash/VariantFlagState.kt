package com.talletra.ai.utils.unleash

/** How a flag's variant name reads: on, off, or neither (then the flag's default applies). */
enum class VariantFlagState { Enabled, Disabled, Unknown }
