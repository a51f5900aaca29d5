/*
 * Holds one cached sidekick record in a flat, nullable shape and converts it to and from the other
 * sidekick shapes the app uses: BotCreationsItem, SidekickItem with its nested SidekickConfig,
 * ExploreSidekickItem, and CreateBotItem or EditBotItem from bot creation and editing. The
 * companion factories build a cache item from each source shape, and the instance methods turn a
 * cached item back into those shapes, so data flows source → CacheSidekickItem → target. Every
 * conversion is wrapped in try/catch. On failure it logs, and in most cases also sends an
 * analytics event, then returns a reduced item that carries only the identity fields instead of
 * throwing. Fields a source shape lacks keep the constructor defaults, so a round trip through a
 * narrower shape loses those fields.
 */
package com.talletra.ai.data.models

import com.talletra.ai._legacy.extensions.extractUsername
import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.bot_creation.data_items.EditBotItem
import com.talletra.ai.creations.AvatarImage
import com.talletra.ai.creations.BotCreationsItem
import com.talletra.ai.creations.BotType
import com.talletra.ai.explore.data.models.AvatarImageModel
import com.talletra.ai.explore.data.models.ExploreSidekickItem
import com.talletra.ai.explore.data.models.ExploreSuggestedPrompt
import com.talletra.ai.explore.data.models.TagModel
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.google.gson.annotations.SerializedName

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.serialization.Serializable

@Serializable
data class CacheSidekickItem(
    @SerializedName("username") val username: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("publictoken") val publicToken: String? = null,
    @SerializedName("interaction_count") val interactionCount: Int? = null,
    @SerializedName("config_type") val configType: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("archived_at") val archivedAt: String? = null,
    @SerializedName("full_size_avatar_url") val fullSizeAvatarUrl: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("creator_display_name") val creatorDisplayName: String? = null,
    @SerializedName("bare_jid") val bareJid: String? = null,
    @SerializedName("avatar_image") val avatarImage: AvatarImageModel? = null,
    // Capability flags default to false when missing
    @SerializedName("can_generate_images") val canGenerateImages: Boolean? = false,
    @SerializedName("can_generate_text") val canGenerateText: Boolean? = false,
    @SerializedName("can_face_swap") val canFaceSwap: Boolean? = false,
    @SerializedName("can_send_revival_message") val canSendRevivalMessage: Boolean? = false,
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("has_nsfw_background") val hasNsfwBackground: Boolean? = null,
    @SerializedName("chat_photo") val chatPhoto: String? = null,
    @SerializedName("tags") val tags: List<TagModel> = emptyList(),
    @SerializedName("suggested_prompts") val suggestedPrompts: List<CacheSuggestedPrompt> = emptyList(),
    @SerializedName("suggested_text_prompts") val suggestedTextPrompts: List<CacheSuggestedPrompt> = emptyList(),
    @SerializedName("discover_categories") val discoverCategories: List<String> = emptyList(),
    @SerializedName("image_generator_jid") val imageGeneratorJid: String? = null,
    @SerializedName("is_nsfw") val isNsfw: Boolean? = false,
    @SerializedName("generated_image_id") val generatedImageId: String? = null,
    @SerializedName("creator_jid") val creatorJid: String? = null,
    @SerializedName("chat_photo_enabled") val chatPhotoEnabled: Boolean? = true,
    @SerializedName("cover_photo") val coverPhoto: String? = null,
    @SerializedName("is_dev_sidekick") val isDevSidekick: Boolean? = false,
    @SerializedName("is_discovery_sidekick") val isDiscoverySidekick: Boolean? = false,
    @SerializedName("gallery") val galleryList: List<String> = emptyList(),
    // Character + model fields
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("image_prompt") val imagePrompt: String? = null,
    @SerializedName("physical_description") val physicalDescription: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("last_updated") val lastUpdated: String? = null,
    // Custom greeting message
    @SerializedName("greeting") val greeting: String? = null,
) {
    // Factories that build a cache item from each source shape. Each one returns a value in every
    // case, falling back to an identity-only item if mapping throws.
    companion object {
        /**
         * Copies a BotCreationsItem field by field under the cache names. id becomes publicToken,
         * jid becomes bareJid, botImage becomes fullSizeAvatarUrl and description becomes
         * subtitle. The BotType enum is stored by its constant name in visibility, so
         * BotType.public becomes "public". Null lists from the source become empty lists.
         */
        fun fromBotCreationsItem(item: BotCreationsItem): CacheSidekickItem {
            // Only Exception subclasses are caught here. Any other Throwable propagates to the
            // caller, unlike the SidekickItem and Explore factories.
            return try {
                // Both prompt lists are rebuilt with all ten prompt fields, including
                // suggestedReplies and mappedReplies. The AvatarImage is copied into an
                // AvatarImageModel with the same three URLs.
                CacheSidekickItem(
                    username = item.username,
                    displayName = item.displayName,
                    publicToken = item.id,
                    interactionCount = item.interactionCount,
                    configType = item.configType,
                    createdAt = item.createdAt,
                    archivedAt = item.archivedAt,
                    fullSizeAvatarUrl = item.botImage,
                    subtitle = item.description,
                    creatorDisplayName = item.creatorDisplayName,
                    bareJid = item.jid,
                    avatarImage =
                        item.avatarImage?.let { avatar ->
                            AvatarImageModel(
                                smallUrl = avatar.smallUrl,
                                mediumUrl = avatar.mediumUrl,
                                largeUrl = avatar.largeUrl,
                            )
                        },
                    canGenerateImages = item.canGenerateImage,
                    canGenerateText = item.canGenerateText,
                    canFaceSwap = item.canFaceSwap,
                    canSendRevivalMessage = item.canSendRevivalMessage,
                    visibility = item.type?.name,
                    hasNsfwBackground = item.hasNsfwBackground,
                    chatPhoto = item.chatPhoto,
                    tags =
                        item.tags?.map { tag ->
                            TagModel(tag.id, tag.key, tag.value)
                        } ?: emptyList(),
                    suggestedPrompts =
                        item.suggestedPrompts?.map { prompt ->
                            CacheSuggestedPrompt(
                                id = prompt.id,
                                prompt = prompt.prompt,
                                displayText = prompt.displayText,
                                username = prompt.username,
                                suggestedPrompt = prompt.suggestedPrompt,
                                mappedReplies = prompt.mappedReplies,
                                generatedImageId = prompt.generatedImageId,
                                lastUpdated = prompt.lastUpdated,
                                order = prompt.order,
                                suggestedReplies = prompt.suggestedReplies,
                            )
                        } ?: emptyList(),
                    suggestedTextPrompts =
                        item.suggestedTextPrompts?.map { prompt ->
                            CacheSuggestedPrompt(
                                id = prompt.id,
                                prompt = prompt.prompt,
                                displayText = prompt.displayText,
                                username = prompt.username,
                                suggestedPrompt = prompt.suggestedPrompt,
                                mappedReplies = prompt.mappedReplies,
                                generatedImageId = prompt.generatedImageId,
                                lastUpdated = prompt.lastUpdated,
                                order = prompt.order,
                                suggestedReplies = prompt.suggestedReplies,
                            )
                        } ?: emptyList(),
                    discoverCategories = item.discoverCategories ?: emptyList(),
                    imageGeneratorJid = item.imageGeneratorJid,
                    isNsfw = item.isNsfw,
                    generatedImageId = item.generatedImageId,
                    creatorJid = item.creatorJid,
                    chatPhotoEnabled = item.chatPhotoEnabled,
                    // Character + model fields
                    prompt = item.prompt,
                    imagePrompt = item.imagePrompt,
                    physicalDescription = item.physicalDescription,
                    model = item.model,
                    lastUpdated = item.lastUpdated,
                    // Custom greeting
                    greeting = item.greeting,
                )
            } catch (e: Exception) {
                // Logs through the Sentry logcat adapter. The fallback then keeps only username,
                // displayName, publicToken and bareJid, and all other fields take their
                // constructor defaults.
                SentryLogcatAdapter.e("CacheSidekickItem", "Exception in fromBotCreationsItem: ${e.message}", e)
                // Fallback to basic item
                CacheSidekickItem(
                    username = item.username,
                    displayName = item.displayName,
                    publicToken = item.id,
                    bareJid = item.jid,
                )
            }
        }

        /**
         * Reads most fields from the nested sidekickConfig. When the config is null, every
         * config-derived scalar is passed as null, which overrides defaults such as
         * canGenerateImages = false and chatPhotoEnabled = true. List fields fall back to empty
         * instead. The config's chatBackgroundEnabled is stored as chatPhotoEnabled, and the
         * prompt entries go through CacheSuggestedPrompt.fromSidekickSuggestedPrompt.
         */
        fun fromSidekickItem(item: SidekickItem): CacheSidekickItem {
            // NullPointerException is caught before the general Throwable branch, so it is
            // reported with error_type "NPE". Every other failure, including Errors, lands in the
            // "General" branch, which also records the exception class name.
            return try {
                // Read once into a local so every field below uses the same config reference with
                // safe calls.
                val config = item.sidekickConfig
                // bareJid is built by appending a fixed domain suffix to the username, since the
                // SidekickItem source has no bareJid of its own. createdAt, avatarImage,
                // visibility and the prompt/model fields are not set and keep their defaults.
                CacheSidekickItem(
                    username = item.username,
                    displayName = item.displayName,
                    publicToken = item.publicToken,
                    interactionCount = item.interactionCount,
                    configType = config?.configType,
                    // Construct bare_jid from username since SidekickItem doesn't have it
                    bareJid = "${item.username}@chat.example",
                    canGenerateImages = config?.canGenerateImages,
                    canGenerateText = config?.canGenerateText,
                    canFaceSwap = config?.canFaceSwap,
                    canSendRevivalMessage = config?.canSendRevivalMessage,
                    chatPhoto = config?.chatPhoto,
                    tags =
                        config?.tagsList?.map { tag ->
                            TagModel(tag.id, tag.key, tag.value)
                        } ?: emptyList(),
                    suggestedPrompts =
                        config?.suggestedPromptsList?.map { prompt ->
                            CacheSuggestedPrompt.fromSidekickSuggestedPrompt(prompt)
                        } ?: emptyList(),
                    suggestedTextPrompts =
                        config?.suggestedTextPromptsList?.map { prompt ->
                            CacheSuggestedPrompt.fromSidekickSuggestedPrompt(prompt)
                        } ?: emptyList(),
                    chatPhotoEnabled = config?.chatBackgroundEnabled,
                    isDevSidekick = config?.isDevSidekick,
                    isDiscoverySidekick = config?.isDiscoverySidekick,
                    galleryList = config?.galleryList ?: emptyList(),
                    coverPhoto = config?.coverPhoto,
                )
            } catch (e: NullPointerException) {
                // Sends alternating key/value arguments to the analytics event
                // "CacheConversionError". The message falls back to toString() when the exception
                // has no message.
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "NPE",
                    "class", "CacheSidekickItem",
                    "method", "fromSidekickItem",
                    "error_message", e.message ?: e.toString(),
                )
                // Logs the same failure locally and to Sentry after the analytics event. The
                // fallback keeps only username, displayName and publicToken and drops bareJid.
                SentryLogcatAdapter.e("CacheSidekickItem", "NullPointerException in fromSidekickItem: ${e.message}", e)
                // Fallback to basic item with minimal info
                CacheSidekickItem(
                    username = item.username,
                    displayName = item.displayName,
                    publicToken = item.publicToken,
                )
            } catch (e: Throwable) {
                // Same event as the NPE branch, but error_type is "General" and exception_class
                // carries the simple class name, so the two failure kinds can be told apart.
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "General",
                    "class", "CacheSidekickItem",
                    "method", "fromSidekickItem",
                    "exception_class", e::class.java.simpleName,
                    "error_message", e.message ?: e.toString(),
                )
                // The fallback below is built the same way as in the NPE branch.
                SentryLogcatAdapter.e("CacheSidekickItem", "Exception in fromSidekickItem: ${e.message}", e)
                // Identity-only item: username, displayName and publicToken. Everything else takes
                // its defaults.
                CacheSidekickItem(
                    username = item.username,
                    displayName = item.displayName,
                    publicToken = item.publicToken,
                )
            }
        }

        /**
         * Create cache item from CreateBotItem.
         *
         * @param item The CreateBotItem describing the new bot
         * @param jid The fully qualified JID of the bot
         */
        fun fromCreateBotItem(
            item: CreateBotItem,
            jid: String,
        ): CacheSidekickItem {
            // Builds an item for a newly created bot before any server data exists, so several
            // fields are derived rather than copied. Only Exception subclasses are caught.
            return try {
                // username is the part of the JID before the first "@", for example "abc@host"
                // gives "abc". A JID without "@" is used whole. configType is fixed to
                // "character". canGenerateImages is true exactly when an image generator JID is
                // set. chatPhotoEnabled defaults to true when the avatar DTO or its flag is
                // absent. lastUpdated is the current epoch time in milliseconds, written as a
                // decimal string.
                CacheSidekickItem(
                    username = jid.substringBefore("@"),
                    displayName = item.displayName,
                    configType = "character",
                    fullSizeAvatarUrl = item.avatarImageDTO?.avatarURL,
                    subtitle = item.description,
                    bareJid = jid,
                    canGenerateImages = item.imageGeneratorJID != null,
                    visibility = item.visibility,
                    chatPhoto = item.avatarImageDTO?.backgroundURL,
                    imageGeneratorJid = item.imageGeneratorJID,
                    chatPhotoEnabled = item.avatarImageDTO?.backgroundEnabled ?: true,
                    // Custom greeting from bot creation
                    greeting = item.greeting,
                    lastUpdated = System.currentTimeMillis().toString(),
                )
            } catch (e: Exception) {
                // The fallback keeps the derived username and the full jid. displayName falls back
                // to an empty string, so it is never null here.
                SentryLogcatAdapter.e("CacheSidekickItem", "Exception in fromCreateBotItem: ${e.message}", e)
                // Fallback to minimal item
                CacheSidekickItem(
                    username = jid.substringBefore("@"),
                    displayName = item.displayName ?: "",
                    bareJid = jid,
                )
            }
        }

        /**
         * The Explore item shares avatarImage and tags types with this class, so those are passed
         * through as is, without rebuilding. username is derived from bareJid through
         * extractUsername, and a null bareJid gives a null username. Prompt entries go through
         * CacheSuggestedPrompt.fromExploreSuggestedPrompt.
         */
        fun fromExploreSidekickItem(item: ExploreSidekickItem): CacheSidekickItem {
            // As in the SidekickItem factory, NPE and any other Throwable are reported separately
            // to analytics and Sentry before falling back.
            return try {
                // Only fields the Explore shape carries are set. Prompt text, model, greeting,
                // gallery and the dev/discovery flags keep their defaults.
                CacheSidekickItem(
                    username = item.bareJid?.extractUsername,
                    displayName = item.displayName,
                    publicToken = item.publicToken,
                    interactionCount = item.interactionCount,
                    configType = item.configType,
                    createdAt = item.createdAt,
                    archivedAt = item.archivedAt,
                    fullSizeAvatarUrl = item.fullSizeAvatarUrl,
                    subtitle = item.subtitle,
                    creatorDisplayName = item.creatorDisplayName,
                    bareJid = item.bareJid,
                    avatarImage = item.avatarImage,
                    canGenerateImages = item.canGenerateImages,
                    canGenerateText = item.canGenerateText,
                    canFaceSwap = item.canFaceSwap,
                    canSendRevivalMessage = item.canSendRevivalMessage,
                    visibility = item.visibility,
                    hasNsfwBackground = item.hasNsfwBackground,
                    chatPhoto = item.chatPhoto,
                    tags = item.tags ?: emptyList(),
                    suggestedPrompts =
                        item.suggestedPrompts?.map { prompt ->
                            CacheSuggestedPrompt.fromExploreSuggestedPrompt(prompt)
                        } ?: emptyList(),
                    suggestedTextPrompts =
                        item.suggestedTextPrompts?.map { prompt ->
                            CacheSuggestedPrompt.fromExploreSuggestedPrompt(prompt)
                        } ?: emptyList(),
                    discoverCategories = item.discoverCategories ?: emptyList(),
                    imageGeneratorJid = item.imageGeneratorJid,
                    isNsfw = item.isNsfw,
                    generatedImageId = item.generatedImageId,
                    creatorJid = item.creatorJid,
                    chatPhotoEnabled = item.chatPhotoEnabled,
                    coverPhoto = item.coverPhoto,
                )
            } catch (e: NullPointerException) {
                // The method name in the event tells which conversion failed, since all
                // conversions share the event name and class value.
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "NPE",
                    "class", "CacheSidekickItem",
                    "method", "fromExploreSidekickItem",
                    "error_message", e.message ?: e.toString(),
                )
                // The fallback derives username from bareJid again but does not store bareJid
                // itself.
                SentryLogcatAdapter.e("CacheSidekickItem", "NullPointerException in fromExploreSidekickItem: ${e.message}", e)
                // Fallback to basic item with minimal info
                CacheSidekickItem(
                    username = item.bareJid?.extractUsername,
                    displayName = item.displayName,
                    publicToken = item.publicToken,
                )
            } catch (e: Throwable) {
                // The general branch additionally records the exception's simple class name.
                AnalyticsUtils.trackTemporary(
                    "CacheConversionError",
                    "error_type", "General",
                    "class", "CacheSidekickItem",
                    "method", "fromExploreSidekickItem",
                    "exception_class", e::class.java.simpleName,
                    "error_message", e.message ?: e.toString(),
                )
                // Logs to Sentry and logcat after the analytics event.
                SentryLogcatAdapter.e("CacheSidekickItem", "Exception in fromExploreSidekickItem: ${e.message}", e)
                // Identity-only fallback with the same three fields as the NPE branch.
                CacheSidekickItem(
                    username = item.bareJid?.extractUsername,
                    displayName = item.displayName,
                    publicToken = item.publicToken,
                )
            }
        }
    }

    // Reverses fromBotCreationsItem, filling non-null target fields with defaults. Missing strings
    // become "", interactionCount becomes 0, isNsfw, canSendRevivalMessage and canFaceSwap become
    // false, and canGenerateText becomes true. visibility is matched case-insensitively: "PUBLIC"
    // or "public" gives BotType.public, and "private", any other text or null gives
    // BotType.private.
    fun toBotCreationsItem(): BotCreationsItem {
        // Only Exception subclasses are caught, and no analytics event is sent on this path.
        return try {
            // The two prompt lists are mapped differently. Text prompts carry only id, prompt and
            // displayText. Image prompts also carry suggestedPrompt, generatedImageId,
            // lastUpdated, mappedReplies, username and order. suggestedReplies is dropped from
            // both.
            BotCreationsItem(
                id = publicToken ?: "",
                username = username ?: "",
                displayName = displayName ?: "",
                jid = bareJid ?: "",
                botImage = fullSizeAvatarUrl,
                avatarImage =
                    avatarImage?.let { avatar ->
                        AvatarImage(
                            smallUrl = avatar.smallUrl,
                            mediumUrl = avatar.mediumUrl,
                            largeUrl = avatar.largeUrl,
                        )
                    },
                interactionCount = interactionCount ?: 0,
                type =
                    when (visibility?.lowercase()) {
                        "public" -> BotType.public
                        "private" -> BotType.private
                        else -> BotType.private
                    },
                description = subtitle ?: "",
                canGenerateImage = canGenerateImages,
                tags =
                    tags.map { tag ->
                        TagModel(tag.id, tag.key, tag.value)
                    },
                suggestedTextPrompts =
                    suggestedTextPrompts.map { prompt ->
                        ExploreSuggestedPrompt(
                            id = prompt.id,
                            prompt = prompt.prompt,
                            displayText = prompt.displayText,
                        )
                    },
                suggestedPrompts =
                    suggestedPrompts.map { prompt ->
                        ExploreSuggestedPrompt(
                            id = prompt.id,
                            prompt = prompt.prompt,
                            suggestedPrompt = prompt.suggestedPrompt,
                            displayText = prompt.displayText,
                            generatedImageId = prompt.generatedImageId,
                            lastUpdated = prompt.lastUpdated,
                            mappedReplies = prompt.mappedReplies,
                            username = prompt.username,
                            order = prompt.order,
                        )
                    },
                discoverCategories = discoverCategories,
                imageGeneratorJid = imageGeneratorJid,
                isNsfw = isNsfw ?: false,
                generatedImageId = generatedImageId,
                creatorJid = creatorJid,
                createdAt = createdAt,
                archivedAt = archivedAt,
                configType = configType,
                creatorDisplayName = creatorDisplayName,
                chatPhoto = chatPhoto,
                hasNsfwBackground = hasNsfwBackground,
                chatPhotoEnabled = chatPhotoEnabled,
                canSendRevivalMessage = canSendRevivalMessage ?: false,
                canGenerateText = canGenerateText ?: true,
                canFaceSwap = canFaceSwap ?: false,
                // Character + model fields
                prompt = prompt,
                imagePrompt = imagePrompt,
                physicalDescription = physicalDescription,
                model = model,
                lastUpdated = lastUpdated,
                // Custom greeting
                greeting = greeting,
            )
        } catch (e: Exception) {
            // The fallback carries only id, username, displayName and jid, each defaulted to ""
            // when null.
            SentryLogcatAdapter.e("CacheSidekickItem", "Exception in toBotCreationsItem: ${e.message}", e)
            // Fallback to minimal item
            BotCreationsItem(
                id = publicToken ?: "",
                username = username ?: "",
                displayName = displayName ?: "",
                jid = bareJid ?: "",
            )
        }
    }

    // Passes every shared field through unchanged, including nulls, because the Explore shape
    // accepts the same nullable types. Only the prompt entries need conversion through
    // toExploreSuggestedPrompt. Prompt text, model, greeting, gallery and the dev/discovery flags
    // are not carried over.
    fun toExploreSidekickItem(): ExploreSidekickItem {
        // Wrap entire conversion in try-catch to prevent any crashes during mapping
        return try {
            // Any mapping failure, whether NPE or another Throwable, is reported to analytics and
            // Sentry before the fallback is returned.
            ExploreSidekickItem(
                createdAt = createdAt,
                displayName = displayName,
                publicToken = publicToken,
                archivedAt = archivedAt,
                fullSizeAvatarUrl = fullSizeAvatarUrl,
                subtitle = subtitle,
                interactionCount = interactionCount,
                creatorDisplayName = creatorDisplayName,
                bareJid = bareJid,
                avatarImage = avatarImage,
                configType = configType,
                canGenerateImages = canGenerateImages,
                canGenerateText = canGenerateText,
                canFaceSwap = canFaceSwap,
                canSendRevivalMessage = canSendRevivalMessage,
                visibility = visibility,
                hasNsfwBackground = hasNsfwBackground,
                chatPhoto = chatPhoto,
                tags = tags,
                suggestedPrompts =
                    suggestedPrompts.map { prompt ->
                        prompt.toExploreSuggestedPrompt()
                    },
                suggestedTextPrompts =
                    suggestedTextPrompts.map { prompt ->
                        prompt.toExploreSuggestedPrompt()
                    },
                discoverCategories = discoverCategories,
                imageGeneratorJid = imageGeneratorJid,
                isNsfw = isNsfw,
                generatedImageId = generatedImageId,
                creatorJid = creatorJid,
                chatPhotoEnabled = chatPhotoEnabled,
                coverPhoto = coverPhoto,
            )
        } catch (e: NullPointerException) {
            // Same event shape as the factories, with the method name marking the direction of
            // conversion.
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "NPE",
                "class", "CacheSidekickItem",
                "method", "toExploreSidekickItem",
                "error_message", e.message ?: e.toString(),
            )
            // The fallback keeps only displayName and publicToken, both defaulted to "", so even
            // bareJid is lost on this path.
            SentryLogcatAdapter.e("CacheSidekickItem", "NullPointerException in toExploreSidekickItem: ${e.message}", e)
            // Return minimal valid item
            ExploreSidekickItem(
                displayName = displayName ?: "",
                publicToken = publicToken ?: "",
            )
        } catch (e: Throwable) {
            // The general branch adds exception_class.
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "General",
                "class", "CacheSidekickItem",
                "method", "toExploreSidekickItem",
                "exception_class", e::class.java.simpleName,
                "error_message", e.message ?: e.toString(),
            )
            // Same fallback as the NPE branch.
            SentryLogcatAdapter.e("CacheSidekickItem", "Exception in toExploreSidekickItem: ${e.message}", e)
            // Return minimal valid item
            ExploreSidekickItem(
                displayName = displayName ?: "",
                publicToken = publicToken ?: "",
            )
        }
    }

    // Builds the nested SidekickConfig first and then wraps it in a SidekickItem, mirroring how
    // fromSidekickItem reads the config. chatPhotoEnabled becomes the config's
    // chatBackgroundEnabled. Tags are rebuilt as SidekickTag and prompts go through
    // toSidekickSuggestedPrompt. createdAt, bareJid, visibility, avatarImage and the prompt/model
    // fields have no place in this shape and are dropped.
    fun toSidekickItem(): SidekickItem {
        // Wrap entire conversion in try-catch to prevent any crashes during mapping
        return try {
            // If any tag or prompt conversion throws, the whole config is abandoned and one of the
            // catch branches builds a reduced config instead.
            val sidekickConfig =
                SidekickConfig(
                    username = username,
                    configType = configType,
                    publicToken = publicToken,
                    isDiscoverySidekick = isDiscoverySidekick,
                    isDevSidekick = isDevSidekick,
                    canGenerateImages = canGenerateImages,
                    canGenerateText = canGenerateText,
                    canFaceSwap = canFaceSwap,
                    canSendRevivalMessage = canSendRevivalMessage,
                    chatPhoto = chatPhoto,
                    tagsList =
                        tags.map { tag ->
                            SidekickTag(tag.id, tag.key, tag.value)
                        },
                    suggestedPromptsList =
                        suggestedPrompts.map { prompt ->
                            prompt.toSidekickSuggestedPrompt()
                        },
                    suggestedTextPromptsList =
                        suggestedTextPrompts.map { prompt ->
                            prompt.toSidekickSuggestedPrompt()
                        },
                    galleryList = galleryList,
                    coverPhoto = coverPhoto,
                    chatBackgroundEnabled = chatPhotoEnabled,
                )

            // The outer item repeats username and publicToken from the config and adds
            // displayName, the avatar URL and interactionCount.
            SidekickItem(
                username = username,
                displayName = displayName,
                publicToken = publicToken,
                fullSizeAvatarUrl = fullSizeAvatarUrl,
                sidekickConfig = sidekickConfig,
                interactionCount = interactionCount,
            )
        } catch (e: NullPointerException) {
            // Reported as "NPE" before falling back to a minimal config.
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "NPE",
                "class", "CacheSidekickItem",
                "method", "toSidekickItem",
                "error_message", e.message ?: e.toString(),
            )
            // The minimal config keeps identity, configType and chat-photo fields, with empty
            // strings for nulls. Tags, prompts, gallery and capability flags are left out.
            SentryLogcatAdapter.e("CacheSidekickItem", "NullPointerException in toSidekickItem: ${e.message}", e)
            // Return minimal valid item
            val minimalConfig =
                SidekickConfig(
                    username = username ?: "",
                    configType = configType ?: "",
                    publicToken = publicToken ?: "",
                    chatPhoto = chatPhoto,
                    chatBackgroundEnabled = chatPhotoEnabled,
                )
            // In the fallback, string fields become "" and interactionCount becomes 0 instead of
            // staying null as on the normal path.
            SidekickItem(
                username = username ?: "",
                displayName = displayName ?: "",
                publicToken = publicToken ?: "",
                fullSizeAvatarUrl = fullSizeAvatarUrl,
                sidekickConfig = minimalConfig,
                interactionCount = interactionCount ?: 0,
            )
        } catch (e: Throwable) {
            // Catches every remaining Throwable and records its simple class name.
            AnalyticsUtils.trackTemporary(
                "CacheConversionError",
                "error_type", "General",
                "class", "CacheSidekickItem",
                "method", "toSidekickItem",
                "exception_class", e::class.java.simpleName,
                "error_message", e.message ?: e.toString(),
            )
            // After logging, the fallback below is built the same way as the NPE one.
            SentryLogcatAdapter.e("CacheSidekickItem", "Exception in toSidekickItem: ${e.message}", e)
            // Return minimal valid item
            val minimalConfig =
                SidekickConfig(
                    username = username ?: "",
                    configType = configType ?: "",
                    publicToken = publicToken ?: "",
                    chatPhoto = chatPhoto,
                    chatBackgroundEnabled = chatPhotoEnabled,
                )
            // Identical to the NPE fallback item, so callers always receive a SidekickItem with a
            // non-null config.
            SidekickItem(
                username = username ?: "",
                displayName = displayName ?: "",
                publicToken = publicToken ?: "",
                fullSizeAvatarUrl = fullSizeAvatarUrl,
                sidekickConfig = minimalConfig,
                interactionCount = interactionCount ?: 0,
            )
        }
    }

    /**
     * Updates this CacheSidekickItem with fields from EditBotItem.
     * Maps only the fields available in EditBotItem, preserving other fields.
     */
    fun updateFromEditBotItem(editBotItem: EditBotItem): CacheSidekickItem {
        // copy() keeps every field not named here. Fields read from imageDTO are replaced even
        // when the DTO is absent. In that case generatedImageId and fullSizeAvatarUrl become null,
        // chatPhoto becomes "" and chatPhotoEnabled becomes false. Other edited fields fall back
        // to the current value when the edit leaves them null. displayName comes from
        // editBotItem.username, and prompt is overwritten with editBotItem.description even when
        // that is null.
        return copy(
            displayName = editBotItem.username ?: displayName,
            subtitle = subtitle,
            prompt = editBotItem.description,
            imageGeneratorJid = editBotItem.generator ?: imageGeneratorJid,
            canGenerateImages = editBotItem.canGenerateImages ?: canGenerateImages,
            greeting = editBotItem.characterGreeting ?: greeting,
            visibility = editBotItem.visibility?.name ?: visibility,
            // Update imageDTO fields
            generatedImageId = editBotItem.imageDTO?.generatedImageID,
            chatPhoto = editBotItem.imageDTO?.backgroundURL ?: "",
            chatPhotoEnabled = editBotItem.imageDTO?.backgroundEnabled ?: false,
            fullSizeAvatarUrl = editBotItem.imageDTO?.avatarURL,
        )
    }
}
