/*
 * Holds a bot's editable details, mapped to snake_case JSON keys by Gson and parcelable for
 * passing between Android components.
 */
package com.talletra.ai.bot_creation.data_items

import android.os.Parcelable

import com.talletra.ai.creations.BotType
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * canGenerateImages and imageChangedFlag carry no SerializedName, so their keys follow Gson's
 * naming policy; generator and characterGreeting default to empty strings rather than null.
 */
@Parcelize
data class EditBotItem(
    @SerializedName("sidekick_jid")
    var jid: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("display_name")
    var username: String? = null,
    @SerializedName("image_generator_jid")
    var generator: String? = "",
    @SerializedName("greeting")
    var characterGreeting: String? = "",
    var canGenerateImages: Boolean? = false,
    @SerializedName("visibility")
    var visibility: BotType? = null,
    var imageChangedFlag: Boolean = false,
    @SerializedName("avatar_image_dto")
    var imageDTO: AvatarImageItem? = null
) : Parcelable
