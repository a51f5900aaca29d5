package com.talletra.ai._legacy.ui.universal_search

import android.content.Context
import android.widget.ImageView

/** An image request for a row: the loaded image is drawn only while imageView.tag still equals tag. */
data class ImageLoadParams(
    val url: String,
    val imageView: ImageView,
    val context: Context,
    val tag: String
)
