package com.talletra.ai.utils.unleash.variant

/** Payload of the SubscriptionBenefits variant (JSON, read with Gson): the benefits listed per tier. */
data class SubscriptionBenefitsVariant(
    val plusBenefits: List<Benefit>? = null,
    val maxBenefits: List<Benefit>? = null,
    val superMaxBenefits: List<Benefit>? = null,
    val gigaMaxBenefits: List<Benefit>? = null,
) {
    data class Benefit(val title: String = "")
}
