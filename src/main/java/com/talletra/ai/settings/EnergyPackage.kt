/*
 * One purchasable energy package; its price is a string, not a number.
 */
package com.talletra.ai.settings

data class EnergyPackage(
    val id: String,
    val energyAmount: Int,
    val price: String,
    val discountDesc: String,
    val isRecommended: Boolean = false
)
