/*
 * Turns bot-creation, bot-editing, avatar, image and bot-list events into analytics events, and
 * keeps no state between calls, so the methods can be called in any order. Most methods build
 * their properties as a JSONObject or as string arguments (event name, then key/value pairs) and
 * make one AnalyticsUtils.track call, or none when a failure has nothing to report. Many derive
 * "Event Journey" from isEdit as "Bot Creation Edit" or "Bot Creation Create", while others take
 * the journey from the caller. Failures that carry a Smack Packet are reduced to one message by
 * getErrorStringFromXML, and org.json's put drops any key whose value is null.
 */
package com.talletra.ai.creations

import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai.bot_creation.BotCreationFragment
import com.talletra.ai.bot_creation.debouncedTrackFieldChange
import com.talletra.ai.bot_creation.FieldState
import com.talletra.ai.bot_creation.data_items.AvatarGenerateBotResponse
import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.bot_creation.data_items.EditBotItem
import com.talletra.ai.data.models.responses.GeneratedCharacterDetails
import com.talletra.ai.utils.analytics.AnalyticsUtils
import org.jivesoftware.smack.packet.Packet
import org.json.JSONObject

object BotCreationAnalyticsHelper {

    /**
     * For an edit this sends "Bot Update Started" with name, JID and journey; otherwise it sends
     * "Bot Creation Started" with the journey only, so displayName and botId are ignored. A null
     * name or ID leaves its key out, since JSONObject.put removes the key for a null value.
     */
    fun trackBotCreationStarted(eventJourney: String, isEdit: Boolean, displayName: String?, botId: String?) {
        if (isEdit) {
            val properties = JSONObject().apply {
                put("botDisplayName", displayName)
                put("botJID", botId)
                put("Event Journey", eventJourney)
            }
            AnalyticsUtils.track("Bot Update Started", properties)
        } else {
            val properties = JSONObject().apply {
                put("Event Journey", eventJourney)
            }
            AnalyticsUtils.track("Bot Creation Started", properties)
        }
    }

    /**
     * Tracks the start of bot creation with the details of [item].
     */
    fun trackBotCreationStarted(item: CreateBotItem, journey: String) {
        // Sends the same event name as the create branch of the other overload but with a
        // different key set: the display name as field_name, the description as field_value and
        // the generator JID as generator_state.
        val properties = JSONObject().apply {
            put("field_name", item.displayName)
            put("field_value", item.description)
            put("generator_state", item.imageGeneratorJID)
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Bot Creation Started", properties)
    }

    /**
     *  Extracts the error message from the response packet, falling back to the
     *  error's string form or "Unknown Error".
     */
    private fun getErrorStringFromXML(xmlString: Packet?): String {
        // The let only re-reads xmlString.error, so the chain is the error's message, then the
        // error's toString(), then the fixed text; a null packet and a packet without an error
        // both end at "Unknown Error".
        return xmlString?.error?.message ?: ((xmlString?.let { xmlString.error }?.toString())
            ?: "Unknown Error")
    }

    fun trackAvatarGenerationStarted(
        imageState: FieldState?, displayName: String?, description: String?, isEdit: Boolean
    ) {
        // Same mapping as in the other isEdit methods below: true gives "Bot Creation Edit", false
        // gives "Bot Creation Create".
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        val json = JSONObject().apply {
            // A null imageState is not dropped, because Kotlin's toString() on null gives the text
            // "null", so image_state is present in every event sent here.
            put("image_state", imageState.toString())
            // Null name and description become empty strings, which keeps both keys in the event
            // instead of letting put remove them.
            put("character_name", displayName ?: "")
            put("character_description", description ?: "")
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Generate Avatar Started", json)
    }

    /**
     * Unlike the avatar failure tracker, a null packet still sends this event, with "Unknown
     * Error" as its message.
     */
    fun trackBotCreationFailure(journey: String, packetError: Packet?) {
        val properties = JSONObject().apply {
            put("Event Journey", journey)
            put("error_message", getErrorStringFromXML(packetError))
        }
        AnalyticsUtils.track("Bot Creation Failed", properties)
    }

    fun trackBotCreationStartedForImage(
        eventJourney: String,
        imageGeneratorJID: String?,
        generatedImageID: String?
    ) {
        // The generator JID is stored under botDisplayName and the generated image ID under
        // botJID, reusing the key names of the bot events.
        val properties = JSONObject().apply {
            put("botDisplayName", imageGeneratorJID)
            put("botJID", generatedImageID)
            put("Event Journey", eventJourney)
        }
        AnalyticsUtils.track("Bot Creation Started for Image", properties)
    }

    fun trackBotCreationSuccess(
        displayName: String,
        description: String,
        avatarURL: String?,
        username: String?,
        journey: String
    ) {
        val properties = JSONObject().apply {
            put("character_name", displayName)
            put("character_description", description)
            // avatar_is_set is only a null check, so an empty URL still counts as set; for
            // example, null gives false with avatar_url "", while "" gives true with avatar_url
            // "".
            put("avatar_is_set", avatarURL != null)
            put("avatar_url", avatarURL ?: "")
            // A null username removes bot_id from the event.
            put("bot_id", username)
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Bot Creation Completed", properties)
    }

    /**
     * Takes a ready error string instead of a Packet, so no fallback text is applied and an empty
     * string is sent as is.
     */
    fun trackBotCreationUploadImageFailed(isEdit: Boolean, errorString: String) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        val properties = JSONObject().apply {
            put("Event Journey", journey)
            put("error_message", errorString)
        }
        AnalyticsUtils.track("Failed to upload the image on aws", properties)
    }

    /**
     * Sends the event even for a null packet, using the fallback message from
     * getErrorStringFromXML.
     */
    fun trackBotUpdationFailure(jid: String, journey: String, errorString: Packet?) {
        val properties = JSONObject().apply {
            put("botJID", jid)
            put("Event Journey", journey)
            put("error_message", getErrorStringFromXML(errorString))
        }
        AnalyticsUtils.track("Update Bot Failure", properties)

    }

    fun trackBotUpdationStarted(editBot: EditBotItem, eventJourney: String) {
        val properties = JSONObject().apply {
            // field_name is filled from the username, not a display name, and generator_state from
            // the generator field.
            put("field_name", editBot.username)
            put("field_value", editBot.description)
            put("generator_state", editBot.generator)
            put("botJID", editBot.jid)
            put("Event Journey", eventJourney)
        }
        AnalyticsUtils.track("Bot Update Started", properties)
    }

    fun trackBotUpdationSuccess(
        characterName: String,
        characterDescription: String,
        imageUrl: String?,
        updatedBotVoiceId: String?,
        source: String
    ) {
        val properties = JSONObject().apply {
            put("character_name", characterName)
            put("character_description", characterDescription)
            // Same avatar_is_set rule as trackBotCreationSuccess; the value passed as
            // updatedBotVoiceId is what ends up under botJID.
            put("avatar_is_set", imageUrl != null)
            put("avatar_url", imageUrl ?: "")
            put("botJID", updatedBotVoiceId)
            put("Event Journey", source)
        }
        AnalyticsUtils.track("Update Bot Success", properties)
    }

    fun trackCharacterGenerationStarted(
        nameState: FieldState,
        descriptionState: FieldState,
        isEdit: Boolean
    ) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        val json = JSONObject().apply {
            // Both states are non-null here, so each key holds the state's toString() text.
            put("name_state", nameState.toString())
            put("description_state", descriptionState.toString())
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Generate Details Started", json)
    }

    fun trackChatViewActivityVisited(name: String, journey: String) {
        val properties = JSONObject().apply {
            put("botJID", name)
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Bot Creation List Bot Clicked", properties)
    }

    fun trackExitConfirmationDialog(isEdit: Boolean, positive: Boolean) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        // Only dialog_result differs between the branches: positive records "exit", otherwise
        // "stay"; the strings after the event name go in key, value order.
        if (positive) {
            AnalyticsUtils.track(
                "Bot Creation Exit Dialog Result",
                "dialog_result",
                "exit",
                "Event Journey",
                journey
            )
        } else {
            AnalyticsUtils.track(
                "Bot Creation Exit Dialog Result",
                "dialog_result",
                "stay",
                "Event Journey",
                journey
            )
        }
    }

    fun trackFetchImageGeneratorFailure(
        jid: String,
        isEdit: Boolean,
        errorString: Packet?
    ) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        // The failure event is sent even when the packet is null, carrying the fallback message.
        val properties = JSONObject().apply {
            put("botJID", jid)
            put("Event Journey", journey)
            put("error_message", getErrorStringFromXML(errorString))
        }
        AnalyticsUtils.track("Fetch Side Kick Failure", properties)
    }

    fun trackFetchImageGeneratorSuccess(
        name: String?,
        jid: String?,
        isEdit: Boolean
    ) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        val properties = JSONObject().apply {
            // A null name or JID drops that key.
            put("botDisplayName", name)
            put("botJID", jid)
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Fetch Side Kick Success", properties)
    }

    fun trackGenerateAvatarDetailsAnalytics(
        success: Boolean,
        generatedDetails: AvatarGenerateBotResponse?,
        xmlPaket: Packet?,
        isEdit: Boolean
    ) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"

        // On success the packet is ignored, and a null generatedDetails still sends the event but
        // without image_id and avatar_url.
        if (success) {
            val json = JSONObject().apply {
                put("image_id", generatedDetails?.imageId)
                put("avatar_url", generatedDetails?.imageUrl)
                put("Event Journey", journey)
            }
            AnalyticsUtils.track("Generate Avatar Success", json)
        } else {
            // On failure a null packet sends nothing, so "Unknown Error" appears here only for a
            // non-null packet that has no error.
            xmlPaket?.let {
                AnalyticsUtils.track(
                    "Generate Avatar Failure",
                    "error_message",
                    getErrorStringFromXML(xmlPaket),
                    "Event Journey",
                    journey
                )
            }
        }
    }

    fun trackGenerateCharacterDetailsAnalytics(
        success: Boolean,
        generatedCharacterDetails: GeneratedCharacterDetails?,
        error: String?,
        isEdit: Boolean
    ) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        if (success) {
            // When success is true, error is ignored. A null generatedCharacterDetails drops all
            // three generated_* keys.
            val json = JSONObject().apply {
                put("generated_name", generatedCharacterDetails?.name)
                put("generated_description", generatedCharacterDetails?.description)
                put("generated_greeting", generatedCharacterDetails?.greeting)
                put("Event Journey", journey)
            }
            AnalyticsUtils.track("Generate Details Completed", json)
        } else {
            // On failure with a null error no event is sent at all.
            error?.let {
                AnalyticsUtils.track(
                    "Generate Details Failed",
                    "error_message",
                    error,
                    "Event Journey",
                    journey
                )
            }
        }
    }

    fun trackGetRecommendedBotsFailureAnalytics(journey: String, json: String) {
        // The json string is passed through unparsed as the value of a "json" property; the four
        // fetch trackers differ only by event name.
        AnalyticsUtils.track(
            "Fetching Recommended Bots Failure",
            "Event Journey",
            journey,
            "json",
            json
        )
    }

    fun trackGetRecommendedBotsSuccessAnalytics(journey: String, json: String) {
        AnalyticsUtils.track(
            "Fetching Recommended Bots Success",
            "Event Journey",
            journey,
            "json",
            json
        )
    }

    fun trackGetSearchBotsFailureAnalytics(journey: String, json: String) {
        AnalyticsUtils.track(
            "Fetching Search Bots Failure",
            "Event Journey",
            journey,
            "json",
            json
        )
    }

    fun trackGetSearchBotsSuccessAnalytics(journey: String, json: String) {
        AnalyticsUtils.track(
            "Fetching Search Bots Success",
            "Event Journey",
            journey,
            "json",
            json
        )
    }

    fun trackImageCropped(isEdit: Boolean) {
        // Journey is chosen inline with the same isEdit mapping as the other image events.
        AnalyticsUtils.track(
            "Bot Creation Image Cropped",
            "Event Journey",
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        )
    }

    fun trackImageSelectedFromGallery(isEdit: Boolean) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        // image_source is fixed to gallery; no other image source is reported by this object.
        AnalyticsUtils.track(
            "Bot Creation Image Selected",
            "image_source",
            "gallery",
            "Event Journey",
            journey
        )
    }

    fun trackImageUploadCompleted(isEdit: Boolean) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        AnalyticsUtils.track("Image Upload Completed", "Event Journey", journey)
    }

    fun trackImageUploadFailed(isEdit: Boolean, failureReason: String) {
        val journey =
            if (isEdit) "Bot Creation Edit" else "Bot Creation Create"
        // failureReason is sent unchanged as error_message.
        AnalyticsUtils.track(
            "Image Upload Failed",
            "error_message",
            failureReason,
            "Event Journey",
            journey
        )
    }

    fun trackLookUpVCardActionError(errorString: Packet?, journey: String) {
        val properties = JSONObject().apply {
            // Always present, even for a null packet, where it reads "Unknown Error".
            put("error_message", getErrorStringFromXML(errorString))
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Fetch VCard Failure", properties)
    }

    fun trackLookUpVCardActionSuccess(contactObject: ContactObj, journey: String) {
        val properties = JSONObject().apply {
            // The contact's JID username goes under "Vcard Details" and its vCard full name under
            // "Bot Name"; a null value drops its key.
            put("Vcard Details", contactObject.jidUsername)
            put("Bot Name", contactObject.vCardFullName)
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Fetch VCard Success", properties)
    }

    fun trackSaveImageToGalleryFailure(
        url: String,
        imageId: String,
        journey: String
    ) {
        // Same three properties as the success event below; only the event name tells failure from
        // success.
        val properties = JSONObject().apply {
            put("image_id", imageId)
            put("avatar_url", url)
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Save Image To Gallery Failure", properties)
    }

    fun trackSaveImageToGallerySuccess(
        url: String,
        imageId: String,
        journey: String
    ) {
        val properties = JSONObject().apply {
            put("image_id", imageId)
            put("avatar_url", url)
            put("Event Journey", journey)
        }
        AnalyticsUtils.track("Save Image To Gallery Success", properties)
    }

    /** Reports a name or description edit once typing has paused; see debouncedTrackFieldChange. */
    suspend fun debouncedFieldChange(fragment: BotCreationFragment, fieldName: String, newValue: String) =
        fragment.debouncedTrackFieldChange(fieldName, newValue)

    /**
     * The three list-filter events take no arguments and use the fixed journey "Bot Creations
     * List".
     */
    fun trackShowAllBots() {
        AnalyticsUtils.track(
            "Bot Creation List Show All",
            "Event Journey",
            "Bot Creations List"
        )
    }

    fun trackShowPrivateBots() {
        AnalyticsUtils.track(
            "Bot Creation List Show Private",
            "Event Journey",
            "Bot Creations List"
        )
    }

    fun trackShowPublicBots() {
        AnalyticsUtils.track(
            "Bot Creation List Show Public",
            "Event Journey",
            "Bot Creations List"
        )
    }
}
