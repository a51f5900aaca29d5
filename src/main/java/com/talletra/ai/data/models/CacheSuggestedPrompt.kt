/*
 * Holds one cached suggested prompt as a flat record of nullable fields, and converts it to and
 * from the explore and sidekick prompt models. Each of the four converters builds the target
 * object inside a try block. If that throws, the converter reports the failure to analytics and
 * Sentry, then returns a reduced object built from username, suggestedPrompt and, for sidekick
 * data, configType. The converters share no state, so they can be called in any order.
 */
package com.talletra.ai.data.models

import com.talletra.ai.explore.data.models.ExploreSuggestedPrompt
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.google.gson.annotations.SerializedName

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.serialization.Serializable

@Serializable
data class CacheSuggestedPrompt(
    @SerializedName("id") val id: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("config_type") val configType: String? = null,
    @SerializedName("suggested_prompt") val suggestedPrompt: String? = null,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("display_text") val displayText: String? = null,
    @SerializedName("mapped_replies") val mappedReplies: List<String>? = null,
    @SerializedName("last_updated") val lastUpdated: String? = null,
    @SerializedName("generated_image_id") val generatedImageId: String? = null,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("suggested_replies") val suggestedReplies: List<String>? = null
) {
    /**
     * Every field defaults to null, so the fallback branches below can build a record from any
     * subset of fields.
     */
    companion object {
        /**
         * A prompt that goes from explore to cache and back to explore keeps every field it passed
         * in. configType is set to null because the explore model supplies none.
         */
        fun fromExploreSuggestedPrompt(item: ExploreSuggestedPrompt): CacheSuggestedPrompt {
            return try {
                // Copies each explore field across unchanged, including the list references for
                // mappedReplies and suggestedReplies.
                CacheSuggestedPrompt(
                    id = item.id,
                    username = item.username,
                    configType = null,
                    suggestedPrompt = item.suggestedPrompt,
                    prompt = item.prompt,
                    displayText = item.displayText,
                    mappedReplies = item.mappedReplies,
                    lastUpdated = item.lastUpdated,
                    generatedImageId = item.generatedImageId,
                    order = item.order,
                    suggestedReplies = item.suggestedReplies
                )
            } catch (e: NullPointerException) {
                // The NullPointerException branch comes before the general one.
                // NullPointerException is a subclass of Exception, so the general branch would
                // otherwise catch it. If e.message is null, e.toString() is used instead, which at
                // least gives the exception class.
                AnalyticsUtils.trackTemporary(
                    "cache_conversion_error",
                    "error_type", "NPE",
                    "class", "CacheSuggestedPrompt",
                    "method", "fromExploreSuggestedPrompt",
                    "error_message", e.message ?: e.toString()
                )
                SentryLogcatAdapter.e("CacheSuggestedPrompt", "NullPointerException in fromExploreSuggestedPrompt: ${e.message}", e)
                // The fallback keeps only username and suggestedPrompt and leaves every other
                // field null. An exception thrown here is not caught by this method.
                CacheSuggestedPrompt(
                    username = item.username,
                    suggestedPrompt = item.suggestedPrompt
                )
            } catch (e: Exception) {
                // Unlike the NPE branch, this one adds exception_class so that different failure
                // types can be told apart in analytics.
                AnalyticsUtils.trackTemporary(
                    "cache_conversion_error",
                    "error_type", "General",
                    "class", "CacheSuggestedPrompt",
                    "method", "fromExploreSuggestedPrompt",
                    "exception_class", e.javaClass.simpleName,
                    "error_message", e.message ?: e.toString()
                )
                SentryLogcatAdapter.e("CacheSuggestedPrompt", "Exception in fromExploreSuggestedPrompt: ${e.message}", e)
                CacheSuggestedPrompt(
                    username = item.username,
                    suggestedPrompt = item.suggestedPrompt
                )
            }
        }

        /**
         * The sidekick model has no id, prompt, displayText, lastUpdated or suggestedReplies.
         * Those fields stay null, so a sidekick prompt turned into an explore prompt carries none
         * of them.
         */
        fun fromSidekickSuggestedPrompt(item: SidekickSuggestedPrompt): CacheSuggestedPrompt {
            return try {
                // mappedRepliesList on the sidekick side fills the mappedReplies field here. The
                // names differ, but it is the same list.
                CacheSuggestedPrompt(
                    id = null,
                    username = item.username,
                    configType = item.configType,
                    suggestedPrompt = item.suggestedPrompt,
                    prompt = null,
                    displayText = null,
                    mappedReplies = item.mappedRepliesList,
                    lastUpdated = null,
                    generatedImageId = item.generatedImageId,
                    order = item.order,
                    suggestedReplies = null
                )
            } catch (e: NullPointerException) {
                AnalyticsUtils.trackTemporary(
                    "cache_conversion_error",
                    "error_type", "NPE",
                    "class", "CacheSuggestedPrompt",
                    "method", "fromSidekickSuggestedPrompt",
                    "error_message", e.message ?: e.toString()
                )
                SentryLogcatAdapter.e("CacheSuggestedPrompt", "NullPointerException in fromSidekickSuggestedPrompt: ${e.message}", e)
                // This fallback also keeps configType, because it is one of the few fields the
                // sidekick model provides.
                CacheSuggestedPrompt(
                    username = item.username,
                    configType = item.configType,
                    suggestedPrompt = item.suggestedPrompt
                )
            } catch (e: Exception) {
                AnalyticsUtils.trackTemporary(
                    "cache_conversion_error",
                    "error_type", "General",
                    "class", "CacheSuggestedPrompt",
                    "method", "fromSidekickSuggestedPrompt",
                    "exception_class", e.javaClass.simpleName,
                    "error_message", e.message ?: e.toString()
                )
                // The log tag and message name the method, so Sentry events can be told apart from
                // those of the other three converters.
                SentryLogcatAdapter.e("CacheSuggestedPrompt", "Exception in fromSidekickSuggestedPrompt: ${e.message}", e)
                CacheSuggestedPrompt(
                    username = item.username,
                    configType = item.configType,
                    suggestedPrompt = item.suggestedPrompt
                )
            }
        }
    }

    /**
     * configType is dropped because the explore constructor call takes no such argument. A record
     * that came from a sidekick prompt loses its configType on this path.
     */
    fun toExploreSuggestedPrompt(): ExploreSuggestedPrompt {
        return try {
            // Passes the nullable fields straight through; nulls are not replaced on this path.
            ExploreSuggestedPrompt(
                id = id,
                username = username,
                suggestedPrompt = suggestedPrompt,
                prompt = prompt,
                displayText = displayText,
                mappedReplies = mappedReplies,
                lastUpdated = lastUpdated,
                generatedImageId = generatedImageId,
                order = order,
                suggestedReplies = suggestedReplies
            )
        } catch (e: NullPointerException) {
            AnalyticsUtils.trackTemporary(
                "cache_conversion_error",
                "error_type", "NPE",
                "class", "CacheSuggestedPrompt",
                "method", "toExploreSuggestedPrompt",
                "error_message", e.message ?: e.toString()
            )
            SentryLogcatAdapter.e("CacheSuggestedPrompt", "NullPointerException in toExploreSuggestedPrompt: ${e.message}", e)
            // Unlike the success path, the fallback turns a null username or suggestedPrompt into
            // an empty string before passing it on.
            ExploreSuggestedPrompt(
                username = username ?: "",
                suggestedPrompt = suggestedPrompt ?: ""
            )
        } catch (e: Exception) {
            // Same event name and keys as the NPE branch, with error_type set to "General" and the
            // exception's simple class name added.
            AnalyticsUtils.trackTemporary(
                "cache_conversion_error",
                "error_type", "General",
                "class", "CacheSuggestedPrompt",
                "method", "toExploreSuggestedPrompt",
                "exception_class", e.javaClass.simpleName,
                "error_message", e.message ?: e.toString()
            )
            SentryLogcatAdapter.e("CacheSuggestedPrompt", "Exception in toExploreSuggestedPrompt: ${e.message}", e)
            ExploreSuggestedPrompt(
                username = username ?: "",
                suggestedPrompt = suggestedPrompt ?: ""
            )
        }
    }

    /**
     * Only six fields reach the sidekick model. id, prompt, displayText, lastUpdated and
     * suggestedReplies are dropped, so an explore-sourced record turned into a sidekick prompt
     * loses them.
     */
    fun toSidekickSuggestedPrompt(): SidekickSuggestedPrompt {
        return try {
            // mappedReplies is passed as mappedRepliesList, the reverse of the mapping in
            // fromSidekickSuggestedPrompt.
            SidekickSuggestedPrompt(
                username = username,
                configType = configType,
                suggestedPrompt = suggestedPrompt,
                mappedRepliesList = mappedReplies,
                generatedImageId = generatedImageId,
                order = order
            )
        } catch (e: NullPointerException) {
            AnalyticsUtils.trackTemporary(
                "cache_conversion_error",
                "error_type", "NPE",
                "class", "CacheSuggestedPrompt",
                "method", "toSidekickSuggestedPrompt",
                "error_message", e.message ?: e.toString()
            )
            SentryLogcatAdapter.e("CacheSuggestedPrompt", "NullPointerException in toSidekickSuggestedPrompt: ${e.message}", e)
            // Null username, configType or suggestedPrompt becomes an empty string. For example, a
            // record with only username set yields that username, an empty configType and an empty
            // suggestedPrompt. mappedRepliesList, generatedImageId and order are not passed.
            SidekickSuggestedPrompt(
                username = username ?: "",
                configType = configType ?: "",
                suggestedPrompt = suggestedPrompt ?: ""
            )
        } catch (e: Exception) {
            AnalyticsUtils.trackTemporary(
                "cache_conversion_error",
                "error_type", "General",
                "class", "CacheSuggestedPrompt",
                "method", "toSidekickSuggestedPrompt",
                "exception_class", e.javaClass.simpleName,
                "error_message", e.message ?: e.toString()
            )
            SentryLogcatAdapter.e("CacheSuggestedPrompt", "Exception in toSidekickSuggestedPrompt: ${e.message}", e)
            // Same reduced object as the NPE branch, so the caller gets the same shape whichever
            // exception type occurred.
            SidekickSuggestedPrompt(
                username = username ?: "",
                configType = configType ?: "",
                suggestedPrompt = suggestedPrompt ?: ""
            )
        }
    }
}
