package com.talletra.ai.creations

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import kotlinx.serialization.Serializable

/** A created bot's "visibility" as the server names it. */
@Serializable
enum class BotType {
    `private`, `public`;

    companion object {
        /** Case-insensitive; null, "" and any other value are private. */
        fun fromString(value: String?): BotType =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: `private`
    }
}

/** Gson adapter for the "visibility" field. */
class BotTypeAdapter : TypeAdapter<BotType?>() {
    override fun write(out: JsonWriter, value: BotType?) {
        out.value(value?.name)
    }

    override fun read(reader: JsonReader): BotType? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return BotType.fromString(reader.nextString())
    }
}
