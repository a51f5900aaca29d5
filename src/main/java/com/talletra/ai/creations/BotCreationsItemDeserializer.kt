/*
 * Turns one JSON object into a BotCreationsItem through Gson by reading each key separately. Keys
 * that are missing or JSON null get a fixed default: an empty string, 0, false, null, or true for
 * one flag. Arrays of objects are reduced to plain strings and then wrapped again as TagModel or
 * ExploreSuggestedPrompt. Visibility goes through BotType.fromString, and avatar_image is passed
 * back to Gson's context. Several JSON keys are renamed on the way, such as publictoken becoming
 * id and subtitle becoming description.
 */
package com.talletra.ai.creations

import com.talletra.ai.explore.data.models.ExploreSuggestedPrompt
import com.talletra.ai.explore.data.models.TagModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

/**
 * Custom Gson deserializer for BotCreationsItem.
 *
 * Reads each field defensively: missing or null values fall back to defaults, string fields are only
 * taken from primitives, and nested tag / suggested prompt objects are flattened to their string values.
 */
class BotCreationsItemDeserializer : JsonDeserializer<BotCreationsItem> {

    /**
     * Any primitive is returned through asString, so a number or boolean becomes text (42 gives
     * "42"). A missing key, JSON null, array or object all give "".
     */
    private fun safeGetString(obj: JsonObject, key: String): String {
        val element = obj[key]
        return if (element != null && !element.isJsonNull && element.isJsonPrimitive) {
            element.asString
        } else {
            ""
        }
    }

    /**
     * Gson's asJsonObject throws IllegalStateException when the element is not an object, so the
     * input must be a JSON object.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BotCreationsItem {
        val jsonObject = json.asJsonObject

        // Safely extract string values
        val publictoken = safeGetString(jsonObject, "publictoken")
        val displayName = safeGetString(jsonObject, "display_name")
        val bareJid = safeGetString(jsonObject, "bare_jid")

        // Extract interaction_count (number)
        val interactionCount = if (jsonObject["interaction_count"] != null && !jsonObject["interaction_count"].isJsonNull)
            // Gson's asInt also parses numeric strings, so "12" gives 12. A missing key or JSON
            // null gives 0.
            jsonObject["interaction_count"].asInt
        else
            0

        // Extract primitive string fields
        val subtitle = safeGetString(jsonObject, "subtitle")
        val fullSizeAvatarUrl = safeGetString(jsonObject, "full_size_avatar_url")

        // Extract tags array: [{"value": "..."}, {"value": "..."}]
        val tags = if (jsonObject["tags"] != null && !jsonObject["tags"].isJsonNull) {
            // Array entries that are not objects, and objects with no "value" key, are dropped by
            // mapNotNull. For example, [{"value":"a"},"b",{}] gives ["a"].
            jsonObject["tags"].asJsonArray.mapNotNull { element ->
                if (element.isJsonObject) {
                    element.asJsonObject["value"]?.asString
                } else {
                    null
                }
            }
        } else {
            // Null is used here rather than an empty list, so a missing key can be told apart from
            // []. The tags?.map in the constructor call keeps that null.
            null
        }

        // Extract suggested_text_prompts
        val suggestedTextPrompts = if (jsonObject["suggested_text_prompts"] != null && !jsonObject["suggested_text_prompts"].isJsonNull) {
            // Unlike suggested_prompts, this array holds bare strings, and each one is read
            // directly with asString.
            jsonObject["suggested_text_prompts"].asJsonArray.map { it.asString }
        } else {
            null
        }

        // Extract suggested_prompts: [{"suggested_prompt": "..."}, ...]
        val suggestedPrompts = if (jsonObject["suggested_prompts"] != null && !jsonObject["suggested_prompts"].isJsonNull) {
            // Each object gives its "suggested_prompt" string. Entries that are not objects, or
            // that lack the key, are skipped, in the same way as tags.
            jsonObject["suggested_prompts"].asJsonArray.mapNotNull { element ->
                if (element.isJsonObject) {
                    element.asJsonObject["suggested_prompt"]?.asString
                } else {
                    null
                }
            }
        } else {
            null
        }

        // Extract discover_categories
        val discoverCategories = if (jsonObject["discover_categories"] != null && !jsonObject["discover_categories"].isJsonNull) {
            // Categories stay as raw strings and are passed on without being wrapped in a model.
            jsonObject["discover_categories"].asJsonArray.map { it.asString }
        } else {
            null
        }

        // Extract other string fields
        val prompt = safeGetString(jsonObject, "prompt")
        val model = safeGetString(jsonObject, "model")
        val lastUpdated = safeGetString(jsonObject, "last_updated")
        val imageGeneratorJid = safeGetString(jsonObject, "image_generator_jid")
        val greeting = safeGetString(jsonObject, "greeting")
        val generatedImageId = safeGetString(jsonObject, "generated_image_id")
        val creatorJid = safeGetString(jsonObject, "creator_jid")
        val creatorDisplayName = safeGetString(jsonObject, "creator_display_name")
        val createdAt = safeGetString(jsonObject, "created_at")
        val coverPhoto = safeGetString(jsonObject, "cover_photo")
        val configType = safeGetString(jsonObject, "config_type")
        val chatPhoto = safeGetString(jsonObject, "chat_photo")
        val barejid = safeGetString(jsonObject,"bare_jid")
        // A missing key or JSON null gives null. When the key holds an array or object,
        // safeGetString makes it "" instead.
        val archivedAt = if (jsonObject["archived_at"] != null && !jsonObject["archived_at"].isJsonNull) safeGetString(jsonObject,"archived_at") else null

        // Extract boolean fields
        val isNsfw = if (jsonObject["is_nsfw"] != null && !jsonObject["is_nsfw"].isJsonNull) {
            jsonObject["is_nsfw"].asBoolean
        } else {
            false
        }

        // This is the only boolean left nullable, so null means the key was missing or JSON null
        // rather than false.
        val hasNsfwBackground = if (jsonObject["has_nsfw_background"] != null && !jsonObject["has_nsfw_background"].isJsonNull) {
            jsonObject["has_nsfw_background"].asBoolean
        } else {
            null
        }

        val canSendRevivalMessage = if (jsonObject["can_send_revival_message"] != null && !jsonObject["can_send_revival_message"].isJsonNull) {
            jsonObject["can_send_revival_message"].asBoolean
        } else {
            false
        }

        val canGenerateText = if (jsonObject["can_generate_text"] != null && !jsonObject["can_generate_text"].isJsonNull) {
            jsonObject["can_generate_text"].asBoolean
        } else {
            // This is the only flag that defaults to true when the key is missing or JSON null.
            true
        }

        val canGenerateImages = if (jsonObject["can_generate_images"] != null && !jsonObject["can_generate_images"].isJsonNull) {
            jsonObject["can_generate_images"].asBoolean
        } else {
            false
        }

        val canFaceSwap = if (jsonObject["can_face_swap"] != null && !jsonObject["can_face_swap"].isJsonNull) {
            jsonObject["can_face_swap"].asBoolean
        } else {
            false
        }

        val chatPhotoEnabled = if (jsonObject["chat_photo_enabled"] != null && !jsonObject["chat_photo_enabled"].isJsonNull) {
            jsonObject["chat_photo_enabled"].asBoolean
        } else {
            false
        }

        // Parse visibility as BotType enum
        val visibilityValue = if (jsonObject["visibility"] != null && !jsonObject["visibility"].isJsonNull) {
            // A missing key or JSON null leaves an empty string, which is still passed to
            // BotType.fromString.
            jsonObject["visibility"].asString
        } else {
            ""
        }
        val visibility = BotType.fromString(visibilityValue)

        // The keys username, image_prompt and physical_description are read inline here. Each list
        // of strings is wrapped back into its model type through ?.map, so a null list stays null.
        return BotCreationsItem(
            id = publictoken,
            username = safeGetString(jsonObject, "username"),
            displayName = displayName,
            jid = bareJid,
            botImage = fullSizeAvatarUrl,
            avatarImage = context.deserialize(jsonObject["avatar_image"], AvatarImage::class.java),
            interactionCount = interactionCount,
            type = visibility,
            description = subtitle,
            canGenerateImage = canGenerateImages,
            tags = tags?.map { TagModel(value = it) },
            suggestedTextPrompts = suggestedTextPrompts?.map { ExploreSuggestedPrompt(prompt = it) },
            suggestedPrompts = suggestedPrompts?.map { ExploreSuggestedPrompt(suggestedPrompt = it) },
            prompt = prompt,
            imagePrompt = safeGetString(jsonObject, "image_prompt"),
            physicalDescription = safeGetString(jsonObject, "physical_description"),
            model = model,
            lastUpdated = lastUpdated,
            isNsfw = isNsfw,
            imageGeneratorJid = imageGeneratorJid,
            hasNsfwBackground = hasNsfwBackground,
            greeting = greeting,
            generatedImageId = generatedImageId,
            discoverCategories = discoverCategories,
            creatorJid = creatorJid,
            creatorDisplayName = creatorDisplayName,
            createdAt = createdAt,
            configType = configType,
            chatPhoto = chatPhoto,
            canSendRevivalMessage = canSendRevivalMessage,
            canGenerateText = canGenerateText,
            chatPhotoEnabled = chatPhotoEnabled,
            canFaceSwap = canFaceSwap,
            archivedAt = archivedAt
        )
    }
}
