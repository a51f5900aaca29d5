/*
 * Supplies BotType's kotlinx.serialization serializer on demand through a function value.
 */
package com.talletra.ai.creations

import kotlinx.serialization.KSerializer

internal val BotTypeSerializerProvider: () -> KSerializer<*> = { BotType.serializer() }
