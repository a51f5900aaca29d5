/*
 * Converts category records between a cache form and two app models, CategoryItem and
 * ExploreCategoryItem, in both directions, handing each nested sidekick to the matching
 * CacheSidekickItem converter. Each of the four conversions first tries a full field-by-field
 * copy. If that throws, it reports a "CacheConversionError" analytics event, logs the exception
 * through Sentry's logcat adapter and returns a reduced item that keeps only the identifying
 * fields. The converters share no state and can be called in any order.
 */
package com.talletra.ai.data.models

import com.talletra.ai.explore.data.models.ExploreCategoryItem
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.google.gson.annotations.SerializedName
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.serialization.Serializable

@Serializable
data class CacheCategoryItem(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("is_randomized")
    val isRandomized: Boolean? = null,
    @SerializedName("order")
    val order: Int? = null,
    @SerializedName("has_chatbot")
    val hasChatbot: Boolean? = null,
    @SerializedName("has_imagebot")
    val hasImagebot: Boolean? = null,
    @SerializedName("last_updated")
    val lastUpdated: String? = null,
    @SerializedName("sidekicks")
    val sidekicks: List<CacheSidekickItem>? = null
) {
    /**
     * The factories build cache items from either app model; the member functions at the bottom
     * turn a cache item back into one.
     */
    companion object {
        /**
         * Copies id, name, category, both bot flags, isRandomized, order and the mapped sidekicks;
         * lastUpdated is not passed, so it stays null. Any exception thrown inside the try,
         * including one from a sidekick conversion, lands in one of the catch branches below.
         */
        fun fromCategoryItem(item: CategoryItem): CacheCategoryItem {
            return try {
                CacheCategoryItem(
                    id = item.id,
                    name = item.name,
                    category = item.category,
                    hasChatbot = item.hasChatbot,
                    hasImagebot = item.hasImagebot,
                    isRandomized = item.isRandomized,
                    order = item.order,
                    sidekicks = item.sidekicks?.map { CacheSidekickItem.fromSidekickItem(it) }
                )
            } catch (e: NullPointerException) {
                // Analytics tracking for NPE
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "NPE",
                    "class", "CacheCategoryItem",
                    "method", "fromCategoryItem",
                    "error_message", (e.message ?: e.toString())
                )

                // The NullPointerException branch comes before the Throwable branch, so an NPE is
                // tagged "NPE" and never reaches the general handler. Any other Throwable is
                // tagged "General" together with its class name.
                SentryLogcatAdapter.e(
                    "CacheCategoryItem",
                    "NullPointerException in fromCategoryItem: ${e.message}",
                    e
                )

                // Unlike the other three fallbacks, this one passes id, name and category through
                // unchanged, so they can still be null.
                CacheCategoryItem(
                    id = item.id,
                    name = item.name,
                    category = item.category
                )
            } catch (e: Throwable) {
                // Analytics tracking for general exception
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "General",
                    "class", "CacheCategoryItem",
                    "method", "fromCategoryItem",
                    "exception_class", e.javaClass.simpleName,
                    "error_message", (e.message ?: e.toString())
                )

                SentryLogcatAdapter.e(
                    "CacheCategoryItem",
                    "Exception in fromCategoryItem: ${e.message}",
                    e
                )

                CacheCategoryItem(
                    id = item.id,
                    name = item.name,
                    category = item.category
                )
            }
        }

        /**
         * When no explicit id or name is given, both fall back to item.category. For example, a
         * category "art" with no arguments yields id "art" and name "art".
         */
        fun fromExploreCategoryItem(item: ExploreCategoryItem, id: String? = null, name: String? = null): CacheCategoryItem {
            return try {
                // The bot flags are derived from the sidekicks' configType. Types ["chat",
                // "image"] give true for both flags, ["image"] gives hasChatbot false and
                // hasImagebot true, and a null or empty list gives false for both. A null
                // configType counts as not "image", so it sets hasChatbot.
                CacheCategoryItem(
                    id = id ?: item.category,
                    name = name ?: item.category,
                    category = item.category,
                    isRandomized = item.isRandomized,
                    order = item.order,
                    hasChatbot = item.sidekicks?.any { it.configType != "image" } ?: false,
                    hasImagebot = item.sidekicks?.any { it.configType == "image" } ?: false,
                    lastUpdated = item.lastUpdated,
                    sidekicks = item.sidekicks?.map { CacheSidekickItem.fromExploreSidekickItem(it) }
                )
            } catch (e: NullPointerException) {
                // Analytics tracking for NPE
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "NPE",
                    "class", "CacheCategoryItem",
                    "method", "fromExploreCategoryItem",
                    "error_message", (e.message ?: e.toString())
                )

                SentryLogcatAdapter.e(
                    "CacheCategoryItem",
                    "NullPointerException in fromExploreCategoryItem: ${e.message}",
                    e
                )

                // In this fallback, a null category becomes an empty string in id, name and
                // category, unless an explicit id or name was passed in.
                CacheCategoryItem(
                    id = id ?: (item.category ?: ""),
                    name = name ?: (item.category ?: ""),
                    category = item.category ?: ""
                )
            } catch (e: Throwable) {
                // Analytics tracking for general exception
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "General",
                    "class", "CacheCategoryItem",
                    "method", "fromExploreCategoryItem",
                    "exception_class", e.javaClass.simpleName,
                    "error_message", (e.message ?: e.toString())
                )

                SentryLogcatAdapter.e(
                    "CacheCategoryItem",
                    "Exception in fromExploreCategoryItem: ${e.message}",
                    e
                )

                // This branch builds the same reduced item as the NPE branch; only the analytics
                // tag and the log text differ.
                CacheCategoryItem(
                    id = id ?: (item.category ?: ""),
                    name = name ?: (item.category ?: ""),
                    category = item.category ?: ""
                )
            }
        }
    }

    /**
     * Rebuilds a CategoryItem from the same fields that fromCategoryItem copied, so a round trip
     * keeps them all. lastUpdated is not carried over.
     */
    fun toCategoryItem(): CategoryItem {
        return try {
            CategoryItem(
                id = id,
                name = name,
                category = category,
                hasChatbot = hasChatbot,
                hasImagebot = hasImagebot,
                isRandomized = isRandomized,
                order = order,
                sidekicks = sidekicks?.map { it.toSidekickItem() }
            )
        } catch (e: NullPointerException) {
            // Analytics tracking for NPE
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "NPE",
                "class", "CacheCategoryItem",
                "method", "toCategoryItem",
                "error_message", (e.message ?: e.toString())
            )

            SentryLogcatAdapter.e(
                "CacheCategoryItem",
                "NullPointerException in toCategoryItem: ${e.message}",
                e
            )

            // This fallback replaces each null identifier with an empty string, and it leaves out
            // the flags, order and sidekicks.
            CategoryItem(
                id = id ?: "",
                name = name ?: "",
                category = category ?: ""
            )
        } catch (e: Throwable) {
            // Analytics tracking for general exception
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "General",
                "class", "CacheCategoryItem",
                "method", "toCategoryItem",
                "exception_class", e.javaClass.simpleName,
                "error_message", (e.message ?: e.toString())
            )

            SentryLogcatAdapter.e(
                "CacheCategoryItem",
                "Exception in toCategoryItem: ${e.message}",
                e
            )

            CategoryItem(
                id = id ?: "",
                name = name ?: "",
                category = category ?: ""
            )
        }
    }

    /**
     * Only category, isRandomized, order, lastUpdated and the mapped sidekicks are passed. id,
     * name and the two bot flags do not go into the result; fromExploreCategoryItem derives the
     * flags again from the sidekicks.
     */
    fun toExploreCategoryItem(): ExploreCategoryItem {
        return try {
            ExploreCategoryItem(
                category = category,
                isRandomized = isRandomized,
                order = order,
                lastUpdated = lastUpdated,
                sidekicks = sidekicks?.map { it.toExploreSidekickItem() }
            )
        } catch (e: NullPointerException) {
            // Analytics tracking for NPE
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "NPE",
                "class", "CacheCategoryItem",
                "method", "toExploreCategoryItem",
                "error_message", (e.message ?: e.toString())
            )

            SentryLogcatAdapter.e(
                "CacheCategoryItem",
                "NullPointerException in toExploreCategoryItem: ${e.message}",
                e
            )

            // The fallback keeps only the category, with null replaced by an empty string.
            ExploreCategoryItem(
                category = category ?: ""
            )
        } catch (e: Throwable) {
            // Analytics tracking for general exception
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "General",
                "class", "CacheCategoryItem",
                "method", "toExploreCategoryItem",
                "exception_class", e.javaClass.simpleName,
                "error_message", (e.message ?: e.toString())
            )

            SentryLogcatAdapter.e(
                "CacheCategoryItem",
                "Exception in toExploreCategoryItem: ${e.message}",
                e
            )

            // This branch returns the same category-only item as the NPE branch, so a caller
            // cannot tell from the result which kind of failure happened.
            ExploreCategoryItem(
                category = category ?: ""
            )
        }
    }
}
