package com.talletra.ai.image_search.data

import android.content.Intent
import com.talletra.ai._legacy.dal.ImageV2Obj

/***
 * Required data to open the image rabbit hole.
 * @param contactId contact id read from the "contactid" extra.
 * @param imageId id in the image table.
 * @param imagePreviewUri preview uri of the image.
 * @param imageSearchCreator bot name for the image creator.
 * @param imageSearchCreatorJID id for the image creator.
 * @param imagePrompt prompt used to create the image.
 * @param canRequestReroll request a reroll for the image.
 * @param canRequestFaceswap request a faceswap for the image.
 * @param canRequestUpscale request a upscale for the image.
 * @param canRequestVariations request variations for the image.
 */
data class ImageRabbitHoleData(
    val contactId: Int? = null,
    val imageId: String? = null,
    val imagePreviewUri: String? = null,
    val imageSearchCreator: String? = null,
    val imageSearchCreatorJID: String? = null,
    val imagePrompt: String? = null,
    val canRequestFaceswap: Boolean = false,
    val canRequestReroll: Boolean = false,
    val canRequestUpscale: Boolean = false,
    val canRequestVariations: Boolean = false
) {
    /**
     * Each key is shared by updateIntentWithData and extractData. Renaming one on a single side
     * makes that field read back as null or false.
     */
    companion object {
        const val EXTRA_IMAGE_ID = "image_id"
        const val EXTRA_IMAGE_PREVIEW_URI = "image_preview_uri"
        const val EXTRA_IMAGE_SEARCH_SIDEKICK_NAME = "image_search_sidekick_name"
        const val EXTRA_IMAGE_SEARCH_SIDEKICK_JID = "image_search_sidekick_jid"
        const val EXTRA_IMAGE_SEARCH_SIDEKICK_PROMPT = "image_search_sidekick_prompt"
        /**
         * Missing flags read back as false, so any request stays off unless the flag is set to
         * true.
         */
        const val CAN_REQUEST_REROLL = "can_request_reroll"
        const val CAN_REQUEST_FACESWAP = "can_request_faceswap"
        const val CAN_REQUEST_UPSCALE = "can_request_upscale"
        const val CAN_REQUEST_VARIATION = "can_request_variation"

        /***
         * Helper function to create the data object
         * @param imageObj main image object used to fill default data.
         * @param data optional, allows to specify other properties for the model.
         */
        fun createDataFrom(imageObj: ImageV2Obj, data: ImageRabbitHoleData? = null) =
            data?.let {
                // When data is given, only contactId and the four request flags come from it. The
                // image fields are always taken from imageObj, even if data holds other values.
                // Without data, contactId stays null and every flag is false.
                ImageRabbitHoleData(
                    contactId = it.contactId,
                    imageId = imageObj.id,
                    imagePreviewUri = imageObj.fullUrl,
                    imageSearchCreator = imageObj.botName,
                    imageSearchCreatorJID = imageObj.creatorJID,
                    imagePrompt = imageObj.prompt,
                    canRequestFaceswap = it.canRequestFaceswap,
                    canRequestReroll = it.canRequestReroll,
                    canRequestUpscale = it.canRequestUpscale,
                    canRequestVariations = it.canRequestVariations
                )
            } ?: ImageRabbitHoleData(
                imageId = imageObj.id,
                imagePreviewUri = imageObj.fullUrl,
                imageSearchCreator = imageObj.botName,
                imageSearchCreatorJID = imageObj.creatorJID,
                imagePrompt = imageObj.prompt
            )

        /***
         * Helper function to extract the data from intent.
         * @param intent source intent.
         * @return model with data from the intent.
         */
        fun extractData(intent: Intent) = ImageRabbitHoleData(
            contactId = intent.getIntExtra("contactid", 0),
            imageId = intent.getStringExtra(EXTRA_IMAGE_ID),
            imagePreviewUri = intent.getStringExtra(EXTRA_IMAGE_PREVIEW_URI),
            imageSearchCreator = intent.getStringExtra(EXTRA_IMAGE_SEARCH_SIDEKICK_NAME),
            imageSearchCreatorJID = intent.getStringExtra(EXTRA_IMAGE_SEARCH_SIDEKICK_JID),
            imagePrompt = intent.getStringExtra(EXTRA_IMAGE_SEARCH_SIDEKICK_PROMPT),
            canRequestFaceswap = intent.getBooleanExtra(CAN_REQUEST_FACESWAP, false),
            canRequestReroll = intent.getBooleanExtra(CAN_REQUEST_REROLL, false),
            canRequestUpscale = intent.getBooleanExtra(CAN_REQUEST_UPSCALE, false),
            canRequestVariations = intent.getBooleanExtra(CAN_REQUEST_VARIATION, false)
        )

        /***
         * Helper function to update intent extras with the data.
         * @param intent intent to launch image rabbit hole
         * @param data specific data for the image rabbit hole.
         */
        fun updateIntentWithData(intent: Intent, data: ImageRabbitHoleData) {
            // contactId is not written here, so extractData reads the "contactid" extra as 0
            // unless the caller puts that extra separately. A round trip through this function and
            // extractData turns a null or set contactId into 0.
            intent.apply {
                // Null strings are stored as null extras, and getStringExtra returns them as null,
                // so absent image fields survive the round trip.
                putExtra(EXTRA_IMAGE_ID, data.imageId)
                putExtra(EXTRA_IMAGE_SEARCH_SIDEKICK_NAME, data.imageSearchCreator)
                putExtra(EXTRA_IMAGE_SEARCH_SIDEKICK_JID, data.imageSearchCreatorJID)
                putExtra(EXTRA_IMAGE_SEARCH_SIDEKICK_PROMPT, data.imagePrompt)
                putExtra(EXTRA_IMAGE_PREVIEW_URI, data.imagePreviewUri)
                putExtra(CAN_REQUEST_FACESWAP, data.canRequestFaceswap)
                putExtra(CAN_REQUEST_REROLL, data.canRequestReroll)
                putExtra(CAN_REQUEST_UPSCALE, data.canRequestUpscale)
                putExtra(CAN_REQUEST_VARIATION, data.canRequestVariations)
            }
        }
    }
}
