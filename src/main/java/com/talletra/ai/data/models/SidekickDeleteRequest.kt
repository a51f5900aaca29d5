/*
 * Request body holding only the sidekick's jid, under key sidekick_jid.
 */
package com.talletra.ai.data.models

import com.google.gson.annotations.SerializedName

data class SidekickDeleteRequest(
    @SerializedName("sidekick_jid")
    val sidekickJid: String
)
