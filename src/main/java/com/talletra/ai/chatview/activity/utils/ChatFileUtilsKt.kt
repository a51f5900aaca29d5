@file:JvmName("ChatFileUtilsKt")

package com.talletra.ai.chatview.activity.utils

import android.content.Context

/**
 * Safely attempts to delete an image file.
 * Performs checks and handles potential exceptions so that none reach the caller.
 * If anything fails, it logs an error.
 *
 * @param ctx The context.
 * @param localUri The string URI of the image to delete.
 */
fun deleteImage(ctx: Context, localUri: String?) =
    ChatFileUtils.deleteImage(ctx, localUri)
