/*
 * Wraps the Unleash Android SDK in a process-wide singleton. init builds an UnleashContext from a
 * resolved id, country, jid, platform and version, then starts a DefaultUnleash. When that
 * client's ready event fires, the active UnleashInterface changes from the DefaultUnleashImpl
 * placeholder to a RealUnleashImpl over the started client. Companion helpers read the active
 * implementation: some return booleans, others decode variant payloads with Gson into typed
 * options and fall back to a default or null. After the ready event, the raw client is also kept
 * so its internal toggle cache can be read by reflection, saved to preferences and sent as
 * analytics properties.
 */
package com.talletra.ai.utils.unleash

import android.content.Context
import android.telephony.TelephonyManager

import androidx.compose.runtime.internal.StabilityInferred

import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai.main_screen.tabs.MainActivityTabsVariant
import com.talletra.ai.settings.EnergyPackage
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.unleash.variant.AndroidVideoCreationVariant
import com.talletra.ai.utils.unleash.variant.RegistrationOptionsVariant
import com.talletra.ai.utils.unleash.variant.SensitiveContentOptionsVariant
import com.talletra.ai.utils.unleash.variant.SensitiveSettingOptionsVariant
import com.talletra.ai.utils.unleash.variant.ShareDefaultTextVariant
import com.talletra.ai.utils.unleash.variant.SubscriptionBenefitsVariant
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.getunleash.android.DefaultUnleash
import io.getunleash.android.UnleashConfig
import io.getunleash.android.cache.InMemoryToggleCache
import io.getunleash.android.cache.ObservableCache
import io.getunleash.android.data.Toggle
import io.getunleash.android.data.UnleashContext
import io.getunleash.android.events.UnleashReadyListener
import io.sentry.android.core.SentryLogcatAdapter

import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

import org.json.JSONObject

@StabilityInferred(parameters = 0)
class FeatureFlags {
    /**
     * Starts as the placeholder so lookups made before the ready event still return an answer.
     * Being private, it is replaced only through setUnleash.
     */
    private var _unleash: UnleashInterface = DefaultUnleashImpl()
    /**
     * Stays null until UnleashReadyCallback.onReady runs. While it is null, logUnleashToAmplitude
     * returns without logging anything.
     */
    private var rawUnleash: DefaultUnleash? = null
    val unleash: UnleashInterface get() = _unleash

    // Analytics storage
    var idResolutionInfo: JSONObject? = null
    /**
     * init sets this to an "ok" or "error" record of the attempt; it stays null if init never ran.
     */
    var initializationInfo: JSONObject? = null

    /**
     * Takes a supplier instead of the client because init creates this callback before the
     * DefaultUnleash it is passed to exists. onReady reads the client only when the ready event
     * fires.
     */
    class UnleashReadyCallback(
        private val featureFlags: FeatureFlags,
        private val unleashToSet: () -> DefaultUnleash
    ): UnleashReadyListener {
        override fun onReady() {
            // Use interface-compatible unleash for isEnabled checks
            val unleash = unleashToSet()
            // The interface swap happens before rawUnleash is stored. So once cache logging can
            // find a client, flag lookups are already going through it.
            featureFlags.setUnleash(RealUnleashImpl(unleash))
            // Keep a reference to access the cache when logUnleashToAmplitude runs
            featureFlags.rawUnleash = unleash
        }
    }
    /**
     * Records the old and new class names, then asks the outgoing implementation to send its
     * metrics before it is replaced and no longer referenced.
     */
    private fun setUnleash(newUnleash: UnleashInterface) {
        val oldType = _unleash.javaClass.simpleName
        val newType = newUnleash.javaClass.simpleName
        // Track implementation change
        AnalyticsUtils.trackTemporary("Unleash Implementation Change", mapOf(
            "from" to oldType,
            "to" to newType,
            "timestamp" to System.currentTimeMillis()
        ))
        // Flush metrics of the old implementation
        _unleash.sendMetricsNow()
        _unleash = newUnleash
    }

    companion object {
        /**
         * Created eagerly. Every companion helper reads flags through this object, so init must be
         * called on it for lookups to reach the real client.
         */
        private val instance = FeatureFlags()
        fun getInstance(): FeatureFlags = instance

        /**
         * 30 s, used for both the toggle polling interval and the metrics sending interval.
         */
        private const val UNLEASH_POLLING_STRATEGY_MS: Long = 30000L

        // Analytics getters
        fun getIdResolutionAnalytics(): JSONObject? {
            return getInstance().idResolutionInfo
        }
        fun getInitializationAnalytics(): JSONObject? {
            return getInstance().initializationInfo
        }

        /**
         * Refreshes the context and reads the flag with false as the default. On every call it
         * also sends a debug event that includes the caller's top five stack frames.
         */
        fun isEnabled(flag: Flag): Boolean {
            val unleash = getInstance().unleash
            unleash.updateContext()

            // Get current enabled state
            val currentEnabled = unleash.isEnabled(flag.key, false)

            // Debug logging of the flag check
            AnalyticsUtils.trackTemporary("Unleash Flag Check", mapOf(
                "flag" to flag.key,
                "enabled" to currentEnabled,
                "current_jid" to (MyInfo.getMyJID() ?: "none"),
                "implementation_type" to unleash.javaClass.simpleName,
                "timestamp" to System.currentTimeMillis(),
                "thread" to Thread.currentThread().name,
                "stack_trace" to Exception().stackTrace.take(5).joinToString("\n")
            ))

            return currentEnabled
        }

        /**
         * Same lookup and debug event as the Boolean overload. The result is passed to state
         * synchronously, once, instead of being returned.
         */
        fun isEnabled(flag: Flag, state: (Boolean) -> Unit) {
            val unleash = getInstance().unleash
            unleash.updateContext()

            // Get current enabled state
            val currentEnabled = unleash.isEnabled(flag.key, false)

            // Debug logging of the flag check
            AnalyticsUtils.trackTemporary("Unleash Flag Check", mapOf(
                "flag" to flag.key,
                "enabled" to currentEnabled,
                "current_jid" to (MyInfo.getMyJID() ?: "none"),
                "implementation_type" to unleash.javaClass.simpleName,
                "timestamp" to System.currentTimeMillis(),
                "thread" to Thread.currentThread().name,
                "stack_trace" to Exception().stackTrace.take(5).joinToString("\n")
            ))

            // Always call state with current value
            state(currentEnabled)
        }

        /**
         * Reads three private fields by reflection in turn: the client's cache, that
         * ObservableCache's own cache, and the InMemoryToggleCache's internalCache map. If any
         * step is missing or has an unexpected type the result is null, and callers then log
         * nothing.
         */
        private fun extractToggleMap(unleash: Any): Map<String, Toggle>? {
            val observableCache = getObservableCache(unleash) ?: return null
            val inMemoryCache = getInMemoryCache(observableCache) ?: return null
            return getInternalCache(inMemoryCache)
        }

        /**
         * The known_toggles preference holds every name ever seen and only grows, so a toggle
         * missing from the current map is still reported as false with variant "disabled".
         * Example: stored {a} plus map {b: enabled, variant v1} gives a → false/"disabled" and b →
         * true/"v1". The params are ul_a="disabled", ul_a_flag=false, ul_b="v1" and
         * ul_b_flag=true.
         */
        fun processAndLogToggles(context: Context, toggleMap: Map<String, Toggle>) {
            try {
                val params = JSONObject()

                // Get all known flags including new ones
                val knownFlags = PreferenceUtils.getStringSetPreference(context, "known_toggles")
                val allFlags = knownFlags + toggleMap.keys
                PreferenceUtils.setStringSetPreference(context, "known_toggles", allFlags)

                allFlags.forEach { flagName ->
                    val toggle = toggleMap[flagName]

                    val state = toggle?.enabled ?: false
                    val variant = toggle?.variant?.name ?: "disabled"

                    // Save current state
                    PreferenceUtils.setBooleanPreference(context, "${flagName}_enabled", state)
                    PreferenceUtils.setStringPreference(context, "${flagName}_variant", variant)

                    // Add to Amplitude
                    params.put("ul_${flagName}", variant)
                    params.put("ul_${flagName}_flag", state)
                }
                // The analytics call comes last. A failure partway through the loop can leave some
                // preferences already written and sends no event.
                AnalyticsUtils.logUnleashFeatures(context, params)
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("FeatureFlags", "Error processing and logging toggles", e)
            }
        }

        /**
         * Looks up the property named cache on the runtime class of the argument, since it is
         * typed Any. isAccessible lets the getter run on a non-public property.
         */
        private fun getObservableCache(unleash: Any): ObservableCache? {
            return unleash::class.declaredMemberProperties
                .firstOrNull { it.name == "cache" }
                ?.apply { isAccessible = true }
                ?.getter?.call(unleash) as? ObservableCache
        }

        /**
         * Same reflective read one level down. A value that is not an InMemoryToggleCache becomes
         * null through as?.
         */
        private fun getInMemoryCache(observableCache: ObservableCache): InMemoryToggleCache? {
            return ObservableCache::class.declaredMemberProperties
                .firstOrNull { it.name == "cache" }
                ?.apply { isAccessible = true }
                ?.getter?.call(observableCache) as? InMemoryToggleCache
        }

        /**
         * Last step of the chain: reads the internalCache map that holds the toggles by name.
         */
        private fun getInternalCache(inMemoryCache: InMemoryToggleCache): Map<String, Toggle>? {
            return InMemoryToggleCache::class.declaredMemberProperties
                .firstOrNull { it.name == "internalCache" }
                ?.apply { isAccessible = true }
                ?.getter?.call(inMemoryCache) as? Map<String, Toggle>
        }

        /**
         * Every variant helper goes through here, so each one refreshes the context before asking
         * the active implementation.
         */
        private fun getVariant(flag: Flag): io.getunleash.android.data.Variant {
            val globalUnleash = getInstance().unleash
            globalUnleash.updateContext()
            return globalUnleash.getVariant(flag.key)
        }

        /**
         * Takes entries of the EnergyProducts payload whose key starts with offer_ and sorts them
         * by key as strings, so offer_10 comes before offer_2. Each offer with a positive amount
         * becomes an EnergyPackage. Its price and description labels come from per-offer maps in
         * preferences, defaulting to empty text. A missing payload gives a null object, so it also
         * ends in the catch as an empty list.
         */
        fun getEnergyProducts(context: Context): List<EnergyPackage> {
            return try {
                val configuration = getVariant(Flag.EnergyProducts).payload?.value
                val jsonObject = Gson().fromJson(configuration, JsonObject::class.java)
                val products = mutableListOf<EnergyPackage>()

                val energyPriceLevels = PreferenceUtils.getEnergyPriceLevels(context)
                val energyDescLevels = PreferenceUtils.getEnergyDescLevels(context)

                val offers = jsonObject.entrySet()
                    .filter { it.key.startsWith("offer_") }
                    .sortedBy { it.key }

                offers.forEach { (offerId, offerSettings) ->
                    val offerJsonObject = offerSettings.asJsonObject
                    // A missing amount counts as 0 and the offer is skipped. Example:
                    // {offer_2:{amount:50}, offer_1:{amount:0}} yields only offer_2 with 50. A
                    // non-numeric amount throws, which empties the whole result.
                    val amount = offerJsonObject.get("amount")?.asInt ?: 0

                    if (amount > 0) {
                        val package_label = energyPriceLevels?.get(offerId) ?: ""
                        val energy_label = energyDescLevels?.get(offerId) ?: ""

                        products.add(
                            EnergyPackage(
                                id = offerId,
                                energyAmount = amount,
                                price = package_label,
                                discountDesc = energy_label,
                                isRecommended = false
                            )
                        )
                    }
                }
                products
            } catch (_: Throwable) {
                emptyList()
            }
        }

        /**
         * Returns the raw payload string without parsing it; any error is logged and becomes null.
         */
        fun getClientOfferingOverride(): String? {
            return try {
                getVariant(Flag.ClientOfferingOverride).payload?.value
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("FeatureFlags",
                    "Error getting client offering override", e)
                null
            }
        }

        /**
         * Null when the payload is absent, malformed, or has no shareTemplate; Gson returns null
         * for a null input string.
         */
        fun getShareDefaultText(): String? {
            return try {
                val variant = getVariant(Flag.AndroidShareDefaultText).payload?.value
                val googleVariant = Gson().fromJson(variant, ShareDefaultTextVariant::class.java)
                googleVariant?.shareTemplate
            } catch (_: Throwable) {
                null
            }
        }

        /**
         * The elvis covers a missing payload, because Gson returns null for null input; the catch
         * covers malformed JSON. Both cases give default().
         */
        fun getRegistrationOptions(): RegistrationOptionsVariant {
            return try {
                val variant = getVariant(Flag.AndroidRegistrationOptions).payload?.value
                Gson().fromJson(variant, RegistrationOptionsVariant::class.java)
                    ?: RegistrationOptionsVariant.default()
            } catch (_: Throwable) {
                RegistrationOptionsVariant.default()
            }
        }

        /**
         * Same fallback rules as getRegistrationOptions.
         */
        fun getSensitiveContentOptions(): SensitiveContentOptionsVariant {
            return try {
                val variant = getVariant(Flag.AndroidSensitiveContentOptions).payload?.value
                Gson().fromJson(variant, SensitiveContentOptionsVariant::class.java)
                    ?: SensitiveContentOptionsVariant.default()
            } catch (_: Throwable) {
                SensitiveContentOptionsVariant.default()
            }
        }

        /**
         * Same fallback rules as getRegistrationOptions.
         */
        fun getSensitiveSettingOptions(): SensitiveSettingOptionsVariant {
            return try {
                val variant = getVariant(Flag.AndroidSensitiveSettingOptions).payload?.value
                Gson().fromJson(variant, SensitiveSettingOptionsVariant::class.java)
                    ?: SensitiveSettingOptionsVariant.default()
            } catch (_: Throwable) {
                SensitiveSettingOptionsVariant.default()
            }
        }

        /**
         * Unlike the options getters, this returns null instead of a default and reports parse
         * errors through AnalyticsUtils.trackError.
         */
        fun getAndroidVideoCreation(): AndroidVideoCreationVariant? {
            return try {
                val variant_str = getVariant(Flag.AndroidVideoCreationFlow).payload?.value
                Gson().fromJson(variant_str, AndroidVideoCreationVariant::class.java)
            } catch (e: Throwable) {
                AnalyticsUtils.trackError(e)
                null
            }
        }

        /**
         * Uses 5 when the variant is unavailable or its energyPrice is null.
         */
        fun getAndroidVideoCreationPrice(): Int {
            return getAndroidVideoCreation()?.energyPrice ?: 5
        }

        /**
         * Not wrapped in try, so an exception from the lookup reaches the caller.
         */
        fun getMaxVersionForProductionAmplitude(): String? {
            return getVariant(Flag.AndroidMaxVersionForProductionAmplitude).payload?.value
        }

        /**
         * Returns the whole Variant, name and payload, without interpreting it.
         */
        fun getDefaultImageGenerator(): io.getunleash.android.data.Variant {
            return getVariant(Flag.AndroidDefaultImageGenerator)
        }

        /** The main screen's tab set that the variant names; null (default tabs) for any other name. */
        fun getMainActivityTabsVariant(): MainActivityTabsVariant? {
            val name = getVariant(Flag.AndroidMainActivityTabs).name
            return MainActivityTabsVariant.entries.firstOrNull { it.name == name }
        }

        /**
         * Returns null on a missing payload or a parse error; errors are reported through
         * trackError.
         */
        fun getSubscriptionBenefitsOptions(): SubscriptionBenefitsVariant? {
            return try {
                val variant = getVariant(Flag.SubscriptionBenefits).payload?.value
                Gson().fromJson(variant, SubscriptionBenefitsVariant::class.java)
            } catch (e: Throwable) {
                AnalyticsUtils.trackError(e)
                null
            }
        }

        /**
         * Lowercases the variant name but not the sets, so set entries must be lowercase to match.
         * The enabled set is checked first. With the defaults, "DoNotShow" gives Disabled,
         * "Enabled" gives Enabled and "control" gives Unknown. A lookup that throws also gives
         * Unknown.
         */
        fun getVariantEnabledState(
            flag: Flag,
            enabledStates: Set<String> = setOf("enabled"),
            disabledStates: Set<String> = setOf("disabled", "donotshow")
        ): VariantFlagState {
            return try {
                val variant = getVariant(flag)
                when (variant.name.lowercase()) {
                    in enabledStates -> VariantFlagState.Enabled
                    in disabledStates -> VariantFlagState.Disabled
                    else -> VariantFlagState.Unknown
                }
            } catch(_: Throwable) {
                VariantFlagState.Unknown
            }
        }

        /**
         * Unknown falls back to getDefaultVariantFlag, so an unrecognized variant name or a failed
         * lookup uses the flag's hard-coded default.
         */
        fun isVariantEnabled(flag: Flag): Boolean {
            return if (getVariantEnabledState(flag) == VariantFlagState.Unknown) {
                getDefaultVariantFlag(flag)
            } else getVariantEnabledState(flag) == VariantFlagState.Enabled
        }

        /**
         * True only when the variant name matches this exact string, case-sensitively.
         */
        fun isABVideoGenInsteadOfThumbDownEnabled(): Boolean {
            return "2025_10_02__video_gen_instead_of_thumb_down__enabled" ==
                getVariant(Flag.AndroidABVideoGenInsteadOfThumbDown).name
        }

        /**
         * Fallback for isVariantEnabled: the six listed flags default to true and every other flag
         * to false.
         */
        fun getDefaultVariantFlag(flag: Flag): Boolean {
            return when (flag) {
                Flag.AndroidChannelPlus,
                Flag.AndroidCharacters,
                Flag.AndroidShareToXButton,
                Flag.AndroidHideXAuth,
                Flag.AndroidHidePhoneAuth,
                Flag.AndroidCharactersReroll -> true
                else -> false
            }
        }

        /**
         * Does nothing until the ready callback has stored rawUnleash. After that, it reads that
         * client's cache and logs its toggles.
         */
        fun logUnleashToAmplitude(context: Context) {
            try {
                val globalUnleashImpl = getInstance().rawUnleash ?: return
                extractUnleashCache(context, globalUnleashImpl)
            } catch(e: Throwable) {
                    SentryLogcatAdapter.e(
                        "FeatureFlags", "Error logging Unleash to Amplitude", e
                    )
            }
        }

        /**
         * Takes Any, so any client object can be passed in. When the reflected map is null,
         * nothing is logged and no error is raised.
         */
        fun extractUnleashCache(context: Context, unleash: Any) {
            try {
                extractToggleMap(unleash)?.let { toggles ->
                    processAndLogToggles(context, toggles)
                }
            } catch (e: Throwable) {
            SentryLogcatAdapter.e(
                "FeatureFlags", "Error extracting Unleash cache", e
            )
            }
        }
    }

    fun init(context: Context, onReadyListener: UnleashReadyListener) {
        // Get the effective identifier using proper fallback strategy
        val idResult = UnleashIdentifierManager.getEffectiveIdentifier(context)
        val userId = idResult.first
        // The second element holds details of how the id was resolved, kept for
        // getIdResolutionAnalytics.
        idResolutionInfo = idResult.second // Store the analytics JSON

        // Get country code
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // networkCountryIso can be empty when no network country is known; a null value becomes an
        // empty country property.
        val countryCode = tm.networkCountryIso

        val unleashContext = UnleashContext.newBuilder()
            .userId(userId)
            .addProperty("country", countryCode?.lowercase() ?: "")
            .addProperty("jid", MyInfo.getMyJID() ?: "")
            .addProperty("platform", "android")
            .addProperty("version", "1613244")
            .build()

        try {
            // A lateinit local, so the callback lambda can capture it before it is assigned.
            lateinit var unleashInstance: DefaultUnleash
            val unleashCallback = UnleashReadyCallback(this) { unleashInstance }

            // The environment name here matches the one recorded in initializationInfo.
            val config = UnleashConfig.newBuilder("production")
                .proxyUrl(System.getProperty("unleash.url") ?: "https://unleash.app-host.example/api/frontend/")
                .clientKey("YOUR_UNLEASH_FRONTEND_API_KEY")
                .pollingStrategy.interval(UNLEASH_POLLING_STRATEGY_MS)
                .metricsStrategy.interval(UNLEASH_POLLING_STRATEGY_MS)
                .delayedInitialization(false)
                .build()

            // Registers both the caller's listener and the internal ready callback, so both get
            // the ready event that triggers the implementation swap.
            unleashInstance = DefaultUnleash(
                context.applicationContext, config, unleashContext,
                eventListeners = listOf(onReadyListener, unleashCallback)
            )

            // Track successful init with details
            initializationInfo = JSONObject().apply {
                // Written before start(), so "ok" means the client was built. If start() throws,
                // the catch overwrites this with the error record.
                put("unleash_init_attempt_status", "ok")
                put("id_used", userId)
                put("environment", "production")
            }

            // Connect to listeners (this is enough to start the SDK)
            unleashInstance.start()
        } catch (e: Exception) {
            // Track failed init with error details
            initializationInfo = JSONObject().apply {
                // Only Exception is caught, so Errors propagate. When the message is null,
                // JSONObject.put removes the error_message key instead of storing null.
                put("unleash_init_attempt_status", "error")
                put("error_type", e.javaClass.simpleName)
                put("error_message", e.message)
                put("id_attempted", userId)
            }

            // Nothing is rethrown. The placeholder stays active and rawUnleash stays null, so
            // lookups keep using DefaultUnleashImpl and cache logging is skipped.
            e.printStackTrace()
            // SDK not available or failed to initialize
        }
    }
}
