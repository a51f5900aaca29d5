/*
 * Enumerates search sections, each with a display label, and is Parcelable through @Parcelize for
 * Bundle or Intent passing.
 */
package com.talletra.ai._legacy.ui.universal_search.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
enum class UniversalSearchSearchSection(val displayName: String) : Parcelable {
    CHATS("Chats"),
    GROUPS("Groups"),
    AI_IMAGES_SEARCH("AI Images Search"),
    AI_CHATS_SEARCH("AI Chats Search")
}
