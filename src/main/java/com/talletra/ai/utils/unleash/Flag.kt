/*
 * Lists the toggle names the app asks Unleash about; each key is the entry's own name, so an entry
 * has to be spelled exactly like the toggle it reads.
 */
package com.talletra.ai.utils.unleash

/** The Unleash toggles the app reads; each toggle is named like its entry. */
enum class Flag {
    AndroidABVideoGenInsteadOfThumbDown,
    AndroidChannelPlus,
    AndroidCharacters,
    AndroidCharactersReroll,
    AndroidDefaultImageGenerator,
    AndroidHidePhoneAuth,
    AndroidHideTabsForPrebadgedChat,
    AndroidHideXAuth,
    AndroidImageRabbitHole,
    AndroidImpressions,
    AndroidMainActivityTabs,
    AndroidMatureSearch,
    AndroidMaxVersionForProductionAmplitude,
    AndroidOAuth,
    AndroidRegistrationOptions,
    AndroidSensitiveContentOptions,
    AndroidSensitiveSettingOptions,
    AndroidShareDefaultText,
    AndroidShareToXButton,
    AndroidVideoCreationFlow,
    ClientOfferingOverride,
    EnergyProducts,
    SubscriptionBenefits;

    /**
     * Returns the declared constant name unchanged, so EnergyProducts gives "EnergyProducts" and
     * renaming an entry changes which toggle is read.
     */
    val key: String get() = name
}
