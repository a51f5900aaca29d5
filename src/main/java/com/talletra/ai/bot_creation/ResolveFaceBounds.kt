package com.talletra.ai.bot_creation

import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.data.models.FaceBoundRequest

import io.sentry.android.core.SentryLogcatAdapter

/**
 * Asks the server where the face is in the image a character is created from, then lets the
 * fragment derive the avatar crop from it. Without bounds (failed call, no face) the crop falls
 * back to ImageCropUtils' default square.
 */
internal suspend fun resolveFaceBounds(imageGenCreateItem: CreateBotItem, fragment: BotCreationFragment) {
    val imageUrl = imageGenCreateItem.avatarImageDTO?.backgroundURL ?: return
    val faceBounds = try {
        val response = fragment.authenticatedSideKickRepo.channelApi
            .getFaceBoundsForAnImage(FaceBoundRequest(imageUrl))
        if (response.isSuccessful) response.body() else null
    } catch (e: Exception) {
        SentryLogcatAdapter.e("BotCreationFragment", "Error locating face", e)
        null
    }
    fragment.GenratedImageURLForAvatar(faceBounds)
}
