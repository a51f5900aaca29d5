package com.talletra.ai.bot_creation

import com.talletra.ai.bot_creation.data_items.GenerateBotItem
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo

/** Auto-fills a character's name, description and greeting from what the user has given. */
suspend fun AuthenticatedSideKickRepo.getCharacterDetails(generateBotItem: GenerateBotItem) =
    channelApi.autoFillCharacterDetails(generateBotItem)

/** Loads an image generator bot's details by its jid. */
suspend fun AuthenticatedSideKickRepo.loadImageGenerator(jid: String) =
    channelApi.getSideKickData(jid)
