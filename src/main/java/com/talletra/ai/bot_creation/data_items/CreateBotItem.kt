/*
 * Describes a bot to be created, with fields mapped to snake_case JSON keys by Gson, and Parcelize
 * lets it travel between Android components.
 */
package com.talletra.ai.bot_creation.data_items

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Only visibility lacks a default, so every caller must supply it; all other fields start null.
 */
@Parcelize
data class CreateBotItem(
    @SerializedName("display_name")
    var displayName: String? = null,
    @SerializedName("greeting")
    var greeting: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("image_generator_jid")
    var imageGeneratorJID: String? = null,
    @SerializedName("visibility")
    var visibility: String,
    @SerializedName("avatar_image_dto")
    var avatarImageDTO: AvatarImageItem? = null,
    @SerializedName("uuid")
    var uuid: String? = null
) : Parcelable
